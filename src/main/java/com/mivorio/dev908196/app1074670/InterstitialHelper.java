/*
 * Counts ad events in shared preferences and shows the ad network's interstitial on the launching
 * activity when the count runs out and an ad is loaded. The base class drives it through
 * canShowAd, showAdIn and the availability checks. The listener callbacks map closing, cancelling
 * and dismissing to the base's completed, skipped and dismissed handlers. What those handlers do
 * with a held launch depends on getAdState, as AdsTest shows for each timing.
 */
package com.mivorio.dev908196.app1074670;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import adstub.InterstitialAd;

/**
 * The app's interstitial: every few ad events it shows the ad network's interstitial on the
 * activity that launches a screen.
 */
final class InterstitialHelper extends InterstitialHelperBase implements InterstitialAd.Listener
{
	private final InterstitialAd m_Interstitial = new InterstitialAd();
	Activity launchingActivity;

	/**
	 * Stores the application context and broadcast manager in the base's shared fields and
	 * registers the audio receiver; AdHelper builds only one helper.
	 */
	InterstitialHelper(Context context)
	{
		appContext = context;
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		audioReceiver = new AudioServiceReceiver();
		localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
		// The first load starts at construction, so later calls to AdHelper.loadInterstitial only
		// request again once this ad is gone.
		loadAd();
	}

	@Override
	protected void loadAd()
	{
		m_Interstitial.load();
	}

	/**
	 * Counts one ad event; when the stored count runs out and an ad is there, shows it and
	 * chooses the next count.
	 */
	@Override
	protected boolean canShowAd()
	{
		SharedPreferences prefs = appContext.getSharedPreferences("com.mivorio.dev908196.app1074670.interstitial", Context.MODE_PRIVATE);
		// With no stored count, a new one is chosen and stored first. A stored 1 drops to 0 on
		// this event and may show an ad, as tapWithAdDue does. A stored 3 becomes 2 and returns
		// false.
		int eventsLeft = (prefs.contains("interstitialAdEventCount") ? prefs.getInt("interstitialAdEventCount", 0) : chooseAndStoreEventCount(appContext)) - 1;
		// When ads are off or none is loaded at zero, the count keeps falling below zero and is
		// stored, so the next event that finds a loaded ad shows it at once.
		if (eventsLeft > 0 || !adsEnabled || !isAdAvailable())
		{
			storeEventCount(appContext, eventsLeft);
			return false;
		}
		showAdIn(launchingActivity);
		// A new count is chosen only after a show, which starts the next cycle.
		chooseAndStoreEventCount(appContext);
		return true;
	}

	@Override
	protected int getAdState()
	{
		return AdConfig.interstitialTiming;
	}

	@Override
	protected boolean showAdIn(Activity target)
	{
		// Flags audio as paused before the ad opens; the base's audio receiver reads and clears
		// this flag.
		audioPaused = true;
		m_Interstitial.show(target, this);
		return true;
	}

	@Override
	protected boolean isAdAvailable()
	{
		return m_Interstitial.isLoaded();
	}

	@Override
	protected boolean isAdLoading()
	{
		return m_Interstitial.isLoading();
	}

	@Override
	public void onClosed()
	{
		onAdCompleted();
	}

	@Override
	public void onCancelled()
	{
		onAdSkipped();
	}

	@Override
	public void onDismissed()
	{
		onAdDismissed();
	}
}

/*
 * Static entry points for ads. Puts a banner into a screen's layout and keeps the app's single
 * InterstitialHelper, built from the application context. A load is requested only when the helper
 * has no ad loaded and none loading.
 */
package com.mivorio.dev908196.app1074670;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import adstub.BannerAd;

public final class AdHelper
{
	/**
	 * Package-visible so tests can set it back to null before each run, which makes the next
	 * getInterstitialHelper build a fresh helper.
	 */
	static InterstitialHelper s_InterstitialHelper;

	public static void loadAd(Activity activity, LinearLayout layout)
	{
		loadBannerAd(activity, layout, AdConfig.AdPlacement.CONTENT);
	}

	/**
	 * Puts one banner in the layout on screens that support ads; a repeat call replaces it.
	 */
	public static void loadBannerAd(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement)
	{
		// The cast requires every activity passed here to be a MivorioActivity; a null layout
		// means nothing is added.
		if (layout != null && ((MivorioActivity)activity).isAdSupported())
		{
			layout.removeAllViews();
			layout.addView(new BannerAd(activity));
		}
	}

	/**
	 * The app's one interstitial helper, made on first use.
	 */
	static synchronized InterstitialHelper getInterstitialHelper(Context context)
	{
		if (s_InterstitialHelper == null)
		{
			s_InterstitialHelper = new InterstitialHelper(context.getApplicationContext());
		}
		return s_InterstitialHelper;
	}

	static void loadInterstitial(Context context)
	{
		InterstitialHelper helper = getInterstitialHelper(context);
		// Skipping the request while an ad is ready or in flight avoids a second load; the
		// helper's constructor already started the first one.
		if (!helper.isAdAvailable() && !helper.isAdLoading())
		{
			helper.loadAd();
		}
	}

	/**
	 * Called when an interstitial round is over: the next ad starts loading.
	 */
	public static void onInterstitialFinished()
	{
		// Uses the application context the helper stored when it was built, so no activity is
		// needed here.
		loadInterstitial(InterstitialHelperBase.appContext);
	}
}

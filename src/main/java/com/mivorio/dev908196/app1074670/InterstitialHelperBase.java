/*
 * Base for interstitial ad helpers that run a pending action at a point tied to the ad's timing.
 * Subclasses report the timing through getAdState and whether an ad can show through canShowAd.
 * showAdThen stores the action and may run it at once; otherwise onAdCompleted or onAdSkipped runs
 * it later. Static fields hold a shared context, broadcast manager, audio receiver and the last
 * paused audio item.
 */
package com.mivorio.dev908196.app1074670;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialHelperBase
{
	public static class AudioServiceReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent == null) return;
			String action = intent.getAction();
			
			if("".equals(action))
			{
				String commandType = intent.getStringExtra("");
				// valueOf throws if the extra does not name a PlayerState constant.
				AudioPlayerService.PlayerState type = AudioPlayerService.PlayerState.valueOf(commandType);
				
				switch(type)
				{
				case Paused:
					// Records the item only while audioPaused is set, then clears the flag, so one
					// pause is stored per arming.
					if(audioPaused)
					{
						lastAudioItem = (AudioItem) intent.getParcelableExtra("");
						audioPaused = false;
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	static Context appContext;
	protected abstract void loadAd();
	protected abstract boolean canShowAd();
	protected abstract int getAdState();
	protected abstract boolean showAdIn(Activity target);
	protected abstract boolean isAdAvailable();
	protected abstract boolean isAdLoading();
	private Runnable pendingAction;
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

	static AudioServiceReceiver audioReceiver;
	static AudioItem lastAudioItem;
	static boolean audioPaused;

	boolean adsEnabled = true;	
	private void runPendingAction()
	{
		if(pendingAction != null)
		{
			pendingAction.run();
			// The action is cleared after it runs, so later calls to this method do nothing until
			// a new action is stored.
			pendingAction = null;
		}
	}
	/**
	 * BEFORE_AD runs the action before any ad. WITH_AD, or an ad that cannot be shown, runs it
	 * right away. AFTER_COMPLETION and AFTER_DISMISS leave it for onAdCompleted or onAdSkipped.
	 * Returns whether an ad was triggered.
	 */
	public final boolean showAdThen(Runnable action)
	{
		pendingAction = action;
		
		if(getAdState() == AdActionTiming.BEFORE_AD)
		{
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		
		final boolean triggered = canShowAd();
		if(!triggered || getAdState() == AdActionTiming.WITH_AD)
		{
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		return triggered;
	}
	static int chooseAndStoreEventCount(Context context)
	{
		// nextInt(3) gives 0 to 2, so between 2 and 4 events are chosen.
		int eventsBetweenAds = new Random().nextInt(3) + 2;
		storeEventCount(context, eventsBetweenAds);
		return eventsBetweenAds;
	}
	static void storeEventCount(Context context, int eventsBetweenAds)
	{
		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev908196.app1074670.interstitial", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(
			"interstitialAdEventCount",
			eventsBetweenAds
		);
		editor.apply();
	}

	protected void onAdDismissed(){}
	protected final void onAdCompleted()
	{
		// A skipped ad runs the action only under AFTER_DISMISS, while a completed ad also runs it
		// under AFTER_COMPLETION.
		if(getAdState() == AdActionTiming.AFTER_COMPLETION || getAdState() == AdActionTiming.AFTER_DISMISS)
		{
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}
	protected final void onAdSkipped()
	{
		if(getAdState() == AdActionTiming.AFTER_DISMISS)
		{
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}
}

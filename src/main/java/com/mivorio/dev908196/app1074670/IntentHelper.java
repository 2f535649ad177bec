/*
 * Sends an activity launch through the shared interstitial helper and records the launching
 * activity so an ad can show on it.
 */
package com.mivorio.dev908196.app1074670;

import android.app.Activity;
import android.content.Intent;

public final class IntentHelper
{
	/**
	 * Starts the intent through the interstitial helper: the launch counts as an ad event and
	 * runs before, with or after the ad as AdConfig's timing says.
	 */
	public static void launch(final Activity activity, final Intent intent)
	{
		InterstitialHelper helper = AdHelper.getInterstitialHelper(activity);
		// Must be set before showAdThen, because canShowAd shows the ad in launchingActivity.
		helper.launchingActivity = activity;
		helper.showAdThen(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}

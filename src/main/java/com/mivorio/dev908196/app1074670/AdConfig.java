/*
 * Static ad settings: the only banner placement, and the interstitial timing that
 * InterstitialHelper.getAdState returns on every call.
 */
package com.mivorio.dev908196.app1074670;

public final class AdConfig
{
	public enum AdPlacement
	{
		CONTENT
	}

	// One of AdActionTiming's values: when a launch held back by the interstitial runs.
	static int interstitialTiming = AdActionTiming.AFTER_DISMISS;
}

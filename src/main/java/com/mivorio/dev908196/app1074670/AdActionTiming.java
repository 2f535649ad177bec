/*
 * Integer codes for when a launch held back by the interstitial runs, measured against the ad;
 * AdConfig.interstitialTiming holds one of them.
 */
package com.mivorio.dev908196.app1074670;

/**
 * When the action held back by an interstitial runs: before the ad, with it, after the ad was
 * completed, or after it was dismissed in any way.
 */
public final class AdActionTiming
{
	public static final int BEFORE_AD = 0;
	public static final int WITH_AD = 1;
	public static final int AFTER_COMPLETION = 2;
	public static final int AFTER_DISMISS = 3;
}

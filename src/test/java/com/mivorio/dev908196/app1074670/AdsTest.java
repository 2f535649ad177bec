/*
 * Robolectric tests for the banner, the interstitial's hold on a launch under each timing, and the
 * audio receiver. Each test starts with no InterstitialHelper, so a fresh one is built. The
 * original timing is restored afterwards because AdConfig.interstitialTiming is static and shared
 * with other test classes.
 */
package com.mivorio.dev908196.app1074670;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Banner, interstitial and the audio pause receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Captured when the test instance is built, before any test changes the static.
	 */
	private final int timing = AdConfig.interstitialTiming;

	@Before
	public void setUp()
	{
		AdHelper.s_InterstitialHelper = null;
	}

	@After
	public void tearDown()
	{
		AdConfig.interstitialTiming = timing;
	}

	@Test
	public void bannerFillsViewerOnceAndNotIndex()
	{
		Gallery228177_Content viewer = GalleryTest.startViewer(0).get();
		LinearLayout adLayout = (LinearLayout)viewer.findViewById(R.id.contentAdLayout);
		// One banner after the first load, and still one after loading again, because loadBannerAd
		// clears the layout before adding.
		assertEquals(1, adLayout.getChildCount());
		viewer.loadAds();
		assertEquals(1, adLayout.getChildCount());
		Gallery228177 index = GalleryTest.startIndex();
		// The index screen gets no banner at all.
		assertEquals(0, ((LinearLayout)index.findViewById(R.id.contentAdLayout)).getChildCount());
	}

	/** Taps a photo when its ad event is due and returns the interstitial that shows. */
	private static AlertDialog tapWithAdDue(Gallery228177 index, int timing)
	{
		// getAdState reads the static on every call, so this takes effect even on an existing
		// helper.
		AdConfig.interstitialTiming = timing;
		// Building the helper sets InterstitialHelperBase.appContext, which storeEventCount needs
		// on the next line.
		AdHelper.getInterstitialHelper(index);
		// A stored count of 1 drops to 0 on this tap, so canShowAd shows the ad.
		InterstitialHelperBase.storeEventCount(InterstitialHelperBase.appContext, 1);
		((RecyclerView)index.findViewById(R.id.recycler)).getChildAt(0).performClick();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		// In these tests the interstitial appears as an AlertDialog whose message is Ad.
		assertEquals("Ad", shadowOf(ad).getMessage().toString());
		return ad;
	}

	@Test
	public void interstitialHoldsTheLaunchAsTheTimingSays()
	{
		Gallery228177 index = GalleryTest.startIndex();
		AlertDialog ad = tapWithAdDue(index, AdActionTiming.AFTER_COMPLETION);
		// AFTER_COMPLETION holds the launch while the ad shows; pressing the positive button
		// completes the ad, and the viewer starts once the main looper idles.
		assertNull(shadowOf(index).getNextStartedActivity());
		ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Gallery228177_Content.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		// Cancelling counts as a skip, so under AFTER_COMPLETION nothing starts.
		tapWithAdDue(index, AdActionTiming.AFTER_COMPLETION).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(index).getNextStartedActivity());

		// Under AFTER_DISMISS a cancel still releases the launch.
		tapWithAdDue(index, AdActionTiming.AFTER_DISMISS).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Gallery228177_Content.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		// WITH_AD starts the viewer while the ad is still showing, with no idle needed.
		tapWithAdDue(index, AdActionTiming.WITH_AD);
		assertEquals(Gallery228177_Content.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void audioReceiverStoresThePausedItemOnce()
	{
		AdHelper.getInterstitialHelper(RuntimeEnvironment.getApplication());
		// A broadcast carrying the Paused state name, sent synchronously below so the receiver has
		// finished before the asserts.
		Intent paused = new Intent("").putExtra("", AudioPlayerService.PlayerState.Paused.name());
		// With audio flagged as paused, the first Paused broadcast clears both the flag and the
		// stored item.
		InterstitialHelperBase.audioPaused = true;
		InterstitialHelperBase.lastAudioItem = new AudioItem();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(paused);
		assertFalse(InterstitialHelperBase.audioPaused);
		assertNull(InterstitialHelperBase.lastAudioItem);

		// With the flag already cleared, a second Paused broadcast leaves the item untouched.
		AudioItem kept = new AudioItem();
		InterstitialHelperBase.lastAudioItem = kept;
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(paused);
		assertSame(kept, InterstitialHelperBase.lastAudioItem);
	}
}

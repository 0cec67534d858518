/*
 * Checks the ad helpers under Robolectric. Banner areas follow each screen's setting, and
 * refreshBanner reaches only the last screen that loaded a banner. requestAdThen runs its action
 * exactly once at each AdState. The helper singleton's receiver reacts to playback broadcasts.
 */
package com.mivorio.dev337735.app650875;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/** A network whose state and readiness the test sets, to drive requestAdThen's rules. */
	static class ScriptedInterstitial extends InterstitialHelperBase
	{
		/**
		 * Each step of the test sets these fields; ready answers both isAdAvailable and isAdReady.
		 */
		int state;
		boolean ready;

		@Override protected int getAdState() { return state; }
		@Override protected boolean isAdAvailable() { return ready; }
		@Override protected boolean isAdReady() { return ready; }
		@Override protected boolean isAdLoading() { return false; }
		@Override protected boolean showAd(Activity activity) { return false; }
		@Override protected void loadAd() { }
	}

	@Test
	public void bannerAreasFollowTheAdSettingAndRefreshReachesTheScreenInFront()
	{
		Gallery206427 grid = PhotoIndexTest.startIndex();
		View gridBanner = grid.findViewById(R.id.contentAdLayout);
		// Both screens start with the banner hidden, which shows the ad setting is off for each.
		assertEquals(View.GONE, gridBanner.getVisibility());
		Gallery206427_Content viewer = PhotoViewerTest.viewerAt(0).get();
		View viewerBanner = viewer.findViewById(R.id.contentAdLayout);
		assertEquals(View.GONE, viewerBanner.getVisibility());

		gridBanner.setVisibility(View.VISIBLE);
		viewerBanner.setVisibility(View.VISIBLE);
		// The viewer was built last, so refreshBanner reaches only the viewer. Its refreshAds
		// hides its banner again, while the grid's banner stays visible.
		AdHelper.refreshBanner();
		assertEquals(View.GONE, viewerBanner.getVisibility());
		assertEquals(View.VISIBLE, gridBanner.getVisibility());
	}

	@Test
	public void requestAdThenRunsTheActionOnceAtItsState()
	{
		final int[] runs = new int[1];
		Runnable action = () -> runs[0]++;
		ScriptedInterstitial ads = new ScriptedInterstitial();
		ads.ready = true;

		// With an ad ready, IMMEDIATE and AFTER_REQUEST run the action inside requestAdThen, which
		// returns true, and the later shown and done events do not run it again.
		for (int state : new int[] { AdState.IMMEDIATE, AdState.AFTER_REQUEST })
		{
			runs[0] = 0;
			ads.state = state;
			assertTrue(ads.requestAdThen(action));
			assertEquals(1, runs[0]);
			ads.onAdShown();
			ads.onAdDone();
			assertEquals(1, runs[0]);
		}

		runs[0] = 0;
		ads.state = AdState.ON_SHOWN;
		// ON_SHOWN holds the action back until the shown event.
		ads.requestAdThen(action);
		assertEquals(0, runs[0]);
		ads.onAdShown();
		ads.onAdDone();
		assertEquals(1, runs[0]);

		runs[0] = 0;
		ads.state = AdState.ON_DONE;
		ads.requestAdThen(action);
		ads.onAdShown();
		assertEquals(0, runs[0]);
		ads.onAdDone();
		// ON_DONE waits for the done event, and a second done event does not run the action again.
		ads.onAdDone();
		assertEquals(1, runs[0]);

		runs[0] = 0;
		ads.ready = false;
		// With no ad ready, requestAdThen returns false and runs the action at once, even though
		// the state is still ON_DONE.
		assertFalse(ads.requestAdThen(action));
		assertEquals(1, runs[0]);
	}

	@Test
	public void pausedBroadcastReachesTheHelpersAudioReceiver()
	{
		InterstitialHelper helper = InterstitialHelper.getInstance(RuntimeEnvironment.getApplication());
		// A second getInstance call returns the same object and registers nothing new.
		assertSame(helper, InterstitialHelper.getInstance(RuntimeEnvironment.getApplication()));
		// The state and the item share one hidden extra name, so no item can travel with the state
		Intent playing = new Intent("").putExtra("", AudioPlaybackInfo.PlaybackState.Playing.name());
		Intent paused = new Intent("").putExtra("", AudioPlaybackInfo.PlaybackState.Paused.name());
		// A Playing broadcast leaves the flag set; only Paused clears it.
		InterstitialHelperBase.awaitingAudioItem = true;
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(playing);
		assertTrue(InterstitialHelperBase.awaitingAudioItem);
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(paused);
		assertFalse(InterstitialHelperBase.awaitingAudioItem);
	}
}

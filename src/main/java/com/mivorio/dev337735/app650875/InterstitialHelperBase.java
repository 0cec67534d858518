package com.mivorio.dev337735.app650875;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Base class for interstitial ad helpers. Runs a pending action at the
 * point given by the current ad state.
 */
public abstract class InterstitialHelperBase
{
	static Context appContext = null;
	static AudioServiceReceiver audioServiceReceiver = null;
	static boolean awaitingAudioItem = false;
	static AudioItem pendingAudioItem = null;
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager = null;
	
	private Runnable pendingAction = null;

	/**
	 * BroadcastReceiver for changes in audio playback.
	 * Keeps the paused audio item while one is awaited.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				if ("".equals(intent.getAction()))
				{
					String stateName = intent.getStringExtra("");
					AudioPlaybackInfo.PlaybackState playbackState = AudioPlaybackInfo.PlaybackState.valueOf(stateName);
					switch (playbackState)
					{
						case Paused:
							if (awaitingAudioItem)
							{
								pendingAudioItem = intent.getParcelableExtra("");
								awaitingAudioItem = false;
							}
							break;
							
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Picks a new random event count and saves it.
	 */
	static int randomizeEventCount(final Context context)
	{
		Random random = new Random();
		// Random value from 2 to 4
		int nextEventCount = 2 + random.nextInt(3);
		saveEventCount(context, nextEventCount);
		return nextEventCount;
	}

	static void saveEventCount(final Context context, int counter)
	{
		SharedPreferences preferences = context.getSharedPreferences("com.mivorio.dev337735.app650875.interstitial", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("interstitialAdEventCount", counter);
		// apply() saves in the background; readers of the same preferences see the new count at
		// once.
		editor.apply();
	}

	boolean adsEnabled = true;

	protected abstract int getAdState();
	protected abstract boolean isAdAvailable();
	protected abstract boolean isAdReady();
	protected abstract boolean isAdLoading();
	protected abstract boolean showAd(Activity activity);
	protected abstract void loadAd();

	/**
	 * Clearing before the run means each action runs at most once, however many callbacks arrive,
	 * and an action that the run itself requests stays pending.
	 */
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			Runnable action = pendingAction;
			pendingAction = null;
			action.run();
		}
	}

	/**
	 * Called when an ad is closed; subclasses may override.
	 */
	protected void onAdClosed()
	{
	}
	
	/**
	 * Called when the ad is shown. Runs the pending action for the matching
	 * states and refreshes the banner ad.
	 */
	protected final void onAdShown()
	{
		if (getAdState() == AdState.ON_SHOWN)
		{
			runPendingAction();
		}
		AdHelper.refreshBanner();
	}
	
	/**
	 * Called when the ad is done. Runs the pending action for the matching
	 * state and refreshes the banner ad.
	 */
	protected final void onAdDone()
	{
		if (getAdState() == AdState.ON_DONE)
		{
			runPendingAction();
		}
		AdHelper.refreshBanner();
	}

	/**
	 * Stores the action and runs it at once when the state is IMMEDIATE, no ad is ready, or the
	 * state is AFTER_REQUEST. Otherwise it waits for onAdShown or onAdDone. A newer action
	 * replaces one still pending. No ad is shown here. Returns whether an ad was ready.
	 */
	public final boolean requestAdThen(Runnable action)
	{
		pendingAction = action;

		if (getAdState() == AdState.IMMEDIATE)
		{
			runPendingAction();
			AdHelper.refreshBanner();
		}

		boolean isAdReady = isAdReady();
		// After an IMMEDIATE run the action is already cleared, so this run does nothing, but the
		// banner refreshes a second time.
		if (!isAdReady || (getAdState() == AdState.AFTER_REQUEST))
		{
			runPendingAction();
			AdHelper.refreshBanner();
		}
		return isAdReady;
	}
}

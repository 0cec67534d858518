/*
 * Lazily creates the single instance. On that first call only, it fills the static context,
 * broadcast manager and audio receiver that it inherits, and it registers the receiver with the
 * local broadcast manager. Every availability check answers false, and showAd returns false.
 */
package com.mivorio.dev337735.app650875;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Stand-in for the interstitial ad network, which can't be had here: no ad is ever available,
 * so requestAdThen runs each pending action right after the request.
 */
public final class InterstitialHelper extends InterstitialHelperBase
{
	private static InterstitialHelper instance = null;

	public static synchronized InterstitialHelper getInstance(Context context)
	{
		if (instance == null)
		{
			appContext = context.getApplicationContext();
			localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
			audioServiceReceiver = new AudioServiceReceiver();
			localBroadcastManager.registerReceiver(audioServiceReceiver, new IntentFilter(""));
			instance = new InterstitialHelper();
		}
		return instance;
	}

	@Override
	protected int getAdState()
	{
		// AFTER_REQUEST would run the action right after the request even with an ad ready, as
		// AdsTest checks with its own subclass.
		return AdState.AFTER_REQUEST;
	}

	@Override
	protected boolean isAdAvailable()
	{
		return false;
	}

	@Override
	protected boolean isAdReady()
	{
		return false;
	}

	@Override
	protected boolean isAdLoading()
	{
		return false;
	}

	@Override
	protected boolean showAd(Activity activity)
	{
		return false;
	}

	@Override
	protected void loadAd()
	{
	}
}

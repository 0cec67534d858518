/*
 * Wraps the start in a Runnable handed to the interstitial singleton, so the screen opens only
 * when requestAdThen runs it; the first call also creates the helper.
 */
package com.mivorio.dev337735.app650875;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial helper, which decides when the start runs.
 */
public final class Navigator
{
	public static void startActivity(final Activity activity, final Intent intent)
	{
		InterstitialHelper.getInstance(activity).requestAdThen(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}

/*
 * Shows or hides a screen's banner area by that screen's ad setting. It also keeps the last screen
 * that loaded a banner, so refreshBanner can later call that screen's refreshAds. The screen is
 * held weakly: once it is collected, a refresh does nothing.
 */
package com.mivorio.dev337735.app650875;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the banner ad network, which can't be had here: it shows no ad, only shows or
 * hides each screen's banner area by that screen's ad setting.
 */
public final class AdHelper
{
	private static WeakReference<MivorioActivity> bannerActivity = null;

	public static void loadBanner(Activity activity, LinearLayout layout, AdLayoutConfig.Placement placement)
	{
		// The cast throws ClassCastException for any activity that does not extend
		// MivorioActivity.
		MivorioActivity screen = (MivorioActivity)activity;
		bannerActivity = new WeakReference<MivorioActivity>(screen);
		layout.setVisibility(screen.areAdsEnabled() ? View.VISIBLE : View.GONE);
	}

	public static void showAd(Activity activity, LinearLayout layout)
	{
		loadBanner(activity, layout, AdLayoutConfig.Placement.CONTENT);
	}

	public static void refreshBanner()
	{
		MivorioActivity screen = (bannerActivity != null) ? bannerActivity.get() : null;
		if (screen != null)
			screen.refreshAds();
	}
}

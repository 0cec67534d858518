/*
 * Subclasses supply content, title, ad setting and activity lists. setUpActivity lays out the
 * content first and then sets the title from getActivityTitle.
 */
package com.mivorio.dev337735.app650875;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

/**
 * Base of the app's screens: theme, content, title, options menu and the banner hook.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * Stand-in for the ad network's settings: no ad network is configured, so the network
	 * "none" is off and any other is on.
	 */
	public static class AdSettingsChecker
	{
		public boolean isEnabled(Context context, String network)
		{
			// Only the exact, case-sensitive string none turns ads off; a null network counts as
			// on.
			return !"none".equals(network);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so that AppCompat and the views inflated later
		// read it, not the manifest theme.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
	}

	public int getThemeResId()
	{
		// Detail screens get the unpinned, no-image style; PhotoViewerTest expects the viewer on
		// DetailOverrides_PinnedNoImage, so the viewer does not take this default.
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	protected boolean isMenuEnabled()
	{
		return true;
	}

	protected void setUpActivity()
	{
		setContentLayout();
		setTitle(getActivityTitle());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false keeps any menu from showing; the grid shows none, as PhotoIndexTest
		// checks.
		if (!isMenuEnabled())
			return false;
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Called by AdHelper.refreshBanner() on the screen in front.
	 */
	public void refreshAds()
	{
	}

	protected abstract void setContentLayout();
	protected abstract String getActivityTitle();
	protected abstract boolean areAdsEnabled();
	public abstract String[] getActivityClasses();
	protected abstract String getActivityType();
}

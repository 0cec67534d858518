/*
 * Reads the display mode integer from resources on each call, with no caching.
 */
package com.mivorio.dev337735.app650875;

import android.content.Context;

/**
 * Reads the app's settings from its resources.
 */
public final class ConfigLoader
{
	public static int getDisplayMode(Context context)
	{
		return context.getResources().getInteger(R.integer.display_mode);
	}
}

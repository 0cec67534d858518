/*
 * Reads Build.VERSION.SDK_INT on every call, so a level changed at run time, as WallpaperShareTest
 * does, is seen at once.
 */
package com.mivorio.dev337735.app650875;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;

/**
 * What this platform offers for setting a wallpaper.
 */
public final class WallpaperSupport
{
	/**
	 * Whether the "set as" chooser may be used: the system hands images on to ACTION_ATTACH_DATA
	 * handlers from Eclair on.
	 */
	public static boolean canUseChooser()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * Whether there is a system wallpaper picker to fall back to (Jelly Bean on).
	 */
	public static boolean canOpenWallpaperPicker()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Opens the wallpaper picker through a chooser; nothing happens when nothing handles it.
	 */
	public static void openWallpaperPicker(Activity activity)
	{
		try
		{
			// The null title leaves the chooser with the system's default title.
			activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
		}
		catch (ActivityNotFoundException e)
		{
		}
	}
}

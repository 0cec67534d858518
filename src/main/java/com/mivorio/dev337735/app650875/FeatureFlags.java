/*
 * One switch, fixed in code; wallpaper setting always stays enabled here.
 */
package com.mivorio.dev337735.app650875;

/**
 * Switches of this build.
 */
public final class FeatureFlags
{
	/**
	 * Whether setting wallpapers is switched off for this build.
	 */
	public static boolean isWallpaperDisabled()
	{
		return false;
	}
}

/*
 * Holds one instance over the default shared preferences of the application context, built on the
 * first getInstance call. getScaleType reads the stored name on every call, so a change takes
 * effect the next time a page asks.
 */
package com.mivorio.dev337735.app650875;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

/**
 * The viewer's settings, kept in the app's shared preferences.
 */
public class PhotoPreferences
{
	private static PhotoPreferences instance = null;

	private final SharedPreferences preferences;

	public static synchronized PhotoPreferences getInstance(Context context)
	{
		if (instance == null)
			instance = new PhotoPreferences(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
		return instance;
	}

	private PhotoPreferences(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	/**
	 * How a photo fills its page: inside the page unless set otherwise.
	 */
	public ImageView.ScaleType getScaleType()
	{
		// valueOf throws IllegalArgumentException unless the stored string is an exact ScaleType
		// name; fit_center in lower case, for example, fails.
		return ImageView.ScaleType.valueOf(preferences.getString("photo_scale_type", ImageView.ScaleType.FIT_CENTER.name()));
	}
}

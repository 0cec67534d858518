/*
 * Builds the launcher activity that the manifest names and runs it through setup to the resumed
 * state. It then prints the screen's title and the adapter's file names, so a run shows what the
 * first screen lists.
 */
package com.mivorio.dev337735.app650875;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does a device launcher's part under Robolectric, the Android host. Run it with
 * mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Screen: " + screen.getTitle());
		// Assumes the launcher is Gallery206427; any other class fails this cast.
		String[] photos = ((Gallery206427)screen).adapter.fileNames;
		for (int i = 0; i < photos.length; i++)
			System.out.println("Photo " + i + ": " + photos[i]);
	}
}

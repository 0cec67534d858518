/*
 * Tests the set-as-wallpaper and share actions of both screens under Robolectric. Before each
 * test, a media store that accepts inserts is installed, along with an activity that handles
 * ACTION_ATTACH_DATA for images. A wallpaper action is checked to copy the asset into Pictures,
 * broadcast a media scan and start an ATTACH_DATA chooser with a media-store URI. Other tests
 * cover the two share routes, an empty photo entry, permission requests with and without a
 * rationale, and the fallbacks when nothing handles the chooser.
 */
package com.mivorio.dev337735.app650875;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest
{
	/**
	 * The permission that the tests grant, or expect the screens to ask for, before a wallpaper
	 * copy is written.
	 */
	static final String WALLPAPER = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies chunks of up to 4096 bytes until read returns -1 at the end of the stream, then
		// closes the stream.
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	static byte[] asset(int index) throws IOException
	{
		// Photo n is the asset photo_n.jpg in the gallery folder; a copy or a share must match
		// these bytes exactly.
		return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery206427/gallery_0/photo_" + index + ".jpg"));
	}

	/**
	 * The media store as an app that targets SDK 28 meets it: a row may be inserted by its file
	 * path, which Robolectric's FakeMediaProvider (the SDK 35 rules) refuses.
	 */
	public static class LegacyMediaStore extends ContentProvider
	{
		int rows = 0;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Each insert returns the table URI with the next row id, starting at 1, so the attach
		 * intent gets a URI under the external images URI.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	/** An app that takes images for "set as", as a device has. */
	static final ComponentName SET_AS_HANDLER = new ComponentName("wallpaper.picker", "wallpaper.picker.SetAs");

	@Before
	public void useLegacyMediaStoreAndSetAsHandler() throws Exception
	{
		// Registered under the media store's authority, so the app's media-store calls reach
		// LegacyMediaStore.
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		IntentFilter setAs = new IntentFilter(Intent.ACTION_ATTACH_DATA);
		setAs.addDataType("image/*");
		// Implicit activity starts carry CATEGORY_DEFAULT, so the handler's filter must list it to
		// match.
		setAs.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(SET_AS_HANDLER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(SET_AS_HANDLER, setAs);
	}

	/**
	 * Group 1 is the wallpaper action and group 3 is share. On the grid the item id is the photo
	 * position, while the viewer acts on its current page.
	 */
	static RoboMenuItem contextItem(int group, int id)
	{
		RoboMenuItem item = new RoboMenuItem(id);
		item.setGroupId(group);
		return item;
	}

	static Gallery206427_Content viewerAt(int position)
	{
		return PhotoViewerTest.viewerAt(position).get();
	}

	/** The wallpaper file is a copy of the asset, scanned, and handed to an ATTACH_DATA chooser. */
	static void assertWallpaperSet(Activity screen, String fileName, int photo) throws IOException
	{
		// The copy lands in a folder named after the app under the public Pictures directory.
		File copy = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Doll Wallpapers"), fileName);
		assertArrayEquals(asset(photo), Files.readAllBytes(copy.toPath()));
		// The scan is the first broadcast since the last clear; clearing here lets the next call
		// find its own scan at index 0.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attach intent carries a media-store images URI, not a file path.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
	}

	static Intent sharedIntent(Activity screen)
	{
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void gridLongPressSetsWallpaper() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WALLPAPER);
		Gallery206427 grid = PhotoIndexTest.startIndex();
		assertTrue(grid.onContextItemSelected(contextItem(1, 1)));
		// A second copy gets a numbered name rather than replacing the first: wallpaper.jpg, then
		// wallpaper1.jpg.
		assertWallpaperSet(grid, "wallpaper.jpg", 1);
		grid.onContextItemSelected(contextItem(1, 3));
		assertWallpaperSet(grid, "wallpaper1.jpg", 3);
	}

	@Test
	public void viewerSetsCurrentPhotoAsWallpaper() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WALLPAPER);
		Gallery206427_Content viewer = viewerAt(2);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertWallpaperSet(viewer, "wallpaper.jpg", 2);
		viewer.viewPager.setCurrentItem(0);
		// After paging to 0, the context item acts on the page now shown, photo 0.
		viewer.onContextItemSelected(contextItem(1, 0));
		assertWallpaperSet(viewer, "wallpaper1.jpg", 0);
	}

	@Test
	public void gridLongPressSharesAssetThroughFileAssetProvider() throws Exception
	{
		Gallery206427 grid = PhotoIndexTest.startIndex();
		grid.onContextItemSelected(contextItem(3, 2));
		Uri stream = sharedIntent(grid).getParcelableExtra(Intent.EXTRA_STREAM);
		// The grid shares straight from assets through FileAssetProvider, whose authority is its
		// class name, and the provider reports image/jpeg for a .jpg.
		assertEquals("com.mivorio.dev337735.app650875.provider.FileAssetProvider", stream.getAuthority());
		assertEquals("image/jpeg", grid.getContentResolver().getType(stream));
		assertArrayEquals(asset(2), read(grid.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void viewerSharesCopyThroughFileProvider() throws Exception
	{
		Gallery206427_Content viewer = viewerAt(3);
		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent send = sharedIntent(viewer);
		// The viewer shares a copy through the provider authority and must grant read access so
		// the receiving app can open the URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev337735.app650875.provider", stream.getAuthority());
		assertArrayEquals(asset(3), read(viewer.getContentResolver().openInputStream(stream)));
	}

	/** The platform makes each resource string anew, so an empty entry is not the literal "". */
	static Resources withFirstPhotoEmpty(final Resources real)
	{
		// Wraps the same assets, metrics and configuration, and changes only the photo file array.
		return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration())
		{
			@Override
			public String[] getStringArray(int id)
			{
				// clone leaves the real array untouched when the first entry is replaced.
				String[] strings = real.getStringArray(id).clone();
				if (id == R.array.Gallery206427_photo_files)
					strings[0] = new String("");
				return strings;
			}
		};
	}

	/**
	 * Gallery206427 with its resources swapped, so its photo list starts with an empty entry.
	 */
	public static class IndexWithEmptyPhoto extends Gallery206427
	{
		Resources resources;

		@Override
		public Resources getResources()
		{
			// Built once per activity and then reused, so every lookup sees the same altered
			// array.
			if (resources == null)
				resources = withFirstPhotoEmpty(super.getResources());
			return resources;
		}
	}

	/**
	 * The viewer with the same resource swap.
	 */
	public static class ViewerWithEmptyPhoto extends Gallery206427_Content
	{
		Resources resources;

		@Override
		public Resources getResources()
		{
			if (resources == null)
				resources = withFirstPhotoEmpty(super.getResources());
			return resources;
		}
	}

	@Test
	public void emptyPhotoEntryIsNeitherSetNorShared()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WALLPAPER);
		Gallery206427 grid = Robolectric.buildActivity(IndexWithEmptyPhoto.class).setup().get();
		grid.onContextItemSelected(contextItem(1, 0));
		grid.onContextItemSelected(contextItem(3, 0));
		// Neither the wallpaper nor the share action on the empty entry may start any activity.
		assertNull(shadowOf(grid).getNextStartedActivity());
		// The viewer needs an explicit intent with index_position 0 so that it opens on the
		// emptied photo.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerWithEmptyPhoto.class).putExtra("index_position", 0);
		Gallery206427_Content viewer = Robolectric.buildActivity(ViewerWithEmptyPhoto.class, intent).setup().get();
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		shadowOf(viewer).clickMenuItem(R.id.share);
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	/** Asks for the permission with code 2; a denial sets nothing, a grant sets the photo. */
	static void assertAskedThenSetOnGrant(Activity screen, Runnable setWallpaper, String fileName, int photo) throws IOException
	{
		setWallpaper.run();
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WALLPAPER }, request.requestedPermissions);
		// Clearing first means the following null check sees only what the denial started.
		shadowOf(screen).clearNextStartedActivities();
		// The same request code 2 is passed back; a denial must start nothing, while a grant runs
		// the waiting wallpaper action for the same photo.
		screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertWallpaperSet(screen, fileName, photo);
	}

	/** With a rationale due, a dialog explains first; only its positive button asks. */
	static void assertRationaleThenAsked(Activity screen, Runnable setWallpaper)
	{
		setWallpaper.run();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No permission request yet: the dialog stands between the tap and the request.
		assertNull(shadowOf(screen).getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button closes the dialog without asking; idling runs any posted work, so a
		// late request would show up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getLastRequestedPermission());
		setWallpaper.run();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
	}

	@Test
	public void permissionBranchesOfBothScreens() throws Exception
	{
		final Gallery206427 grid = PhotoIndexTest.startIndex();
		// Without a granted permission, the grid asks first and sets photo 1 once the grant
		// arrives.
		assertAskedThenSetOnGrant(grid, () -> grid.onContextItemSelected(contextItem(1, 1)), "wallpaper.jpg", 1);
		final Gallery206427_Content viewer = viewerAt(2);
		// The viewer at position 2 with item id 0 still sets photo 2, its current page. The copy
		// is wallpaper1.jpg because it is the second one in this test.
		assertAskedThenSetOnGrant(viewer, () -> viewer.onContextItemSelected(contextItem(1, 0)), "wallpaper1.jpg", 2);

		// From here the package manager reports that a rationale is due, so both screens must show
		// the dialog before asking.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WALLPAPER, true);
		final Gallery206427 grid2 = PhotoIndexTest.startIndex();
		assertRationaleThenAsked(grid2, () -> grid2.onContextItemSelected(contextItem(1, 0)));
		final Gallery206427_Content viewer2 = viewerAt(1);
		// On the viewer it is the menu item, not a context item, that leads to the dialog.
		assertRationaleThenAsked(viewer2, () -> shadowOf(viewer2).clickMenuItem(R.id.set_as_wallpaper));
	}

	/**
	 * Without an app for "set as": the wallpaper picker where the platform has one, else the
	 * stream goes straight to WallpaperManager and only the change that follows gives the toast,
	 * once.
	 */
	static void assertFallbacks(Activity screen, Runnable setWallpaper)
	{
		Application app = RuntimeEnvironment.getApplication();
		setWallpaper.run();
		// At the default SDK level the picker opens and no toast shows. A wallpaper change
		// broadcast with no direct set before it gives no toast either.
		assertNull(ShadowToast.getLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is lowered to 15, below Jelly Bean, so there is no picker and the stream goes to
		// WallpaperManager. The finally restores the level even if the action throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
		try
		{
			setWallpaper.run();
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// The shadow's system bitmap shows the image reached WallpaperManager.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two change broadcasts after the direct set give one toast, so only the first change
		// after a set is answered.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		// Toasts are reset so the second screen's run starts from a count of zero.
		ShadowToast.reset();
	}

	@Test
	public void fallbacksWhenNothingHandlesTheChooser()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WALLPAPER);
		// With the handler removed, the ATTACH_DATA chooser has no target, which forces the
		// fallbacks.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(SET_AS_HANDLER);
		final Gallery206427 grid = PhotoIndexTest.startIndex();
		assertFallbacks(grid, () -> grid.onContextItemSelected(contextItem(1, 1)));
		final Gallery206427_Content viewer = viewerAt(3);
		assertFallbacks(viewer, () -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
	}
}

/*
 * Shows the bundled photos in a swipeable pager and offers two actions from the options and
 * context menus: setting a photo as wallpaper and sharing it. The asset names, titles and captions
 * come from three parallel string arrays. The pager adapter creates one viewer fragment per index
 * and keeps weak references to the live fragments, so that caption visibility changes can reach
 * them from page-scroll callbacks and the captions menu item. Setting the wallpaper first passes a
 * storage-permission check. It then exports the asset to the public Pictures folder, registers it
 * with the media store and opens an attach-data chooser, falling back to the wallpaper picker or a
 * direct stream write. Sharing copies the asset into private files and passes it on through a
 * FileProvider content Uri.
 */
package com.mivorio.dev337735.app650875;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery206427_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * A single static checker is shared by every instance of this activity; areAdsEnabled asks it
	 * with the key "none".
	 */
	private static MivorioActivity.AdSettingsChecker adSettings = new AdSettingsChecker();

	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
	 * this adapter tracks the live ones itself, keyed by page index.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Weak references keep destroyed fragments collectable. destroyItem clears a reference but
		 * leaves its key, so a lookup can return a reference whose get() is null, and callers must
		 * check both.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final int getCount()
		{
			// The page count is the length of the files array; getItem reads the titles and
			// captions arrays at the same index, so those arrays need at least as many entries.
			return getResources().getStringArray(R.array.Gallery206427_photo_files).length;
		}

		@Override
		public final Fragment getItem(int index)
		{
    		Resources res = getResources();
    		if (res != null)
    		{
    			String[] assets = res.getStringArray(R.array.Gallery206427_photo_files);
    			String[] titles = res.getStringArray(R.array.Gallery206427_photo_titles);
    			String[] captions = res.getStringArray(R.array.Gallery206427_photo_captions);

    			if ((assets != null) && (titles != null) && (captions != null))
    			{
    				// Uses the same folder prefix as getPhotoAssetPath, so exported and shared
    				// files come from the asset shown on the page.
    				String assetPath = "Gallery206427/gallery_0/" + assets[index];
    				// Passing the current captionsVisible value means a page created after a
    				// toggle already starts in the new caption state.
    				return PhotoViewerFragment.newInstance(assetPath, titles[index], captions[index], captionsVisible, photoPreferences);
    			}
    		}

    		return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// Clear the weak reference held for this position
			WeakReference<Fragment> refFragment = fragments.get(position);
			if (refFragment != null)
				refFragment.clear();
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// The superclass returns the fragment it already holds for this position if there is
			// one and only otherwise calls getItem, so updateFragmentAt can call this repeatedly
			// without building duplicates.
			Object frag = super.instantiateItem(container, position);
			if (frag != null)
			{
				// The cast relies on getItem producing only PhotoViewerFragment pages.
				PhotoViewerFragment pvFrag = (PhotoViewerFragment)frag;
				WeakReference<Fragment> refFragment = fragments.get(position);
				if (refFragment != null)
					refFragment.clear();

				// Replaces any earlier reference for this position, so the map always points at
				// the fragment most recently attached there.
				fragments.put(position, new WeakReference<Fragment>(pvFrag));
			}
			return frag;
		}
	}

	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int startIndex = -1;
	/**
	 * Stored in a field so that the anonymous dialog listener in checkPermissionThenSetWallpaper
	 * can read it when a button is pressed later.
	 */
	private int permissionRequestCode;
	/**
	 * Gates reading the "index_position" launch extra in onCreate.
	 */
	private boolean scrollToSavedIndex = true;
	/**
	 * Read once when the activity is constructed. It gates the wallpaper menu items, the context
	 * entry and each wallpaper path.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = true;
	/**
	 * onCreate resets this from captionsAvailable and then overrides it with any saved
	 * "CaptionState" value.
	 */
	private boolean captionsVisible = captionsAvailable;
	private PhotoPreferences photoPreferences = null;

	/**
	 * Receives wallpaper-changed broadcasts while the activity exists; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	final private class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the direct WallpaperManager write sets the flag, so changes made through the
			// chooser or by other apps show no toast.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Clearing the flag limits the success toast to one per direct write.
				wallpaperPending = false;
			}
		}
	}

	private Uri exportPhotoToStorage(int index, boolean filenameFromPath)
	{
		File exported = null;
		String assetPath = getPhotoAssetPath(index);
		Uri fileUri = null;

		if (assetPath != "")
		{
			fileUri = Uri.parse(assetPath);
			if (fileUri != null)
			{
				String fileName = fileUri.getLastPathSegment();
				// The extension keeps its leading dot, for example ".png", because uniqueFileUri
				// appends it directly.
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if (filenameFromPath)
				{
					if ((fileName == null) || ("".equals(fileName)))
					{
						fileName = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					if ((fileName == null) || ("".equals(fileName)))
					{
						fileName = "image";
						extension = ".jpg";
					}
				}

				File exportDir;

				// Check to see whether we can use a "Pictures/<AppName>" export folder
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					// If we can use this path, then user should be able to see the files
					// in gallery or other media browsing applications
					exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpapers");
				}
				else
				{
					// Keep the old behavior for compatibility
					exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Wallpapers");
				}

				// Creates the folder on the first export.
				if (!exportDir.exists())
				{
					exportDir.mkdirs();
				}

				String exportPath = exportDir.getAbsolutePath();
				
				if (exportPath != null)
				{
					exportPath = uniqueFileUri(exportPath, fileName, extension);
				}

				if (exportPath != null)
				{
					fileUri = Uri.parse(exportPath);
					if (fileUri != null)
					{
						exported = new File(fileUri.getPath());
					}
				}
				else
				{
					fileUri = null;
				}
			}
		}

		if (exported != null)
		{
			try
			{
				// openFd works only for assets stored uncompressed in the package. Otherwise it
				// throws an IOException, which the catch below reports with the failure toast.
				AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
				copyAssetToFile(fd, exported);
				// The scan broadcast lets gallery apps list the new file; findOrInsertMediaUri
				// also works without waiting for the scan.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
				sendBroadcast(mediaScanIntent);
			}
			catch (IOException e)
			{
				e.printStackTrace();				
				Toast.makeText(Gallery206427_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return fileUri;
	}

	/**
	 * Looks up the images table row whose DATA column equals the file's absolute path and builds a
	 * content Uri from its _ID. If there is no such row and the file exists, it inserts a row
	 * containing only DATA and returns the insert Uri. Otherwise it returns null. The cursor is
	 * closed on every path.
	 */
	private static Uri findOrInsertMediaUri(Context context, File f)
	{
		Uri mediaUri = null;
		String path = f.getAbsolutePath();

		// locate image with path
		Cursor cursor =
				context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { BaseColumns._ID },  MediaStore.MediaColumns.DATA + "=? ",
						new String[] { path }, null);

		if ((cursor != null) && cursor.moveToFirst())
		{
			int photoID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoID));
		}
		else if (f.exists())
		{
			// no image with path exists, create it.
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null)
			cursor.close();

		return mediaUri;
	}

	/**
	 * Tries baseFileName + extension and then appends a counter starting at 1 until no file with
	 * that name exists: wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg. It only picks the name; it
	 * does not create the file.
	 */
	private static String uniqueFileUri(String dir, String baseFileName, String extension)
	{
		String fileName = baseFileName + extension;
		int baseCount = 0;

		File f = new File(dir, fileName);

		while (f.exists())
		{
			baseCount++;
			fileName = baseFileName + baseCount + extension;
			f = new File(dir, fileName);
		}

		return "file://" + dir + File.separator + fileName;
	}

	/**
	 * The bounds check lets onPageScrolled pass position + 1 on the last page without effect. The
	 * force flag is passed through to the fragment unchanged.
	 */
	private void updateFragmentAt(int index, boolean showCaptions, boolean force)
	{
		if ((index >= 0) && index < pagerAdapter.getCount())
		{
			// Fetching the fragment through instantiateItem can create it if the adapter does not
			// hold one yet.
			PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
			if (pvf != null)
			{
				pvf.setCaptionsVisible(showCaptions, force);
			}
		}
	}

	/**
	 * Copies the asset in 8192-byte chunks. Both streams are closed in finally, and errors are
	 * printed and rethrown, so exportPhotoToStorage shows its failure toast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File target) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;

		try
		{
			byte[] buffer = new byte[8192];
			int count;
			is = new BufferedInputStream(assetFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(target));
			while ((count = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, count);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally {
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					os.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}

	}

	/**
	 * The same listener receives both buttons; the caller tells them apart by the button id it is
	 * given.
	 */
	private void showPermissionDialog(String message, android.content.DialogInterface.OnClickListener listener)
	{
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	}

	/**
	 * Copies the asset into the app's private files folder under "<millis><ext>" and returns an
	 * ACTION_SEND intent carrying a FileProvider content Uri with read permission granted. The
	 * authority is the package name plus ".provider". It returns null when sharing is off, the
	 * index has no asset, or any exception occurs during the copy.
	 */
	private Intent createShareIntent(int index)
	{
		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			int bytesRead = 0;
			byte[] data = new byte[1024];
			String assetPath = getPhotoAssetPath(index);
			if (assetPath != "")
			{
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String writeFileName = System.currentTimeMillis() + extension;
				File writeFile = new File(getFilesDir(), writeFileName);
				try
				{
					InputStream is = getAssets().open(assetPath);
					FileOutputStream fos = new FileOutputStream(writeFile);
					// The loop ends when read returns -1 at end of stream.
					while ((bytesRead = is.read(data, 0, data.length)) > 0)
					{
						fos.write(data, 0, bytesRead);
					}
					fos.close();
					is.close();

					Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", writeFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

					return shareIntent;
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the share intent in a chooser titled with share_using, so the user always picks the
	 * target app.
	 */
	private Intent createShareChooser(int index)
	{
		if (shareEnabled)
		{
			Intent shareIntent = createShareIntent(index);
			if (shareIntent != null)
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Returns "" for an index outside the files array or for an empty entry; callers compare
	 * against "" before using the path.
	 */
	private String getPhotoAssetPath(int index)
	{
		String[] assets = getResources().getStringArray(R.array.Gallery206427_photo_files);
		String assetPath = "";
		if ((index >= 0) && (index < assets.length))
		{
			String asset = assets[index];
			if (!"".equals(asset))
			{
				assetPath = "Gallery206427/gallery_0/" + asset;
			}
		}

		return assetPath;
	}

	/**
	 * Set just before the direct WallpaperManager write and read by WallpaperSetReceiver to decide
	 * whether to show the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * On Gingerbread or later, or whenever WallpaperSupport allows the chooser, this goes through
	 * export and the attach-data chooser. Otherwise it writes the asset stream straight to
	 * WallpaperManager.
	 */
	private void setWallpaper(int index)
	{
		if (wallpaperEnabled)
		{
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
					|| WallpaperSupport.canUseChooser())
			{
				launchSetAsIntent(index);
			}
			else
			{
				String assetPath = getPhotoAssetPath(index);
				if (assetPath != "")
				{
					try
					{
						// Set before setStream so that a wallpaper-changed broadcast arriving
						// after the write finds it true; the catch clears it so a failure produces
						// no success toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(assetPath);
						WallpaperManager.getInstance(Gallery206427_Content.this).setStream(is);
						is.close();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(Gallery206427_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the photo, resolves it to a media-store content Uri and opens an attach-data chooser
	 * with read and write grants. If nothing handles that intent, it falls back to the wallpaper
	 * picker and then to a direct stream write.
	 */
	private void launchSetAsIntent(int index)
	{
		if (wallpaperEnabled)
		{
			// First export the photo, if possible to media storage
			String assetPath = getPhotoAssetPath(index);
			if (assetPath != "")
			{
				// Export to the specified directory, even if set as wallpaper
				Uri exportUri = exportPhotoToStorage(index, wallpaperEnabled);
				Uri mediaUri = findOrInsertMediaUri(this, new File(exportUri.getPath()));

				if (mediaUri != null)
				{
					Intent launchIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					launchIntent.setDataAndType(mediaUri, "image/*");
					launchIntent.putExtra("mimeType", "image/*");
					launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					// Keeps the raw intent, because a chooser wrapper always resolves; checking
					// the raw intent shows whether any app can handle attach-data.
					Intent attachIntent = launchIntent;
					launchIntent = Intent.createChooser(launchIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK is added only to the chooser that is started.
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						// Throwing here sends the no-handler case into the same catch-block
						// fallback as a failed start.
						if (attachIntent.resolveActivity(getPackageManager()) == null)
							throw new ActivityNotFoundException();
						startActivity(launchIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// Open the wallpaper picker if one is supported
						if (WallpaperSupport.canOpenWallpaperPicker())
						{
							WallpaperSupport.openWallpaperPicker(this);
						}
						else
						{
							// Fall back to setting the wallpaper directly
							try
							{
								if (assetPath != "")
								{
									try
									{
										wallpaperPending = true;
										InputStream is = getResources().getAssets().open(assetPath);
										WallpaperManager.getInstance(Gallery206427_Content.this).setStream(is);
										is.close();
									}
									catch (IOException ex)
									{
										wallpaperPending = false;
										Toast.makeText(Gallery206427_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException np)
							{
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The request code must match onRequestPermissionsResult. With the permission already granted,
	 * the current page is set at once.
	 */
	private void checkPermissionThenSetWallpaper()
	{
		// Stored before any branch so that the dialog listener can pass the same code, which
		// onRequestPermissionsResult matches.
		permissionRequestCode = Gallery206427.WRITE_EXTERNAL_STORAGE_FILE_SET_AS;
		// Query permission
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{
			// This is true when the user has already denied the permission once, so the rationale
			// dialog is shown before asking again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// Explain why permission is needed
				showPermissionDialog(getString(R.string.file_save_permission_request),
						new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(android.content.DialogInterface dialogInterface, int i) {
						// Only the OK button requests the permission; Cancel closes the dialog and
						// leaves the wallpaper unset.
						if (i == android.content.DialogInterface.BUTTON_POSITIVE)
						{
							ActivityCompat.requestPermissions(Gallery206427_Content.this,
									new String[] {
										android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
									},
									permissionRequestCode);
						}
					}
				});
			}
			else
			{
				// Request permission; the wallpaper is set in onRequestPermissionsResult
				ActivityCompat.requestPermissions(this,
						new String[]
								{
										android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
								},
						Gallery206427.WRITE_EXTERNAL_STORAGE_FILE_SET_AS);
			}
		}
		else
		{
			// Permission is already granted, set wallpaper
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	@Override
	protected final String getActivityType()
	{
		return "Photo";
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected final boolean areAdsEnabled()
	{
		return adSettings.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public final int getThemeResId()
	{
		int themeResId = super.getThemeResId();
		// Maps the two unpinned detail themes to their pinned counterparts, so this screen always
		// uses a pinned variant; any other theme is returned unchanged.
		if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else
		{
			if (themeResId == R.style.DetailOverrides_UnpinnedNoImage)
			{
				themeResId = R.style.DetailOverrides_PinnedNoImage;
			}
		}		
		return themeResId;
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery206427_activity_title);
	}

	@Override
	public final void refreshAds()
	{
		super.refreshAds();
		// Loads the content banner again after the base refresh, using the same placement as
		// onCreate.
		AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdLayoutConfig.Placement.CONTENT);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Context actions always apply to the page currently shown, not to the view that was
		// long-pressed.
		int index = viewPager.getCurrentItem();
		if (index != -1)
		{
			switch (item.getGroupId())
			{
				// Group ids match those used in onCreateContextMenu: 1 is wallpaper and 3 is
				// share. Group 2 is consumed without doing anything.
				case 1:
				{
					if (wallpaperEnabled)
						checkPermissionThenSetWallpaper();
					return true;
				}

				case 2:
				{
					return true;
				}

				case 3:
				{
					if (shareEnabled)
					{
						Intent shareIntent = createShareChooser(index);
						if (shareIntent != null)
							startActivity(shareIntent);
					}
					return true;
				}
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setUpActivity();

		captionsVisible = captionsAvailable;
		if (savedInstanceState != null)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		photoPreferences = PhotoPreferences.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);
		// Converts a 16dp page gap to pixels; at density 2.0 this gives 32px.
		viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (scrollToSavedIndex)
		{
			Bundle extras = getIntent().getExtras();
			int desiredPosition = -1;
			if (extras != null)
				desiredPosition = extras.getInt("index_position", -1);
			// The default of -1 leaves the pager on page 0. Otherwise it jumps to the requested
			// page without animation.
			if (desiredPosition != -1)
				viewPager.setCurrentItem(desiredPosition, false);
		}

		AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdLayoutConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
		{
			// The item ids are all 0, so onContextItemSelected tells the entries apart by group id
			// only.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			// Removes entries from the inflated menu for features that are off, so
			// onOptionsItemSelected never receives them.
			if (!captionsAvailable)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}


		if (shareEnabled)
		{
			// Share is added in code under the R.id.share id, so onOptionsItemSelected handles it
			// like an inflated item.
			MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (menuItem != null)
			{
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.captions:
			// The current page is updated with force set. The other live pages are reached through
			// the adapter's weak references without force. Pages not yet created pick up the new
			// value in getItem.
			captionsVisible = !captionsVisible;
			final int currentPage = viewPager.getCurrentItem();
			updateFragmentAt(currentPage, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++)
			{
				WeakReference<Fragment> fragment = pagerAdapter.fragments.get(i);
				PhotoViewerFragment pvf = null;
				if (fragment != null)
					pvf = (PhotoViewerFragment)fragment.get();
				if ((i != currentPage) && (pvf != null))
					pvf.setCaptionsVisible(captionsVisible, false);
			}
			return true;

		case R.id.set_as_wallpaper:
		{
			checkPermissionThenSetWallpaper();
			return true;
		}

		case R.id.share:
		{
			Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
			if (shareIntent != null)
				startActivity(shareIntent);
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == Gallery206427.WRITE_EXTERNAL_STORAGE_FILE_SET_AS)
		{
			// Isolate callback following request for permission to save downloads
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// set the wallpaper from here
				setWallpaper(viewPager.getCurrentItem());
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Read before the superclass restores the fragments, so pages recreated during restore see
		// the saved caption state.
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved under "CaptionState", the key read back in onCreate and onRestoreInstanceState.
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// During a drag, both the page leaving and the page entering are updated. On the last
		// page, position + 1 is out of range and updateFragmentAt ignores it.
		updateFragmentAt(position, captionsVisible, false);
		updateFragmentAt(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		viewPager.pendingSelection = null;
		updateFragmentAt(position, captionsVisible, false);
	}
}

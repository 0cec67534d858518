/*
 * Shows a grid of photo thumbnails loaded from a bundled asset folder and lets the user open a
 * photo, share it, or set it as wallpaper. onCreate sizes square thumbnails from the display and
 * builds a PhotoAdapter. Its holders report taps to onPhotoClick and build a context menu whose
 * item ids carry the adapter position. onContextItemSelected sends the wallpaper entry through a
 * storage-permission check, which may finish later in onRequestPermissionsResult, and then into
 * setAsWallpaper. That method either copies the asset to public Pictures storage and offers an
 * attach-data chooser, or streams the asset straight into WallpaperManager. The wallpaperPending
 * flag is shared with WallpaperReceiver, which shows a success toast only after a direct set.
 */
package com.mivorio.dev337735.app650875;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery206427 extends MivorioActivity implements PhotoClickListener {
    
    /**
     * Read once, when the class loads. It gates the wallpaper context-menu entry and every
     * wallpaper path below, and it is also passed as the isWallpaper argument when saving a copy.
     */
    private static final boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Always true, so every holder registers itself as context-menu listener and the share entry
     * is always offered.
     */
    private static final boolean shareEnabled = true;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    static final int WRITE_EXTERNAL_STORAGE_FILE_SET_AS = 2;
    /**
     * Set just before a permission request. The rationale dialog's listener reads it later, after
     * the menu callback has returned.
     */
    int permissionRequestCode;
    /**
     * Position of the photo chosen for wallpaper, kept so the permission result callback can act
     * on the same photo.
     */
    private int pendingPosition;
    
    /**
     * Shared by all instances; isMenuEnabled consults it with the key "none".
     */
    private static final MivorioActivity.AdSettingsChecker adSettings = new MivorioActivity.AdSettingsChecker();
    
    /**
     * Binds each name in the index string array to a square thumbnail loaded through ImageCache.
     * Positions here must match the entries of the full-size array that getPhotoPath reads,
     * because both are indexed by the same adapter position.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

        private ImageCache imageLoader = null;
        int fileArrayId = R.array.Gallery206427_photo_index_files;
        Resources resources;
        private int thumbnailSize;
        private final LayoutInflater inflater;
        String[] fileNames;
        private PhotoClickListener listener; 
        
        public final static class PhotoHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            
            ImageView thumbnail = null;
            private PhotoClickListener listener;
            
            /**
             * The thumbnail is forced to an itemSize × itemSize square. The params type assumes
             * the thumbnail's parent in index_grid_entry is a LinearLayout.
             */
            public PhotoHolder(View v, int itemSize, PhotoClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                	v.setOnCreateContextMenuListener(this);
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than stored at bind time, so it
                    // follows any item moves since binding.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }                
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view,
                    ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id. Group 1 (wallpaper) and group 3 (share)
                // are the values onContextItemSelected switches on.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
            }
            
        }
        
        /**
         * File names are read once here, so getItemCount stays fixed for the adapter's lifetime.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(PhotoHolder holder, int position) {
            // Nothing to bind when the inflated entry has no thumbnail view.
            if ((holder == null) || (holder.thumbnail == null))
                return;
            // Path relative to the assets root, e.g. a name "a.jpg" becomes
            // "Gallery206427/gallery_0/a.jpg".
            String filePath = "Gallery206427/gallery_0/" + fileNames[position];
            ImageCallback callback = new ImageCallback(holder.thumbnail, filePath);
            // The path is tagged before the load. When the cache returns a drawable immediately,
            // the tag is cleared, so a non-null tag is left only while the image still comes
            // through the callback.
            holder.thumbnail.setTag(filePath);
            BitmapDrawable bitmap = imageLoader.loadImage(filePath, callback);
            if (bitmap != null) {
                holder.thumbnail.setImageDrawable(bitmap);
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new PhotoHolder(v, thumbnailSize, listener);
        }
    }

    /**
     * -1 means not yet loaded; onCreate fills it from ConfigLoader only in that case.
     */
    int displayMode = -1;

    private int selectedIndex = -1;

    /**
     * Raised just before a direct WallpaperManager.setStream. It is cleared on IOException or when
     * WallpaperReceiver sees the resulting change.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver(); 

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;
    
    /**
     * Both values are computed in onCreate from the display size.
     */
    private int thumbnailSize = 0;

    private int spanCount = 0;

    /**
     * 1 selects a grid with spacing decoration, 0 a vertical list. Any other value also falls back
     * to a list.
     */
    private int layoutType = 1; 

    private Uri saveImageToPictures(int position, boolean isWallpaper) {
        String assetFilePath = getPhotoPath(position);
        File outputFile = null;
        Uri outputUri = null;
        if (assetFilePath != "") {
            Uri assetUri = Uri.parse(assetFilePath);
            if (assetUri != null) {
                String fileNameWithExt = assetUri.getLastPathSegment();
                // The extension includes the dot, taken from the last '.' of the asset name, e.g.
                // ".png".
                String fileExt = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));
                String fileName = "image";
                if (isWallpaper) {
                    if ((fileNameWithExt != null) && (!"".equals(fileNameWithExt))) {
                        fileExt = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));
                    }
                    else {
                        fileExt = ".jpg";
                    }
                    fileName = "wallpaper";
                }
                else {
                    if ((fileNameWithExt != null) && (!"".equals(fileNameWithExt))) {
                        fileName = fileNameWithExt;
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                    }
                    else {
                        fileExt = ".jpg";
                    }
                }
                File pictureDir;
                // From FROYO on, the platform's public Pictures directory is used; older builds
                // build the same location by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator+"Doll Wallpapers");
                }
                else {
                    pictureDir = new File(
                            Environment.getExternalStorageDirectory()+File.separator+
                            "Pictures"+File.separator+"Doll Wallpapers" );
                }
                // Creates the folder and any missing parents before a unique name is looked up
                // inside it.
                if (pictureDir.exists() == false) {
                    pictureDir.mkdirs();
                }
                String imagePath = pictureDir.getAbsolutePath();
                if (imagePath != null) {
                    imagePath = uniqueFileUri(imagePath, fileName, fileExt);
                }
                if (imagePath != null) {
                    outputUri = Uri.parse(imagePath);
                    if (outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }
            }
        }
        if (outputFile != null) {
            try {
                AssetFileDescriptor assetInfo = 
                        getResources().getAssets().openFd(assetFilePath);
                copyAssetToFile(assetInfo, outputFile);
                // The scan broadcast makes the new file visible to gallery apps and lets it be
                // indexed for the MediaStore lookup in findMediaUri.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                sendBroadcast(intent);
            } catch (IOException e1) {
                e1.printStackTrace();
                // Save and wallpaper modes share this failure message. The Uri computed above is
                // still returned even though the copy failed.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return outputUri;
    }
    
    /**
     * Turns a file path into a MediaStore content Uri by matching the DATA column against the
     * absolute path and appending the row id to the external images Uri. If no row matches but the
     * file exists, a row holding just the path is inserted and its Uri returned; otherwise null.
     */
    private static Uri findMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] {filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                // The cursor is closed on both the match and no-match paths before leaving.
                cursor.close();
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            }
            cursor.close();
        }
        // The media scanner runs asynchronously, so right after saving there may be no row yet;
        // inserting one here covers that gap.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileUri(String directory, String filename, String fileext) {
        String fullFileName = filename + fileext;
        File targetFile = new File(directory, fullFileName);
        int number = 0; 
        while (targetFile.exists()) {
            number++;
            fullFileName = filename + number + fileext;
            targetFile = new File(directory, fullFileName); 
        }
        return "file://" + directory + File.separator + fullFileName;
    }

    /**
     * Streams the asset into outputFile in 8 KB chunks, overwriting any existing content. Errors
     * are printed and rethrown to the caller, and both streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the full-size file array on every call. An empty entry yields "", which every caller
     * treats as no photo; position must be inside the array.
     */
    private String getPhotoPath(int position) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery206427_photo_files);
        if (!"".equals(photoFiles[position]))
            return "Gallery206427/gallery_0/" + photoFiles[position];
        else
            return "";
    }

    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
	        // From GINGERBREAD on, or whenever WallpaperSupport allows it, the save-and-chooser
	        // path is used; only otherwise is the asset streamed straight into the wallpaper.
	        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.canUseChooser()) {
	            openSetAsChooser(position);
	        } 
	        else {
	            String assetPath = getPhotoPath(position);
	            if (assetPath != "") {
	                try {
	                    // Raised before setStream so the wallpaper-changed broadcast that the call
	                    // triggers is recognised by WallpaperReceiver as this app's own set.
	                    wallpaperPending = true;
	                    InputStream instr = this.getResources().getAssets().open(assetPath);
	                    WallpaperManager wpm = WallpaperManager.getInstance(this);
	                    wpm.setStream(instr);
	                    instr.close();
	                } catch (IOException e) {
	                    wallpaperPending = false;
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	            }
	        }
    	}
    }

    
    /**
     * Saves a copy of the photo, looks up its MediaStore Uri and offers every app that accepts
     * ACTION_ATTACH_DATA for images. If none can handle it, it opens the system wallpaper picker
     * when WallpaperSupport allows, else sets the wallpaper directly from the asset. No chooser is
     * shown when the MediaStore lookup returns null.
     */
    private void openSetAsChooser(int position) {
        if (wallpaperEnabled) {
	        String assetFilePath = getPhotoPath(position);
	        if (assetFilePath != "") {
	            Uri outputUri = saveImageToPictures(position, wallpaperEnabled);
	            File wallpaperFile = new File(outputUri.getPath());
	            Uri imageUri = findMediaUri(this, wallpaperFile);
	            if (imageUri != null) {
	                Intent intentSetAs = new Intent(Intent.ACTION_ATTACH_DATA);
	                intentSetAs.setDataAndType(imageUri, "image/*");
	                // The type is also put in a "mimeType" extra alongside setDataAndType.
	                intentSetAs.putExtra("mimeType", "image/*");
	                // These grants let whichever app is chosen open the content Uri.
	                intentSetAs.addFlags( 
	                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
	                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                
	                Intent chooserIntent = Intent.createChooser(intentSetAs, getString(R.string.set_as_chooser_title));
	                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                try {
	                    // A missing handler is turned into the same exception a failed
	                    // startActivity would throw, so both end in the fallback below.
	                    if (intentSetAs.resolveActivity(getPackageManager()) == null)
	                        throw new ActivityNotFoundException();
	                    startActivity(chooserIntent);
	                }
	                catch (ActivityNotFoundException ex) {
	                    if (WallpaperSupport.canOpenWallpaperPicker())
	                        WallpaperSupport.openWallpaperPicker(this);
	                    else {
	                        try {
	                            if (assetFilePath != "") {
	                                try {
	                                    // Same direct path as in setAsWallpaper, with the flag
	                                    // raised first so the success toast appears.
	                                    wallpaperPending = true;
	                                    InputStream instr = this.getResources().getAssets().open(assetFilePath);
	                                    WallpaperManager wpm = WallpaperManager.getInstance(this);
	                                    wpm.setStream(instr);
	                                    instr.close();
	                                } catch (IOException e) {
	                                    wallpaperPending = false;
	                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                                }
	                            }
	                        } catch (NullPointerException e) {
	                        }
	                    }
	                }
	            }
	        }
        }
    }

    /**
     * Loads the detail screen's class by name, passes the tapped position as "index_position", and
     * starts it through Navigator. CLEAR_TOP removes any activities above an existing instance in
     * the task. If the class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> clazz = Class.forName("com.mivorio.dev337735.app650875.Gallery206427_Content"); 
            Intent intentIndex = new Intent(this, clazz);
            intentIndex.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentIndex.putExtra("index_position", position);
            Navigator.startActivity(this, intentIndex);
        } catch (ClassNotFoundException e1) {
        }
        
    }

    /**
     * Reports ads as disabled for this screen to the base activity.
     */
    @Override
    protected final boolean areAdsEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }
    
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery206427_activity_title);
    }

    /**
     * The options menu is shown only when adSettings enables the "none" key for this activity.
     */
    @Override
    protected final boolean isMenuEnabled() {
        if (adSettings.isEnabled(this, "none"))
            return true;
        else
            return false; 
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // After the base refresh, the ad is placed into this layout's ad container.
        LinearLayout layout = this.findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, layout);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION marks a
        // holder that is no longer bound.
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            // Group ids come from onCreateContextMenu. Group 2 has no menu entry and only consumes
            // the event.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
	                    // Request code and position are stored before any asynchronous step,
	                    // because the dialog and the permission result come back without the menu
	                    // item.
	                    permissionRequestCode = WRITE_EXTERNAL_STORAGE_FILE_SET_AS;
	                    pendingPosition = itemId;
	                    if (ContextCompat.checkSelfPermission(this,
	                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	                        // When the system asks for a rationale, a dialog is shown first. Both
	                        // buttons share one listener, but only the positive button goes on to
	                        // request the permission.
	                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                            String rationaleMsg = getString(R.string.file_save_permission_request);
	                            DialogInterface.OnClickListener okListener = 
	                                    new DialogInterface.OnClickListener() {
	                                        @Override
	                                        public final void onClick(DialogInterface dialog, int id) {
	                                            if (id == DialogInterface.BUTTON_POSITIVE) {
	                                                ActivityCompat.requestPermissions(Gallery206427.this,
	                                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                                        permissionRequestCode);
	                                            }
	                                        }
	                                    };
	                            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(rationaleMsg).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(
	                                    android.R.string.cancel, okListener);
	                            AlertDialog alert = builder.create();
	                            alert.show();
	                        } else {
	                            ActivityCompat.requestPermissions(this,
	                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
	                                    permissionRequestCode);
	                        }
	                    } else {
	                        // Permission already granted, so the wallpaper is set at once.
	                        setAsWallpaper(pendingPosition);
	                    }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The share intent declares a JPEG type whatever the asset's extension
                            // is.
                            shareIntent.setType("image/jpeg");
                            String assetFilePath = getPhotoPath(itemId);
                            if (assetFilePath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev337735.app650875.provider.FileAssetProvider/" + assetFilePath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // A photo with no file entry cancels sharing, and no chooser is
                                // started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Unknown groups go to the base class, which decides whether the event is
                    // consumed.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        // A menu item from an unbound holder carries NO_POSITION and is left to the base class.
        return super.onContextItemSelected(item);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered right after super.onCreate and paired with unregisterReceiver in onDestroy.
        this.registerReceiver(wallpaperReceiver, filter);
        if (displayMode == -1) {
            displayMode = ConfigLoader.getDisplayMode(this);
        }
        setUpActivity();
        
        // Looked up after setUpActivity, so the layout with the recycler must be in place by then.
        recyclerView = findViewById(R.id.recycler); 
        if (recyclerView != null) {
            Display display = (((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
            // Thumbnails start at a third of the shorter side. For a 1000×1600 display: min(333,
            // 533) = 333 and 1000 / 333 = 3; since 3 < 3.003 the span becomes 4.
            thumbnailSize = Math.min((display.getWidth()/3),(display.getHeight()/3));
            spanCount = display.getWidth() / thumbnailSize;
            // Add a column when the width does not divide evenly into thumbnails
            if (spanCount < ((double) display.getWidth() / thumbnailSize))
                spanCount++;
            // Width is re-divided so the columns fill the row: 1000 / 4 = 250. For 1080 wide, 360
            // divides evenly and stays 3 columns of 360.
            thumbnailSize = display.getWidth() / spanCount; 
            // Item size does not depend on content, which lets RecyclerView skip relayout of
            // itself when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this); 
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout layout = this.findViewById(R.id.contentAdLayout);
        // Places an ad into the content ad container once the grid is set up.
        AdHelper.showAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the registration in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wallpaper request code is handled here; other codes go to the base class.
        switch (requestCode) {

            case WRITE_EXTERNAL_STORAGE_FILE_SET_AS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The position saved before the request is used, since the menu item no longer
                    // exists. A denial does nothing.
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag. Wallpaper changes
     * made through the chooser path or by other apps leave the flag down and show no toast.
     * Clearing it means one toast per direct set.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}

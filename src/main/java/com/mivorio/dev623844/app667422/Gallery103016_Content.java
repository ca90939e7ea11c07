/*
 * Shows the bundled asset photos in a swipeable pager and keeps their captions in step with one
 * shared toggle. It also offers share and set-as-wallpaper actions from both the options menu and
 * the context menu. The adapter builds one PhotoViewerFragment for each entry in the photo-files
 * string array, and it keeps weak references to live fragments so a caption toggle can reach pages
 * that are off screen. Sharing copies the asset into internal storage and exposes it through a
 * FileProvider URI. Setting a wallpaper first checks write-storage permission, then either streams
 * the asset into WallpaperManager or saves it under Pictures, registers it in MediaStore and
 * offers it to an ATTACH_DATA chooser.
 */
package com.mivorio.dev623844.app667422;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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

public class Gallery103016_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity asks the same helper whether an interstitial
     * should show.
     */
    private static MivorioActivity.ActivityHelper sharedHelper = new MivorioActivity.ActivityHelper();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * by WallpaperSetReceiver, so the success toast appears only after a wallpaper this screen set
     * itself.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility, applied to each page as it is created or scrolled into view;
     * saved and restored under the "CaptionState" key.
     */
    private boolean captionsShown = true;
    private ImageCache imageCache = null;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
    int currentPosition = -1;
    /**
     * Set to 2 before a permission request, matching the only request code that
     * onRequestPermissionsResult handles itself.
     */
    private int permissionRequestCode;
    private boolean useIntentIndex = true;
    /**
     * Read once from the build flag; it decides whether wallpaper menu entries are added and
     * whether the wallpaper methods do anything.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery103016_activity_title);
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        return sharedHelper.shouldShow(this, "none");
    }

    @Override
    protected final boolean hasAdsEnabled() {
        return true;
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getSectionName() {
        return "Photo";
    }

    @Override
    public final int getThemeResId() {
        // Swaps each unpinned detail theme for its pinned counterpart; any other theme is returned
        // unchanged.
        int theme = super.getThemeResId();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        AdHelper.loadAds(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // This local shadows the field of the same name; the pager position is the page the action
        // applies to.
        int currentPosition = pager.getCurrentItem();
        if (currentPosition == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids 1 and 3 match the wallpaper and share items added in onCreateContextMenu.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    checkPermissionThenSetWallpaper();
                }
                return true;
            case 2:
                // Group 2 falls out of the switch and is consumed with no action;
                // onCreateContextMenu never adds an item with that group.
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(currentPosition);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        // A saved state takes priority over the captionsEnabled default, so the caption toggle
        // survives rotation.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }
        imageCache = ImageCache.getInstance(this);
        // Registered before any wallpaper action can start, so the ACTION_WALLPAPER_CHANGED
        // broadcast that confirms a direct set is not missed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperSetReceiver, filter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels at the current density; at density 2.0 the gap between pages is
        // 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // An "index_position" extra picks the starting page without animation; a missing extra or
        // a value of -1 leaves the pager on page 0.
        if (useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int indexPosition = -1;
            if (extras != null) {
                indexPosition = extras.getInt("index_position", -1);
            }
            if (indexPosition != -1) {
                pager.setCurrentItem(indexPosition, false);
            }
        }

        // Ads setup
        AdHelper.loadAds(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.photo_viewer_options_menu, menu);
        // Inflated items for disabled features are removed; the share item is added in code
        // instead and pinned to the action bar with its icon.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; skipping it would leak the receiver when
        // the activity is destroyed.
        unregisterReceiver(wallpaperSetReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.captions) {
            // The current page animates its caption change, while the other pages switch instantly
            // in the loop below.
            captionsShown = !captionsShown;
            // Update the current fragment with animation
            int currentPosition = pager.getCurrentItem();
            setCaptionsVisible(currentPosition, captionsShown, true);

            // Update all other fragments
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment storedFragment = null;
                WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                if (ref != null) {
                    storedFragment = ref.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) storedFragment;
                if (i != currentPosition && fragment != null) {
                    fragment.setCaptionVisible(captionsShown, false);
                }
            }
            return true;
        }
        if (itemId == R.id.set_as_wallpaper) {
            checkPermissionThenSetWallpaper();
            return true;
        }
        if (itemId == R.id.share) {
            Intent shareIntent = createShareChooser(pager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's touchTarget whenever a new page settles.
        pager.touchTarget = null;
        setCaptionsVisible(position, captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the page at position and the one to its right are both visible, so both
        // receive the current caption state; setCaptionsVisible ignores position + 1 when it is
        // past the end.
        setCaptionsVisible(position, captionsShown, false);
        setCaptionsVisible(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array, as after a cancelled request, counts as denied. On
                // a grant, the wallpaper is taken from the page current when the result arrives.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    setWallpaperFromAsset(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so both restore paths agree.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    final class WallpaperSetReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            // Only reacts to a wallpaper change this screen started; other wallpaper changes leave
            // the flag false and show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri saveToPictures(int position, boolean setAsWallpaper) {
        String sourceFilePath = getPhotoAssetPath(position);
        if (sourceFilePath != "") {
            Uri sourceFileUri = Uri.parse(sourceFilePath);
            if (sourceFileUri != null) {
                String fileName;
                String extension;
                fileName = sourceFileUri.getLastPathSegment();
                // The extension includes its dot and comes from the last one, so "a.b.jpg" gives
                // ".jpg"; a name with no dot gets an empty extension.
                extension = (fileName != null && fileName.contains(".")) ? fileName.substring(fileName.lastIndexOf(".")) : "";
                if (setAsWallpaper) {
                    if (!(fileName == null || "".equals(fileName))) {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    extension = ".jpg";
                    fileName = "image";
                }

                File storageDir;
                // Builds the same Pictures/Heart Wallpaper folder either through the
                // public-directory API (API 8 and up) or by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Heart Wallpaper");
                } else {
                    storageDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                                    + File.separator + "Heart Wallpaper");
                }

                // Creates the folder tree on first use so the copy below has a destination.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                String directory = storageDir.getAbsolutePath();
                String saveFileName = null;
                if (directory != null) {
                    saveFileName = uniqueFileName(directory, fileName, extension);
                }
                Uri saveFileUri = null;
                File saveFile = null;
                if (saveFileName != null) {
                    saveFileUri = Uri.parse(saveFileName);
                    if (saveFileUri != null) {
                        saveFile = new File(saveFileUri.getPath());
                    }
                }
                if (saveFile != null) {
                    try {
                        AssetFileDescriptor aFd = getResources().getAssets().openFd(sourceFilePath);
                        copyAsset(aFd, saveFile);
                        // Asks the media scanner to index the new file so that gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partly written file before telling the user that setting the
                        // wallpaper failed.
                        saveFile.delete();
                        Toast.makeText(Gallery103016_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return saveFileUri;
            }
        }
        return null;
    }

    /**
     * Returns the MediaStore content URI for a file by finding the images row whose DATA column
     * equals its absolute path and appending that row's _ID. When no row exists, an existing file
     * gets a new row inserted and its URI returned; a missing file gives null. The cursor is
     * closed on both branches.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                    MediaStore.Images.ImageColumns._ID
                },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {
                    filePath
                }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileName(String directory, String fileName, String extension) {
        String saveFileName = fileName + extension;
        File saveFile = new File(directory, saveFileName);
        int fileNameIndex = 0;
        while (saveFile.exists()) {
            fileNameIndex++;
            saveFileName = fileName + Integer.toString(fileNameIndex) + extension;
            saveFile = new File(directory, saveFileName);
        }
        return "file://" + directory + java.io.File.separator + saveFileName;
    }

    private void setCaptionsVisible(int position, boolean visible, boolean animate) {
        // Positions outside the adapter range are ignored. instantiateItem returns the existing
        // fragment or creates one through getItem, and the adapter's override records a weak
        // reference to it.
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Copies the asset through an 8 KB buffer until read returns -1. Both streams are closed in
     * finally, and any IOException from copying or closing is rethrown so that saveToPictures can
     * delete the file.
     */
    private static void copyAsset(AssetFileDescriptor aFd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {

            in = new BufferedInputStream(aFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Supplies one PhotoViewerFragment for each entry in the photo-files array and tracks live
     * fragments by position so that the activity can reach pages it does not have on screen.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to a weak reference to the fragment last instantiated there.
         * destroyItem clears the reference but leaves the map entry, so get() on it returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears only the reference; the fragment itself is released through
            // super.destroyItem.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the string array on every call; the titles and captions arrays are indexed
            // by the same position in getItem, so each must be at least as long as this one.
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Gallery103016_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Return the data fragment
            String sPhotoFile = "";
            String sPhotoTitle = "";
            String sPhotoCaption = "";
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery103016_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery103016_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery103016_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Uses the same asset folder prefix as getPhotoAssetPath, so pages and
                    // share/wallpaper actions point at the same file.
                    sPhotoFile = "Gallery103016/gallery_0/" + photoFiles[position];
                    sPhotoTitle = photoTitles[position];
                    sPhotoCaption = photoCaptions[position];
                } else {
                    return null;
                }
            } else {
                return null;
            }
            // Each new page starts with the current caption state and the activity's shared image
            // cache.
            return PhotoViewerFragment.newInstance(sPhotoFile, sPhotoTitle, sPhotoCaption, captionsShown, imageCache);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                // Replaces any earlier reference for this position, so the map always points at
                // the latest fragment.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                WeakReference<Fragment> wRef = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, wRef);
            }
            return item;
        }
    }
    private void showPermissionDialog(String text, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, which tells them apart through its which argument.
        AlertDialog permissionDialog = new AlertDialog.Builder(Gallery103016_Content.this)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create();
        permissionDialog.show();
    }

    /**
     * Copies the asset into the app's internal files folder under a millisecond-timestamp name
     * with the original extension, such as <millis>.jpg. It then shares that copy through a
     * FileProvider URI with authority <package>.provider and read permission granted. Any
     * exception during the copy or the URI lookup yields null, and callers then skip
     * startActivity.
     */
    private Intent createShareIntent(int position) {
    	if (shareEnabled) {
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("image/*");
	        String sourceFilePath = getPhotoAssetPath(position);
	        if (sourceFilePath != "") {
	            String fileExtension = sourceFilePath.contains(".") ? sourceFilePath.substring(sourceFilePath.lastIndexOf(".")) : "";
	            String destFileName = String.valueOf(System.currentTimeMillis()) + fileExtension;
	            File destFile = new File(getFilesDir(), destFileName);
	            try {
	                InputStream in = getAssets().open(sourceFilePath);
	                byte[] buffer = new byte[1024];
	                FileOutputStream fos = null;
	                try {
	                    fos = new FileOutputStream(destFile);
	
	                    while (true) {
	                        int read = in.read(buffer, 0, 1024);
	                        // Stops at end of stream or on a zero-length read.
	                        if (read <= 0)
	                            break;
	                        fos.write(buffer, 0, read);
	                    }
	                } finally {
	                    // Closes the input first and the output only if it was opened.
	                    in.close();
	                    if (fos != null) {
	                        fos.close();
	                    }
	                }
	                Uri galleryImageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", destFile);
	                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                shareIntent.putExtra(Intent.EXTRA_STREAM, galleryImageUri);
	                return shareIntent;
	            } catch (Exception e) {
	                return null;
	            }
	        }
    	}
        return null;
    }

    private Intent createShareChooser(int position) {
    	if (shareEnabled) {
	        Intent shareIntent = createShareIntent(position);
	        if (shareIntent != null) {
	            // Wraps the intent in a chooser so the user picks the target app each time.
	            return Intent.createChooser(shareIntent, getString(R.string.share_using));
	        }
    	}
        return null;
    }

    /**
     * Returns the asset path for a position, or an empty string when the position is outside the
     * array or its entry is blank; callers check for the empty result before doing any work.
     */
    private String getPhotoAssetPath(int position) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery103016_photo_files);
        int count = photoFiles.length;
        if (position >= 0 && position < count) {
            if (!"".equals(photoFiles[position])) {
                assetPath = "Gallery103016/gallery_0/" + photoFiles[position];
            }
        }
        return assetPath;
    }

    private void setWallpaperFromAsset(int position) {
    	if (wallpaperEnabled) {
	        // Takes the direct WallpaperManager route only on systems older than Gingerbread that
	        // also lack attach-data support; every other system goes to the ATTACH_DATA chooser in
	        // setAsWallpaper.
	        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.hasAttachDataSupport())) {
	            // We're running an older version of the OS, fallback to the old wallpaper method
	            String assetPath = getPhotoAssetPath(position);
	            if (assetPath != "") {
	                try {
	                    // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast sent
	                    // on success shows the confirmation toast.
	                    wallpaperPending = true;
	                    InputStream is = getResources().getAssets().open(assetPath);
	                    try {
	                        WallpaperManager.getInstance(Gallery103016_Content.this).setStream(is);
	                    } finally {
	                        is.close();
	                    }
	                } catch (IOException e1) {
	                    wallpaperPending = false;
	                    Toast.makeText(Gallery103016_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	            }
	            return;
	        }
	        setAsWallpaper(position);
    	}
    }

    /**
     * Saves a copy named after "wallpaper" into Pictures (wallpaperEnabled is true here), resolves
     * its MediaStore content URI and offers it to apps that accept ATTACH_DATA. If no such app
     * exists, it uses WallpaperUtils' fallback or, failing that, writes the asset straight into
     * WallpaperManager.
     */
    private void setAsWallpaper(int position) {
    	if (wallpaperEnabled) {
	        String sourceFilePath = getPhotoAssetPath(position);
	        if (sourceFilePath != "") {
	            Uri saveFileUri = saveToPictures(position, wallpaperEnabled);
	            Uri contentUri = getMediaStoreUri(Gallery103016_Content.this, new File(saveFileUri.getPath()));
	            if (contentUri != null) {
	                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
	                attachIntent.setDataAndType(contentUri, "image/*");
	                attachIntent.putExtra("mimeType", "image/*");
	                // Lets the chosen app read and write the content URI without holding storage
	                // permission itself.
	                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
	                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                try {
	                    startActivity(chooser);
	                } catch (ActivityNotFoundException e2) {
	                    // A fallback from WallpaperUtils takes priority over the direct stream
	                    // below.
	                    if (WallpaperUtils.isFallbackAvailable()) {
	                        WallpaperUtils.showFallback(this);
	                        return;
	                    }
	                    // Fallback to the old wallpaper method
	                    try {
	                        if (sourceFilePath != "") {
	                            try {
	                                // Same direct path as in setWallpaperFromAsset: the flag is
	                                // raised before setStream and lowered again if it fails.
	                                wallpaperPending = true;
	                                InputStream is = getResources().getAssets().open(sourceFilePath);
	                                try {
	                                    WallpaperManager.getInstance(Gallery103016_Content.this).setStream(is);
	                                } finally {
	                                    is.close();
	                                }
	                            } catch (IOException e) {
	                                wallpaperPending = false;
	                                Toast.makeText(Gallery103016_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                            }
	                        }
	                    } catch (NullPointerException e1) {
	                    }
	                }
	            }
	        }
    	}
    }

    /**
     * Sets the wallpaper at once when write-storage permission is held. If the user declined the
     * permission before, it first explains in a dialog and requests again only on OK; otherwise it
     * requests directly. Either request returns with code 2 to onRequestPermissionsResult, which
     * finishes the job.
     */
    private void checkPermissionThenSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(Gallery103016_Content.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have the write external storage permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery103016_Content.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The user has previously declined the permission prompt
                // Give them the option to accept it now
                String question = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery103016_Content.this,
                                    new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    permissionRequestCode);
                        }
                    }
                };
                showPermissionDialog(question, onClickListener);
            } else {
                // Request permission
                ActivityCompat.requestPermissions(Gallery103016_Content.this,
                        new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        2);
            }
        } else {
            // We have the write external storage permission, set the wallpaper
            setWallpaperFromAsset(pager.getCurrentItem());
        }
    }
}

/*
 * Shows a fixed set of bundled photos in a swipeable pager and lets the user toggle captions,
 * share a photo or use it as wallpaper. Each page's asset path, title and caption come from three
 * parallel string arrays read by position, and the adapter keeps a weak reference to each live
 * page fragment so a caption toggle can reach the pages already built. The captionsVisible flag is
 * saved in the instance state under "CaptionState" and pushed to fragments when a page is
 * scrolled, selected or toggled. The wallpaper action runs through
 * requestStoragePermissionAndSave, sometimes through onRequestPermissionsResult, and then
 * setAsWallpaper. That method either streams the asset into WallpaperManager or exports it to the
 * pictures folder and offers it through an ATTACH_DATA chooser. wallpaperPending is shared with
 * the WALLPAPER_CHANGED receiver so that it shows the success toast once.
 */
package com.belnofen.piece.wallpaper;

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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belnofen.piece.wallpaper.config.PhotoViewerFragmentConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129589_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance of this activity; isParentReachable is its
     * only user here.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 just before a permission request so the rationale dialog's listener can pass it on;
     * the direct request and onRequestPermissionsResult use the literal 2, which must stay equal
     * to it.
     */
    private int storageRequestCode;
    int lastPosition = -1;
    /**
     * Starts true and is not reassigned here, so onCreate always looks for an "index_position"
     * extra in the launching intent.
     */
    private boolean restorePositionFromIntent = true;
    /**
     * Decided once per instance from the device check; when false the wallpaper menu item and
     * context entry are hidden and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final so the same instance that onCreate registers is the one onDestroy unregisters.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before WallpaperManager.setStream and lowered on IOException or by the receiver
     * after its toast, so only a wallpaper change that follows one of this activity's attempts is
     * announced.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value; onCreate overwrites it from the saved state or from captionsEnabled.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Assigned in onCreate before the adapter exists, so every fragment that getItem builds gets
     * the shared cache instead of null.
     */
    private BitmapCache imageLoader = null;

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let destroyed fragments be collected. Entries are cleared but never
         * removed, so the map holds at most one key per position up to getCount.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Builds a new page from entry position of each array. With files[0] = "a.jpg", page 0
         * loads "Gallery129589/gallery_749434_693820_129589/a.jpg". The titles and captions arrays
         * need at least as many entries as files, because getCount takes its size from files
         * alone.
         */
        public final Fragment getItem(int position) {
            PhotoViewerFragment photoViewerFragment = null;
            Resources resources = Gallery129589_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery129589_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery129589_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery129589_photo_captions);
                if (!(files == null || titles == null)) {
                    if (captions != null) {
                        // The current captionsVisible value is passed in, so a page created after
                        // a toggle starts in the toggled state.
                        photoViewerFragment = PhotoViewerFragment.newInstance("Gallery129589/gallery_749434_693820_129589/" + files[position], titles[position], captions[position], Gallery129589_Content.this.captionsVisible, Gallery129589_Content.this.imageLoader);
                    }
                }
            }
            return photoViewerFragment;
        }

        public final int getCount() {
            // Reads the resource array again on each call, so the page count always matches the
            // files array.
            return Gallery129589_Content.this.getResources().getStringArray(R.array.Gallery129589_photo_files).length;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared, so the caption loop in onOptionsItemSelected skips
            // this position until the page is built again.
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // The base adapter returns the fragment it already holds for this position, or adds a
            // new one from getItem; either result is cast to PhotoViewerFragment.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                // Clears any older reference before storing the current fragment, so each position
                // points only at its newest page.
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        /**
         * Only a change that follows a wallpaper attempt by this activity gets the toast. Clearing
         * the flag keeps later changes silent.
         */
        public final void onReceive(Context context, Intent intent) {
            if (Gallery129589_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129589_Content.this.wallpaperPending = false;
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery129589_activity_title);
        if (savedInstanceState != null) {
            // Defaults to true when the bundle lacks the key.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }
        // Must come before the adapter is created, because getItem passes imageLoader to each
        // fragment.
        this.imageLoader = BitmapCache.getInstance(this);
        // Paired with unregisterReceiver in onDestroy; every WALLPAPER_CHANGED broadcast reaches
        // the receiver while the activity exists.
        registerReceiver(this.wallpaperChangeReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16 dp is 32 px at density 2.0 and 48 px at 3.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // The listener is attached before the jump below, so opening at a saved index also pushes
        // the caption state to that page.
        this.pager.setOnPageChangeListener(this);
        if (this.restorePositionFromIntent) {
            int index;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 means no position was given. For example, index 3 opens on the fourth photo
                // with no scroll animation.
                index = extras.getInt("index_position", -1);
            } else {
                index = -1;
            }
            if (index != -1) {
                // The index is not range-checked here; ViewPager clamps it into 0 to getCount()-1.
                this.pager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), PhotoViewerFragmentConfig.CONTENT);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Captions and wallpaper items are inflated and then removed when their feature is off, so
        // only the enabled actions reach onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added here rather than inflated.
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    protected void onStart() {
        super.onStart();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate and reads the same key, so captionsVisible ends with the saved
            // value whichever method runs.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    protected boolean isParentReachable() {
        // The "material" argument is passed to the shared helper unchanged.
        return navigationHelper.isParentReachable(this, "material");
    }

    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned versions; any other style id from
        // the parent is returned as it is.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129589_activity_title);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public String[] getParentClassNamesArray() {
        // Gives the parent activity class names that the base class uses for navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Copies the photo asset into the public pictures folder and asks the media scanner to index it.
     */
    private Uri exportPhotoToPictures(int position, boolean forWallpaper) {
        File file = null;
        String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath != "") {
            Uri assetUri = Uri.parse(photoAssetPath);
            if (assetUri != null) {
                // The last segment of the asset path is the file name. With "…/sunset.png",
                // baseName is "sunset.png" and extension ".png".
                String baseName = assetUri.getLastPathSegment();
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // The wallpaper export is renamed while keeping its extension: "sunset.png"
                // becomes "wallpaper" + ".png", which keeps the folder to one numbered family of
                // wallpaper files.
                if (forWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }
                File directory;
                // On FROYO and later the system's public pictures directory is used; older
                // versions build the same folder under the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper");
                }
                if (!directory.exists()) {
                    // Creates the folder and any missing parents before a unique name is looked up
                    // inside it.
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = buildUniqueFileUri(absolutePath, baseName, extension);
                }
                Uri exportedUri;
                if (absolutePath != null) {
                    exportedUri = Uri.parse(absolutePath);
                    if (exportedUri != null) {
                        file = new File(exportedUri.getPath());
                    }
                } else {
                    exportedUri = null;
                }
                // A failed copy is logged and gives null. The scan broadcast is sent only after a
                // successful copy.
                if (file != null) {
                    try {
                        // openFd throws IOException for an asset stored compressed; that case ends
                        // in the catch below and gives null.
                        copyStream(getResources().getAssets().openFd(photoAssetPath), file);
                        // The scan request carries the new file's URI so the media store learns
                        // about the copy.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        exportedUri = null;
                    }
                }
                return exportedUri;
            }
        }
        return null;
    }

    /**
     * Returns a file:// URI in the directory whose name does not exist yet, appending a counter when needed.
     */
    private static String buildUniqueFileUri(String directory, String baseName, String extension) {
        // Tries the bare name first and then baseName plus 1, 2 and so on. If wallpaper.jpg and
        // wallpaper1.jpg exist, the loop stops at counter 2 and returns wallpaper2.jpg.
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    private void requestStoragePermissionAndSave() {
        this.storageRequestCode = 2;
        // When the permission is already held, the wallpaper is set at once for the current page.
        // Otherwise the work goes on in onRequestPermissionsResult after the user answers.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // A rationale dialog is shown first when the system says the user needs an
            // explanation; the request is made only if they press OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // The negative button shares this listener and does nothing.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery129589_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery129589_Content.this.storageRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            // Uses request code 2, which onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        setAsWallpaper(this.pager.getCurrentItem());
    }

    private void setFragmentCaptionState(int position, boolean visible, boolean immediate) {
        // Positions outside 0 to getCount()-1 are ignored, which covers position + 1 past the last
        // page in onPageScrolled.
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // Fetches the page the adapter already holds, or builds one, and refreshes its weak
            // reference on the way.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(visible, immediate);
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.pendingState = null;
        // Applies the current caption state to the newly selected page.
        setFragmentCaptionState(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the pages at position and position + 1 can both be on screen, so both
        // get the current caption state.
        setFragmentCaptionState(position, this.captionsVisible, false);
        setFragmentCaptionState(position + 1, this.captionsVisible, false);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Every entry has item id 0, so onContextItemSelected tells them apart by group: 1
            // means wallpaper and 3 means share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int currentItem = this.pager.getCurrentItem();
        int groupId;
        Intent createShareIntent;
        if (currentItem != -1) {
            groupId = item.getGroupId();
            // Groups 1, 2 and 3 report the event as handled even when nothing starts, for example
            // when the share intent is null. Group 2 has no action, and any other group goes to
            // the base class.
            switch (groupId) {
                case 1:
                    if (this.wallpaperEnabled) {
                        requestStoragePermissionAndSave();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        createShareIntent = createShareIntent(currentItem);
                        if (createShareIntent != null) {
                            startActivity(createShareIntent);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return handled;
        }
        handled = super.onContextItemSelected(item);
        return handled;
    }

    /**
     * Returns a chooser around an image/jpeg SEND intent, or null when sharing is off or the
     * position has no asset.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            if (this.shareEnabled) {
                shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "") {
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.belnofen.piece.wallpaper.provider.FileAssetProvider/" + photoAssetPath));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.share:
                // The share item exists only when shareEnabled is true.
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                break;
            case R.id.set_as_wallpaper:
                // Goes through the permission check first; the wallpaper itself is set in
                // setAsWallpaper.
                requestStoragePermissionAndSave();
                break;
            case R.id.captions:
                // The current page animates its change at once; the other live pages are updated
                // without animation, and pages not yet built pick up the new value in getItem.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                setFragmentCaptionState(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    // Cleared or missing references give null, and those positions are skipped.
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void setAsWallpaper(int position) {
        Uri uri = null;
        if (this.wallpaperEnabled) {
            // Before GINGERBREAD, unless the device prefers the chooser, the asset is streamed
            // straight into WallpaperManager. Every other case exports a copy and offers it to
            // other apps.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceUtils.prefersSetAsChooser()) {
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "") {
                    try {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // shows the success toast.
                        this.wallpaperPending = true;
                        try (InputStream stream = getResources().getAssets().open(photoAssetPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "") {
                    // wallpaperEnabled is true on this path, so the copy is saved under the
                    // wallpaper name.
                    Uri exportedUri = exportPhotoToPictures(position, this.wallpaperEnabled);
                    if (exportedUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(exportedUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up an existing media store row whose _data column equals the exported
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        // Adds a row for the new file when the scanner has not indexed it yet. A
                        // null result from insert means no chooser is shown below.
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The read and write grants let the receiving app open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        // Logged when the chooser is offered, before the user picks an app.
                        Analytics.logEvent("Photo", "Set picture as", photoAssetPath);
                        Analytics.logEvent("Photo", "Set picture as");
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e2) {
                            // When no app handles ATTACH_DATA, a device-specific fallback is shown
                            // if there is one; otherwise the asset is streamed into
                            // WallpaperManager as on old versions.
                            if (DeviceUtils.hasWallpaperFallback()) {
                                DeviceUtils.showWallpaperFallback(this);
                                return;
                            }
                            try {
                                if (photoAssetPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        // try-with-resources closes the asset stream whether or
                                        // not setStream succeeds.
                                        try (InputStream stream = getResources().getAssets().open(photoAssetPath)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                                        Analytics.logEvent("Photo", "Set as wallpaper");
                                    } catch (IOException e3) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e4) {
                            }
                        }
                    }
                }
            }
        }
    }

    private String getPhotoAssetPath(int position) {
        // Returns the asset path under the gallery folder for an in-range position, and the empty
        // literal otherwise, which the callers check before use. With three files, position 2 maps
        // to the folder plus files[2] and position 3 maps to the empty literal.
        String[] files = getResources().getStringArray(R.array.Gallery129589_photo_files);
        return position >= 0 && position < files.length && files[position] != ""
                ? "Gallery129589/gallery_749434_693820_129589/" + files[position] : "";
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A denied or cancelled request, with an empty grantResults, does nothing. A grant
                // sets the wallpaper for the page showing now.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.pager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Copies the asset to the destination file; both streams are closed afterwards, even on failure.
     */
    private static void copyStream(AssetFileDescriptor srcFd, File destPath) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            bis = new BufferedInputStream(srcFd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(destPath));
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed before the output; closing the buffered output flushes its last
            // chunk, so a write error can also come from the close, and it is rethrown.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}

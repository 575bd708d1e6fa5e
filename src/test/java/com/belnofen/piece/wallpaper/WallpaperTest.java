/*
 * Runs once per gallery and drives "Set as wallpaper" from the grid's long-press menu and from the
 * pager's options and long-press menus. With storage granted, the app must copy the asset into the
 * public Pictures folder and ask the media scanner to scan it. It must then start a "Set picture
 * as" chooser around an ATTACH_DATA intent whose URI comes from MediaStore, and assertOffered
 * checks that whole chain. Other tests cover the permission request and its rationale, the
 * fallbacks when no chooser or picker can start, a failing wallpaper write, and devices where
 * wallpapers are not offered.
 */
package com.belnofen.piece.wallpaper;

import static com.belnofen.piece.wallpaper.Screens.choose;
import static com.belnofen.piece.wallpaper.Screens.currentPage;
import static com.belnofen.piece.wallpaper.Screens.longPress;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Setting a photo as wallpaper from the grid's long-press menu and the pager's menus: the storage
 * permission, the export and "set picture as" chooser, the fallbacks, and where it is not offered.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest extends EachGallery {
    /**
     * The platform's answer when the wallpaper cannot be written, which Robolectric never gives.
     */
    @Implements(WallpaperManager.class)
    public static class FailingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        @Override
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // The type argument RuntimeException lets a checked IOException leave a method that
            // does not declare it.
            return WallpaperTest.<RuntimeException>fail(new IOException("no space left"));
        }
    }

    /**
     * Throws any Throwable without it being checked: the cast to T is erased, so the thrown object
     * keeps its own type, and the int return type lets a call stand as a return value.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> int fail(Throwable failure) throws T {
        throw (T) failure;
    }

    /**
     * The Robolectric application, shared by every helper for permissions, assets, broadcasts and
     * the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    public WallpaperTest(String id, Class<? extends Activity> grid, Class<? extends Activity> content) {
        super(id, grid, content);
    }

    private Activity openGrid() {
        return Robolectric.buildActivity(grid).setup().get();
    }

    private View thumbnail(Activity activity, int position) {
        // Takes the grid's child at that index as the thumbnail for that position.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View currentPhoto(Activity activity) {
        return currentPage((ViewPager) activity.findViewById(R.id.pager)).findViewById(R.id.photo);
    }

    private static void optionsMenu(Activity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        // Idling runs whatever the menu action posted, such as a dialog or a permission request.
        ShadowLooper.idleMainLooper();
    }

    private static File exportFolder() {
        // Exports go to a folder named "One Piece Wallpaper" under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "One Piece Wallpaper");
    }

    private String asset(int position) {
        // The position is zero-based: for gallery 129589, position 2 gives
        // Gallery129589/gallery_749434_693820_129589/photo_3.jpg.
        return "Gallery" + id + "/gallery_749434_693820_" + id + "/photo_" + (position + 1) + ".jpg";
    }

    /**
     * Checks that the photo was exported under the name given, scanned, and offered to "set
     * picture as" apps through the MediaStore URI given; returns that URI.
     */
    private Uri assertOffered(Activity activity, int position, String name) throws IOException {
        File exported = new File(exportFolder(), name);
        try (InputStream photo = app.getAssets().open(asset(position))) {
            // The exported file must match the asset byte for byte.
            assertArrayEquals(photo.readAllBytes(), Files.readAllBytes(exported.toPath()));
        }
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                        && Uri.parse("file://" + exported.getAbsolutePath()).equals(intent.getData())));
        // The next started activity must be the chooser; where a permission request came first,
        // assertStoragePermissionRequested has already cleared the queue.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Set picture as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with both flags checks that the read and write grants are both set, whatever
        // other flags the intent carries.
        assertEquals(grants, attach.getFlags() & grants);
        return attach.getData();
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void assertStoragePermissionRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The app uses request code 2 for storage, and the grant tests pass the same code back to
        // onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Clearing the started activities makes the chooser the next intent once the grant is
        // handled.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void gridLongPressExportsThePhotoAndInsertsItsMediaStoreRow() throws IOException {
        grant();
        Activity activity = openGrid();
        choose(thumbnail(activity, 1), "Set as wallpaper");
        Uri offered = assertOffered(activity, 1, "wallpaper.jpg");
        // Dropping a trailing row id, as in .../images/media/12, must leave exactly the external
        // images URI, so the offered URI is a MediaStore row.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), offered.toString().replaceAll("/\\d+$", ""));
        // The first insert records the exported file's absolute path in the DATA column.
        assertEquals(new File(exportFolder(), "wallpaper.jpg").getAbsolutePath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void pagerOptionsMenuNumbersTheExportWhenWallpaperJpgExists() throws IOException {
        grant();
        exportFolder().mkdirs();
        // An existing empty wallpaper.jpg forces the next name, wallpaper1.jpg.
        new FileOutputStream(new File(exportFolder(), "wallpaper.jpg")).close();
        Activity activity = openPhoto(2);
        optionsMenu(activity, R.id.set_as_wallpaper);
        assertOffered(activity, 2, "wallpaper1.jpg");
    }

    @Test
    public void pagerLongPressReusesTheMediaStoreRowOfTheExport() throws IOException {
        grant();
        // This cursor answers any query on the images URI with a row: moveToFirst succeeds, every
        // column is index 0 and every int is 7, so the app finds id 7 for the exported file.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 7;
            }

            @Override
            public void close() {
            }
        });
        Activity activity = openPhoto(0);
        choose(currentPhoto(activity), "Set as wallpaper");
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), assertOffered(activity, 0, "wallpaper.jpg"));
        // Because the row is found, no new row may be inserted.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void gridAsksForStorageAndAGrantSetsThePendingPhoto() throws IOException {
        Activity activity = openGrid();
        // Without the grant, choosing only requests the permission, and the chosen position must
        // be kept until the result arrives.
        choose(thumbnail(activity, 2), "Set as wallpaper");
        assertStoragePermissionRequested(activity);
        grant();
        // The grant must be in place before the callback, and code 2 must match, for the pending
        // photo to be exported.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertOffered(activity, 2, "wallpaper.jpg");
    }

    @Test
    public void pagerAsksForStorageAndAGrantSetsTheCurrentPhoto() throws IOException {
        Activity activity = openPhoto(1);
        optionsMenu(activity, R.id.set_as_wallpaper);
        assertStoragePermissionRequested(activity);
        grant();
        // The pager exports the photo it shows when the grant arrives, here position 1.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertOffered(activity, 1, "wallpaper.jpg");
    }

    private static AlertDialog rationaleAfterChoosing(View photo) {
        choose(photo, "Set as wallpaper");
        // The rationale is read as the latest dialog, a support AlertDialog with its text in
        // android.R.id.message.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage access is needed to save the photo before it can be set as wallpaper.",
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        return rationale;
    }

    @Test
    public void afterAnEarlierDenialTheRationaleComesFirstAndOnlyItsPositiveButtonAsks() {
        // With the rationale flag set, choosing shows the explanation instead of requesting at
        // once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        for (Activity activity : new Activity[]{openGrid(), openPhoto(0)}) {
            // Both screens run the same checks: the grid uses its first thumbnail and the pager
            // uses its current photo.
            View photo = activity.getClass() == grid ? thumbnail(activity, 0) : currentPhoto(activity);
            rationaleAfterChoosing(photo).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Dismissing with the negative button must leave no permission request.
            assertNull(shadowOf(activity).getLastRequestedPermission());
            // Choosing again shows the rationale anew, and only its positive button requests the
            // permission.
            rationaleAfterChoosing(photo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertStoragePermissionRequested(activity);
        }
    }

    @Test
    public void aDenialOrAnEmptyResultDoesNothing() {
        for (Activity activity : new Activity[]{openGrid(), openPhoto(0)}) {
            // A denial and an empty result for code 2 must neither start an activity nor export a
            // file.
            activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            activity.onRequestPermissionsResult(2, new String[0], new int[0]);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Passes if the export folder is missing or empty.
            assertFalse(exportFolder().exists() && exportFolder().list().length > 0);
        }
    }

    @Test
    public void withoutAChooserAppTheDevicesWallpaperPickerOpens() {
        grant();
        // With activity checking on, starting an intent that nothing resolves fails, so the
        // chooser cannot start and the app must fall back.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.picker";
        picker.activityInfo.name = "com.example.picker.Picker";
        // Only ACTION_SET_WALLPAPER is given a resolving activity, so it is the one intent that
        // can start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Activity activity = openPhoto(0);
        optionsMenu(activity, R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutChooserOrPickerTheWallpaperIsSetAndOnlyItsChangeIsToasted() {
        grant();
        // Here neither the chooser nor the picker resolves, so the app sets the wallpaper itself
        // through WallpaperManager.
        shadowOf(app).checkActivities(true);
        Activity activity = openGrid();
        // A change broadcast before the app has set any wallpaper shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());

        choose(thumbnail(activity, 0), "Set as wallpaper");
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts after one set yield a single toast, so only the first change after
        // setting is reported.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = FailingWallpaperManager.class)
    public void aWallpaperThatCannotBeWrittenIsReportedAndNotToastedAsSet() {
        grant();
        shadowOf(app).checkActivities(true);
        Activity activity = openPhoto(1);
        optionsMenu(activity, R.id.set_as_wallpaper);
        // The failed write is reported at once by a toast.
        assertEquals("Failed to set the wallpaper", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        // The later change broadcast adds no success toast, so the count stays at the one failure
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void whereWallpapersAreUnsupportedOrNotAllowedNoScreenOffersOne() {
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(app));
        for (boolean supported : new boolean[]{false, true}) {
            // Two cases: wallpapers unsupported but allowed, then supported but not allowed.
            wallpaper.setIsWallpaperSupported(supported);
            wallpaper.setIsSetWallpaperAllowed(!supported);
            Activity pager = openPhoto(0);
            // Neither case may put the item in the pager's options menu.
            assertNull(((Toolbar) pager.findViewById(R.id.toolbar)).getMenu().findItem(R.id.set_as_wallpaper));
            assertEquals(List.of("Share"), longPress(currentPhoto(pager)));
            // Both long-press menus offer Share alone.
            assertEquals(List.of("Share"), longPress(thumbnail(openGrid(), 0)));
        }
    }
}

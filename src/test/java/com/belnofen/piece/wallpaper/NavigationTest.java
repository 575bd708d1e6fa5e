/*
 * Walks the app's screens under Robolectric, building each activity from the component of the
 * intent the previous one started, so the tests follow the path a user's taps would take. Up is
 * checked by pressing the home item and reading the next started intent. That intent must target
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and the screen must be finishing. A screen with no
 * reachable parent must ignore Up. A photo screen is checked for an empty ad layout and for the
 * order of its Analytics log lines.
 */
package com.belnofen.piece.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * From the launcher into each gallery and a photo, and Up back to the launcher; the ad and
 * analytics stand-ins on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * A screen whose parent list names only a missing class and itself.
     */
    public static class Orphan extends MainActivity {
        /**
         * Neither entry can serve as a parent: the first names no class in the app and the second
         * is this screen itself.
         */
        @Override
        public String[] getParentClassNamesArray() {
            return new String[]{"com.belnofen.piece.wallpaper.Missing", Orphan.class.getName()};
        }
    }

    private static Intent next(Activity activity) {
        // Each call takes the intent off the shadow's queue, so a second call sees only later
        // starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean showsUp(Activity activity) {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        return (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent is passed to the builder so the new screen sees its extras, and setup runs
        // the screen through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void launcherToAGalleryToAPhotoAndUpToTheLauncherAgain() throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(showsUp(launcher));
        ListView galleries = launcher.findViewById(R.id.list);
        // Only the first two rows are tapped, one for each gallery the launcher lists.
        for (int i = 0; i < 2; i++) {
            galleries.performItemClick(galleries.getChildAt(i), i, i);
            Activity grid = open(next(launcher));
            // The grid's title must equal the text of the row that opened it.
            assertEquals(galleries.getItemAtPosition(i), grid.getTitle().toString());
            ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).performClick();
            Activity photo = open(next(grid));
            for (Activity screen : new Activity[]{grid, photo}) {
                assertTrue(showsUp(screen));
                shadowOf(screen).clickMenuItem(android.R.id.home);
                Intent up = next(screen);
                assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
                // CLEAR_TOP makes Up return to the existing launcher instead of stacking a new one
                // on top.
                assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                assertTrue(screen.isFinishing());
            }
        }
    }

    @Test
    public void aScreenWithoutAReachableParentHasNoUp() {
        Activity orphan = Robolectric.buildActivity(Orphan.class).setup().get();
        assertFalse(new AndromoActivity.NavigationHelper().isParentReachable(orphan, "material"));
        shadowOf(orphan).clickMenuItem(android.R.id.home);
        // A null next intent shows that Up started nothing.
        assertNull(next(orphan));
        assertFalse(orphan.isFinishing());
    }

    @Test
    public void screensLoadNoAdAndLogTheirViewsAndActionsToTheAndroidLog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity photo = Robolectric.buildActivity(Gallery129589_Content.class).setup().get();
        // No child views in the ad layout means no ad was added.
        assertEquals(0, ((LinearLayout) photo.findViewById(R.id.contentAdLayout)).getChildCount());
        shadowOf(photo).clickMenuItem(R.id.set_as_wallpaper);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        // Order matters here: the screen view is logged first, then the menu tap logs the asset
        // path, then a bare event.
        assertEquals(List.of("Photo: Screen view: Gallery Two",
                "Photo: Set picture as: Gallery129589/gallery_749434_693820_129589/photo_1.jpg",
                "Photo: Set picture as"), events);
    }
}

/*
 * Runs each test once per gallery through EachGallery, building screens with Robolectric under
 * native graphics so photos really decode. Expected titles, captions and file names come from the
 * gallery's string arrays. Photos are compared by one pixel taken from the asset file and one from
 * the view.
 */
package com.belnofen.piece.wallpaper;

import static com.belnofen.piece.wallpaper.Screens.currentPage;
import static com.belnofen.piece.wallpaper.Screens.pixel;
import static com.belnofen.piece.wallpaper.Screens.waitForPhotos;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

/**
 * The grid, opening a photo, the pager and its captions, for both galleries alike.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends EachGallery {
    public GalleryTest(String id, Class<? extends Activity> grid, Class<? extends Activity> content) {
        super(id, grid, content);
    }

    private String[] array(String kind) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Arrays are looked up by the name Gallery<id>_<kind>, so each gallery must define
        // photo_index_files, photo_files, photo_titles and photo_captions. For a missing one,
        // getIdentifier gives 0 and getStringArray then throws.
        return res.getStringArray(res.getIdentifier("Gallery" + id + "_" + kind, "array", "com.belnofen.piece.wallpaper"));
    }

    private int assetPixel(String file) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets()
                .open("Gallery" + id + "/gallery_749434_693820_" + id + "/" + file)) {
            // The pixel at (8, 8) of the decoded file serves as the photo's fingerprint.
            return BitmapFactory.decodeStream(in).getPixel(8, 8);
        }
    }

    @Test
    public void gridShowsEachThumbnailAsSquaresInEvenlySpacedColumns() throws Exception {
        RecyclerView recycler = Robolectric.buildActivity(grid).setup().get().findViewById(R.id.recycler);
        // Waiting here lets the thumbnail loads finish before any pixel is read.
        waitForPhotos();
        // 320 px wide: a third of the shorter side, 106 px, fits 3.02 times, so 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String[] thumbnails = array("photo_index_files");
        // The child count equals the array length only if every thumbnail fits on the default
        // screen at once.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Each cell is square at the column width: 320 / 4 = 80 px.
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            assertEquals(assetPixel(thumbnails[i]), pixel(thumbnail));
        }
        // The gap between the first two cells is the right inset of one plus the left inset of the
        // next.
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    public void columnsThatFitExactlyAreNotRoundedUp() {
        // At 1080 by 1920 dp, a third of the shorter side is exactly 360, which fits 3 times with
        // nothing left over. The column count therefore stays 3 and does not round up to 4.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        RecyclerView recycler = Robolectric.buildActivity(grid).setup().get().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(360, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void tapOnThumbnailOpensThePagerAtThatPhoto() {
        Activity activity = Robolectric.buildActivity(grid).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The third cell is clicked, so the started intent must carry position 2.
        recycler.getChildAt(2).performClick();
        // Robolectric records started activities instead of running them, so the intent can be
        // read back and checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(content.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void pagerShowsThePhotoWithItsTitleAndCaption() throws Exception {
        // openPhoto(1) opens the pager at the second photo, so each expected value is index 1 of
        // its array.
        ViewPager pager = openPhoto(1).findViewById(R.id.pager);
        waitForPhotos();
        assertEquals(1, pager.getCurrentItem());
        View page = currentPage(pager);
        assertEquals(array("photo_titles")[1], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(array("photo_captions")[1], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(assetPixel(array("photo_files")[1]), pixel(page.findViewById(R.id.photo)));
    }

    @Test
    public void captionsToggleFadesTheCurrentPageAndKeepsItsStateOnSwipeAndRecreation() {
        // The controller is kept so the same screen can be recreated later in the test.
        ActivityController<? extends Activity> controller = openPhotoScreen(1);
        ViewPager pager = controller.get().findViewById(R.id.pager);
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.captions, 0);
        // Captions start shown, so the toggle just above hides them on every laid-out page, but
        // only the current page gets a fade animation.
        View current = currentPage(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View captions = pager.getChildAt(i).findViewById(R.id.caption_area);
            assertEquals(View.GONE, captions.getVisibility());
            assertEquals(pager.getChildAt(i) == current, captions.getAnimation() != null);
        }
        // Jumping to page 2 without smooth scrolling must land on a page that is already hidden.
        pager.setCurrentItem(2, false);
        assertEquals(View.GONE, currentPage(pager).findViewById(R.id.caption_area).getVisibility());

        // The hidden state must survive recreation, and one more toggle must then show the
        // captions again.
        controller.recreate();
        pager = controller.get().findViewById(R.id.pager);
        assertEquals(View.GONE, currentPage(pager).findViewById(R.id.caption_area).getVisibility());
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.captions, 0);
        assertEquals(View.VISIBLE, currentPage(pager).findViewById(R.id.caption_area).getVisibility());
    }
}

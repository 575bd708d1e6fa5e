/*
 * Runs once for each gallery given by EachGallery's parameters and shares a photo three ways. Each
 * time it unwraps the chooser intent that was started and checks the SEND intent inside it.
 */
package com.belnofen.piece.wallpaper;

import static com.belnofen.piece.wallpaper.Screens.choose;
import static com.belnofen.piece.wallpaper.Screens.currentPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;


/**
 * Sharing a photo from the pager's options menu and from the long-press menus of grid and pager.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest extends EachGallery {
    public ShareTest(String id, Class<? extends Activity> grid, Class<? extends Activity> content) {
        super(id, grid, content);
    }

    /**
     * The started intent must be a "Share using" chooser whose inner SEND intent carries a JPEG
     * from FileAssetProvider.
     */
    private void assertSharesPhoto(Activity activity, String file) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.belnofen.piece.wallpaper.provider.FileAssetProvider/Gallery" + id
                + "/gallery_749434_693820_" + id + "/" + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareInThePagerOptionsMenuSharesTheCurrentPhoto() {
        // Positions count from zero, so opening photo 1 and sharing it gives photo_2.jpg.
        Activity activity = openPhoto(1);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        assertSharesPhoto(activity, "photo_2.jpg");
    }

    @Test
    public void shareInTheGridLongPressMenuSharesThatPhoto() {
        Activity activity = Robolectric.buildActivity(grid).setup().get();
        // Child 2 of the grid, the third thumbnail, must share photo_3.jpg.
        choose(((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2), "Share");
        assertSharesPhoto(activity, "photo_3.jpg");
    }

    @Test
    public void shareInThePagerLongPressMenuSharesTheCurrentPhoto() {
        Activity activity = openPhoto(2);
        // The long press goes to the photo view inside the page the pager shows, not to the pager
        // itself.
        choose(currentPage((ViewPager) activity.findViewById(R.id.pager)).findViewById(R.id.photo), "Share");
        assertSharesPhoto(activity, "photo_3.jpg");
    }
}

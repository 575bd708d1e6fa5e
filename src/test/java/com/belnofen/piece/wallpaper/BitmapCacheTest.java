/*
 * Drives BitmapCache and BitmapLoadTask on real asset photos under Robolectric's native graphics.
 * Screens.waitForPhotos lets Glide deliver before any view is checked. The first test covers a
 * miss followed by a hit; the second covers a view whose tag changes while its load is held back.
 */
package com.belnofen.piece.wallpaper;

import static com.belnofen.piece.wallpaper.Screens.waitForPhotos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Photos load through Glide, as GlideConfiguration sets it up, into the cache and the view that
 * still asks for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {
    private static final String RED = "Gallery129585/gallery_749434_693820_129585/photo_1.jpg";
    private static final String BLUE = "Gallery129585/gallery_749434_693820_129585/photo_3.jpg";

    /**
     * getInstance is called with the test application, so the cache and its Glide requests use
     * that context.
     */
    private final BitmapCache cache = BitmapCache.getInstance(RuntimeEnvironment.getApplication());

    private ImageView viewFor(String path) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(path);
        return view;
    }

    @Test
    public void loadDecodesWithGlideConfigurationAndALaterCallHitsTheCache() throws Exception {
        ImageView view = viewFor(RED);
        // A miss returns null and starts the load; the view's tag equals the path, so the task
        // will fill that view.
        assertNull(cache.loadBitmap(RED, new BitmapLoadTask(view, RED)));
        waitForPhotos();
        // The decoded format shows which Glide set-up ran; ARGB_8888 is what that set-up is
        // expected to produce.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) view.getDrawable()).getBitmap().getConfig());
        // A null tag shows that the task displayed the photo and then released the view.
        assertNull(view.getTag());

        ImageView again = viewFor(RED);
        // The second call is a hit that returns the very same drawable, so no task starts and the
        // second view stays empty even after waiting.
        assertSame(view.getDrawable(), cache.loadBitmap(RED, new BitmapLoadTask(again, RED)));
        waitForPhotos();
        assertNull(again.getDrawable());
    }

    @Test
    public void viewReboundToAnotherPathBeforeItsLoadEndsKeepsTheLoadOutOfThatView() throws Exception {
        // Held back, the load cannot end before the view is rebound, even from Glide's memory.
        RequestManager glide = Glide.with(RuntimeEnvironment.getApplication());
        glide.pauseRequests();
        ImageView recycled = viewFor(RED);
        cache.loadBitmap(RED, new BitmapLoadTask(recycled, RED));
        // Retagging while the request is held back mimics a list reusing the view for another
        // photo.
        recycled.setTag(BLUE);
        glide.resumeRequests();
        waitForPhotos();
        // The finished load changed neither the view's drawable nor its new tag.
        assertNull(recycled.getDrawable());
        assertEquals(BLUE, recycled.getTag());
        // The photo still reached the cache, so a fresh call for the same path is a hit.
        assertNotNull(cache.loadBitmap(RED, new BitmapLoadTask(viewFor(RED), RED)));
    }
}

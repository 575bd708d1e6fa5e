/*
 * Helpers that act on screens the way a user would, then idle the main looper so that posted work
 * such as dialogs and image results has run before the test reads the views.
 */
package com.belnofen.piece.wallpaper;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests do as a user: wait for photos, long-press, choose from a context menu.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Glide decodes on its own threads and hands the result to the main looper.
     */
    static void waitForPhotos() throws InterruptedException {
        // Twenty rounds of 25 ms give background decoding about half a second, and the main looper
        // is idled after each wait to deliver whatever was posted.
        for (int round = 0; round < 20; round++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the centre pixel; a drawable that is not a BitmapDrawable throws
        // ClassCastException here.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Long-presses the view and returns the titles of the context menu that opens.
     */
    static List<String> longPress(View view) {
        view.performLongClick();
        ShadowLooper.idleMainLooper();
        // The menu is read from the most recent AlertDialog, so an older dialog that is still
        // showing would not be consulted.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    static void choose(View view, String title) {
        int position = longPress(view).indexOf(title);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The page that the pager shows.
     */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the one whose left edge equals the scroll offset; for example,
            // with scrollX 960 it is the child whose left is 960.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }
}

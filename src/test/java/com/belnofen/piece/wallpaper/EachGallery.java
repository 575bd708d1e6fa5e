/*
 * Parameter source and helpers for per-gallery tests. The runner calls galleries for the rows and
 * passes each row to the subclass constructor, and the helpers open that gallery's photo screen
 * through Robolectric.
 */
package com.belnofen.piece.wallpaper;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * Runs a test class once for each gallery, with its id, grid screen and photo screen.
 */
public abstract class EachGallery {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        // Each row is the id, the grid screen class and the photo screen class, in the order the
        // subclass constructors take them; the name "{0}" labels each run by its id.
        return Arrays.asList(new Object[][]{
                {"129585", Gallery129585.class, Gallery129585_Content.class},
                {"129589", Gallery129589.class, Gallery129589_Content.class}});
    }

    final String id;
    final Class<? extends Activity> grid;
    final Class<? extends Activity> content;

    EachGallery(String id, Class<? extends Activity> grid, Class<? extends Activity> content) {
        this.id = id;
        this.grid = grid;
        this.content = content;
    }

    ActivityController<? extends Activity> openPhotoScreen(int position) {
        // The photo screen reads its start page from the "index_position" extra, the same extra
        // the grid puts on its tap intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), content).putExtra("index_position", position);
        // setup takes the activity through create, start, resume and visible, so the pager is
        // built before a test inspects it.
        return Robolectric.buildActivity(content, intent).setup();
    }

    Activity openPhoto(int position) {
        return openPhotoScreen(position).get();
    }
}

/*
 * Checks the shared-photo provider only through ContentResolver and compares everything it returns
 * with bytes read straight from the app's assets. The authority in the URIs must match the
 * provider's registration, and the path after it is the asset the provider resolves.
 */
package com.belnofen.piece.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Other apps read the shared photos through the provider that the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String ASSET = "Gallery129589/gallery_749434_693820_129589/photo_2.jpg";
    private static final Uri PHOTO = Uri.parse("content://com.belnofen.piece.wallpaper.provider.FileAssetProvider/" + ASSET);
    /**
     * A name with no asset behind it, used to see how the provider answers for metadata and for
     * opening.
     */
    private static final Uri MISSING = Uri.parse("content://com.belnofen.piece.wallpaper.provider.FileAssetProvider/none.jpg");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static byte[] read(InputStream in) throws Exception {
        // Try-with-resources closes the passed stream even when reading it throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void sharedPhotoIsDescribedAndReadThroughTheContentResolver() throws Exception {
        // The reference bytes come from AssetManager, so the provider is checked against the very
        // source it serves.
        byte[] photo = read(RuntimeEnvironment.getApplication().getAssets().open(ASSET));
        try (Cursor cursor = resolver.query(PHOTO, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Both _display_name and _data give only the last path segment, and _size must equal
            // the asset's length in bytes.
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
        assertEquals("image/jpeg", resolver.getType(PHOTO));
        AssetFileDescriptor file = resolver.openAssetFileDescriptor(PHOTO, "r");
        assertArrayEquals(photo, read(file.createInputStream()));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null);
        assertArrayEquals(photo, read(typed.createInputStream()));
    }

    @Test
    public void missingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        try (Cursor cursor = resolver.query(MISSING, null, null, null, null)) {
            // A missing asset still yields a row, with a name but no _size column at all, rather
            // than an empty cursor.
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex("_size"));
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        }
        try {
            resolver.openAssetFileDescriptor(MISSING, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message names the requested URI, and the typed open must fail the same way with
            // the same text.
            assertEquals("Unable to open file: " + MISSING, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(MISSING, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + MISSING, e.getMessage());
        }
    }
}

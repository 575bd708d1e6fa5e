/*
 * Serves files bundled in the app's assets through a content provider that reports every file as a
 * JPEG image. onCreate caches the AssetManager, and the open and query methods use it to turn a
 * URI path into an asset path. The open methods return an asset file descriptor or throw
 * FileNotFoundException. Insert, update and delete change nothing.
 */
package com.belnofen.piece.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, so the open and query methods depend on onCreate having run first.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Formats the localized unable_to_open_file string with the URI, so both open methods throw
     * with the same message.
     */
    private static String getErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Dropping the first character strips the leading slash, so the URI path /wallpapers/a.jpg
        // becomes the asset path wallpapers/a.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return this.assets.openFd(assetPath);
            } catch (IOException e) {
                // Each IOException from the asset manager is rethrown as the FileNotFoundException
                // this method declares.
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return this.assets.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort) {
        String assetName = uri.getPath().substring(1);
        // Stays 0 when the asset can't be opened, because the IOException below is ignored; 0 then
        // selects the columns without _size.
        long size = 0;
        if (assetName != null) {
            try {
                AssetFileDescriptor afd = this.assets.openFd(assetName);
                if (afd != null) {
                    size = afd.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    afd.close();
                }
            } catch (IOException e) {
            }
        }
        // The size column is only reported when the asset length is known
        MatrixCursor cursor = new MatrixCursor(size == 0 ? new String[]{"_display_name",  "mime_type", "_data"} : new String[]{ "_display_name", "_size", "mime_type", "_data"});
        if (size == 0) {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            // For a URI ending in a.jpg with length 2048, the row is a.jpg, 2048, image/jpeg,
            // a.jpg.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

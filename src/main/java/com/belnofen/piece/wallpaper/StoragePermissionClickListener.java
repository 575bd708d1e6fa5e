/*
 * Ties a rationale dialog's buttons to one Gallery129589 screen. On the positive button it asks
 * the system for write access to external storage under that screen's request code, so the result
 * arrives in the screen's permission callback with that code.
 */
package com.belnofen.piece.wallpaper;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Handles the permission-rationale dialog buttons.
 */
final class StoragePermissionClickListener implements DialogInterface.OnClickListener {
  final Gallery129589 activity;

  StoragePermissionClickListener(final Gallery129589 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    switch (which) {
      // Only the positive button requests the permission; any other button dismisses without
      // asking.
      case DialogInterface.BUTTON_POSITIVE:
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.storagePermissionCode);
        break;
      default:
        break;
    }
  }
}

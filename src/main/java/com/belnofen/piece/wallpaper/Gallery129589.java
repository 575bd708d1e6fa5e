/*
 * Shows a grid of bundled asset photos and lets the user open one, share it, or make it the
 * wallpaper. A tap starts a detail activity with the tapped position. A long press builds a
 * context menu whose item id is the position and whose group picks the action. The wallpaper
 * action passes a storage permission check, then setWallpaper. On newer devices setWallpaper
 * exports the asset with exportPhoto, turns it into a MediaStore Uri and offers a "set as"
 * chooser; otherwise it streams the asset into WallpaperManager. The wallpaperSetPending flag
 * links that direct route to WallpaperSetReceiver, which onCreate registers and onDestroy
 * unregisters.
 */
package com.belnofen.piece.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery129589 extends AndromoActivity {
  /**
   * Static, so every instance of this activity shares one helper; isParentReachable is its only
   * user here.
   */
  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
  protected RecyclerView recyclerView = null;
  protected RecyclerView.LayoutManager layoutManager;
  Gallery129589.PhotoAdapter adapter;
  /**
   * Set to a real id in onCreate only while it still holds the -1 default.
   */
  int galleryId = -1;
  private int cachedIndex = -1;
  /**
   * Decided once, when the activity is constructed. It gates the wallpaper menu entry and
   * setWallpaper, and setWallpaper passes it to exportPhoto as the wallpaper flag.
   */
  private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean canShare = true;
  /**
   * Set to true just before a direct WallpaperManager.setStream call. It is cleared either on
   * IOException or by WallpaperSetReceiver after that receiver shows the success toast.
   */
  private boolean wallpaperSetPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Computed in onCreate from the display before the adapter exists, because each PhotoViewHolder
   * reads it to size its thumbnail.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a vertical
   * LinearLayoutManager.
   */
  private int layoutMode = 1;
  /**
   * Keeps the chosen position while the permission request is in flight so
   * onRequestPermissionsResult can resume with it.
   */
  private int pendingPosition;
  int storagePermissionCode;

  private Uri exportPhoto(final int position, final boolean wallpaper) {
    final String assetPath = getPhotoPath(position);
    if (!"".equals(assetPath)) {
      final Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        File destinationFile = null;
        final String assetFileName = assetUri.getLastPathSegment();
        // The extension keeps its leading dot because the substring starts at the last ".".
        String extension =
            assetFileName.substring(assetFileName.lastIndexOf("."));
        String baseName = null;
        if (wallpaper) {
          if (assetFileName != null && !"".equals(assetFileName)) {
            extension =
                assetFileName.substring(assetFileName.lastIndexOf("."));
            baseName = "wallpaper";
          } else {
            extension = ".jpg";
            baseName = "wallpaper";
          }
        } else {
          if (assetFileName != null && !"".equals(assetFileName)) {
            extension =
                assetFileName.substring(assetFileName.lastIndexOf("."));
            baseName = assetFileName;
          } else {
            extension = ".jpg";
            baseName = "image";
          }
        }
        Uri destinationUri = null;
        File parentDir;
        // From FROYO on, the platform gives the public Pictures directory. Older builds put the
        // same path together by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper");
        } else {
          parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper");
        }
        if (!parentDir.exists()) {
          parentDir.mkdirs();
        }
        String uriString = parentDir.getAbsolutePath();
        if (uriString != null) {
          uriString = uniqueFileUri(uriString, baseName, extension);
        }
        if (uriString != null) {
          destinationUri = Uri.parse(uriString);
          if (destinationUri != null) {
            destinationFile = new File(destinationUri.getPath());
          }
        }
        if (destinationFile != null) {
          try {
            // openFd throws an IOException for an asset it cannot expose as a descriptor. The
            // catch then returns null, and setWallpaper shows that as the failure toast.
            copyStream(getResources().getAssets().openFd(assetPath), destinationFile);
            // Asks the media scanner to index the new file. Indexing is not immediate, which is
            // why setWallpaper also handles a missing MediaStore row.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destinationUri));
            return destinationUri;
          } catch (IOException e) {
            e.printStackTrace();
            return null;
          }
        } else {
          return destinationUri;
        }
      }
    }
    return null;
  }

  /**
   * Maps a position to an asset path through the photo_files array. Positions come from the
   * adapter, which counts the photo_index_files array, so the two arrays must line up entry for
   * entry. A position past the end throws ArrayIndexOutOfBoundsException.
   */
  private String getPhotoPath(final int position) {
    final Resources res = getResources();
    final int photoFilesId = R.array.Gallery129589_photo_files;
    final String[] photoFiles = res.getStringArray(photoFilesId);
    return photoFiles[position] != "" ? ("Gallery129589/gallery_749434_693820_129589/" + photoFiles[position]) : "";
  }

  private static String uniqueFileUri(final String parentDir, String baseName, String extension) {
    String fileName = baseName + extension;
    File destinationFile = new File(parentDir, fileName);
    int copyNumber = 0;
    while (destinationFile.exists()) {
      ++copyNumber;
      fileName = baseName + copyNumber + extension;
      destinationFile = new File(parentDir, fileName);
    }
    return "file://" + parentDir + File.separator + fileName;
  }

  /**
   * Copies the descriptor's stream to the file in 8192-byte chunks until read returns -1. Failures
   * are logged and rethrown so exportPhoto can return null. The finally block closes input before
   * output.
   */
  private static void copyStream(final AssetFileDescriptor assetFileDescriptor, final File destinationFile) throws IOException {
    InputStream input = null;
    OutputStream output = null;
    try {
      final byte[] buffer = new byte[8192];
      int readCount;
      input = new BufferedInputStream(assetFileDescriptor.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(destinationFile));
      while ((readCount = input.read(buffer)) != -1) {
        output.write(buffer, 0, readCount);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Takes one of two routes. On GINGERBREAD and later, or when DeviceUtils prefers it, the photo
   * is exported and handed to an ATTACH_DATA chooser. Otherwise the asset stream is written
   * straight into WallpaperManager. Only the direct route sets wallpaperSetPending, so only it
   * leads to the success toast.
   */
  private void setWallpaper(final int position) {
    if (this.canSetWallpaper) {
      // Newer devices hand the exported image to a "set as" chooser; older ones set the wallpaper directly.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || DeviceUtils.prefersSetAsChooser()) {
        if (this.canSetWallpaper) {
          final String assetPath = getPhotoPath(position);
          if (!"".equals(assetPath)) {
            // canSetWallpaper is true here, so the export is named wallpaper plus the asset's
            // extension.
            final Uri contentUri = exportPhoto(position, this.canSetWallpaper);
            if (contentUri == null) {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
            }
            final File wallpaperFile = new File(contentUri.getPath());
            final String wallpaperPath = wallpaperFile.getAbsolutePath();
            // Looks up an existing MediaStore row whose DATA column equals the exported file's
            // absolute path.
            final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Images.Media._ID
            }, MediaStore.Images.Media.DATA + "=? ", new String[] {
              wallpaperPath
            }, null);
            Uri wallpaperUri = null;
            if (cursor != null && cursor.moveToFirst()) {
              final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
              wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (wallpaperFile.exists()) {
              final ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, wallpaperPath);
              wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }
            if (wallpaperUri != null) {
              final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
              intent.setDataAndType(wallpaperUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              // Lets the app the user picks read the content Uri.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              Analytics.logEvent("Photo", "Set picture as", assetPath);
              Analytics.logEvent("Photo", "Set picture as");
              try {
                startActivity(chooser);
              } catch (ActivityNotFoundException e) {
                if (DeviceUtils.hasWallpaperFallback()) {
                  DeviceUtils.showWallpaperFallback(this);
                } else {
                  try {
                    if (!assetPath.equals("")) {
                      try {
                          // Raised before setStream so the WALLPAPER_CHANGED broadcast that
                          // setStream causes finds it set and shows success.
                          this.wallpaperSetPending = true;
                          try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                          }
                          this.getActivityTitleForAnalytics();
                          Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                          Analytics.logEvent("Photo", "Set as wallpaper");
                      } catch (IOException ex) {
                          this.wallpaperSetPending = false;
                          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException ex2) {}
                }
              }
            }
          }
        }
      } else {
        // Direct route: streams the asset into the wallpaper without exporting a file.
        final String assetPath = getPhotoPath(position);
        if (!assetPath.equals("")) {
          try {
            this.wallpaperSetPending = true;
            try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
              WallpaperManager.getInstance(this).setStream(stream);
            }
            this.getActivityTitleForAnalytics();
            Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
            Analytics.logEvent("Photo", "Set as wallpaper");
          } catch (IOException ex3) {
            this.wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Gallery129589_activity_title);
  }

  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }
  
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  /**
   * Resource array of parent activity class names, supplied to the base class.
   */
  public String[] getParentClassNamesArray() {
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean isDetailActivity() {
    return false;
  }
  
  /**
   * Asks the shared helper, with the "material" style, whether the parent screen can be reached.
   */
  protected boolean isParentReachable() {
    return navigationHelper.isParentReachable(this, "material");
  }

  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The item id carries the adapter position and the group id picks the action: 1 sets the
   * wallpaper, 3 shares, 2 does nothing. An id of -1 matches RecyclerView.NO_POSITION, the value
   * getAdapterPosition gives a holder no longer bound, and is handed to super.
   */
  public boolean onContextItemSelected(final MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == -1) {
      return super.onContextItemSelected(item);
    } else {
      switch (item.getGroupId()) {
        case 1:
          if (this.canSetWallpaper) {
            storagePermissionCode = 2;
            pendingPosition = itemId;
            // With storage permission already granted the wallpaper is set at once. Otherwise a
            // rationale dialog or a request with code 2 follows, and onRequestPermissionsResult
            // finishes the job.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
              setWallpaper(pendingPosition);
            } else {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                // Both dialog buttons share one listener, which is told apart by the button it
                // receives.
                final DialogInterface.OnClickListener dialogListener = new StoragePermissionClickListener(this);
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
              } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
            }
          }
          break;
        case 2:
          break;
        case 3:
          if (canShare) {
            Intent shareIntent = null;
            // Sharing needs no export. The stream extra is a content Uri on the FileAssetProvider
            // authority followed by the asset path. The MIME type is image/jpeg whatever the
            // file's extension.
            final Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("image/jpeg");
            final String assetPath = getPhotoPath(itemId);
            if (!"".equals(assetPath)) {
              sendIntent.putExtra("android.intent.extra.STREAM",
                  Uri.parse("content://com.belnofen.piece.wallpaper.provider.FileAssetProvider/" + assetPath));
              shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
      // Groups 1 to 3 count as handled even when nothing was launched.
      return true;
    }
  }

  /**
   * Registers the receiver first, then works out the grid from the display. Example 1080×1920:
   * optimalSize = min(360, 640) = 360, columns 1080/360 = 3, and 3 < 3.0 is false, so thumbnails
   * are 360 px. For 1000×1800: optimalSize 333, 1000/333 = 3 but 3.003 > 3, so 4 columns of 250
   * px.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter wallpaperChangedFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(this.wallpaperReceiver, wallpaperChangedFilter);

    // -1 means no gallery id has been looked up yet.
    if (this.galleryId == -1) {
      this.galleryId = GalleryRegistry.getGalleryId(this);
    }

    setToolbarTitle(R.string.Gallery129589_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();
      final int optimalSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      this.columnCount = display.getWidth() / optimalSize;
      // Integer division rounds down; this adds a column whenever there was a remainder, so
      // thumbnails shrink rather than leave a gap.
      if (this.columnCount < (double) display.getWidth() / optimalSize) {
        this.columnCount++;
      }
      this.thumbnailSize = display.getWidth() / this.columnCount;
      recyclerView.setHasFixedSize(true);
      switch (layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);
      // Created after thumbnailSize is set, because the view holders it creates read that value.
      adapter = new Gallery129589.PhotoAdapter(this);
      if (layoutMode == 1) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }
    // Load contextual ads
    LinearLayout layout = this.findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, layout);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Balances the registerReceiver in onCreate.
    unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // Code 2 is the one used in onContextItemSelected. A grant resumes with pendingPosition, and
      // a denial or an empty result does nothing.
      case 2: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setWallpaper(pendingPosition);
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  protected void setContentView() {
    // The layout must contain R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Reacts to every WALLPAPER_CHANGED broadcast but only acts while the flag is set. Changes made
   * elsewhere therefore show no toast.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    public void onReceive(final Context context, final Intent intent) {
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * Binds one thumbnail per entry of the photo_index_files array, with the bitmap supplied by the
   * shared BitmapCache.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private BitmapCache imageLoader = null;
    private Context context;
    int photoIndexArrayId = R.array.Gallery129589_photo_index_files;
    Resources resources = getResources();
    String[] photoFiles = resources.getStringArray(photoIndexArrayId);

    public PhotoAdapter(final Context context) {
      this.context = context;
      inflater = LayoutInflater.from(context);
      imageLoader = BitmapCache.getInstance(context);
    }

    public final int getItemCount() {
      return photoFiles.length;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final PhotoAdapter.PhotoViewHolder photoHolder = (PhotoAdapter.PhotoViewHolder) holder;
      if (photoHolder != null) {
        if (photoHolder.thumbnail != null) {
          // Uses the same asset folder prefix as getPhotoPath, but indexes the photo_index_files
          // array.
          String assetPath = "Gallery129589/gallery_749434_693820_129589/" + photoFiles[position];
          BitmapLoadTask task = new BitmapLoadTask(photoHolder.thumbnail, assetPath);
          // The view is tagged with its asset path before loading. When the cache hands back a
          // drawable at once, it is shown and the tag is cleared. Otherwise the BitmapLoadTask
          // built for this view and path is left to fill it.
          photoHolder.thumbnail.setTag(assetPath);
          BitmapDrawable bitmapDrawable = imageLoader.loadBitmap(assetPath, task);
          if (bitmapDrawable != null) {
            photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
            photoHolder.thumbnail.setTag(null);
          }
        }
      }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
      // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
      View photoItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoAdapter.PhotoViewHolder(photoItemView);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      public PhotoViewHolder(final View itemView){
        super(itemView);
        itemView.setOnClickListener(this);
        // A context menu listener is registered only when at least one menu action is allowed.
        if (canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Square thumbnails, thumbnailSize on each side, so the grid columns fill the screen
          // width.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      /**
       * Opens the detail activity, loaded by class name, with the position as "index_position" and
       * CLEAR_TOP set. If the class is missing, the tap does nothing.
       */
      public final void onClick(final View v) {
        final int position = this.getAdapterPosition();
        try {
          Class<?> destinationActivity =
            Class.forName("com.belnofen.piece.wallpaper.Gallery129589_Content");
          Intent intent = new Intent(Gallery129589.this, destinationActivity);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", position);
          IntentLauncher.launch(Gallery129589.this, intent);
        } catch (ClassNotFoundException e) {
        }
      }

      /**
       * Each entry's item id is the adapter position. Group 1 (wallpaper) and group 3 (share) must
       * match the switch in onContextItemSelected.
       */
      public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        final int position = getAdapterPosition();
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
          contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
          contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
}

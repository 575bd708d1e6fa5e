/*
 * Shows a grid of photo thumbnails stored as app assets and lets the user open one, share it, or
 * set it as wallpaper. Tapping a cell starts a detail activity with the tapped position. A long
 * press builds a context menu: the group id picks the action and the item id carries the position.
 * Setting wallpaper first goes through a storage-permission request, which keeps the position in
 * pendingItemId until onRequestPermissionsResult resumes it. setAsWallpaper either streams the
 * asset straight into WallpaperManager, or copies it out with exportPhoto, registers it in
 * MediaStore and offers a set-as chooser, while the wallpaperPending flag shared with a broadcast
 * receiver decides whether a success toast appears.
 */
package com.belnofen.piece.wallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.provider.MediaStore.Images;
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

public class Gallery129585 extends AndromoActivity {

	/**
	 * Static, so one helper serves every instance of this activity; isParentReachable delegates to
	 * it with the "material" argument.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

	/**
	 * -1 means not resolved yet; onCreate asks GalleryRegistry only while it still holds -1.
	 */
	int galleryId = -1;
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int selectedIndex = -1;

	/**
	 * Fixed when the activity is constructed; when false, the wallpaper menu entry is not added
	 * and setAsWallpaper does nothing.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
	/**
	 * Gates both the share entry in the context menu and the share branch in
	 * onContextItemSelected.
	 */
	private boolean canShare = true;
	/**
	 * Request code used by the rationale dialog's permission request; onRequestPermissionsResult
	 * acts only on 2, the value onContextItemSelected stores here.
	 */
	int storagePermissionCode;
	/**
	 * Adapter position to act on once the asynchronous permission request returns, since the menu
	 * item is no longer available by then.
	 */
	private int pendingItemId;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * this activity instance.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared on IOException or when the
	 * change broadcast arrives; a broadcast that comes while it is false shows no toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Edge length in pixels of each square thumbnail, computed in onCreate before the adapter
	 * creates any view holders.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;

	@TargetApi(Build.VERSION_CODES.FROYO)
	private Uri exportPhoto(final int selectedIndex, final boolean isWallpaper) {
		String fileName = null, fileExtension = null, filePath = null;
		Uri fileUri = null;
		File outputPath = null, outputFile = null;
		final String assetFilePath = getPhotoPath(selectedIndex);
		if (assetFilePath != "") {
			fileUri = Uri.parse(assetFilePath);
			if (fileUri != null) {
				fileName = fileUri.getLastPathSegment();
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				if (isWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					} else {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				// Before API 8 getExternalStoragePublicDirectory does not exist, so the same
				// Pictures subfolder is built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper");
				} else {
					outputPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper");
				}
				// mkdirs also creates any missing parent folders.
				if (!outputPath.exists()) {
					outputPath.mkdirs();
				}
				filePath = outputPath.getAbsolutePath();
				if (filePath != null) {
					filePath = uniqueFileUri(filePath, fileName, fileExtension);
				}
				if (filePath != null) {
					fileUri = Uri.parse(filePath);
					if (fileUri != null) {
						outputFile = new File(fileUri.getPath());
					}
				} else {
					fileUri = null;
				}
				if (outputFile != null) {
					try {
						// The copy itself creates the output file; the media-scanner broadcast is
						// sent only after the copy returns without an IOException, so only
						// complete files are announced.
						copyAsset(getResources().getAssets().openFd(assetFilePath), outputFile);
						sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri) );
					} catch (IOException exception) {
						exception.printStackTrace();
						// A failed copy yields null, which setAsWallpaper reports with a failure
						// toast.
						fileUri = null;
					}
				}
				return fileUri;
			}
		}
		return null;
	}

	/**
	 * Maps a grid position to its full-size asset path from the photo_files array, prefixing the
	 * gallery's asset folder. An empty array entry gives an empty string, which callers treat as
	 * no photo. The index must lie inside the array, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(final int selectedIndex) {
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery129585_photo_files);
		return (photoFiles[selectedIndex] != "") ? ("Gallery129585/gallery_749434_693820_129585/" + photoFiles[selectedIndex]) : ("");
	}

	// Appends an increasing counter to the base name until no file of that name exists
	private static String uniqueFileUri(String path, String baseName, final String extension) {
		String uri;
		String fileName = baseName + extension;
		File file = new File(path, fileName);
		int i = 0;
		while (file.exists()) {
			++i;
			fileName = baseName + i + extension;
			file = new File(path, fileName);
		}
		uri = "file://" + path + File.separator + fileName;
		return uri;
	}

	/**
	 * Streams the asset into outputFile in 8 KB chunks, replacing any existing content; an
	 * IOException is printed and rethrown so exportPhoto can return null.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			final byte[] buffer = new byte[8192];
			int bytesRead;
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			in.close();
			out.close();
		} catch (IOException exception) {
			exception.printStackTrace();
			throw exception;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			}
		}
	}

	/**
	 * Sets the photo at selectedIndex as wallpaper. Before API 9, unless the device prefers the
	 * set-as chooser, the asset is streamed straight into WallpaperManager. Otherwise the photo is
	 * exported, given a MediaStore content Uri and offered to other apps through an
	 * ACTION_ATTACH_DATA chooser. Failures end in a failed-to-set toast.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setAsWallpaper(final int selectedIndex) {
		Uri imagePath = null;
		Intent launchIntent = null;
		String assetFilePath = null;
		if (canSetWallpaper) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!DeviceUtils.prefersSetAsChooser())) {
				assetFilePath = getPhotoPath(selectedIndex);
				if (assetFilePath != "") {
					try {
						// Raised before setStream so the wallpaper-changed broadcast caused by
						// this call finds it set and shows the success toast.
						wallpaperPending = true;
						try (InputStream wallpaperInputStream = getResources().getAssets().open(assetFilePath)) {
							WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
						}
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", assetFilePath);
						Analytics.logEvent("Photo", "Set as wallpaper");
					} catch (IOException exception) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (canSetWallpaper) {
					assetFilePath = getPhotoPath(selectedIndex);
					if (assetFilePath != "") {
						File assetFileSource;
						// canSetWallpaper is true on this path, so the export is written as
						// "wallpaper" plus the original extension.
						Uri assetUri = exportPhoto(selectedIndex, canSetWallpaper);
						if (assetUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						assetFileSource = new File(assetUri.getPath());
						String imageFilePath = assetFileSource.getAbsolutePath();
						// Looks for a MediaStore row whose DATA column equals the exported path,
						// so a file the scanner has already indexed is reused rather than inserted
						// again.
						Cursor cur = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[] {Images.Media._ID}, Images.Media.DATA + "=? ", new String[] {imageFilePath}, null);
						if (cur != null && cur.moveToFirst()) {
							final int id = cur.getInt(cur.getColumnIndex(Images.Media._ID));
							imagePath = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (assetFileSource.exists()) {
							final ContentValues values = new ContentValues();
							values.put(Images.Media.DATA, imageFilePath);
							imagePath = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cur != null) {
							cur.close();
						}
						if (imagePath != null) {
							launchIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							launchIntent.setDataAndType(imagePath, "image/*");
							launchIntent.putExtra("mimeType", "image/*");
							// Lets the app picked in the chooser open the content Uri, since it
							// runs outside this app's permissions.
							launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							launchIntent = Intent.createChooser(launchIntent, getString(R.string.set_as_chooser_title));
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							Analytics.logEvent("Photo", "Set picture as", assetFilePath);
							Analytics.logEvent("Photo", "Set picture as");
							try {
								startActivity(launchIntent);
							} catch (android.content.ActivityNotFoundException e) {
								// If no app handles ACTION_ATTACH_DATA, either the device-specific
								// fallback is shown or the asset is written directly with
								// WallpaperManager, as on older devices.
								if (DeviceUtils.hasWallpaperFallback()) {
									DeviceUtils.showWallpaperFallback(this);
								} else {
									try {
										if (assetFilePath != "") {
											try {
												wallpaperPending = true;
												try (InputStream wallpaperInputStream = getResources().getAssets().open(assetFilePath)) {
													WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
												}
												getActivityTitleForAnalytics();
												Analytics.logEvent("Photo", "Set as wallpaper", assetFilePath);
												Analytics.logEvent("Photo", "Set as wallpaper");
											} catch (IOException exception) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129585_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Parent activity class names come from a resource array rather than from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Handles the long-press menu built by PhotoViewHolder: the item id is the adapter position
	 * and the group id selects the action (1 wallpaper, 3 share; 2 is accepted and ignored).
	 * Returns true for handled groups and defers to the superclass for other groups or a position
	 * of -1.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		Intent shareIntent = null;
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (canSetWallpaper) {
						// The request code and position are stored before the permission check, so
						// either request path can resume the same photo in
						// onRequestPermissionsResult.
						storagePermissionCode = 2;
						pendingItemId = position;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// When the user has denied before, a dialog explains the request; only
							// its OK button asks again, while Cancel leaves the wallpaper
							// unchanged.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String storagePermissionRationale = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener storagePermissionClickListener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery129585.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
												break;
											default:
												break;
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this).setMessage(storagePermissionRationale)
										.setPositiveButton(android.R.string.ok, storagePermissionClickListener)
										.setNegativeButton(android.R.string.cancel, storagePermissionClickListener)
										.create()
										.show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
							// Leaves the switch while permission is pending; setAsWallpaper then
							// runs from onRequestPermissionsResult if the user grants it.
							break;
						}
						// Reached only when write permission is already granted.
						setAsWallpaper(pendingItemId);
					}
					break;
				case 2:
					break;
				case 3:
					if (canShare) {
						if (canShare) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							final String assetFilePath = getPhotoPath(position);
							if (assetFilePath != "") {
								// The stream is a content Uri under the app's FileAssetProvider
								// authority with the asset path appended, so sharing writes no
								// copy to storage.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.belnofen.piece.wallpaper.provider.FileAssetProvider/" + assetFilePath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								shareIntent = null;
							}
						} else {
							shareIntent = null;
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
				}
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listens for the system wallpaper-changed broadcast that follows a direct
		// WallpaperManager write.
		final IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		registerReceiver(wallpaperChangeReceiver, filter);
		if (galleryId == -1) {
			galleryId = GalleryRegistry.getGalleryId(this);
		}
		setToolbarTitle(R.string.Gallery129585_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Starts from a third of the shorter screen side, then derives columns from the width.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up when the width is not an exact multiple, then the next
			// step shrinks the cells so the columns fill the width exactly. Example: 1920x1080
			// gives min(640, 360) = 360, and 1920 / 360 = 5 while 5.33 > 5, so 6 columns of 1920 /
			// 6 = 320 px; 1080x1920 gives exactly 3 columns of 360 px.
			if (columnCount < (double)display.getWidth() / thumbnailSize ) {
				++columnCount;
			}
			thumbnailSize = (display.getWidth() / columnCount);
			// Tells RecyclerView that its own size does not depend on adapter contents, so item
			// changes need no re-measure of the list.
			recyclerView.setHasFixedSize(true);
			switch(layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			if (layoutType == 1) {
				// The 4.0F spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		// Ads are loaded whether or not the recycler view was found.
		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity and Android would report it as leaked.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only code 2 is handled here: with permission granted, the position saved in
		// pendingItemId is set as wallpaper, while a denial does nothing.
		switch (requestCode) {
			case 2:
				// An empty results array, as when the request is interrupted, counts as not
				// granted.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

	@Override
	protected void setContentView() {
		// Supplies the layout whose recycler and contentAdLayout views onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds one grid cell per entry of the photo_index_files array. Thumbnails come from this
	 * array, while getPhotoPath reads the full-size photo_files array, so the two must match
	 * position by position for menu actions to hit the right photo.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private BitmapCache imageLoader = null;
		int photoIndexFilesRes = R.array.Gallery129585_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoIndexFilesRes);
		private Context context;

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		private final LayoutInflater inflater;
		public PhotoAdapter(final Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = BitmapCache.getInstance(context);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			BitmapDrawable thumbnailBitmap = null;
			String assetFilePath = null;
			final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if (viewHolder != null && viewHolder.thumbnail != null) {
				// The tag is set to the path before asking the cache. When a bitmap comes back at
				// once it is shown and the tag cleared; otherwise the tag keeps the path handed to
				// the load task.
				assetFilePath = "Gallery129585/gallery_749434_693820_129585/" + photoFiles[position];
				BitmapLoadTask task = new BitmapLoadTask(viewHolder.thumbnail, assetFilePath);
				viewHolder.thumbnail.setTag(assetFilePath);
				thumbnailBitmap = imageLoader.loadBitmap(assetFilePath, task);
				if (thumbnailBitmap != null) {
					viewHolder.thumbnail.setImageDrawable(thumbnailBitmap);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			@SuppressLint("InflateParams")
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			final PhotoViewHolder holder = new PhotoViewHolder(view);
			return holder;
		}

		/**
		 * Each cell opens the detail screen on tap and, when wallpaper or sharing is enabled,
		 * offers a context menu whose entries carry this holder's position.
		 */
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			public PhotoViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Sizes the image to the square computed in onCreate, so every cell has the
					// same edge and the columns fill the screen width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			@Override
			public final void onClick(View view) {
				int clickedIndex = getAdapterPosition();
				try {
					// The detail activity is loaded by name at runtime; if the class cannot be
					// found, the tap does nothing. CLEAR_TOP finishes any activities above an
					// existing instance of it.
					Class<?> contentActivityClass = Class.forName("com.belnofen.piece.wallpaper.Gallery129585_Content");
					Intent i = new Intent(Gallery129585.this, contentActivityClass);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("index_position", clickedIndex);
					IntentLauncher.launch(Gallery129585.this, i);
				} catch(ClassNotFoundException c) {
				}
			}
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// getAdapterPosition can return -1 (NO_POSITION) during a rebind;
				// onContextItemSelected passes such an item id to the superclass.
				int clickedIndex = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Group ids 1 and 3 here are the values onContextItemSelected switches on.
				if (canSetWallpaper) {
					menu.add(1, clickedIndex, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, clickedIndex, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Reacts to every wallpaper-changed broadcast but shows the success toast only after a direct
	 * write from this activity, then clears the flag so one write gives one toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}

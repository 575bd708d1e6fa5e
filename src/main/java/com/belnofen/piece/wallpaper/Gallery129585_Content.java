/*
 * Shows a swipeable gallery of photos bundled as assets, one PhotoViewerFragment per page, with
 * captions that can be toggled, sharing, and a way to set the current photo as wallpaper. The
 * pager adapter builds each page from parallel file, title and caption string arrays indexed by
 * position. It also keeps weak references to live fragments, so the caption toggle can reach pages
 * that are already built. Setting a wallpaper first passes a storage-permission check. It then
 * copies the asset to public Pictures storage, registers it with MediaStore and offers a "set as"
 * chooser, falling back to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a toast for a wallpaper change while wallpaperSetPending is true.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnofen.piece.wallpaper.config.PhotoViewerFragmentConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129585_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	int currentPosition = -1;
	/**
	 * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
	 */
	private boolean useIntentPosition = true;
	/**
	 * Computed once when the activity is constructed; it gates the wallpaper entries in both menus
	 * and the whole of setAsWallpaper.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean canShare = true;
	private boolean captionsAllowed = true;

	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before WallpaperManager.setStream and cleared on IOException or by the
	 * receiver, so the success toast appears only while a set started here is pending.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * This initial value is overwritten in onCreate, either from saved state or from
	 * captionsAllowed.
	 */
	private boolean captionsVisible = captionsAllowed;
	private BitmapCache imageLoader = null;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(
				R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129585_activity_title);
	}

	@Override
	protected int getDetailOverridesResId() {
		// The two unpinned detail styles map to their pinned counterparts; any other style is
		// returned unchanged.
		final int defaultR = super.getDetailOverridesResId();

		if (defaultR == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (defaultR == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}

		return defaultR;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Whether the parent activity can be reached from this activity.
	 */
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	/**
	 * Whether this activity is a detail activity and should use the detail
	 * activity style and behavior.
	 */
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The "CaptionState" key is shared with onSaveInstanceState and onCreate; a missing
			// key restores captions as visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery129585_activity_title);
		
		// Saved state restores the user's caption toggle; a fresh start uses captionsAllowed.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState
					.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsAllowed;
		}

		// The same loader is handed to every fragment that getItem creates.
		imageLoader = BitmapCache.getInstance(this);
		IntentFilter wallpaperChangedFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// The 16dp page margin is converted to pixels and truncated by the cast; at a display
		// density of 2.0 it gives 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (useIntentPosition) {
			int index = -1;

			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}

			// An index of -1 means the extra was absent, so the pager stays on page 0; passing
			// false jumps to the page without animation.
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout,
				PhotoViewerFragmentConfig.CONTENT);
	}

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * Creates photo pages on demand and records which fragments currently exist, keyed by page
	 * position.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak references keep the map from holding on to fragments the state adapter has
		 * destroyed; onOptionsItemSelected reads this map to update captions on off-screen pages.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is the length of the file array, so the title and caption arrays must
			// be at least as long for getItem to index them.
			return getResources().getStringArray(R.array.Gallery129585_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			PhotoViewerFragment fragment = null;
			Resources resources = getResources();

			if (resources != null) {
				String[] files = resources.getStringArray(R.array.Gallery129585_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery129585_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery129585_photo_captions);
				if ((files != null) && (titles != null) && (captions != null)) {
					// Builds the asset path with the same folder prefix that getPhotoPath uses.
					String imageAssetName = "Gallery129585/gallery_749434_693820_129585/" + files[position];
					fragment = PhotoViewerFragment.newInstance(imageAssetName,
							titles[position], captions[position], captionsVisible,
							imageLoader);
				}
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns either a fragment the FragmentManager already holds or a new
			// one from getItem; the cast assumes every page is a PhotoViewerFragment.
			Object itemObj = super.instantiateItem(container, position);

			if (null != itemObj) {
				PhotoViewerFragment item = (PhotoViewerFragment) itemObj;

				// Any earlier reference for this position is cleared and replaced, so the map
				// keeps at most one entry per position.
				WeakReference<Fragment> fragmentReference = fragmentRefs
						.get(position);
				if (fragmentReference != null) {
					fragmentReference.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(item));
			}

			return itemObj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The key stays in the map with a cleared referent, which the caption loop treats as
			// no fragment.
			WeakReference<Fragment> fragmentReference = fragmentRefs
					.get(position);
			if (fragmentReference != null) {
				fragmentReference.clear();
			}

		}

	}

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Gallery129585_Content.this.wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				// Resetting the flag keeps later wallpaper changes from showing the toast again.
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (canSetWallpaper) {
			// Every item has id 0, so onContextItemSelected tells them apart by group: 1 for
			// wallpaper, 3 for share.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;

		// Reads the pager's page into a local variable, which hides the field of the same name.
		int currentPosition = pager.getCurrentItem();

		if (currentPosition != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					// The permission check may finish later in onRequestPermissionsResult rather
					// than setting the wallpaper here.
					requestStoragePermission();
				}
				handled = true;
				break;
			case 2:
				handled = true;
				break;
			case 3:
				if (canShare) {
					Intent shareIntent = createShareIntent(currentPosition);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				handled = true;
				break;
			}
		}

		if (!handled) {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	static private AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
	/**
	 * Always set to 2 before a request, and the rationale dialog uses it as the request code so
	 * that the result lands in case 2 of onRequestPermissionsResult.
	 */
	private int pendingPermissionRequest;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// Removes the inflated caption and wallpaper items when those features are disabled.
		if (menu != null) {
			if (!captionsAllowed) {
				menu.removeItem(R.id.captions);
			}
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (canShare) {
			// The share action is added in code and pinned to the toolbar with its icon.
			MenuItem share = menu.add(0, R.id.share, 0,
					R.string.options_menu_share);

			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.captions:
			// The current page animates the caption change, while other live pages switch
			// instantly.
			captionsVisible = !captionsVisible;
			int position = pager.getCurrentItem();
			setFragmentCaptions(position, captionsVisible, true);

			// Only positions with a live fragment are updated; pages created later pick up
			// captionsVisible through getItem.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs
						.get(i);
				PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef
						.get() : null);

				if (i != position && fragment != null) {
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}

			handled = true;
			break;
		case R.id.set_as_wallpaper:
			requestStoragePermission();
			handled = true;
			break;
		case R.id.share:
			startActivity(createShareIntent(pager.getCurrentItem()));
			handled = true;
			break;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void requestStoragePermission() {
		// Records request code 2 before the permission check.
		pendingPermissionRequest = 2;
		int result = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// With permission already held, the wallpaper is set right away.
		if (result == PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(pager.getCurrentItem());
		} else {
			// Only the dialog's OK button goes on to request permission; Cancel closes the dialog
			// and nothing is set.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat
									.requestPermissions(
											Gallery129585_Content.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											pendingPermissionRequest);
							break;

						default:
							break;
						}
					}
				};
				new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener)
						.setNegativeButton(android.R.string.cancel, onClickListener).create().show();
			} else {
				// When no rationale is needed, the permission is requested directly with the same
				// code 2.
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// An empty result array, as when the request is interrupted, or a denial leaves the
			// wallpaper unchanged.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
		}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	private Uri exportPhoto(int position, boolean isWallpaper) {
		Uri imageUri = null;
		String resourcePath = getPhotoPath(position);
		if (resourcePath != "") {
			Uri parsedUri = Uri.parse(resourcePath);
			if (parsedUri != null) {
				File exportFile = null;
				String imageFileName = parsedUri.getLastPathSegment();
				// The extension keeps its dot: for "sea.png" it is ".png".
				String imageExt = imageFileName.substring(imageFileName
						.lastIndexOf("."));
				String imageBasename;
				if (isWallpaper) {
					// A wallpaper export is named "wallpaper" plus the asset's extension, so
					// "sea.png" becomes "wallpaper.png", or "wallpaper1.png" when that name is
					// taken.
					imageBasename = "wallpaper";
					if (imageFileName != null && !"".equals(imageFileName)) {
						imageExt = imageFileName.substring(imageFileName
								.lastIndexOf("."));
					} else {
						imageExt = ".jpg";
					}
				} else {
					imageBasename = "image";
					if (imageFileName != null && !"".equals(imageFileName)) {
						imageBasename = imageFileName;
					} else {
						imageExt = ".jpg";
					}
				}

				File outputDir;

				// Before API 8 the Pictures path is built by hand from the storage root; from API
				// 8 on, the public Pictures directory is used. Both lead to the same subfolder
				// name.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					outputDir = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator
							+ "One Piece Wallpaper");
				} else {
					outputDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "One Piece Wallpaper");
				}

				// Creates the export folder on the first export.
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}

				String outputPath = outputDir.getAbsolutePath();
				if (outputPath != null) {
					outputPath = uniqueFileName(outputPath, imageBasename,
							imageExt);
				}

				if (outputPath != null) {
					imageUri = Uri.parse(outputPath);
					if (imageUri != null) {
						exportFile = new File(imageUri.getPath());
					}
				}

				if (exportFile != null) {
					try {
						copyAssetToFile(getResources().getAssets()
								.openFd(resourcePath), exportFile);
						// The media scan broadcast asks the system to index the new file so that
						// gallery apps can see it.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy returns null, which setAsWallpaper reports with a failure
						// toast.
						imageUri = null;
					}
				}
			}
		}

		return imageUri;
	}

	/**
	 * On API 9 and later, or where DeviceUtils.prefersSetAsChooser() is true, this exports the photo,
	 * resolves a MediaStore URI for it and offers an ACTION_ATTACH_DATA chooser. If no activity
	 * handles the chooser, it uses DeviceUtils' fallback or sets the wallpaper straight from the
	 * asset. On other devices it always sets the wallpaper straight from the asset.
	 */
	private void setAsWallpaper(int position) {
		if (canSetWallpaper) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || DeviceUtils.prefersSetAsChooser()) {
				if (canSetWallpaper) {
					String resourcePath = getPhotoPath(position);
					if (resourcePath != "") {
						// canSetWallpaper is true on this path, so the export is always given the
						// "wallpaper" name.
						Uri exportedUri = exportPhoto(position,
								canSetWallpaper);
						if (exportedUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
							return;
						}

						Uri imageUri = null;
						File exportFile = new File(exportedUri.getPath());
						String absoluteFilePath = exportFile.getAbsolutePath();

						// Looks up an existing MediaStore row whose DATA column equals the
						// exported file's absolute path.
						Cursor c = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.Media._ID },
										MediaStore.Images.Media.DATA + "=? ",
										new String[] { absoluteFilePath }, null);

						// When a row is found, its content URI is the base URI plus the id; id 42
						// gives ".../images/media/42".
						if ((c != null) && (c.moveToFirst())) {
							int idIndex = c
									.getColumnIndex(MediaStore.Images.Media._ID);
							int mediaId = c.getInt(idIndex);
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							imageUri = Uri.withAppendedPath(baseUri,
									String.valueOf(mediaId));
						} else if (exportFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA,
									absoluteFilePath);
							imageUri = getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
						// The cursor is closed whichever branch produced the URI.
						if (c != null) {
							c.close();
						}

						// If neither the lookup nor the insert produced a URI, no chooser is
						// shown.
						if (imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Read and write grants let the app the user picks open the content
							// URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							// These events are logged before the chooser opens, whatever the user
							// picks.
							Analytics.logEvent("Photo", "Set picture as",
									resourcePath);
							Analytics.logEvent("Photo", "Set picture as");

							try {
								startActivity(chooser);

							} catch (ActivityNotFoundException e) {
								// With no activity to handle the chooser, a device-specific
								// fallback is preferred over setting the wallpaper directly.
								if (DeviceUtils.hasWallpaperFallback()) {
									DeviceUtils
											.showWallpaperFallback(this);
								} else {
									try {
										if (resourcePath != "") {
											try {
												// Set before setStream so the wallpaper-changed
												// broadcast that follows shows the success toast.
												wallpaperSetPending = true;
												// try-with-resources closes the asset stream after
												// setStream reads it.
												try (InputStream wallpaperInputStream = getResources()
														.getAssets().open(
																resourcePath)) {
													WallpaperManager wallpaperManager = WallpaperManager
															.getInstance(this);
													wallpaperManager
															.setStream(wallpaperInputStream);
												}

												getActivityTitleForAnalytics();
												Analytics.logEvent("Photo",
														"Set as wallpaper",
														resourcePath);
												Analytics.logEvent("Photo",
														"Set as wallpaper");
											} catch (IOException e2) {
												wallpaperSetPending = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException e3) {
									}
								}
							}
						}
					}
				}
			} else {
				// Below API 9, without the chooser preference, the asset is streamed straight to
				// WallpaperManager without exporting it.
				String resourcePath = getPhotoPath(position);
				if (resourcePath != "") {
					try {
						wallpaperSetPending = true;
						try (InputStream wallpaperInputStream = getResources()
								.getAssets().open(resourcePath)) {
							WallpaperManager wallpaperManager = WallpaperManager
									.getInstance(this);
							wallpaperManager.setStream(wallpaperInputStream);
						}

						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper",
								resourcePath);
						Analytics.logEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Returns the asset path for an in-range position, or "" otherwise; position -1, or a position
	 * equal to the array length, yields "". Callers treat "" as having no photo.
	 */
	private String getPhotoPath(int position) {
		String assetPath = "";

		Resources r = getResources();
		String[] files = r.getStringArray(R.array.Gallery129585_photo_files);

		if ((position >= 0) && (position < files.length)
				&& (files[position] != "")) {
			assetPath = "Gallery129585/gallery_749434_693820_129585/" + files[position];
		}

		return assetPath;
	}

	/**
	 * Builds an ACTION_SEND intent typed image/jpeg whose stream is a content URI naming the app's
	 * asset provider plus the asset path, wrapped in a chooser. It returns null when sharing is
	 * off or the position has no asset path.
	 */
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;

		if (canShare) {
			if (canShare) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				String resourcePath = getPhotoPath(position);
				if (resourcePath != "") {
					shareIntent
							.putExtra(
									Intent.EXTRA_STREAM,
									Uri.parse("content://com.belnofen.piece.wallpaper.provider.FileAssetProvider/"
											+ resourcePath));
				} else {
					shareIntent = null;
				}
			} else {
				shareIntent = null;
			}

			if (shareIntent != null) {
				shareIntent = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			}
		}

		return shareIntent;
	}

	private void setFragmentCaptions(int position, boolean captionsVisible,
			boolean animate) {
		// The bounds check drops position + 1 on the last page when called from onPageScrolled.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			// instantiateItem returns the fragment the FragmentManager already holds for that
			// position, and it refreshes that position's entry in fragmentRefs.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter
					.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag both the page on the left and the one on the right may be visible, so both
		// are given the current caption state.
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Clears the pager's pendingState before syncing captions on the newly selected page.
		pager.pendingState = null;
		setFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	private static String uniqueFileName(String dir, String base, String ext) {
		String name = base + ext;
		File f = new File(dir, name);
		int i = 0;
		while (f.exists()) {
			name = base + ++i + ext;
			f = new File(dir, name);
		}
		return "file://" + dir + File.separator + name;
	}

	/**
	 * Copies the asset into dest through an 8 KB buffer; an IOException is logged and rethrown to
	 * exportPhoto.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File dest)
			throws IOException {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			byte[] buf = new byte[8192];
			is = new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			// read returns -1 at the end of the stream, and only c bytes are written because the
			// final read may fill just part of the buffer.
			for (int c = is.read(buf); c != -1; c = is.read(buf)) {
				os.write(buf, 0, c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed in finally whether the copy succeeded or failed, and a
			// failure while closing is also logged and rethrown.
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

}

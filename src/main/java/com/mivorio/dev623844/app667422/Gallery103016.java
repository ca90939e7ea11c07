/*
 * Shows a grid of photo thumbnails taken from packaged assets. A tap opens a detail screen, and a
 * long press offers context-menu actions to set the photo as wallpaper or to share it. onCreate
 * sizes the grid columns from the display and wires up PhotoGridAdapter, whose view holders report
 * taps to onPhotoSelected and build menu items that carry the adapter position as item id and the
 * action as group id. The wallpaper action checks the storage permission, keeping the position in
 * selectedPosition for the permission callback. It then either streams the asset to
 * WallpaperManager or copies it to the public Pictures folder, registers it with MediaStore and
 * offers an attach-data chooser. wallpaperPending links a direct wallpaper set to the receiver
 * registered in onCreate, which shows a success toast when the wallpaper-changed broadcast
 * arrives.
 */
package com.mivorio.dev623844.app667422;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery103016 extends MivorioActivity implements PhotoClickListener {
	/**
	 * These static flags are read by the nested PhotoViewHolder too, to decide whether it attaches
	 * a context menu and which actions it adds.
	 */
	private static boolean wallpaperSupported = !BuildFlags.isWallpaperDisabled();
	private static boolean shareSupported = true;
	private static ActivityHelper settings = new ActivityHelper();

	/**
	 * -1 equals RecyclerView.NO_POSITION and means no index chosen yet; onCreate asks
	 * MenuActionHandler for one only while it is still -1.
	 */
	int photoIndex = -1;
	private int pendingIndex = -1;
	/**
	 * Set to true just before WallpaperManager.setStream and cleared on failure or after the
	 * toast, so only a wallpaper change started here produces the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Set to 2 before asking for the storage permission; onRequestPermissionsResult acts only on
	 * code 2.
	 */
	int permissionRequestCode;
	/**
	 * Holds the photo position across the asynchronous permission request so the grant callback
	 * knows which photo to use.
	 */
	private int selectedPosition;

	// Width of each grid cell in pixels, computed from the display size
	private int columnWidth = 0;
	// The number of columns in the grid
	private int columnCount = 0;
	// 0 = list layout, 1 = grid layout
	private int layoutMode = 1;
	// The actual grid view
	protected RecyclerView recyclerView;
	PhotoGridAdapter photoAdapter;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Reacts to the wallpaper-changed broadcast only while a set started by this activity is
	 * pending, then clears the flag so later changes stay silent.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Copy the specified image from the assets to the Pictures directory.
	 * The final file name will be one that does not conflict with an existing file.
	 * <p/>
	 * After the copy, the media scanner is asked to scan the new file.
	 *
	 * @param photoPosition - the position the image is in the photo array
	 * @param isWallpaper   - set to true to save the copy under the name "wallpaper"
	 */
	private Uri copyAssetToPictures(int photoPosition, boolean isWallpaper) {
		Uri imageUri = null;
		String assetPath = getPhotoPath(photoPosition);
		if (assetPath != "") {
			Uri fileUri = Uri.parse(assetPath);
			if (fileUri != null) {
				// The extension keeps its leading period
				String imageName = fileUri.getLastPathSegment();
				// For example, "beach.jpg" gives ".jpg" and "beach" gives an empty extension.
				String ext = ((imageName != null) && imageName.contains(".")) ? imageName.substring(imageName.lastIndexOf(".")) : "";
				// A wallpaper copy keeps the extension but is always named "wallpaper", so
				// "beach.png" becomes "wallpaper.png"; an empty name becomes "wallpaper.jpg".
				if (isWallpaper) {
					if ((imageName == null) || "".equals(imageName)) {
						imageName = "wallpaper";
						ext = ".jpg";
					} else {
						ext = imageName.contains(".") ? imageName.substring(imageName.lastIndexOf(".")) : "";
						imageName = "wallpaper";
					}
				} else {
					if ((imageName == null) || "".equals(imageName)) {
						imageName = "image";
						ext = ".jpg";
					}
				}

				File targetDir = null;
				File targetFile = null;
				// API 8 and later use the public Pictures directory; older devices build the same
				// folder under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDir =
							new File(
									Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
									File.separator + "Heart Wallpaper");
				} else {
					targetDir =
							new File(Environment.getExternalStorageDirectory() + File.separator
									+ Environment.DIRECTORY_PICTURES + File.separator + "Heart Wallpaper");
				}

				if (!targetDir.exists()) {
					// If mkdirs fails, opening the FileOutputStream later fails with an
					// IOException, which lands in the handler below.
					targetDir.mkdirs();
				}

				// Now generate the destination file path
				String fullTargetDirPath = targetDir.getAbsolutePath();
				if (fullTargetDirPath != null) {
					fullTargetDirPath =
							uniqueFilePath(fullTargetDirPath, imageName, ext);
				}

				if (fullTargetDirPath != null) {
					imageUri = Uri.parse(fullTargetDirPath);
					if (imageUri != null) {
						targetFile = new File(imageUri.getPath());
					}
				}

				if (targetFile != null) {
					// Copy the file
					try {
						// AssetManager.openFd only opens assets stored uncompressed in the
						// package. Otherwise it throws IOException, which is caught here: no
						// scan is requested, a partial copy is removed and the failure is shown.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);

						// Ask the media scanner to pick up the new file
						Intent intent =
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
						// sendBroadcast returns before any scan happens, so mediaUriFor cannot
						// rely on the scanner having added the row yet.
						Gallery103016.this.sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						targetFile.delete();
						Toast.makeText(Gallery103016.this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return imageUri;
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and returns the
	 * images content URI with its _ID appended. If there is no row but the file exists, it inserts
	 * a row with only DATA set and returns the insert result. Otherwise it returns null, which
	 * tells the chooser code to do nothing.
	 */
	private static Uri mediaUriFor(Context context, File imageFile) {
		String path = imageFile.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		String selection = MediaStore.Images.Media.DATA;
		String[] selectionArgs = new String[]{path};
		Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[]{MediaStore.Images.Media._ID};
		Cursor cursor = resolver.query(imagesUri, projection,
				selection + "=? ", selectionArgs, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

			// The file is in the Media database
			int imageId = cursor.getInt(columnIndex);
			cursor.close();

			// Build the full path and URI
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		} else {
			if (cursor != null) {
				cursor.close();
			}
			// Add the file to the Media database if it exists
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path); //file path of image

				// Insert the new file into MediaStore and return the Uri
				return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}

		return null;
	}

	private static String uniqueFilePath(String targetDirPath, String fileNameWithoutExt, String fileExt) {
		String imageNameWithExt = fileNameWithoutExt + fileExt;
		File file = new File(targetDirPath, imageNameWithExt);
		int imgIndex = 0;
		while (file.exists()) {
			imgIndex += 1;
			imageNameWithExt = fileNameWithoutExt + imgIndex + fileExt;
			file = new File(targetDirPath, imageNameWithExt);
		}
		return "file://" + targetDirPath + File.separator + imageNameWithExt;
	}

	/**
	 * Copies the asset descriptor's bytes into targetFile through an 8 KB buffer. Closing the
	 * buffered output stream flushes its remaining bytes, so an IOException from closing is
	 * rethrown just like one from reading or writing.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			int len;
			// read returns -1 at end of stream; any other value is the byte count to write, which
			// can be shorter than the buffer.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Indexes the photo_files array by position and prefixes the asset folder. An empty entry
	 * yields "", which every caller treats as nothing to do. Positions must line up with the
	 * photo_index_files array the adapter displays.
	 */
	private String getPhotoPath(int photoPosition) {
		String[] photos = getResources().getStringArray(R.array.Gallery103016_photo_files);
		if (!"".equals(photos[photoPosition])) {
			return "Gallery103016/gallery_0/" + photos[photoPosition];
		} else {
			return "";
		}
	}

	/**
	 * On API 9 and later, or when WallpaperUtils reports attach-data support, the system chooser
	 * is used. Otherwise the asset bytes are streamed straight to WallpaperManager, and success is
	 * reported later by the broadcast receiver.
	 */
	private void setAsWallpaper(int photoPosition) {
		if (wallpaperSupported) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperUtils.hasAttachDataSupport()) {
				showSetAsChooser(photoPosition);
			} else {
				String assetPath = getPhotoPath(photoPosition);
				if (assetPath != "") {
					try {
						// Must be set before setStream, because the wallpaper-changed broadcast it
						// triggers is what shows the toast.
						wallpaperPending = true;
						InputStream is =
								getResources().getAssets().open(assetPath);
						WallpaperManager wm =
								WallpaperManager.getInstance(Gallery103016.this);
						try {
							wm.setStream(is);
						} finally {
							is.close();
						}
					} catch (IOException ioException) {
						wallpaperPending = false;
						Toast.makeText(Gallery103016.this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void showSetAsChooser(int photoPosition) {
		if (wallpaperSupported) {
			String assetPath = getPhotoPath(photoPosition);
			if (assetPath != "") {
				// wallpaperSupported is true inside this branch, so the copy is always saved under
				// the name "wallpaper".
				Uri wallpaperUri = copyAssetToPictures(photoPosition, wallpaperSupported);
				Uri wallpaperMediaUri = mediaUriFor(Gallery103016.this, new File(wallpaperUri.getPath()));

				// Null means the file was neither found in MediaStore nor present on disk, and
				// then no chooser is shown.
				if (wallpaperMediaUri != null) {
					Intent wallpaperDialogIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperDialogIntent.setDataAndType(wallpaperMediaUri, "image/*");
					wallpaperDialogIntent.putExtra("mimeType", "image/*");
					// The grant flags let the chosen app read and write the MediaStore URI without
					// holding storage permission itself.
					wallpaperDialogIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(wallpaperDialogIntent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// this is the fallback code
						if (WallpaperUtils.isFallbackAvailable()) {
							WallpaperUtils.showFallback(this);
						} else {
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										InputStream is =
												getResources().getAssets().open(assetPath);
										WallpaperManager wm =
												WallpaperManager.getInstance(Gallery103016.this);
										try {
											wm.setStream(is);
										} finally {
											is.close();
										}
									} catch (IOException ioException) {
										wallpaperPending = false;
										Toast.makeText(Gallery103016.this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								return;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getSectionName() {
		return "Photo Index";
	}

	/**
	 * Resolves the detail activity by class name and passes the tapped position as
	 * "index_position". If the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void onPhotoSelected(int position) {
		try {
			String targetClassName = "com.mivorio.dev623844.app667422.Gallery103016_Content";
			final Class<?> targetClass = Class.forName(targetClassName);
			final Intent photoIntent = new Intent(this, targetClass);
			photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			photoIntent.putExtra("index_position", position);
			ActivityLauncher.start(this, photoIntent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected final boolean hasAdsEnabled() {
		return false;
	}

	@Override
	protected final String getTitleText() {
		return this.getString(R.string.Gallery103016_activity_title);
	}

	@Override
	protected final boolean shouldShowInterstitial() {
		return settings.shouldShow(this, "none");
	}

	@Override
	protected final void setupLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void setupAds() {
		super.setupAds();
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int photoPosition = RecyclerView.NO_POSITION;
		boolean itemConsumed = false;
		int menuItemId = item.getItemId();
		// getAdapterPosition returns -1 for a holder without a position, so such a menu item is
		// not consumed here and goes to the superclass at the end.
		if (menuItemId != RecyclerView.NO_POSITION) {
			photoPosition = menuItemId;
			itemConsumed = true;

			// Group 1 means wallpaper and group 3 means share, matching onCreateContextMenu. Group
			// 2 is consumed with no action, and other groups go to the superclass.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperSupported) {
						permissionRequestCode = 2;
						// Set as wallpaper menu item selected
						selectedPosition = photoPosition; // kept for the permission result callback
						// check permissions
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = this.getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener =
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (which == DialogInterface.BUTTON_POSITIVE) {
													// show the system dialog
													ActivityCompat.requestPermissions(Gallery103016.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												}
											}
										};
								new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							} else {
								// show the system dialog
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							setAsWallpaper(selectedPosition);
						}
					}
					break;
				case 2:
					break;
				case 3:
					if (shareSupported) {
						Intent shareIntent = null;
						if (shareSupported) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							// The type is fixed to image/jpeg, and the stream is a content URI
							// made from the provider authority followed by the asset path.
							shareIntent.setType("image/jpeg");
							String assetPath = getPhotoPath(photoPosition);
							if (assetPath != "") {
								shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app667422.provider.FileAssetProvider/" + assetPath));
								shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
							} else {
								// An empty asset path leaves no intent, so no chooser is started.
								shareIntent = null;
							}
						}
						if (shareIntent != null) {
							this.startActivity(shareIntent);
						}
					}
					break;
				default:
					// The context menu you're looking for may be higher up!
					return super.onContextItemSelected(item);
			}
		}

		return itemConsumed || super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the layout is built and unregistered in onDestroy; the two calls must
		// stay paired.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (photoIndex == RecyclerView.NO_POSITION) {
			photoIndex = MenuActionHandler.getSelectedIndex(this);
		}

		initActivity();

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// A column is one third of the shorter screen side, rounded up in count to fill the
			// width. For 1080x1920: min(360, 640) = 360, 1080 / 360 = 3 exactly, so 3 columns of
			// 360. For 1920x1080: 360, 1920 / 360 = 5 but 5.33 > 5, so 6 columns, then 1920 / 6 =
			// 320.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = (display.getWidth() / columnWidth);
			if (columnCount < ((double) display.getWidth() / (double) columnWidth)) {
				columnCount += 1;
			}

			columnWidth = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			// layoutMode is initialised to 1, so the grid branch runs; only the grid gets the
			// spacing decoration below.
			switch (layoutMode) {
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
			photoAdapter =
					new PhotoGridAdapter(this, columnWidth, this);
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(photoAdapter);
		}

		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Adapter showing the gallery's photo thumbnails.
	 */
	public final static class PhotoGridAdapter
			extends RecyclerView.Adapter {

		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		/**
		 * Thumbnails come from photo_index_files, while actions use photo_files through
		 * getPhotoPath, so entry i of both arrays must describe the same photo.
		 */
		int photoFilesResId = R.array.Gallery103016_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private PhotoClickListener clickListener;

		public PhotoGridAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles =
					resources.getStringArray(photoFilesResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if (viewHolder != null) {
				// The asset path is stored as the view's tag before the cache is asked. A cached
				// bitmap is shown at once and the tag cleared; otherwise the tag remains and the
				// ImageLoadTask goes to the cache.
				if (viewHolder.thumbnail != null) {
					String photoItemUri =
							"Gallery103016/gallery_0/" +
							photoFiles[position];
					ImageLoadTask activeTask = new ImageLoadTask(viewHolder.thumbnail, photoItemUri);
					viewHolder.thumbnail.setTag(photoItemUri);
					BitmapDrawable bitmap = imageCache.getBitmap(photoItemUri, activeTask);
					if (bitmap != null) {
						viewHolder.thumbnail.setImageDrawable(bitmap);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v =
					LayoutInflater.from(parent.getContext())
							.inflate(R.layout.index_grid_entry, parent, false);
			// Each holder receives the column width computed in onCreate, so thumbnails are square
			// cells of that size.
			return new PhotoViewHolder(v, this.thumbnailSize, clickListener);
		}

		public static final class PhotoViewHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// With both actions disabled, no context menu listener is attached, and a long
				// press offers nothing.
				if (wallpaperSupported || shareSupported) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// The position can be -1 if the holder has lost its binding, and it is passed
					// on unchanged.
					int position = getAdapterPosition();
					clickListener.onPhotoSelected(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The item id carries the adapter position and the group id carries the action (1
				// wallpaper, 3 share), which is how onContextItemSelected decodes the choice.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperSupported) {
					menu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareSupported) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver is attached to this activity and
		// is unregistered when it is destroyed.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// A denial or an empty result, such as a cancelled request, leaves
				// selectedPosition unused, and nothing happens.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}

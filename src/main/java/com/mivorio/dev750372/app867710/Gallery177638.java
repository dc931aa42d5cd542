/*
 * Shows the bundled asset photos in a grid or list, opens a detail activity when a photo is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. For wallpaper, the
 * asset is copied into a public Pictures sub-folder under a name that does not clash, handed to
 * the media scanner, matched to or inserted into a MediaStore row, and offered to other apps
 * through an ACTION_ATTACH_DATA chooser. Older platforms, or a chooser with no taker, instead
 * stream the asset straight into WallpaperManager. The wallpaperPending flag links those direct
 * writes to WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
 * pendingPosition carries the chosen photo across the storage-permission request.
 */
package com.mivorio.dev750372.app867710;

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

import com.mivorio.dev750372.app867710.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery177638 extends MivorioActivity implements PhotoClickListener
{

	/**
	 * Static, so the nested PhotoViewHolder reads the same flags; wallpaperEnabled is computed
	 * once, when the class is loaded.
	 */
	private static boolean				wallpaperEnabled	= !DeviceFeatures.isWallpaperDisabled();
	private static boolean				shareEnabled		= true;

	/**
	 * Shared by all instances and used only by isParentReachable.
	 */
	private static ThemeHelper			themeHelper			= new ThemeHelper();
	/**
	 * -1 marks the color as not yet resolved; onCreate resolves it once.
	 */
	int themeColor = -1;
	private int							savedIndex			= -1;
	/**
	 * Set to true just before each direct WallpaperManager write and cleared on failure or by
	 * WallpaperReceiver after its toast, so the success toast appears only while this flag is up.
	 */
	private boolean						wallpaperPending	= false;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only during that span.
	 */
	private final BroadcastReceiver		wallpaperReceiver	= new WallpaperReceiver();

	// Layout parameters
	private int							thumbnailSize		= 0;
	/**
	 * Filled in by onCreate from the display size; it also sets how many grid columns there are.
	 */
	private int							columnCount			= 0;
	/**
	 * 1 selects a grid with spacing; 0 or any other value selects a plain vertical list.
	 */
	private int							layoutType			= 1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

	private Uri exportWallpaperFile(int position, boolean forWallpaper)
	{
		Uri wallpaperUri = null;
		String inputFilePath = getAssetPath(position);
		// getAssetPath gives "" for an empty entry in the photo file array.
		if (inputFilePath.isEmpty())
		{
			return wallpaperUri;
		}
		Uri inputUri = Uri.parse(inputFilePath);
		if (inputUri != null)
		{
			String extension;
			String baseFileName;
			String inputFileName = inputUri.getLastPathSegment();	
			// Example: "cat.png" gives ".png"; a name without a dot, or none, gives ".jpg".
			extension = inputFileName != null && inputFileName.contains(".") ? inputFileName.substring(inputFileName.lastIndexOf(".")) : ".jpg";
			if (forWallpaper)
			{
				baseFileName = "wallpaper";
				if (inputFileName == null || "".equals(inputFileName))
				{
					extension = ".jpg";
				}
				else
				{
					extension = inputFileName.contains(".") ? inputFileName.substring(inputFileName.lastIndexOf(".")) : ".jpg";
				}
			}
			else
			{
				baseFileName = inputFileName;
				if (inputFileName == null || "".equals(inputFileName))
				{
					baseFileName = "image";
					extension = ".jpg";
				}
			}

			String outputPath;
			File outputDir;
			// From FROYO on, the platform's public Pictures directory is used; earlier builds put
			// together the same place by hand from the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Cats");
			}
			else
			{
				outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Cats");			
			}

			// The folder and any missing parents must exist before uniqueFileUri checks names in
			// it and before the FileOutputStream opens.
			if (!outputDir.exists())
			{
				outputDir.mkdirs();
			}

			outputPath = outputDir.getAbsolutePath();
			if (outputPath != null)
			{
				// Picks a fresh name, so earlier copies are never overwritten.
				String outputFileUri = uniqueFileUri(outputPath, baseFileName, extension);
				File outputFile = null;
				if (outputFileUri != null)
				{
					wallpaperUri = Uri.parse(outputFileUri);
					if (wallpaperUri != null)
					{
						outputFile = new File(wallpaperUri.getPath());
					}
				}
				if (outputFile != null)
				{
					AssetFileDescriptor assetInput;
					try
					{
						// openFd works only for assets stored uncompressed in the package; a
						// compressed asset throws IOException here. A failed copy is removed and
						// shown as a failure, so the returned Uri names no file.
						assetInput = getResources().getAssets().openFd(inputFilePath);
						copyAssetToFile(assetInput, outputFile);
						// The scan request is a broadcast and runs asynchronously, so the
						// MediaStore query in setAsWallpaper may not yet find the file and may
						// insert its own row.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return wallpaperUri;
	}

	private static String uniqueFileUri(String outputPath, String baseFileName, String extension)
	{	
		int suffixCounter = 0;
		String outputFileName = baseFileName + extension;
		File outputFile = new File(outputPath, outputFileName);
		while (outputFile.exists())
		{
			suffixCounter++;
			outputFileName = baseFileName + suffixCounter + extension;
			outputFile = new File(outputPath, outputFileName);
		}
		return "file://" + outputPath + File.separator + outputFileName;
	}

	/**
	 * Copies the asset's bytes into outputFile in 8 KB chunks and closes both streams in finally.
	 * Any IOException is logged and rethrown so exportWallpaperFile can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetInput, File outputFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(assetInput.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));

			int len;
			// read returns -1 at end of stream, and a short read gives len below 8192, so only the
			// first len bytes of the buffer are written.
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}

	}

	/**
	 * Reads the photo file array again on each call; position must be in range or the array access
	 * throws. Positions come from the adapter, which counts the photo index array, so both arrays
	 * are indexed by the same position.
	 */
	private String getAssetPath(int position)
	{
	    String[] fileNames = getResources().getStringArray(R.array.Gallery177638_photo_files);
	    String fileName = fileNames[position];
	    // An empty entry yields the "" literal so callers can skip the item.
	    if (!fileName.isEmpty())
	    {
	    	return "Gallery177638/gallery_867710_750372_177638/" + fileName;
	    }
	    else
	    {
	    	return "";
	    }
	}

	/**
	 * Does nothing when wallpaper is disabled or the entry is empty. Before GINGERBREAD and
	 * without the legacy picker, it writes the wallpaper directly; otherwise it exports a copy and
	 * lets the user pick an app to apply it.
	 */
	private void setAsWallpaper(int position)
	{
		if (!wallpaperEnabled)
		{
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperSupport.isPickerAvailable())
		{
			String assetPath = getAssetPath(position);
			if (!assetPath.isEmpty())
			{
				try
				{
					// Raised before setStream so that the WALLPAPER_CHANGED broadcast caused by
					// this write finds it set.
					wallpaperPending = true;
					InputStream assetInput = getResources().getAssets().open(assetPath);
					try
					{
						WallpaperManager.getInstance(this).setStream(assetInput);
					}
					finally
					{
						assetInput.close();
					}
					getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		{
			if (!wallpaperEnabled)
			{
				return;
			}
			String assetPath = getAssetPath(position);
			if (!assetPath.isEmpty())
			{
				// wallpaperEnabled is true by this point, so the copy is always named "wallpaper"
				// with a numeric suffix as needed.
				Uri wallpaperUri = exportWallpaperFile(position, wallpaperEnabled);
				File wallpaperFile = new File(wallpaperUri.getPath());
				final String filePath = wallpaperFile.getAbsolutePath();

				// Looks up an existing MediaStore row whose DATA column equals the copy's path. A
				// match gives a content Uri built from its _ID; with no match, a new row is
				// inserted if the file exists. contentUri stays null if neither happens.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
				Uri contentUri = null;
				if (cursor != null && cursor.moveToFirst())
				{
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
				else if (wallpaperFile.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA, filePath);
					contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null)
				{
					cursor.close();
				}

				// ACTION_ATTACH_DATA with an image MIME type lets the chosen app apply the
				// picture; the grant flags give it access to the content Uri. NEW_TASK is added to
				// the chooser intent before it is started.
				if (contentUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException e)
					{
						if (LegacyWallpaperSupport.isPickerAvailable())
						{
							// No app handled the chooser; fall back to the picker.
							LegacyWallpaperSupport.launchPicker(this);
						}
						else
						{
							// The last resort repeats the direct WallpaperManager write used on
							// old platforms, with the same pending-flag handling.
							try
							{
								if (!assetPath.isEmpty())
								{
									try
									{
										wallpaperPending = true;
										InputStream assetInput = getResources().getAssets().open(assetPath);
										try
										{
											WallpaperManager.getInstance(this).setStream(assetInput);
										}
										finally
										{
											assetInput.close();
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException e2)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException e2)
							{
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the success toast for a WALLPAPER_CHANGED broadcast only while a direct write is
	 * pending, then clears the flag so later changes stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		public WallpaperReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Looks up the detail activity by class name at run time and passes the tapped index as
	 * "index_position". CLEAR_TOP brings an existing instance forward instead of stacking another.
	 * If the class cannot be found, the tap does nothing.
	 */
	@Override
	public void onPhotoSelected(int index)
	{
		String classId = "com.mivorio.dev750372.app867710.Gallery177638_Content";
		try
		{
			Class<?> cls = Class.forName(classId);
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			IntentLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
		return;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return this.getString(R.string.Gallery177638_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		// The up/parent path is offered only when the "material" theme is available.
		return themeHelper.isThemeAvailable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

    /**
     * Set to 2 before the rationale dialog asks for permission; onRequestPermissionsResult handles
     * request code 2.
     */
    int permissionRequestCode;
    private int pendingPosition;

    /**
     * The item id carries the adapter position and the group id the action (1 wallpaper, 3 share),
     * as added in PhotoViewHolder.onCreateContextMenu. A position of -1 means the holder had no
     * adapter position and is passed to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // Without storage permission, the wallpaper work stops here and resumes in
                        // onRequestPermissionsResult using pendingPosition. A rationale dialog is
                        // shown first when the platform asks for one; otherwise permission is
                        // requested at once.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery177638.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery177638.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button asks for permission; Cancel
                                        // just closes the dialog, and nothing further happens.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery177638.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message);
                                builder.setPositiveButton(android.R.string.ok, onClickListener);
                                builder.setNegativeButton(android.R.string.cancel, onClickListener);
                                builder.create().show();
                                return true;
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                                return true;
                            }
                        }
                        setAsWallpaper(pendingPosition);
                        return true;
                    }
                // Group 1 with wallpaper disabled falls through to here and is consumed with no
                // action.
                case 2:
                    return true;
                case 3:
                    // Shares through a content Uri formed from the provider authority plus the
                    // asset path, declared as image/jpeg whatever the file's extension. An empty
                    // entry or disabled sharing builds no chooser but still consumes the item.
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetPath = getAssetPath(position);
                        if (!assetPath.isEmpty()) {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev750372.app867710.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The receiver is registered before any other setup, to pair with the unregister in
		// onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		if (themeColor == -1)
		{
			themeColor = ThemeResolver.resolve(this);
		}
		this.setToolbarTitle(R.string.Gallery177638_activity_title);
		recyclerView = findViewById(R.id.recycler);
		Display display;

		if (recyclerView != null)
		{
			display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Thumbnail size starts at a third of the smaller display side, then columns are
			// rounded up to fill the width. Example 1080x1920: min(360, 640) = 360, 1080/360 = 3
			// exactly, so 3 columns of 360. Example 1920x1080: min(640, 360) = 360, 1920/360 = 5
			// with 5.33 > 5, so 6 columns, and size 1920/6 = 320.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (display.getWidth() / (double) thumbnailSize > columnCount)
			{
				columnCount++;
			}
			// Shrinks the cells so the rounded-up column count fits the width, up to integer
			// truncation.
			thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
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
            // The activity itself is the click listener, so taps reach onPhotoSelected.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
			if(layoutType == 1)
			{
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		// The content banner is requested here and requested again in onDelayedAdLoad.
		AdHelper.loadBanner(this, contentAdLayout, AdPlacement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, contentAdLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}

    /**
     * For request code 2, the wallpaper is set for pendingPosition only if the first result is a
     * grant; a denial returns silently. Other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		this.setContentView(R.layout.photo_index_main);
	}

	/**
	 * Each item is a thumbnail from the photo index array, loaded through the shared ImageCache at
	 * the size the activity computed.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		Resources resources;
		String[] fileNames;
		int fileNamesResId = R.array.Gallery177638_photo_index_files;
		private int thumbnailSize;
		private PhotoClickListener listener;

		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener)
		{
			this.inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			fileNames = resources.getStringArray(fileNamesResId);
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}

		@Override
		public int getItemCount()
		{
			return fileNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null && photoViewHolder.thumbnail != null)
			{
				// The tag records which path this view expects. When getDrawable returns a cached
				// drawable, it is shown now and the tag is cleared; otherwise the view keeps its
				// tag and the load task is given the view.
				String imagePath = "Gallery177638/gallery_867710_750372_177638/" + fileNames[position];
				ImageLoadTask loadTask = new ImageLoadTask(photoViewHolder.thumbnail, imagePath);
				photoViewHolder.thumbnail.setTag(imagePath);
				BitmapDrawable imageDrawable = imageCache.getDrawable(imagePath, loadTask);
				if (imageDrawable != null)
				{
					photoViewHolder.thumbnail.setImageDrawable(imageDrawable);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, listener);
		}

		/**
		 * Sizes each thumbnail as a square and forwards taps to the listener with the holder's
		 * current adapter position. The context-menu listener is attached only if wallpaper or
		 * sharing is enabled.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener)
			{
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					final int position = getAdapterPosition();
					listener.onPhotoSelected(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// Each entry uses the action as its group id and the position as its item id;
				// onContextItemSelected decodes both.
				final int position = getAdapterPosition();
				// This will be called every time the context menu is about to
				// be shown
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}

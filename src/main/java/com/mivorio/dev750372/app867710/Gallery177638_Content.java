/*
 * Shows bundled photo assets in a swipeable pager, with captions that can be toggled, sharing, and
 * setting a photo as wallpaper. onCreate builds a PhotoPagerAdapter that creates one fragment per
 * entry of the photo file array and keeps weak references to them, so caption changes can be
 * pushed to every live page. captionState is saved and restored under the "CaptionState" key and
 * handed to each new fragment. A wallpaper request first passes a storage permission check, then
 * copies the asset into the public pictures folder, finds or adds its MediaStore row and offers an
 * attach chooser, with a legacy picker or a direct WallpaperManager stream as fallbacks. A
 * receiver registered in onCreate and removed in onDestroy shows a success toast only while
 * wallpaperPending is set.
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev750372.app867710.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery177638_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so it is shared by all instances; it is read only to decide whether the parent
     * screen is reachable.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    int selectedPosition = -1;
    PhotoViewPager viewPager;
    /**
     * Set to 2 by checkPermissionAndSetWallpaper and read by its dialog listener;
     * onRequestPermissionsResult compares against the literal 2, so the two must stay equal.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra.
     */
    private boolean openAtIndexPosition = true;
    /**
     * Fixed when the activity is constructed; gates the context menu entry, the options menu item
     * and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Set just before an asset is streamed into WallpaperManager; cleared on failure there, or by
     * the receiver once it has shown its toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts as captionsEnabled (true), is flipped by the captions menu item, and is passed to
     * each fragment when it is created.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Stays null until onCreate fetches the shared instance; getItem passes it to every fragment.
     */
    private ImageCache imageCache = null;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    // Copies the photo asset into the public pictures folder and returns its file URI.
    private Uri copyToPictures(int position, boolean forWallpaper) {
        // Returns null when there is no asset path. For wallpaper the copy is named "wallpaper"
        // with the asset's extension, so "cat.png" becomes ".../wallpaper.png", or
        // "wallpaper1.png" when that file exists. When the copy fails with an IOException, the
        // partial file is removed, the failure toast shown, and the URI still returned.
        String assetPath = this.getPhotoPath(position);
        // Stays null when no file path can be built, in which case the URI is returned without any
        // copy.
        File targetFile = null;
        if(!assetPath.isEmpty()) {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "cat.jpg" gives ".jpg"; a name without a dot, or
                // none, gives ".jpg".
                String extension = baseName != null && baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
                // For wallpaper only the asset's extension survives; a missing or empty name falls
                // back to "wallpaper.jpg".
                if(forWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // API 8 and later use the platform's public pictures directory; older versions
                // build the same path under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Cats");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Cats");
                }

                // The result of mkdirs is not checked; if the folder still does not exist, opening
                // the output file throws and the catch below handles it.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String fileUrl = directory.getAbsolutePath();
                if(fileUrl != null) {
                    fileUrl = uniqueFileUrl(fileUrl, baseName, extension);
                }

                Uri fileUri;
                if(fileUrl != null) {
                    fileUri = Uri.parse(fileUrl);
                    if(fileUri != null) {
                        targetFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if(targetFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException and the catch below runs.
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan request makes the new file visible to gallery apps. Scanning is
                        // asynchronous, which is why setAsWallpaper can still find no MediaStore
                        // row and then inserts one.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    // Appends a counter to the file name until no file with that name exists.
    private static String uniqueFileUrl(String directoryPath, String baseName, String extension) {
        // The first try carries no number; the counter starts from 1 on the first clash.
        String fileName = baseName + extension;
        File file = new File(directoryPath, fileName);
        int counter = 0;

        // The candidate is rebuilt from the updated name each round. With "wallpaper.png" and
        // "wallpaper1.png" both present, the result is "wallpaper2.png".
        for(File candidate = file; candidate.exists(); candidate = new File(directoryPath, fileName)) {
            ++counter;
            fileName = baseName + counter + extension;
        }

        return "file://" + directoryPath + File.separator + fileName;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery177638_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart and leaves any other style
        // unchanged.
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen can be reached only when the "material" theme is available.
        return themeHelper.isThemeAvailable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group ids match the ones onCreateContextMenu uses: 1 for wallpaper and 3 for share.
        // Group 2 is consumed without any action.
        int currentItem = this.viewPager.getCurrentItem();
        if(currentItem != -1) {
            switch(item.getGroupId()) {
            case 1:
                if(this.wallpaperEnabled) {
                    this.checkPermissionAndSetWallpaper();
                }
                break;
            case 2:
                break;
            case 3:
                if(this.shareEnabled) {
                    Intent shareIntent = this.createShareIntent(currentItem);
                    if(shareIntent != null) {
                        this.startActivity(shareIntent);
                    }
                }
                break;
            default:
                // Any other group is left to the superclass.
                return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery177638_activity_title);
        // Restored here, before the adapter exists, so the first fragments are created with the
        // saved caption state.
        if(savedInstanceState != null) {
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        this.imageCache = ImageCache.getInstance(this);
        // The receiver lives for the whole activity and is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = this.findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels, e.g. 32px at a density of 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // A missing extra or -1 leaves the pager on page 0. Passing false to setCurrentItem jumps
        // there without a scroll animation.
        if(this.openAtIndexPosition) {
            Bundle extras = this.getIntent().getExtras();
            int position;
            if(extras != null) {
                position = extras.getInt("index_position", -1);
            } else {
                position = -1;
            }

            if(position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }

        // The banner is loaded here and again when onDelayedAdLoad fires.
        AdHelper.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(this.wallpaperEnabled) {
            // onContextItemSelected tells the entries apart by group id; both use item id 0 and
            // order 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            // Items for disabled features are removed from the inflated menu rather than hidden.
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code rather than inflated, always shown in the action bar and given
        // an icon.
        if(this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Wallpaper and share act on the current page; every other id except captions goes to the
        // superclass.
        if(itemId != R.id.captions) {
            switch(itemId) {
                case R.id.set_as_wallpaper:
                    this.checkPermissionAndSetWallpaper();
                    return true;
                case R.id.share:
                    this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        // XOR with true flips the flag.
        this.captionState ^= true;
        int currentItem = this.viewPager.getCurrentItem();
        // Only the visible page animates its caption change; the loop below updates the other
        // pages without animation.
        this.refreshFragment(currentItem, this.captionState, true);

        for(int position = 0; position < this.pagerAdapter.getCount(); ++position) {
            Fragment fragment = null;
            // The map holds only pages that have been instantiated, and cleared references give
            // null, so those positions are skipped. Pages not yet created pick up captionState in
            // getItem.
            WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(position);
            if(reference != null) {
                fragment = reference.get();
            }

            PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
            if(position != currentItem && photoFragment != null) {
                photoFragment.setCaptionVisible(this.captionState, false);
            }
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both visible pages, position and position + 1, get the current caption
        // state; refreshFragment ignores position + 1 past the last page.
        this.refreshFragment(position, this.captionState, false);
        this.refreshFragment(position + 1, this.captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.pageTarget = null;
        this.refreshFragment(position, this.captionState, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one used by checkPermissionAndSetWallpaper. On denial nothing
        // happens.
        if(requestCode == 2) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setAsWallpaper(this.viewPager.getCurrentItem());
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Uses the same key and default as onCreate.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putBoolean("CaptionState", this.captionState);
        }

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
        this.setContentView(R.layout.photo_main);
    }

    /**
     * If the storage permission is missing and a rationale should be shown, a dialog explains it.
     * Only the positive button goes on to request it. Otherwise the request is made directly.
     * The outcome arrives in onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
        // The stored code is what the rationale dialog's listener sends with its request.
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The negative button shares this listener and only dismisses the dialog,
                        // with no request made.
                        if(which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        ActivityCompat.requestPermissions(Gallery177638_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery177638_Content.this.permissionRequestCode);
                    }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }

            // A direct request uses the literal 2, the same value as permissionRequestCode.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }

        // With the permission already granted, the current page is used at once.
        this.setAsWallpaper(this.viewPager.getCurrentItem());
    }

    /**
     * Wraps an ACTION_SEND intent in a chooser, with the stream pointing at the app's content
     * provider followed by the asset path. The type is always image/jpeg, whatever the extension.
     * Returns null when sharing is off or the position has no path.
     */
    private Intent createShareIntent(int position) {
        if(this.shareEnabled) {
            Intent sendIntent;
            if(this.shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String assetPath = this.getPhotoPath(position);
                if(!assetPath.isEmpty()) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev750372.app867710.provider.FileAssetProvider/" + assetPath));
                } else {
                    sendIntent = null;
                }
            } else {
                sendIntent = null;
            }

            if(sendIntent != null) {
                return Intent.createChooser(sendIntent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    private String getPhotoPath(int position) {
        // Returns the asset path under the gallery folder, e.g. entry "cat.jpg" gives
        // "Gallery177638/gallery_867710_750372_177638/cat.jpg". A position out of range or an
        // empty entry gives "".
        if(position >= 0 && position < this.getResources().getStringArray(R.array.Gallery177638_photo_files).length && !this.getResources().getStringArray(R.array.Gallery177638_photo_files)[position].isEmpty()) {
            return "Gallery177638/gallery_867710_750372_177638/" + this.getResources().getStringArray(R.array.Gallery177638_photo_files)[position];
        } else {
            return "";
        }
    }

    /**
     * Gets the page's fragment through the adapter's instantiateItem, which returns the existing
     * fragment or creates one through getItem and records its weak reference. The range check
     * keeps positions outside [0, count) from reaching the adapter.
     */
    private void refreshFragment(int position, boolean showCaption, boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
            if(fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }

    }

    private void setAsWallpaper(int position) {
        if(this.wallpaperEnabled) {
            // Before API 9, and when no legacy picker exists, the asset is streamed straight into
            // WallpaperManager. wallpaperPending is set first so the receiver can show its toast
            // when the change arrives.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperSupport.isPickerAvailable()) {
                String assetPath = this.getPhotoPath(position);
                if(!assetPath.isEmpty()) {
                    try {
                        this.wallpaperPending = true;
                        InputStream inputStream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                return;
            }

            if(this.wallpaperEnabled) {
                String assetPath = this.getPhotoPath(position);
                if(!assetPath.isEmpty()) {
                    // wallpaperEnabled is true here, so the copy is named "wallpaper" plus the
                    // asset's extension.
                    Uri fileUri = this.copyToPictures(position, this.wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{absolutePath}, null);
                    Uri imageUri;
                    if(cursor != null && cursor.moveToFirst()) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        // Builds the content URI from the row id, e.g. id 42 gives the external
                        // images URI followed by "/42".
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if(file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
                        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        imageUri = null;
                    }
                    if(cursor != null) {
                        cursor.close();
                    }

                    if(imageUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(imageUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // Grants read and write URI permission to whichever app handles the image.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(chooserIntent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // When no app handles the attach request, a legacy wallpaper picker is
                            // tried first.
                            if(LegacyWallpaperSupport.isPickerAvailable()) {
                                LegacyWallpaperSupport.launchPicker(this);
                                return;
                            }

                            // No app handles the chooser: set the wallpaper directly.
                            try {
                                if(!assetPath.isEmpty()) {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream inputStream = this.getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException ioException) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }

                                return;
                            } catch (NullPointerException nullPointerException) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into targetFile in 8 KB chunks. Labeled blocks route the outcomes: on
     * success both streams are closed and the method returns. An IOException during the copy is
     * printed and caught into failure; any other Throwable goes straight to failure. Then the
     * streams that were opened are closed and the failure is rethrown with its own type. An
     * IOException while closing replaces the original failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        Throwable failure;
        failed: {
            IOException ioFailure;
            ioFailed: {
                try {
                    byte[] buffer = new byte[8192];
                    input = new BufferedInputStream(assetFileDescriptor.createInputStream());
                    output = new BufferedOutputStream(new FileOutputStream(targetFile));

                    while(true) {
                        // read returns -1 at the end of the asset, and otherwise the byte count,
                        // which bounds the write below.
                        int read = input.read(buffer);
                        if(read == -1) {
                            break;
                        }

                        output.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    ioFailure = e;
                    break ioFailed;
                } catch (Throwable t) {
                    failure = t;
                    break failed;
                }

                try {
                    input.close();
                    // Closing the output flushes any bytes still held in its buffer.
                    output.close();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            try {
                ioFailure.printStackTrace();
                // The rethrow is caught at once below, so the IOException lands in failure and
                // passes through the stream cleanup.
                throw ioFailure;
            } catch (Throwable t) {
                failure = t;
            }
        }

        try {
            if(input != null) {
                input.close();
            }

            if(output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        // Rethrow the original failure after the streams were closed.
        if(failure instanceof IOException) {
            throw (IOException) failure;
        }

        if(failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }

        // A failure that is neither an IOException nor a RuntimeException is cast to Error.
        throw (Error) failure;
    }

    /**
     * Reacts to wallpaper change broadcasts. The chooser and picker paths never set
     * wallpaperPending, so a change through them, or by another app, shows no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery177638_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery177638_Content.this.wallpaperPending = false;
            }

        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by position let destroyed fragments be collected, while
         * onOptionsItemSelected can still reach the live ones.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared, but its map entry stays; later reads find a null fragment.
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
                reference.clear();
            }

        }

        @Override
        public final int getCount() {
            // The page count is the length of the file array. getItem indexes the title and
            // caption arrays with the same position, so they must be at least as long.
            return Gallery177638_Content.this.getResources().getStringArray(R.array.Gallery177638_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery177638_Content.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery177638_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery177638_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery177638_photo_captions);
                if(files != null && titles != null && captions != null) {
                    // Uses the same folder prefix as getPhotoPath. The caption state is taken at
                    // creation time; later changes reach the fragment through setCaptionVisible.
                    return PhotoViewerFragment.newInstance("Gallery177638/gallery_867710_750372_177638/" + files[position], titles[position], captions[position], Gallery177638_Content.this.captionState, Gallery177638_Content.this.imageCache);
                }
            }

            // Returns null when the resources or any of the three arrays are unavailable.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already at this position or creates one through
            // getItem; either way the old reference is cleared and replaced.
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if(reference != null) {
                    reference.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}

/*
 * Robolectric tests that drive the wallpaper and share actions of the index screen (Gallery177638)
 * and the detail screen (Gallery177638_Content). start() launches a fresh index before each test.
 * Actions are reached either through pick(), which builds one grid child's long-press menu and
 * selects an item, or through the detail toolbar menu. Each test then checks what the shadows
 * recorded: chooser intents read by chooser(), permission requests with request code 2, files
 * exported under Pictures/Cute Cats, toasts, and the WallpaperManager bitmap. asset() reads the
 * bundled photo bytes, so an export can be compared byte for byte with its source.
 */
package com.mivorio.dev750372.app867710;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * This asset folder prefix serves two uses: reading the source photos and building the content
     * URI expected in shares.
     */
    private static final String PHOTOS = "Gallery177638/gallery_867710_750372_177638/";
    private final Application application = RuntimeEnvironment.getApplication();
    private Gallery177638 index;

    @Before
    public void start() {
        index = Robolectric.buildActivity(Gallery177638.class).setup().get();
        // Idling runs pending main-looper work, so the grid has laid out its children before
        // pick() looks them up by position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item of the index grid's long-press menu: 0 wallpaper, 1 share. */
    private boolean pick(int position, int item) {
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        return index.onContextItemSelected(menu.getItem(item));
    }

    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cute Cats/" + name);
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = application.getAssets().open(PHOTOS + name)) {
            return in.readAllBytes();
        }
    }

    /** The chooser started last, checked for its title; returns the intent it offers. */
    private static Intent chooser(android.app.Activity activity, String title) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks
        // the next start in order.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(title, started.getStringExtra(Intent.EXTRA_TITLE));
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void indexWallpaperExportsThePhotoAndOffersSetAs() throws Exception {
        // The permission is granted up front, so the action goes straight to the export without
        // requesting it.
        shadowOf(application).grantPermissions(WRITE);
        assertTrue(pick(1, 0));
        Intent setAs = chooser(index, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The first export has no MediaStore row to match, so only the content URI prefix is
        // checked here.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertArrayEquals(asset("moss.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));

        // A cursor with _ID 42 is then served for the images URI, and the second export is
        // expected to point at .../42. Because wallpaper.jpg already exists from the first run,
        // the second export is expected as wallpaper1.jpg.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns._ID));
        row.setResults(new Object[][] {{42}});
        shadowOf(application.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        pick(1, 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", chooser(index, "Set as").getData().toString());
        assertTrue(exported("wallpaper1.jpg").exists());
    }

    @Test
    public void detailWallpaperAsksForStorageThenExportsTheCurrentPhoto() throws Exception {
        // This opens the detail screen through DetailScreenTest's helper; with argument 3 the
        // exported bytes are expected to match plum.jpg.
        Gallery177638_Content detail = DetailScreenTest.open(3).get();
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.set_as_wallpaper, 0);
        // Without the storage permission, the toolbar action only requests it with code 2; nothing
        // is exported yet.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);

        // The grant is applied before the callback, so any check inside onRequestPermissionsResult
        // sees the permission held.
        shadowOf(application).grantPermissions(WRITE);
        detail.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chooser(detail, "Set as").getAction());
        assertArrayEquals(asset("plum.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    }

    @Test
    public void permissionRationaleDenialAndEmptyResult() {
        // With a rationale required, the action first shows a dialog instead of requesting.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        pick(0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining the dialog ends the flow, so no permission request is recorded.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getLastRequestedPermission());
        pick(0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        // A denial and an empty result, as when the request is cancelled, are both fed in.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        index.onRequestPermissionsResult(2, new String[0], new int[0]);
        // The only started activity is the permission request itself. The null that follows shows
        // that neither the denial nor the empty result started a chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(index).getNextStartedActivity().getAction());
        assertNull(shadowOf(index).getNextStartedActivity());
        shadowOf(application).grantPermissions(WRITE);
        // Once the permission is granted, the same callback continues to the export and the Set as
        // chooser.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chooser(index, "Set as").getAction());
    }

    @Test
    public void withNoChooserThePickerOrElseWallpaperManagerSetsIt() {
        shadowOf(application).grantPermissions(WRITE);
        // checkActivities(true) makes starting an intent that nothing resolves fail, so the action
        // must fall back.
        shadowOf(application).checkActivities(true);
        pick(2, 0);
        // With no chooser target and no picker registered, the photo is set directly through
        // WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // A second WALLPAPER_CHANGED broadcast adds no toast: only the first change after the set
        // is acknowledged.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.wallpapers";
        picker.activityInfo.name = "com.example.wallpapers.Picker";
        // Once a picker resolves ACTION_SET_WALLPAPER, the same action starts that picker instead
        // of setting the photo directly.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        pick(2, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }

    /** A wallpaper service that fails to take the photo. */
    @Implements(WallpaperManager.class)
    public static class FailingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected void setStream(InputStream data) throws IOException {
            throw new IOException("wallpaper service failed");
        }
    }

    @Test
    @Config(shadows = FailingWallpaperManager.class)
    public void aFailedSetShowsTheFailureToast() {
        shadowOf(application).grantPermissions(WRITE);
        shadowOf(application).checkActivities(true);
        pick(0, 0);
        assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
        // After a failed set, a later WALLPAPER_CHANGED broadcast shows no "Wallpaper set" toast,
        // and the toast count stays at 1.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static void assertSharesPhoto(Intent send, String name) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // A share points at the asset through the FileAssetProvider authority plus the asset path,
        // with no exported copy.
        assertEquals(Uri.parse("content://com.mivorio.dev750372.app867710.provider.FileAssetProvider/" + PHOTOS + name), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void indexShareOffersThePhotoThroughTheProvider() {
        // No permission is granted in this test, since sharing from assets needs no storage write.
        assertTrue(pick(1, 1));
        assertSharesPhoto(chooser(index, "Share using"), "moss.jpg");
    }

    @Test
    public void detailShareOffersTheCurrentPhoto() {
        // With argument 2 the detail screen shows the photo expected as sky.jpg.
        Gallery177638_Content detail = DetailScreenTest.open(2).get();
        MenuItem share = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.share);
        assertTrue(detail.onOptionsItemSelected(share));
        assertSharesPhoto(chooser(detail, "Share using"), "sky.jpg");
    }
}

/*
 * Robolectric tests of the index screen Gallery177638. Before each test, AsyncTasks go to a paused
 * executor, the screen is built through setup, and the main looper is idled, so thumbnails are
 * bound but none of their loads has run. Tests run the loads on demand to check caching and
 * dropped late results. They also check the launcher entry, grid layout, ad banner, tap, long
 * press and detaching on finish.
 */
package com.mivorio.dev750372.app867710;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    private final PausedExecutorService loads = new PausedExecutorService();
    private ActivityController<Gallery177638> controller;
    private Gallery177638 activity;
    private RecyclerView grid;

    @Before
    public void start() {
        // Must be set before buildActivity, so every ImageLoadTask the grid starts lands in loads.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        controller = Robolectric.buildActivity(Gallery177638.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherShowsTitleGridAndOneBanner() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        assertEquals(Gallery177638.class.getName(), activity.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertEquals("Cute Cats", activity.getSupportActionBar().getTitle());
        assertTrue(grid instanceof DetachingRecyclerView);
        // 320 px wide: thumbnails of 320 / 3 = 106 px give 3.02 columns, rounded up to 4.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        int photos = activity.getResources().getStringArray(R.array.Gallery177638_photo_index_files).length;
        assertEquals(photos, grid.getAdapter().getItemCount());
        // Every photo has a child view, so thumbnail(i) works for each index used below.
        assertEquals(photos, grid.getChildCount());
        // Calling onDelayedAdLoad must leave exactly one banner, because AdHelper adds none when a
        // view tagged with that placement is already in the layout.
        activity.onDelayedAdLoad();
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void thumbnailsLoadInBackgroundThenComeFromTheCache() {
        // Before runAll no load has run, so the view has no drawable yet.
        assertNull(thumbnail(0).getDrawable());
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(thumbnail(0).getDrawable());

        // Clearing the drawable and rebinding shows the second bind draws from the cache: the
        // image appears at once and the tag is cleared.
        thumbnail(1).setImageDrawable(null);
        grid.getAdapter().onBindViewHolder(grid.getChildViewHolder(grid.getChildAt(1)), 1);
        assertNotNull(thumbnail(1).getDrawable());
        assertNull(thumbnail(1).getTag());
    }

    @Test
    public void lateResultForARecycledViewIsDropped() {
        // Retagging the view as if it had been recycled to another asset makes its finished load
        // fail the tag check in onPostExecute. No image is set, while the neighbouring view still
        // gets its own.
        thumbnail(2).setTag("Gallery177638/gallery_867710_750372_177638/another.jpg");
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thumbnail(2).getDrawable());
        assertNotNull(thumbnail(3).getDrawable());
    }

    @Test
    public void tapOpensTheDetailScreenAtThatPhoto() {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery177638_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position is sent as index_position, the extra the detail screen reads.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        // ContextMenuBuilder is the framework's internal menu class, used here to capture the
        // items the long-pressed view adds.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        grid.getChildAt(1).createContextMenu(menu);
        assertEquals("Photo", menu.getHeaderTitle());
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals("Share", share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void finishingDetachesTheGridFromItsAdapter() {
        activity.finish();
        controller.pause().stop().destroy();
        // After destroy, the grid must have dropped its adapter, the behaviour the first test ties
        // to DetachingRecyclerView.
        assertNull(grid.getAdapter());
    }
}

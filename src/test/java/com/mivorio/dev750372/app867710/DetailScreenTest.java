/*
 * Robolectric tests of the detail screen Gallery177638_Content and of AspectRatioImageView. They
 * cover the opening position, caption toggling across pages and recreation, caption refresh on
 * scroll and selection, the Up path, aspect-fit measuring and the options menu. Pages are reached
 * through the pager adapter's instantiateItem, which returns the fragment for a position. Screens
 * are opened through open, which idles the main looper so posted work runs before the assertions.
 */
package com.mivorio.dev750372.app867710;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    /**
     * A null position leaves out the index_position extra, and the first test expects the screen
     * to start at page 0 in that case.
     */
    static ActivityController<Gallery177638_Content> open(Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery177638_Content.class);
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        ActivityController<Gallery177638_Content> controller = Robolectric.buildActivity(Gallery177638_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery177638_Content activity, int position) {
        // instantiateItem returns the fragment for the position. Its getView is null for a page
        // whose view has not been created.
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
    }

    private static Toolbar toolbar(Gallery177638_Content activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    @Test
    public void opensAtTheIndexPositionWithTitleAndCaption() {
        Gallery177638_Content activity = open(2).get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(16, activity.viewPager.getPageMargin());
        View page = page(activity, 2);
        assertEquals("Sky", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Watching the birds.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(0, open(null).get().viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        ActivityController<Gallery177638_Content> controller = open(1);
        Gallery177638_Content activity = controller.get();
        // Toggling from position 1 hides the captions. The current page gets a fade animation,
        // while its neighbour at 0 changes without one.
        toolbar(activity).getMenu().performIdentifierAction(R.id.captions, 0);
        View current = page(activity, 1).findViewById(R.id.caption);
        assertEquals(View.GONE, current.getVisibility());
        assertNotNull(current.getAnimation());
        View other = page(activity, 0).findViewById(R.id.caption);
        assertEquals(View.GONE, other.getVisibility());
        assertNull(other.getAnimation());

        // The hidden state must survive recreate through the fragment arguments, and a second
        // toggle must show the captions again.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(activity, activity.viewPager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
        toolbar(activity).getMenu().performIdentifierAction(R.id.captions, 0);
        assertEquals(View.VISIBLE, page(activity, activity.viewPager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void scrollingAndSelectingRefreshTheCaptions() {
        Gallery177638_Content activity = open(1).get();
        toolbar(activity).getMenu().performIdentifierAction(R.id.captions, 0);
        // All three pages are forced visible, so only the scroll below can hide them.
        for (int position = 0; position < 3; position++) {
            ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).setCaptionVisible(true, false);
        }
        // Scrolling from page 0 halfway toward 1 must hide the two pages on screen, 0 and 1, and
        // leave page 2 as it was.
        activity.onPageScrolled(0, 0.5F, 10);
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.caption).getVisibility());
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.caption).getVisibility());
        // Selecting page 2 without a smooth scroll must apply the hidden state to it as well.
        activity.viewPager.setCurrentItem(2, false);
        assertEquals(View.GONE, page(activity, 2).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void upLeadsToTheIndexScreenWhichHasNoUp() {
        Gallery177638_Content activity = open(1).get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The toolbar's Up control is its ImageButton child. Clicking it reaches
        // onOptionsItemSelected with android.R.id.home.
        for (int i = 0; i < toolbar(activity).getChildCount(); i++) {
            if (toolbar(activity).getChildAt(i) instanceof ImageButton) {
                toolbar(activity).getChildAt(i).performClick();
            }
        }
        // Up starts the first parent from getParentClassNamesArray and finishes this screen.
        assertEquals(Gallery177638.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The index screen has no reachable parent, so getParentClassName returns null and no Up
        // arrow is shown.
        Gallery177638 index = Robolectric.buildActivity(Gallery177638.class).setup().get();
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    /** A height of 0 is unspecified, as in a vertical scroll container. */
    private static int[] measure(String fit, int width, int height) {
        // fit is given as a flag string such as "width|height". The drawable is 200x100, a 2:1
        // ratio.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fit, fit).build();
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, height == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void aspectRatioImageViewFitsWidthHeightOrBoth() {
        // For the 2:1 drawable, fitting a width of 300 gives a height of 150, and fitting a height
        // of 300 gives a width of 600. Fitting both inside 100x100 gives 100x50, the largest size
        // within both bounds.
        assertEquals(150, measure("width", 300, 1000)[1]);
        assertEquals(600, measure("height", 1000, 300)[0]);
        int[] both = measure("width|height", 100, 100);
        assertEquals(100, both[0]);
        assertEquals(50, both[1]);
        // With an unspecified height, fitting both follows the width, so 100 wide gives 50 high.
        // Fitting height alone keeps the drawable's own 200 width.
        assertArrayEquals(new int[] {100, 50}, measure("width|height", 100, 0));
        assertEquals(200, measure("height", 1000, 0)[0]);
    }

    @Test
    public void optionsMenuHasShareWithIconAndNoWallpaperWhereDisabled() {
        Gallery177638_Content activity = open(0).get();
        assertNotNull(toolbar(activity).getMenu().findItem(R.id.share).getIcon());
        assertNotNull(toolbar(activity).getMenu().findItem(R.id.set_as_wallpaper));
        // Marking wallpaper as unsupported makes isWallpaperDisabled true, so a newly opened
        // screen leaves the wallpaper item out of its menu.
        shadowOf(android.app.WallpaperManager.getInstance(activity)).setIsWallpaperSupported(false);
        assertNull(toolbar(open(0).get()).getMenu().findItem(R.id.set_as_wallpaper));
    }
}

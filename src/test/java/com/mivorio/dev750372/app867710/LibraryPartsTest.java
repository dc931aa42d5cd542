/*
 * Robolectric tests for three library-backed parts: the column grid layout manager, the AudioItem
 * parcel round trip and the Glide setup. spanCountAfterLayout() builds a real activity and returns
 * the span count after two layouts. The two grid tests run it under a wide and the default screen
 * configuration.
 */
package com.mivorio.dev750372.app867710;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /** A grid of base 3 columns, attached before its first layout, 2000 px wide, then attached again. */
    private static int spanCountAfterLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        // Attaching the same RecyclerView twice checks that a second attach keeps the span count
        // chosen on the first.
        for (int attach = 0; attach < 2; attach++) {
            activity.setContentView(recycler, new ViewGroup.LayoutParams(2000, ViewGroup.LayoutParams.MATCH_PARENT));
            // Idling the main looper runs the pending layout pass, so getSpanCount() reflects the
            // 2000 px width and not the constructor's base.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void columnGridWidensOnAWideScreen() {
        // Target column 1280 / 3 = 426 px: 2000 px in 5 columns of 400 px comes closest, and
        // attaching again keeps 5.
        assertEquals(5, spanCountAfterLayout());
    }

    @Test
    public void columnGridKeepsItsBaseOnANarrowScreen() {
        // With no @Config qualifiers the default screen applies, and the expected count stays at
        // the base of 3.
        assertEquals(3, spanCountAfterLayout());
    }

    @Test
    public void audioItemParcelsAndUnparcels() {
        Parcel parcel = Parcel.obtain();
        // The item is created by reading the still-empty parcel, then written back into that same
        // parcel.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinding to position 0 makes readParcelable start at the item just written rather than
        // at the end of the data.
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        parcel.recycle();
    }

    @Test
    public void glideAppliesTheManifestModule() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Glide's decodeFormat field is read through reflection with setAccessible, since
        // getDeclaredField alone gives no access.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(glide));
    }
}

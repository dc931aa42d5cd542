package com.mivorio.dev750372.app867710;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Widens the span count on wide screens so that column width stays close to the screen width
 * divided by the starting span count.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    /**
     * Holds the last value passed to setSpanCount from outside, which is the base for the next
     * computation; a widened count is never stored here.
     */
    protected int spanCount;

    protected final class SpanLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public final void onGlobalLayout() {
            final RecyclerView view = this.recyclerView;
            // Before API 16 only the older, deprecated removal method exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                // The listener is removed first, so it runs once per registration and can't loop
                // when the span count changes.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // The widened count is applied through the superclass so that the base stays.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }

        /**
         * Constructor sets the recyclerview which we want to set span size on
         */
        public SpanLayoutListener(final RecyclerView view) {
            this.recyclerView = view;
        }
    }

    public ColumnGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    /**
     * Picks a span count between spanCount and spanCount + 8 whose column width
     * (recycler view width / span count) comes closest to the screen width
     * divided by spanCount. If the view has not been laid out yet, the
     * computation is repeated after the next layout pass.
     */
    @SuppressWarnings("deprecation")
    protected final int computeSpanCount(final int spanCount) {
        final RecyclerView recyclerView = recyclerViewRef.get();

        // With no attached view the count stays as it is.
        if (recyclerView == null) return spanCount;

        if (recyclerView.getWidth() != 0) {
            final Context context = recyclerView.getContext();
            if (DisplayUtils.isWideScreen(context)) {
                final int recyclerWidth = recyclerView.getWidth();
                // Example: a 1200 px screen with a base of 3 aims at 400 px, so a 1600 px recycler
                // picks 4 spans of 400 px, where 3 would give 533 px and 5 would give 320 px.
                final int targetColumnWidth = DisplayUtils.getScreenWidth(context) / spanCount;

                int bestSpanCount = spanCount;
                int bestColumnWidthDelta = Integer.MAX_VALUE;

                int lastColumnWidthDelta = Integer.MAX_VALUE;
                // At most nine candidates are tried, from the base up to the base plus 8, and the
                // loop stops once the distance starts growing again.
                for (int i = 0; i < 9; i++) {
                    final int thisSpanCount = spanCount + i;
                    final int thisColumnWidth = recyclerWidth / thisSpanCount;
                    final int thisColumnWidthDelta = Math.abs(thisColumnWidth - targetColumnWidth);

                    if (thisColumnWidthDelta < bestColumnWidthDelta) {
                        bestColumnWidthDelta = thisColumnWidthDelta;
                        bestSpanCount = thisSpanCount;
                    } else if (thisColumnWidthDelta > lastColumnWidthDelta) {
                        break;
                    }

                    lastColumnWidthDelta = thisColumnWidthDelta;
                }

                return bestSpanCount;
            }
        } else {
            // A zero width means the view has not been laid out, so the computation runs again
            // after the next global layout.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanLayoutListener(recyclerView));
        }
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);

        // This recomputes from the stored base count once the view reference is available.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clearing the reference keeps a detached view out of later computations.
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(final int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}

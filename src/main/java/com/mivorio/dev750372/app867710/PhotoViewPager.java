package com.mivorio.dev750372.app867710;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager. pageTarget names the page it is on its way to, until a page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {
    Integer pageTarget;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.mivorio.dev750372.app867710;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads the colour that the context's theme gives as colorPrimary.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int resolve(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}

package com.mivorio.dev750372.app867710;

import android.content.Context;

/**
 * Tells whether a theme family of the platform, such as "material", is there.
 */
public class ThemeHelper {
    public boolean isThemeAvailable(Context context, String themeName) {
        // "material" is looked up as the framework style Theme.Material.
        String styleName = "Theme." + Character.toUpperCase(themeName.charAt(0)) + themeName.substring(1);
        return context.getResources().getIdentifier(styleName, "style", "android") != 0;
    }
}

package com.mivorio.dev750372.app867710;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, used when no app takes a photo to set as wallpaper.
 */
public final class LegacyWallpaperSupport {
    private LegacyWallpaperSupport() {
    }

    public static boolean isPickerAvailable() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void launchPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}

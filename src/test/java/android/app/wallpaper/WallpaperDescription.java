package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of Android 16 in its methods, and
 * SDK 35's android-all lacks it: without this empty stand-in, WallpaperManager can't be used.
 */
public final class WallpaperDescription {
}

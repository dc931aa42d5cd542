package com.mivorio.dev750372.app867710;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's memory cache of decoded photos, keyed by asset path and sized to an eighth of the
 * memory the app may use.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context application;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(Context context) {
        application = context.getApplicationContext();
        int memoryClassKb = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024;
        cache = new LruCache<String, BitmapDrawable>(memoryClassKb / 8) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset; when there is none, starts loadTask, which adds it.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask loadTask) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            loadTask.execute(this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}

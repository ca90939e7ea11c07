/*
 * Keeps one process-wide LRU of decoded asset photos, keyed by asset path. A miss hands decoding
 * to the caller's ImageLoadTask, which later stores the result back through put. The budget counts
 * bitmap bytes, not entries, so large photos evict more.
 */
package com.mivorio.dev623844.app667422;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset photos, keyed by asset path and bounded by bitmap bytes.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context appContext;
    private final LruCache<String, BitmapDrawable> bitmaps;

    private ImageCache(Context context) {
        // Only the application context is retained, so the singleton never holds on to the
        // activity or fragment that first asked for it.
        appContext = context.getApplicationContext();
        // An eighth of the heap limit, capped to fit an int. For example, a 64 MiB heap gives an 8
        // MiB budget, room for about 436 bitmaps of 80x60 in ARGB_8888 (19,200 bytes each).
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        bitmaps = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Sizes must be in the same unit as maxBytes, so each entry weighs its bitmap's
                // byte count.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * The cached photo of the asset path, or null after starting the task that decodes it.
     */
    public BitmapDrawable getBitmap(String path, ImageLoadTask task) {
        BitmapDrawable drawable = bitmaps.get(path);
        if (drawable == null) {
            // Each miss starts the given task. Two misses on one path before the first decode
            // lands start two decodes, and the later put replaces the earlier entry.
            task.start(this);
        }
        return drawable;
    }

    Context getContext() {
        return appContext;
    }

    void put(String path, BitmapDrawable drawable) {
        bitmaps.put(path, drawable);
    }
}

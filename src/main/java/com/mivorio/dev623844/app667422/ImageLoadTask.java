/*
 * Decodes one asset photo on the thread pool in two passes. The first pass reads only the photo's
 * size, and the second decodes it downsampled to stay within TextureLimits. The result goes into
 * the shared ImageCache, then onPostExecute shows it on the main thread only if the view still
 * waits for that path. start must be the entry point, since it supplies the cache that every later
 * step reads.
 */
package com.mivorio.dev623844.app667422;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset photo off the main thread into the ImageCache, then shows it in the view if
 * the view's tag still names that path (a recycled view may have moved on to another photo).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * A weak reference, so a pending decode does not keep a discarded view or its activity alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final String path;
    private ImageCache cache;

    public ImageLoadTask(ImageView view, String path) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.path = path;
    }

    void start(ImageCache imageCache) {
        cache = imageCache;
        // The cache is stored before execution, because doInBackground reads it. The thread pool
        // lets several photos decode in parallel rather than one after another.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this pass fills only outWidth and outHeight, and its
            // return value is discarded.
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // The asset is reopened for the real decode, since the first stream was closed.
            bitmap = decode(options);
        } catch (IOException e) {
            // A failed read or undecodable data yields null and leaves nothing cached, so a later
            // request for the path tries again.
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(cache.getContext().getResources(), bitmap);
        // LruCache synchronises internally, so storing from this background thread is allowed.
        cache.put(path, drawable);
        return drawable;
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = cache.getContext().getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The power of two that keeps the photo within the recorded texture limits, 1 before any are
     * recorded.
     */
    private static int sampleSize(int width, int height) {
        int sample = 1;
        // The division rounds up, so a partial pixel counts. With limits 100x200 and a 320x240
        // photo, 320 > 100 at 1, 160 > 100 at 2 and 80 fits at 4, giving an 80x60 decode. A zero
        // limit skips that side.
        while ((TextureLimits.maxBitmapWidth > 0 && (width + sample - 1) / sample > TextureLimits.maxBitmapWidth)
                || (TextureLimits.maxBitmapHeight > 0 && (height + sample - 1) / sample > TextureLimits.maxBitmapHeight)) {
            sample *= 2;
        }
        return sample;
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // Fails when the view was collected, the decode failed, or the view's tag was cleared or
        // now names another path.
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so any later task for the same path
            // leaves it alone.
            view.setTag(null);
        }
    }
}

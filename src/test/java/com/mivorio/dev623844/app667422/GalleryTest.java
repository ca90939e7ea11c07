/*
 * Drives the launcher grid under Robolectric with decodes running inline. Pending onPostExecute
 * calls are flushed by idling the main looper. The tests check grid size, cell layout and cached
 * thumbnails, the intent a tap sends to the viewer, and that a late decode never overwrites a
 * recycled view.
 */
package com.mivorio.dev623844.app667422;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The launcher's grid, opening a photo. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Before
    public void decodeInline() {
        // AsyncTask bodies run on the calling thread, so each decode finishes before the looper is
        // idled and its onPostExecute can run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void gridShowsOneThumbnailPerIndexFile() {
        Gallery103016 gallery = Robolectric.buildActivity(Gallery103016.class).setup().get();
        // Flushes the posted onPostExecute calls, so every cell shows its thumbnail before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Photo Gallery", gallery.getTitle().toString());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        String[] thumbs = gallery.getResources().getStringArray(R.array.Gallery103016_photo_index_files);
        assertEquals(thumbs.length, grid.getAdapter().getItemCount());
        // Every index file has a laid-out child, so the whole grid fits the test display.
        assertEquals(thumbs.length, grid.getChildCount());
        // 320x470 display: a third of the shorter side is 106 px, 320/106 rounds up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Rect offsets = new Rect();
        grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(0), offsets);
        // The decoration's half gap works out to 2 px on each side of the first cell.
        assertEquals(new Rect(2, 2, 2, 2), offsets);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Each thumbnail is as wide as one 80 px column.
            assertEquals(80, thumbnail.getLayoutParams().width);
            BitmapDrawable shown = (BitmapDrawable) thumbnail.getDrawable();
            assertNotNull("cell " + i, shown);
            // Passing a null task relies on a cache hit, and assertSame proves the cell shows the
            // cached drawable itself, not a copy.
            assertSame(shown, ImageCache.getInstance(gallery).getBitmap("Gallery103016/gallery_0/" + thumbs[i], null));
        }
    }

    @Test
    public void tapOpensViewerOnThatPhoto() {
        Gallery103016 gallery = Robolectric.buildActivity(Gallery103016.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Cell positions are zero-based, so this taps the third photo.
        grid.getChildAt(2).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery103016_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as the index_position extra, and the viewer built from this
        // intent opens on that page.
        assertEquals(2, started.getIntExtra("index_position", -1));
        Gallery103016_Content viewer = Robolectric.buildActivity(Gallery103016_Content.class, started).setup().get();
        assertEquals(2, viewer.pager.getCurrentItem());
    }

    @Test
    public void recycledViewKeepsTheLaterPhoto() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String first = "Gallery103016/gallery_0/photo_3.jpg";
        // The tag names another photo, as it would for a view already recycled to a new position.
        view.setTag("Gallery103016/gallery_0/photo_4.jpg");
        new ImageLoadTask(view, first).start(ImageCache.getInstance(view.getContext()));
        shadowOf(Looper.getMainLooper()).idle();

        // The decode for photo_3 finished, but the tag mismatch kept it off the view.
        assertNull(view.getDrawable());
        // The result is still cached, so the work is not lost when the view moves on.
        assertNotNull(ImageCache.getInstance(view.getContext()).getBitmap(first, null));
    }
}

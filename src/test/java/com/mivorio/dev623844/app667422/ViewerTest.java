/*
 * Exercises the photo viewer through intents carrying index_position, reading live pages back via
 * the adapter's fragmentRefs. It checks paging with titles and captions, the caption toggle across
 * live pages and recreation, and the theme the viewer resolves. It also records texture limits
 * from a faked hardware canvas and shows decodes shrinking to fit them.
 */
package com.mivorio.dev623844.app667422;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Browsing, captions, the viewer's theme, texture limits. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @Before
    public void decodeInline() {
        // Decodes run on the calling thread, so onPostExecute is queued on the main looper by the
        // time the test idles it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void forgetLimits() {
        // The limits are static, so resetting them keeps later tests decoding at full size.
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
    }

    private static ActivityController<Gallery103016_Content> viewerAt(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery103016_Content.class)
                .putExtra("index_position", position);
        // setup drives the activity through create, start and resume, so the pager has laid out
        // its pages before the test reads them.
        return Robolectric.buildActivity(Gallery103016_Content.class, intent).setup();
    }

    private static View page(Gallery103016_Content viewer, int position) {
        // fragmentRefs holds weak references, so only pages the pager keeps alive can be read.
        Fragment fragment = viewer.adapter.fragmentRefs.get(position).get();
        return fragment.getView();
    }

    private static TextView caption(Gallery103016_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption);
    }

    @Test
    public void pagesShowPhotoTitleAndCaption() {
        Gallery103016_Content viewer = viewerAt(1).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter has four pages, and the intent's position 1 becomes the current item.
        assertEquals(4, viewer.adapter.getCount());
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo.", caption(viewer, 1).getText().toString());
        assertNotNull(((ImageView) page(viewer, 1).findViewById(R.id.photo)).getDrawable());

        // Paging to 2 creates page 3 off screen; idling lets its queued decode finish.
        viewer.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("A blue placeholder photo.", caption(viewer, 2).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery103016_Content> controller = viewerAt(1);
        Gallery103016_Content viewer = controller.get();
        assertEquals(View.VISIBLE, caption(viewer, 1).getVisibility());

        // The toggle reaches every live page, which with position 1 current are pages 0 to 2.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int position = 0; position <= 2; position++) {
            assertEquals("page " + position, View.GONE, caption(viewer, position).getVisibility());
        }

        // After recreation each page takes its caption flag from saved state, and the cache from
        // ImageCache.getInstance, so the hidden captions stay hidden.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int position = 0; position <= 2; position++) {
            assertEquals("page " + position, View.GONE, caption(viewer, position).getVisibility());
        }
        // Toggling again shows captions on the live pages.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(viewer, 0).getVisibility());
        // Page 3 is created after the toggle, so it must start with the current setting rather
        // than the default.
        viewer.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, caption(viewer, 3).getVisibility());
    }

    @Test
    public void viewerRunsWithThePinnedTwinOfItsTheme() {
        Gallery103016_Content viewer = viewerAt(0).get();
        // The viewer resolves the pinned theme from its manifest entry through getThemeResId.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
        TypedValue overlay = new TypedValue();
        // The pinned theme turns off the action bar overlay, so windowActionBarOverlay resolves to
        // 0.
        viewer.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, overlay, true);
        assertEquals(0, overlay.data);
    }

    @Test
    public void texturesLimitsAreRecordedAndDecodesKeptWithinThem() {
        Gallery103016_Content viewer = viewerAt(0).get();
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) viewer.pager.getParent();
        // A software bitmap canvas that claims hardware acceleration with 100x200 limits stands in
        // for the real first draw.
        root.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 100;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 200;
            }
        });
        assertEquals(100, TextureLimits.maxBitmapWidth);
        assertEquals(200, TextureLimits.maxBitmapHeight);
        // After recording, the layout stops drawing itself, so the limits are taken only once.
        assertTrue(root.willNotDraw());

        ImageView view = new ImageView(viewer);
        String path = "Gallery103016/gallery_0/photo_2.jpg";
        view.setTag(path);
        new ImageLoadTask(view, path).start(ImageCache.getInstance(viewer));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap decoded = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Under a 100 px width limit the photo is downsampled until it fits, giving 80x60.
        assertEquals(80, decoded.getWidth());
        assertEquals(60, decoded.getHeight());
    }
}

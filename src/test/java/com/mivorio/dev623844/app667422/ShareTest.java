/*
 * Checks both share paths end to end. The grid shares a FileAssetProvider Uri for the asset
 * itself. The viewer, from its options menu and from the photo's context menu, shares a
 * FileProvider Uri to a copy. Each Uri must open through the ContentResolver and report an image
 * type.
 */
package com.mivorio.dev623844.app667422;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share from the grid and from the viewer: the receiving app opens the Uri. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static Intent sentFrom(Activity activity) {
        // Sharing must go through a chooser, so the first started intent is ACTION_CHOOSER
        // carrying the share_using title.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The real ACTION_SEND intent is wrapped inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static void assertOpensTo(Activity activity, Uri stream, String photo) throws Exception {
        // Reads the Uri exactly as a receiving app would and hands the stream to
        // WallpaperTest.assertPhoto with the expected file name.
        WallpaperTest.assertPhoto(photo, activity.getContentResolver().openInputStream(stream));
        // The provider must report a type under image/, or receivers that filter by type would not
        // accept it.
        assertTrue(activity.getContentResolver().getType(stream).startsWith("image/"));
    }

    @Test
    public void gridSharesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery103016 gallery = Robolectric.buildActivity(Gallery103016.class).setup().get();
        View cell = ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1);
        // Cell 1 holds photo_2.jpg, because positions are zero-based while the photo files are
        // numbered from 1.
        WallpaperTest.longPressAndPick(gallery, cell, "Share");

        // The grid shares the asset path directly under FileAssetProvider's authority, with no
        // copy.
        Uri stream = sentFrom(gallery).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev623844.app667422.provider.FileAssetProvider/Gallery103016/gallery_0/photo_2.jpg",
                stream.toString());
        assertOpensTo(gallery, stream, "photo_2.jpg");
    }

    @Test
    public void viewerSharesACopyThroughFileProviderFromMenuAndContextMenu() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery103016_Content.class)
                .putExtra("index_position", 3);
        Gallery103016_Content viewer = Robolectric.buildActivity(Gallery103016_Content.class, intent).setup().get();

        // Page 3 holds photo_4.jpg, so both viewer shares must open that photo.
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent send = sentFrom(viewer);
        // The viewer's send intent grants read permission on the Uri, so the receiver can open the
        // FileProvider content.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus .provider, the one FileProviderWrapper serves.
        assertEquals("com.mivorio.dev623844.app667422.provider", stream.getAuthority());
        assertOpensTo(viewer, stream, "photo_4.jpg");

        // fragmentRefs holds weak references, so this needs page 3 to still be alive, which it is
        // as the current page.
        View photo = viewer.adapter.fragmentRefs.get(3).get().getView().findViewById(R.id.photo);
        // The context menu path must share the same photo as the options menu.
        WallpaperTest.longPressAndPick(viewer, photo, "Share");
        assertOpensTo(viewer, (Uri) sentFrom(viewer).getParcelableExtra(Intent.EXTRA_STREAM), "photo_4.jpg");
    }
}

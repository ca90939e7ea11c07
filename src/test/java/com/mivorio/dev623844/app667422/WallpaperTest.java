/*
 * Robolectric tests that drive "Set as wallpaper" from the gallery grid and from the photo viewer,
 * and check what follows. They cover the write-storage permission flow (rationale dialog, request
 * code 2, result handling), the photo's copy into a Pictures subfolder, and the intent that offers
 * the copy or the fallbacks. Helpers build the activity, long-press a view through a real context
 * menu, and compare the copied bytes with the bundled asset. Each test sets permissions, rationale
 * or resolvable activities on the shadows before the press, because the activity acts on them at
 * the moment the item is picked.
 */
package com.mivorio.dev623844.app667422;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Set as wallpaper from the grid and from the viewer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Long-presses the view and picks the context menu item with that title, as the framework does. */
    static void longPressAndPick(Activity activity, View view, String title) {
        // Builds the menu the way the framework would: createContextMenu fills it through the
        // view's registered listener. Then onMenuItemSelected with FEATURE_CONTEXT_MENU routes the
        // item to the activity's context-item handling. Items are matched by their displayed
        // title, so changing the string makes this throw.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(item.getTitle().toString())) {
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        // Reached when the view registered no item with this title, including when it registered
        // no context menu at all.
        throw new AssertionError("no context menu item " + title);
    }

    /**
     * setup() runs create, start and resume, so the RecyclerView has laid out children. The
     * position is a child index, and in these tests child 2 maps to photo_3.jpg.
     */
    private Gallery103016 gridPressing(int position) {
        Gallery103016 gallery = Robolectric.buildActivity(Gallery103016.class).setup().get();
        pickWallpaper(gallery, position);
        return gallery;
    }

    private static void pickWallpaper(Gallery103016 gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        longPressAndPick(gallery, grid.getChildAt(position), "Set as wallpaper");
    }

    private File wallpaperFolder() {
        // Copies are written to the public Pictures directory, under this subfolder name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Heart Wallpaper");
    }

    /** Asserts that the stream holds the bytes of the photo asset. */
    static void assertPhoto(String photo, InputStream in) throws Exception {
        // Try-with-resources closes the caller's stream as well, so the caller hands ownership of
        // it here. The whole file is compared byte for byte against the asset.
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("Gallery103016/gallery_0/" + photo);
             InputStream stream = in) {
            assertArrayEquals(asset.readAllBytes(), stream.readAllBytes());
        }
    }

    private void assertCopied(String photo, String copy) throws Exception {
        assertPhoto(photo, new FileInputStream(new File(wallpaperFolder(), copy)));
    }

    private Intent attachDataOf(Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent attach = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return attach;
    }

    @Test
    public void grantedGridWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        // With the permission already held, the press copies and launches at once, without a
        // dialog or a request.
        shadowOf(app).grantPermissions(WRITE);
        Gallery103016 gallery = gridPressing(2);

        Intent attach = attachDataOf(shadowOf(gallery).getNextStartedActivity());
        assertCopied("photo_3.jpg", "wallpaper.jpg");
        // The chooser carries a MediaStore content URI for the copy, not a file path.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));

        // The second copy becomes wallpaper1.jpg rather than overwriting wallpaper.jpg, so
        // existing names are skipped.
        pickWallpaper(gallery, 0);
        assertNotNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(new File(wallpaperFolder(), "wallpaper1.jpg").exists());
    }

    @Test
    public void declinedBeforeExplainsThenAsksOnlyOnPositive() {
        // When the rationale should be shown, the press opens an explanation dialog instead of
        // requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery103016 gallery = gridPressing(1);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the click work that was posted, before the assertion checks
        // that nothing was requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // The rationale is still true, so a second press shows the dialog again, and only its
        // positive button sends request code 2.
        pickWallpaper(gallery, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
    }

    @Test
    public void neverAskedRequestsAndOnlyAGrantSetsTheChosenPhoto() throws Exception {
        // With no rationale and no grant, the press requests the permission directly and shows no
        // dialog.
        Gallery103016 gallery = gridPressing(3);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        // Drains any activity already started, so the null check below reflects only the
        // permission results.
        shadowOf(gallery).getNextStartedActivity();

        // An empty result array, as for a cancelled request, and an explicit denial must both
        // start nothing.
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[0]);
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // The grant is also set on the application, so the permission holds when the copy runs.
        shadowOf(app).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        attachDataOf(shadowOf(gallery).getNextStartedActivity());
        // Position 3 maps to photo_4.jpg, so the photo chosen before the request is still the one
        // used after the grant.
        assertCopied("photo_4.jpg", "wallpaper.jpg");
    }

    @Test
    public void withNoChooserTheSystemPickerIsOffered() {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, only intents with a registered ResolveInfo can be started, so
        // the chooser has no handler. The registered ACTION_SET_WALLPAPER picker is then started
        // instead.
        shadowOf(app).checkActivities(true);
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, info);

        Gallery103016 gallery = gridPressing(0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutPickerTheWallpaperIsSetDirectlyAndToastedOnce() {
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        // The real SDK level is saved so that the finally block can put it back for later tests.
        int sdk = Build.VERSION.SDK_INT;
        Gallery103016 gallery = Robolectric.buildActivity(Gallery103016.class).setup().get();
        // Eclair (5) has WallpaperManager but not yet the system's wallpaper picker.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ECLAIR);
        try {
            pickWallpaper(gallery, 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // With no picker to start, the bitmap lands directly in the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts still give exactly one toast, so the success toast is shown once
        // per wallpaper set here.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperChangeNotSetHereShowsNoToast() {
        // Both activities are live but neither set a wallpaper, so an outside change broadcast
        // must show no toast.
        Robolectric.buildActivity(Gallery103016.class).setup();
        Robolectric.buildActivity(Gallery103016_Content.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void viewerSetsTheCurrentPageFromMenuAndContextMenu() throws Exception {
        // The index_position extra opens the viewer at page 1.
        Intent intent = new Intent(app, Gallery103016_Content.class).putExtra("index_position", 1);
        Gallery103016_Content viewer = Robolectric.buildActivity(Gallery103016_Content.class, intent).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The options-menu item follows the same permission path as the grid and requests with
        // code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(viewer).getNextStartedActivity();

        // The page is moved to 2 before the grant. The copy is photo_3.jpg, so the page current at
        // result time is used, not the page when the request was made.
        viewer.pager.setCurrentItem(2);
        shadowOf(app).grantPermissions(WRITE);
        viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        attachDataOf(shadowOf(viewer).getNextStartedActivity());
        assertCopied("photo_3.jpg", "wallpaper.jpg");

        // A long press on the page fragment's photo view offers the same item. Its copy becomes
        // wallpaper1.jpg because wallpaper.jpg already exists.
        View photo = viewer.adapter.fragmentRefs.get(2).get().getView().findViewById(R.id.photo);
        longPressAndPick(viewer, photo, "Set as wallpaper");
        attachDataOf(shadowOf(viewer).getNextStartedActivity());
        assertTrue(new File(wallpaperFolder(), "wallpaper1.jpg").exists());
    }
}

/*
 * Covers the gallery screen: which MediaStore pictures it lists and in what order, and what a tap
 * on a grid item does when the gallery is opened from a home tile or for a mask result. It also
 * covers the camera button's round trip through a capture intent and a file, and the back icon.
 * Listing happens on a loader thread, so checks either wait through AppFlow until the loading bar
 * is gone or join the loader threads.
 */
package com.media.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.media.sea.activities.ActivityColorSplit;
import com.media.sea.activities.ActivityCurve;
import com.media.sea.activities.ActivityDoubleExposure;
import com.media.sea.activities.ActivityGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void listsJpegsAndLargePngsNewestFirstAndHandsThePickOn() throws Exception {
        Uri old = AppFlow.addPicture("old.jpg", "image/jpeg", 0xFFFF0000, 1000, 4000);
        Uri newest = AppFlow.addPicture("new.jpg", "image/jpeg", 0xFF00FF00, 3000, 4000);
        // The JPEGs are 4000 bytes and listed; of the PNGs only the one above 100000 bytes is
        // listed, so small.png is left out though it is the newest.
        AppFlow.addPicture("small.png", "image/png", 0xFF0000FF, 4000, 100000);
        Uri large = AppFlow.addPicture("large.png", "image/png", 0xFFFFFF00, 2000, 100001);

        ActivityGallery gallery = AppFlow.openGallery(R.id.ll_color_split);
        // Three columns.
        assertEquals(3, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        List<Long> ids = new ArrayList<>();
        for (Uri uri : gallery.photoUris) {
            ids.add(ContentUris.parseId(uri));
        }
        // Newest first by modified time: 3000, 2000, 1000.
        assertEquals(List.of(ContentUris.parseId(newest), ContentUris.parseId(large), ContentUris.parseId(old)), ids);
        assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());

        ImageView thumbnail = (ImageView) AppFlow.gridItem(gallery, 0);
        // The thumbnail is drawn later, so the check waits for it before tapping.
        AppFlow.idleUntil(() -> thumbnail.getDrawable() != null);

        // Opened from the colour-split tile, a tap starts that editor on the tapped picture's URI
        // and closes the gallery.
        thumbnail.performClick();
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityColorSplit.class.getName(), editor.getComponent().getClassName());
        assertEquals(gallery.photoUris.get(0), editor.getData());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void comingBackWhileStillLoadingListsEachPictureOnce() throws Exception {
        // Forty-five pictures, each with its own colour and modified time.
        for (int i = 0; i < 45; i++) {
            AppFlow.addPicture(i + ".jpg", "image/jpeg", 0xFF000000 | i, 1000 + i, 4000);
        }
        ActivityController<ActivityGallery> controller = AppFlow.startGallery(R.id.ll_curve);
        Thread first = controller.get().loaderThread;
        // Leaving and returning before loading ends; joining the first loader and the current one
        // lets every pass finish before the list is counted.
        controller.pause().stop().restart().resume();
        first.join();
        controller.get().loaderThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(45, controller.get().photoUris.size());
        // A list of 45 that also holds 45 distinct URIs shows that no picture was added twice.
        assertEquals(45, new HashSet<>(controller.get().photoUris).size());
        controller.pause().stop().destroy();
    }

    @Test
    public void openedForAMaskItReturnsThePickAsItsResult() throws Exception {
        ActivityDoubleExposure editor = AppFlow.openEditor(R.id.ll_double_exposure, ActivityDoubleExposure.class);
        AppFlow.click(editor.addMaskButton);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).clearNextStartedActivities();
        // The editor's request code for a mask pick is 8193.
        assertEquals(8193, request.requestCode);
        ActivityGallery gallery = AppFlow.openFor(request.intent);

        AppFlow.gridItem(gallery, 0).performClick();
        // In this mode a tap returns the picture as RESULT_OK data and starts nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(gallery.photoUris.get(0), shadowOf(gallery).getResultIntent().getData());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void cameraPhotoOpensTheEditorAndIsScanned() throws Exception {
        ActivityController<ActivityGallery> controller = AppFlow.startGallery(R.id.ll_curve);
        ActivityGallery gallery = AppFlow.listed(controller.get());
        gallery.takePhotoButton.performClick();
        // The camera starts once the bounce has ended.
        assertNull(shadowOf(gallery).peekNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        shadowOf(gallery).clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Request code 2, with an output URI from the app's file provider that points at the
        // gallery's photo file.
        assertEquals(2, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.animerays.animewallpaper.fileprovider", output.getAuthority());
        // The photo file lies in DCIM/Camera on external storage and is named by thirteen digits.
        File photo = gallery.photoFile;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getCanonicalPath(),
                photo.getParentFile().getCanonicalPath());
        assertTrue(photo.getName().matches("\\d{13}\\.jpg"));
        assertTrue(output.getPath().endsWith("/DCIM/Camera/" + photo.getName()));

        // The camera writes the photo, then answers the gallery, which was rebuilt meanwhile.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Recreated after the camera wrote the file, the gallery still opens the tile's curve
        // editor on that file and broadcasts a scan for it.
        gallery = controller.recreate().get();
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityCurve.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), editor.getData());
        Intent scan = shadowOf(AppFlow.app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());

        // A cancelled camera opens nothing.
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void backIconClosesWithoutAResult() throws Exception {
        ActivityGallery gallery = AppFlow.openGallery(R.id.ll_art_text);
        gallery.findViewById(R.id.icon_back).performClick();
        assertTrue(gallery.isFinishing());
        // The back icon finishes with RESULT_CANCELED and starts nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}

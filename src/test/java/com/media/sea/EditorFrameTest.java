/*
 * Checks the frame that the curve editor shares with the other editors. The photo loads into the
 * GPUImage view, and a drag on the curve grid counts as an edit. The done icon saves the view's
 * picture as a JPEG in the app's Pictures folder, has it scanned and shows a toast. Leaving asks
 * for confirmation only while an edit is unsaved.
 */
package com.media.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.media.sea.activities.ActivityCurve;
import com.media.sea.util.SaveTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorFrameTest {

    @Test
    public void editorLoadsThePictureAndDoneSavesIt() throws Exception {
        ActivityCurve editor = AppFlow.openEditor(R.id.ll_curve, ActivityCurve.class);
        assertEquals("Curve", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        // The loaded photo's top-left quarter holds the colour AppFlow drew there, compared within
        // a tolerance of 0x080808.
        assertEquals(0xFF3366CC, AppFlow.loadedPicture(editor).getPixel(1, 1), 0x080808);

        AppFlow.drag(editor.findViewById(R.id.grid_drag_view), 60, 60, 100, 100);
        editor.findViewById(R.id.icon_done).performClick();
        // Saving ends with the toast, so its appearance marks the point where the file can be
        // checked.
        AppFlow.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        File[] saved = editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // Exactly one file, named by thirteen digits followed by .jpg.
        assertTrue(saved[0].getName().matches("\\d{13}\\.jpg"));
        BitmapFactory.Options picture = new BitmapFactory.Options();
        picture.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), picture);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // The first two bytes are 0xFF 0xD8, the start-of-image marker of a JPEG, and the size
        // matches the view rather than the source photo.
        assertEquals(0xFFD8, ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
        assertEquals(editor.imageView.getWidth(), picture.outWidth);
        assertEquals(editor.imageView.getHeight(), picture.outHeight);
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Image saved:" + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // A picture that cannot be written is neither scanned nor reported as saved.
        File notAFolder = saved[0];
        new SaveTask(editor, notAFolder.getPath(), "x.jpg", editor.imageView, null)
                .saveBitmap(notAFolder.getPath(), "x.jpg", AppFlow.loadedPicture(editor));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, shadowOf(editor.getApplication()).getBroadcastIntents().size());

        // Saved, so leaving asks nothing.
        AppFlow.pressBack(editor);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void leavingAnUnsavedEditAsksFirst() throws Exception {
        ActivityCurve editor = AppFlow.openEditor(R.id.ll_curve, ActivityCurve.class);
        // A second editor on the same intent, never edited, closes straight from the back icon
        // without a dialog.
        ActivityCurve unedited = Robolectric.buildActivity(ActivityCurve.class, editor.getIntent()).setup().get();
        unedited.findViewById(R.id.icon_back).performClick();
        assertTrue(unedited.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        AppFlow.drag(editor.findViewById(R.id.grid_drag_view), 60, 60, 100, 100);
        AppFlow.pressBack(editor);
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Changes unsaved!", ((TextView) asked.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button only closes the dialog and keeps the editor open.
        AppFlow.click(asked.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(asked.isShowing());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.icon_back).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Asking again builds a new dialog, and its positive button leaves without saving.
        assertTrue(again != asked && again.isShowing());
        AppFlow.click(again.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(editor.isFinishing());
    }
}

/*
 * Drives the colour-overlay and double-exposure editors from their home tiles, with one photo in
 * the MediaStore, and checks the second picture that each blends in through the two-input filter
 * set on its GPUImageView. Horizontal swipes on the picture step through the blend modes, tabs
 * pick a colour slot or a mask transform, and the seek bar sets alpha. The double-exposure editor
 * needs a mask first, chosen by a round trip through the gallery in pickMask. Its mask is rebuilt
 * off the main thread, so each check waits in transformed until the new mask is both stored and
 * blended.
 */
package com.media.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.media.sea.activities.ActivityColorOverlay;
import com.media.sea.activities.ActivityDoubleExposure;
import com.media.sea.activities.ActivityGallery;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The two editors that blend a second picture over the photo in one of 17 modes. */
@RunWith(RobolectricTestRunner.class)
public class BlendEditorsTest {

    /**
     * A one-finger drag at height 50 from fromX to toX, so a drop in x, such as 200 to 100, is a
     * swipe to the left.
     */
    private static void swipe(View picture, float fromX, float toX) {
        AppFlow.drag(picture, fromX, 50, toX, 50);
    }

    /**
     * Fails unless the picture's current filter is exactly the given blend class, then returns the
     * second picture that filter blends in.
     */
    private static Bitmap blended(View picture, Class<?> mode) {
        GPUImageTwoInputFilter filter = (GPUImageTwoInputFilter) ((GPUImageView) picture).getFilter();
        assertSame(mode, filter.getClass());
        return filter.getBitmap();
    }

    @Test
    public void colourOverlayBlendsTheSlotColourAtItsAlphaInTheSwipedMode() throws Exception {
        ActivityColorOverlay editor = AppFlow.openEditor(R.id.ll_color_overlay, ActivityColorOverlay.class);
        TextView tips = editor.findViewById(R.id.tv_swipe_tips);
        TextView title = editor.findViewById(R.id.tv_filter_title);
        // Both hints show while the editor is fresh; the tips are checked again only after the
        // wait at the end.
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());
        // Before any slot is tapped, the seek bar sets slot 0's alpha and keeps its colour.
        AppFlow.seek(editor.regulateSeekBar, 20);
        // Progress 20 gives alpha 20 * 255 / 100 = 51, that is 0x33, in front of slot 0's
        // unchanged RGB.
        assertEquals("#33FF4C4C", editor.colorValues[0]);

        // Tapping the second slot marks it as chosen by disabling its layout and blends its
        // colour.
        AppFlow.click(editor.findViewById(R.id.fl_2));
        assertFalse(editor.layouts[1].isEnabled());
        // The blend input is a plain colour bitmap the size of the picture view.
        Bitmap colour = blended(editor.imageView, GPUImageOverlayBlendFilter.class);
        assertEquals(editor.imageView.getWidth(), colour.getWidth());
        assertEquals(editor.imageView.getHeight(), colour.getHeight());
        // The corner holds slot 1's preset colour, alpha included; the two ints are compared as
        // numbers within a tolerance of 0x01010101.
        assertEquals(Color.parseColor("#88FF9249"), colour.getPixel(0, 0), 0x01010101);
        // A slot that was never moved shows progress 50.
        assertEquals(50, editor.regulateSeekBar.getProgress());

        AppFlow.click(editor.findViewById(R.id.fl_3));
        // Choosing the third slot re-enables the second, so only the chosen slot's layout is
        // disabled.
        assertTrue(editor.layouts[1].isEnabled());
        assertFalse(editor.layouts[2].isEnabled());
        AppFlow.seek(editor.regulateSeekBar, 20);
        assertEquals("#33FEED33", editor.colorValues[2]);
        // The new alpha, 0x33, reaches the blended colour bitmap as well as the stored string.
        assertEquals(0x33, Color.alpha(blended(editor.imageView, GPUImageOverlayBlendFilter.class).getPixel(0, 0)));
        AppFlow.click(editor.findViewById(R.id.fl_2));
        // Each slot keeps its own progress: slot 1 was never moved and reads 50, while slot 2
        // reads the 20 it was set to.
        assertEquals(50, editor.regulateSeekBar.getProgress());
        AppFlow.click(editor.findViewById(R.id.fl_3));
        assertEquals(20, editor.regulateSeekBar.getProgress());

        // Left to the next mode, right back to the one before, wrapping at both ends; a tap keeps it.
        swipe(editor.imageView, 200, 100);
        // Overlay is the first mode, so one left swipe gives the next one, darken, which keeps the
        // slot's alpha of 0x33.
        assertEquals("darken", title.getText().toString());
        assertEquals(0x33, Color.alpha(blended(editor.imageView, GPUImageDarkenBlendFilter.class).getPixel(0, 0)));
        // A single point, down and up at (100, 50), is a tap and leaves the mode as it was.
        AppFlow.drag(editor.imageView, 100, 50);
        assertEquals("darken", title.getText().toString());
        swipe(editor.imageView, 100, 200);
        swipe(editor.imageView, 100, 200);
        // Two right swipes go from darken back to overlay, then wrap round to the last mode,
        // luminosity.
        assertEquals("luminosity", title.getText().toString());
        blended(editor.imageView, GPUImageLuminosityBlendFilter.class);
        swipe(editor.imageView, 200, 100);
        // One left swipe from the last mode wraps round to the first.
        assertEquals("overlay", title.getText().toString());

        // Five seconds of main-thread time let the swipe tips time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void doubleExposureBlendsThePickedMaskFlipsTurnsAndFadesIt() throws Exception {
        ActivityController<ActivityDoubleExposure> controller =
                AppFlow.openEditorController(R.id.ll_double_exposure, ActivityDoubleExposure.class);
        ActivityDoubleExposure editor = controller.get();
        // Until a mask is chosen, the add-mask button shows, and swipes, tabs and the seek bar
        // each give only a toast.
        assertEquals(View.VISIBLE, editor.addMaskButton.getVisibility());
        swipe(editor.imageView, 200, 100);
        assertEquals("Please select a mask picture first", ShadowToast.getTextOfLatestToast());
        // The refused swipe leaves the mode at index 0.
        assertEquals(0, editor.filterIndex);
        // Clearing the toast between checks makes each message come from the action just made.
        ShadowToast.reset();
        AppFlow.click(editor.findViewById(R.id.fl_3));
        assertEquals("Please select a mask picture first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        AppFlow.seek(editor.regulateSeekBar, 20);
        assertEquals("Please select a mask picture first", ShadowToast.getTextOfLatestToast());

        int red = 0xFFFF0000;
        // Modified at 2000 against the photo's 1000, the mask is the newest picture and so the
        // first in the gallery's grid.
        AppFlow.addPicture("mask.png", "image/png", red, 2000, 200000);
        pickMask(controller);
        assertEquals(View.GONE, editor.addMaskButton.getVisibility());
        Bitmap mask = blended(editor.imageView, GPUImageOverlayBlendFilter.class);
        // The filter blends the editor's own mask bitmap, turned into ARGB_8888, with its red
        // quarter at the top-left.
        assertSame(editor.maskBitmap, mask);
        assertEquals(Bitmap.Config.ARGB_8888, mask.getConfig());
        assertEquals(red, mask.getPixel(1, 1));

        swipe(editor.imageView, 200, 100);
        assertEquals("darken", ((TextView) editor.findViewById(R.id.tv_filter_title)).getText().toString());
        // Changing the mode keeps the same mask bitmap.
        assertSame(mask, blended(editor.imageView, GPUImageDarkenBlendFilter.class));
        AppFlow.drag(editor.imageView, 100, 50);
        assertEquals("darken", ((TextView) editor.findViewById(R.id.tv_filter_title)).getText().toString());

        // Flipped left to right, then top to bottom, then turned a quarter to the left.
        mask = transform(editor, R.id.fl_2);
        // The red quarter covers x 0..31 and y 0..23 of the 64 by 48 mask; a left-right flip moves
        // it to the top-right, so (62, 1) is red.
        assertEquals(red, mask.getPixel(62, 1));
        mask = transform(editor, R.id.fl_1);
        // A top-bottom flip then moves it to the bottom-right.
        assertEquals(red, mask.getPixel(62, 46));
        mask = transform(editor, R.id.fl_3);
        // A quarter turn to the left makes the mask 48 by 64 and takes the bottom-right quarter to
        // x 24..47, y 0..31, while the white top-left corner ends up near the bottom-left.
        assertEquals(48, mask.getWidth());
        assertEquals(64, mask.getHeight());
        assertEquals(red, mask.getPixel(46, 1));
        assertEquals(Color.WHITE, mask.getPixel(1, 62));

        // Releasing the seek bar sets the mask's alpha.
        AppFlow.seek(editor.regulateSeekBar, 20);
        // Releasing at 20 gives alpha 20 * 255 / 100 = 51 and keeps the red channel.
        mask = transformed(editor, mask);
        assertEquals(20 * 255 / 100, Color.alpha(mask.getPixel(46, 1)));
        assertEquals(Color.red(red), Color.red(mask.getPixel(46, 1)));
        // Faded out and back in, the mask keeps its colour.
        AppFlow.seek(editor.regulateSeekBar, 0);
        mask = transformed(editor, mask);
        AppFlow.seek(editor.regulateSeekBar, 100);
        // At 100 the mask is opaque red again, which holds only if the fade to 0 kept the colour.
        assertEquals(red, transformed(editor, mask).getPixel(46, 1));

        // A flip still queued when the screen closes ends without posting to it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors on background threads reach the default handler, so it is swapped for one that
        // records them and put back before the check.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        CountDownLatch busy = new CountDownLatch(1);
        // This task blocks the mask executor until the latch opens, so the flip tapped next is
        // still queued when the editor is destroyed.
        editor.maskExecutor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        AppFlow.click(editor.findViewById(R.id.fl_1));
        controller.pause().stop().destroy();
        busy.countDown();
        // Termination within five seconds shows that destroying the editor shut the executor down
        // once the blocking task ended.
        assertTrue(editor.maskExecutor.awaitTermination(5, TimeUnit.SECONDS));
        // A short wait lets anything the flip posted run before the handler is restored.
        Thread.sleep(100);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void doubleExposureTurnsADeepColourMaskIntoArgb8888() throws Exception {
        ActivityController<ActivityDoubleExposure> controller =
                AppFlow.openEditorController(R.id.ll_double_exposure, ActivityDoubleExposure.class);
        // A 16-bit PNG decodes as RGBA_F16.
        Bitmap deep = Bitmap.createBitmap(40, 30, Bitmap.Config.RGBA_F16);
        // The blank deep-colour bitmap is stored as a PNG and becomes the newest picture, so it is
        // the one picked.
        AppFlow.addPicture("deep.png", "image/png", deep, 2000, 200000);
        pickMask(controller);
        Bitmap mask = blended(controller.get().imageView, GPUImageOverlayBlendFilter.class);
        // The mask comes out as ARGB_8888 and keeps its 40 by 30 size.
        assertEquals(Bitmap.Config.ARGB_8888, mask.getConfig());
        assertEquals(40, mask.getWidth());
        assertEquals(30, mask.getHeight());
    }

    /** "Add mask", the gallery's newest picture, and its result back in the editor. */
    private static void pickMask(ActivityController<ActivityDoubleExposure> controller) throws InterruptedException {
        ActivityDoubleExposure editor = controller.get();
        // The editor asks the gallery for a result; the request is taken off the list so later
        // checks see only new starts.
        AppFlow.click(editor.addMaskButton);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).clearNextStartedActivities();
        // The editor is paused and stopped while the gallery covers it, as on a phone.
        controller.pause().stop();
        // The gallery opens on the intent the editor sent, so it runs in mask-picking mode.
        ActivityGallery gallery = AppFlow.openFor(request.intent);
        AppFlow.gridItem(gallery, 0).performClick();
        // Back in front, the editor gets the gallery's result code and data before it resumes, and
        // idling runs whatever the result queued.
        controller.restart();
        shadowOf(editor).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the current mask, taps the given transform tab and returns the mask that replaces
     * it.
     */
    private static Bitmap transform(ActivityDoubleExposure editor, int tab) throws InterruptedException {
        Bitmap before = editor.maskBitmap;
        AppFlow.click(editor.findViewById(tab));
        return transformed(editor, before);
    }

    /** The mask is rebuilt on a thread of its own, then blended on the main thread. */
    private static Bitmap transformed(ActivityDoubleExposure editor, Bitmap before) throws InterruptedException {
        // Both conditions are needed: a new mask object, and the filter holding that same object,
        // because the blend is set only after the rebuild ends.
        AppFlow.idleUntil(() -> editor.maskBitmap != before
                && ((GPUImageTwoInputFilter) editor.imageView.getFilter()).getBitmap() == editor.maskBitmap);
        return editor.maskBitmap;
    }
}

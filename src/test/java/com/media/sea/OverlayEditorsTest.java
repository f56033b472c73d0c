package com.media.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.media.sea.activities.ActivityArtText;
import com.media.sea.activities.ActivityShareMask;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The two editors that lay a view of their own over the picture and bake it in on Done. */
@RunWith(RobolectricTestRunner.class)
public class OverlayEditorsTest {

    @Test
    public void artTextShowsThePickedTextAtTheSliderOpacityDragsItAndBakesItIn() throws Exception {
        ActivityArtText editor = AppFlow.openEditor(R.id.ll_art_text, ActivityArtText.class);
        AppFlow.seek(editor.alphaSeekBar, 40);
        assertEquals(40, editor.alphaSeekBar.getProgress());
        AppFlow.tapItem(editor.findViewById(R.id.rv_art_text), 1);
        assertEquals(R.drawable.ic_text2, shadowOf(editor.operateView.getDrawable()).getCreatedFromResId());
        assertEquals(0.4f, editor.operateView.getAlpha(), 0.001f);
        assertTrue(editor.hasEdits);

        FrameLayout area = editor.cropArea;
        // A move within the touch slop leaves the text where it is.
        AppFlow.drag(area, 10, 10, 11, 11);
        assertEquals(0f, editor.operateView.getX(), 0f);
        // Dragged past the right edge, the text's centre stops on it.
        AppFlow.drag(area, 10, 10, 5000, 30);
        assertEquals(area.getWidth() - editor.imageWidth / 2f, editor.operateView.getX(), 0f);
        assertEquals(30 - editor.imageHeight / 2f, editor.operateView.getY(), 0f);

        editor.findViewById(R.id.icon_done).performClick();
        GPUImageNormalBlendFilter baked = (GPUImageNormalBlendFilter) editor.imageView.getFilter();
        assertEquals(area.getWidth(), baked.getBitmap().getWidth());
        assertEquals(area.getHeight(), baked.getBitmap().getHeight());
        AppFlow.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image saved:"));
    }

    @Test
    public void shapeMaskDrawsThePickedShapeMovesItAndBakesItIn() throws Exception {
        ActivityShareMask editor = AppFlow.openEditor(R.id.ll_shape_mask, ActivityShareMask.class);
        AppFlow.tapItem(editor.findViewById(R.id.rv_masks), 1);
        assertEquals(R.drawable.ic_d_square, editor.maskView.maskRes);
        assertTrue(editor.hasEdits);

        Rect start = new Rect(editor.maskView.bounds);
        AppFlow.drag(editor.maskView, 50, 50, 80, 90);
        assertEquals(start.left + 30, editor.maskView.bounds.left);
        assertEquals(start.top + 40, editor.maskView.bounds.top);
        // Once wholly off the left edge the square goes no further left, but comes back right.
        AppFlow.drag(editor.maskView, 0, 50, -5000, 50);
        int left = editor.maskView.bounds.left;
        assertTrue(editor.maskView.bounds.right < 0);
        AppFlow.drag(editor.maskView, 0, 50, -100, 50);
        assertEquals(left, editor.maskView.bounds.left);
        // Within one gesture off the view, each step right moves it by that step alone.
        AppFlow.drag(editor.maskView, 0, 50, 10, 50, 20, 50);
        assertEquals(left + 20, editor.maskView.bounds.left);
        AppFlow.drag(editor.maskView, 0, 50, 5000 - 50, 50);
        assertEquals(start.left, editor.maskView.bounds.left);

        editor.findViewById(R.id.icon_done).performClick();
        Bitmap baked = ((GPUImageNormalBlendFilter) editor.imageView.getFilter()).getBitmap();
        assertEquals(editor.maskView.getWidth(), baked.getWidth());
        assertEquals(editor.maskView.getHeight(), baked.getHeight());
        // The diamond shows in the middle of its square; its corners stay clear.
        Rect square = editor.maskView.bounds;
        assertEquals(Color.WHITE, baked.getPixel(square.left + 2, square.top + 2));
        assertNotEquals(Color.WHITE, baked.getPixel(square.centerX(), square.centerY()));
        // Drawn again, the mask looks the same.
        assertTrue(baked.sameAs(editor.captureView(editor.maskView)));
        AppFlow.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image saved:"));
    }
}

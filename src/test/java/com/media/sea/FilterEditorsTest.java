/*
 * Opens the colour-split and curve editors from their home tiles and reads the GPUImage filter
 * each one sets, using ReflectionHelpers for fields that have no getter. Colour split sets an RGB
 * filter for the tapped tile, then swaps in an add-blend filter whose second picture is a capture.
 * The curve editor turns a touch on its grid into a control point of the channel named by the
 * current tab.
 */
package com.media.sea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;

import com.media.sea.activities.ActivityColorSplit;
import com.media.sea.activities.ActivityCurve;
import com.media.sea.widgets.GridDragView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The two editors that set a single GPUImage filter of their own. */
@RunWith(RobolectricTestRunner.class)
public class FilterEditorsTest {

    @Test
    public void colourSplitKeepsTheTilesChannelsAndBlendsTheCaptureBack() throws Exception {
        ActivityColorSplit editor = AppFlow.openEditor(R.id.ll_color_split, ActivityColorSplit.class);
        editor.findViewById(R.id.fl_5).performClick();
        // The chosen tile shows as chosen by being disabled; the fifth tile keeps red and green
        // and drops blue.
        assertFalse(editor.layouts[4].isEnabled());
        GPUImageRGBFilter channels = (GPUImageRGBFilter) editor.imageView.getFilter();
        assertEquals(1f, (float) ReflectionHelpers.getField(channels, "red"), 0f);
        assertEquals(1f, (float) ReflectionHelpers.getField(channels, "green"), 0f);
        assertEquals(0f, (float) ReflectionHelpers.getField(channels, "blue"), 0f);
        assertTrue(editor.hasEdits);

        // The RGB filter is later replaced by an add blend whose second picture is a capture at
        // the GPUImage's scaled size.
        AppFlow.idleUntil(() -> editor.imageView.getFilter() instanceof GPUImageAddBlendFilter);
        Bitmap capture = ((GPUImageAddBlendFilter) editor.imageView.getFilter()).getBitmap();
        int[] scale = editor.imageView.getGPUImage().getScaleSize();
        assertEquals(scale[0], capture.getWidth());
        assertEquals(scale[1], capture.getHeight());

        editor.findViewById(R.id.fl_3).performClick();
        assertTrue(editor.layouts[4].isEnabled());
        assertFalse(editor.layouts[2].isEnabled());
        // Choosing another tile re-enables the old one and runs the capture again.
        AppFlow.idleUntil(() -> editor.imageView.getFilter() instanceof GPUImageAddBlendFilter);
    }

    @Test
    public void curveDragSetsTheToneCurveOfTheCurrentTab() throws Exception {
        ActivityCurve editor = AppFlow.openEditor(R.id.ll_curve, ActivityCurve.class);
        GridDragView grid = editor.findViewById(R.id.grid_drag_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The first tab starts out chosen; the second tab drives the red control points.
        assertFalse(editor.tabViews[0].isEnabled());

        editor.findViewById(R.id.fl_2).performClick();
        assertTrue(editor.tabViews[0].isEnabled());
        assertFalse(editor.tabViews[1].isEnabled());
        // A quarter in from the grid's left and top edges.
        float quarter = grid.gridSize / 4f;
        // A single point, so a tap: a quarter of 255 across is 63, and y counts up from the
        // bottom, so a quarter down is 255 - 63.75, shown as 191.
        AppFlow.drag(grid, grid.topLeft.x + quarter, grid.topLeft.y + quarter);
        assertEquals("(63,191)", grid.label);
        GPUImageToneCurveFilter curve = (GPUImageToneCurveFilter) editor.imageView.getFilter();
        // Red gets that point between its ends (0,0) and (1,1), as fractions of 255, while the
        // composite curve keeps its straight middle point at 0.5.
        assertPoints(curve, "redControlPoints", 0, 0, 63 / 255f, 191 / 255f, 1, 1);
        assertPoints(curve, "rgbCompositeControlPoints", 0, 0, 0.5f, 0.5f, 1, 1);
        assertTrue(editor.hasEdits);

        // A drag outside the grid is held on its edge.
        editor.findViewById(R.id.fl_4).performClick();
        // The point, four grid widths to the right and 100 above the view, is held at the
        // top-right corner, (255,255), of the blue curve on the fourth tab.
        AppFlow.drag(grid, grid.getWidth() * 4f, -100);
        assertEquals("(255,255)", grid.label);
        assertPoints((GPUImageToneCurveFilter) editor.imageView.getFilter(), "blueControlPoints", 0, 0, 1, 1, 1, 1);
    }

    /**
     * Flattens a channel's control points into x, y pairs and compares them within 0.0001.
     */
    private static void assertPoints(GPUImageToneCurveFilter curve, String channel, float... xy) {
        PointF[] points = ReflectionHelpers.getField(curve, channel);
        float[] actual = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            actual[2 * i] = points[i].x;
            actual[2 * i + 1] = points[i].y;
        }
        assertArrayEquals(xy, actual, 0.0001f);
    }
}

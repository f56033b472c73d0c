/*
 * Draws a square curve editor: a 4x4 grid inset to 95% of the view, a dashed diagonal from the
 * bottom-left to the top-right corner, and a point the user drags. onMeasure derives all geometry
 * from the width and forces a square size. Each touch-down or move clamps the point into the grid,
 * rebuilds curvePath as a parabola through bottom-left, drag point and top-right, gets a label
 * from the listener, passes it back to the listener and redraws. onDraw then paints the border,
 * grid, diagonal, curve, point and label from those shared fields.
 */
package com.media.sea.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.editor.util.DensityUtil;

public class GridDragView extends View {

    /**
     * Measured width, also used as the height.
     */
    public int viewSize;
    /**
     * 95% of viewSize, truncated; e.g. 400 gives 380, an inset of 10 px on each side.
     */
    public int gridSize;
    /**
     * A quarter of gridSize, so 95 px for a 380 px grid.
     */
    public float gridStep;

    public int strokeWidth;
    public int thinStrokeWidth;
    public int pointRadius;
    public int padding;
    public int textSize;
    /**
     * Drawn beside the drag point; replaced by the listener's text on each touch.
     */
    public String label = "";
    public Paint paint;
    public Paint curvePaint;
    public PointF topLeft;
    public PointF bottomLeft;
    public PointF bottomRight;
    public PointF topRight;
    public DashPathEffect dashEffect;
    /**
     * In view pixels, kept inside the grid square by onTouchEvent.
     */
    public PointF dragPoint;
    public Path curvePath;
    public CurveChangeListener curveChangeListener;

    public GridDragView(Context context) {
        this(context, null);
    }

    public GridDragView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridDragView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = DensityUtil.dp2px(context, 2);
        thinStrokeWidth = DensityUtil.dp2px(context, 1);
        pointRadius = DensityUtil.dp2px(context, 7);
        padding = DensityUtil.dp2px(context, 4);
        textSize = DensityUtil.dp2px(context, 12);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setDither(true);
        curvePaint.setColor(Color.WHITE);
        curvePaint.setStrokeWidth(strokeWidth);
        curvePaint.setStyle(Paint.Style.STROKE);

        topLeft = new PointF();
        bottomLeft = new PointF();
        bottomRight = new PointF();
        topRight = new PointF();

        // 16 px dashes with 8 px gaps, used only for the diagonal.
        dashEffect = new DashPathEffect(new float[]{16, 8}, 0);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        dragPoint = new PointF();

        curvePath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke style keeps the two corner circles below hollow; only the curve's fixed ends,
        // top-right and bottom-left, get one.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, paint);
        canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, paint);
        canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y, paint);
        canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, paint);

        canvas.drawCircle(topRight.x, topRight.y, pointRadius, paint);
        canvas.drawCircle(bottomLeft.x, bottomLeft.y, pointRadius, paint);

        // paint is shared across draws, so the thick width is restored after the thin grid lines
        // to keep the border thick on the next onDraw.
        paint.setStrokeWidth(thinStrokeWidth);

        // Three lines at one, two and three steps from the left and top edges; the outer edges are
        // the border.
        float tempV = topLeft.x;
        float tempH = topLeft.y;
        for (int i = 0; i < 3; i++) {
            tempV += gridStep;
            canvas.drawLine(tempV, topLeft.y, tempV, bottomLeft.y, paint);
        }
        for (int i = 0; i < 3; i++) {
            tempH += gridStep;
            canvas.drawLine(topLeft.x, tempH, topRight.x, tempH, paint);
        }


        paint.setPathEffect(dashEffect);
        canvas.drawLine(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y, paint);
        paint.setPathEffect(null);


        paint.setStrokeWidth(strokeWidth);

        curvePath.moveTo(bottomLeft.x, bottomLeft.y);
        canvas.drawPath(curvePath, curvePaint);


        // Fill makes the drag point a solid dot, unlike the hollow corner circles.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(dragPoint.x, dragPoint.y, pointRadius, paint);

        if (label != null) {
            float x = dragPoint.x;
            float y = dragPoint.y;

            paint.setTextSize(textSize);
            float width = paint.measureText(label);
            // ascent is negative, so this is half the text's ink height; adding it to y centres
            // the text on the point.
            float textHeight = Math.abs(paint.ascent() + paint.descent()) / 2;
            y = y + textHeight;
            // Keeps the baseline above the bottom edge less half the padding; with viewSize 400,
            // gridSize 380 and padding 4 that is 388, and the top bound is 10 plus three text
            // heights.
            float minY = (viewSize + gridSize - padding) / 2.0f;
            if (y >= minY) {
                y = minY;
            }
            minY = (viewSize - gridSize) / 2.0f + textHeight * 3;
            if (y <= minY) {
                y = minY;
            }

            // Place the label beside the drag point, on the side facing the grid's interior
            if (x + dragPoint.y <= gridSize) {
                x = x + pointRadius * 2;
            } else {
                x = x - pointRadius * 2 - width;
            }


            canvas.drawText(label, x, y, paint);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up and cancel fall through, but true is still returned so the gesture stays with this
        // view.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            curvePath.reset();
            curvePath.moveTo(bottomLeft.x, bottomLeft.y);
            dragPoint.x = (int) event.getX();
            dragPoint.y = (int) event.getY();
            // Clamps both coordinates to the grid square, 10 to 390 for a 400 px view.
            if (dragPoint.x > (viewSize + gridSize) / 2.0f) {
                dragPoint.x = (viewSize + gridSize) / 2.0f;
            }
            if (dragPoint.x < (viewSize - gridSize) / 2.0f) {
                dragPoint.x = (viewSize - gridSize) / 2.0f;
            }
            if (dragPoint.y > (viewSize + gridSize) / 2.0f) {
                dragPoint.y = (viewSize + gridSize) / 2.0f;
            }
            if (dragPoint.y < (viewSize - gridSize) / 2.0f) {
                dragPoint.y = (viewSize - gridSize) / 2.0f;
            }
            // Fit a parabola y = tempC * x^2 + tempE * x + tempF through bottomLeft, dragPoint and topRight
            float a, b, c, d, e;
            // a = C*d + E*(x1+x3)*d from the two ends; c and b give the same for the drag point,
            // and subtracting eliminates E to solve for C.
            a = bottomLeft.y - topRight.y;
            b = bottomLeft.x - dragPoint.x;
            c = bottomLeft.y - dragPoint.y;
            d = bottomLeft.x - topRight.x;
            e = (-1.0f * topRight.x * topRight.x) + (bottomLeft.x * bottomLeft.x);
            double tempA = (a * b) - (c * d);
            double tmpB = b * e - (bottomLeft.x * bottomLeft.x - dragPoint.x * dragPoint.x) * d;
            // tmpB factors to (x1 - x2)(x1 - x3)(x3 - x2), so it is zero when the drag point is on
            // the left or right edge; then the path keeps only its start point.
            if (tmpB != 0.0f) {
                double tempC = tempA / tmpB;
                double tempD = a - e * tempC;
                // d is zero only when the grid has no width, as before measurement.
                if (d != 0.0f) {
                    double tempE = tempD / d;
                    double tempF = bottomLeft.y - bottomLeft.x * bottomLeft.x * tempC - tempE * bottomLeft.x;
                    // Samples every 3 px from the left edge; for 10 to 390 that is 127 points, the
                    // last at x = 388.
                    for (float tempX = bottomLeft.x; tempX <= topRight.x; tempX += 3.0f) {
                        double y = tempC * tempX * tempX + tempE * tempX + tempF;
                        // Clamps each sample inside the grid less half the padding, 12 to 388 for
                        // a 400 px view with padding 4.
                        double minY = (viewSize - gridSize + padding) / 2.0f;
                        if (y <= minY) {
                            y = minY;
                        }
                        double maxY = (viewSize + gridSize - padding) / 2.0f;
                        if (y >= maxY) {
                            y = maxY;
                        }
                        curvePath.lineTo(tempX, (float) y);
                    }
                }
            }
            // Without a listener the label keeps its last value, initially empty.
            if (curveChangeListener != null) {
                label = curveChangeListener.formatCurvePoint(dragPoint, bottomLeft, topRight);
                curveChangeListener.onCurveChanged(label);
            }

            invalidate();
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width spec is read; the height is forced equal to it below.
        viewSize = MeasureSpec.getSize(widthMeasureSpec);
        gridSize = (int) (viewSize * 0.95);
        gridStep = (gridSize / 4.0f);
        topLeft.set((viewSize - gridSize) / 2.0f, (viewSize - gridSize) / 2.0f);
        topRight.set((viewSize + gridSize) / 2.0f, (viewSize - gridSize) / 2.0f);
        bottomLeft.set((viewSize - gridSize) / 2.0f, (viewSize + gridSize) / 2.0f);
        bottomRight.set((viewSize + gridSize) / 2.0f, (viewSize + gridSize) / 2.0f);
        // Each measure pass puts the drag point back at the centre.
        dragPoint.set(viewSize / 2.0f, viewSize / 2.0f);
        setMeasuredDimension(viewSize, viewSize);
    }

    public void setOnCurveChangeListener(CurveChangeListener curveChangeListener) {
        this.curveChangeListener = curveChangeListener;
    }

    public interface CurveChangeListener {
        /**
         * Called with dragPoint, bottomLeft and topRight in that order; these are the view's own
         * live PointF objects.
         */
        String formatCurvePoint(PointF point1, PointF point2, PointF point3);

        void onCurveChanged(String curve);
    }
}

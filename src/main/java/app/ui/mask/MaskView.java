/*
 * Draws a translucent white veil over the whole view with a mask-shaped area cut into it, and lets
 * the user drag that area. onSizeChanged places the mask rectangle bounds, onDraw blends the veil
 * and the mask drawable inside a layer, and onTouchEvent shifts bounds by each finger move and
 * redraws. setMaskRes swaps the mask drawable and redraws.
 */
package app.ui.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.media.sea.R;

public class MaskView extends View {
    public Paint paint;
    public Context context;
    /**
     * DST_ATOP takes the result's alpha from the mask, so inside bounds the transparent mask
     * pixels clear the veil and the opaque ones keep it.
     */
    public PorterDuffXfermode xfermode;

    public int maskRes = R.drawable.ic_square;
    //变换矩形
    public Rect bounds;
    public float lastTouchX;
    public float lastTouchY;

    public MaskView(Context context) {
        super(context, null, 0);
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        //创建混合模式对象
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);

    }

    public int viewWidth;
    public int viewHeight;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given in every measure mode, so wrap_content fills the space the
        // parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(viewWidth,viewHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //变换矩形大致的位置
        bounds = new Rect(0,
                (viewHeight - viewWidth) / 2,
                viewWidth ,(viewHeight + viewWidth) /2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layer confines the blend, so DST_ATOP clears only the veil and not whatever is drawn
        // beneath this view.
        int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG);
        // 创建一个Bitmap
        Bitmap transparentBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        // 设置Bitmap的颜色为半透明白色
        transparentBitmap.eraseColor(Color.parseColor("#A6FFFFFF"));
        canvas.drawBitmap(transparentBitmap, 0, 0, paint);

        //设置遮照选区模式
        paint.setXfermode(xfermode);

        //绘制选区区域，遮照
        Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), maskRes);
        canvas.drawBitmap(maskBitmap, null, bounds, paint);
        // Cleared, so the next draw's layer and white layer are not blended with DST_ATOP.
        paint.setXfermode(null);

        canvas.restoreToCount(count);
    }

    public void setMaskRes(int imageRes) {
        this.maskRes = imageRes;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are cast to int, so each step drops its fraction; for example, a 3.7 px
                // move shifts bounds by 3.
                int deltaX = (int) (event.getX() - lastTouchX);
                int deltaY = (int) (event.getY() - lastTouchY);
                // 选区移出视图后，不再向外移动，也不重绘
                if (bounds.right < 0) {
                    // Only the first edge the area has fully passed is checked; a move back toward
                    // the view is still applied.
                    if (deltaX < 0) {
                        bounds.offset(0, 0);
                    } else {
                        bounds.offset(deltaX, deltaY);
                    }
                    // Breaking here skips the last-touch update below, so the next move is
                    // measured from the point recorded before the area left the view.
                    break;
                } else if (bounds.left > viewWidth) {
                    if (deltaX > 0) {
                        bounds.offset(0, 0);
                    } else {
                        bounds.offset(deltaX, deltaY);
                    }
                    break;
                } else if (bounds.top > viewHeight) {
                    if (deltaY > 0) {
                        bounds.offset(0, 0);
                    } else {
                        bounds.offset(deltaX, deltaY);
                    }
                    break;
                } else if (bounds.bottom < 0) {
                    if (deltaY < 0) {
                        bounds.offset(0, 0);
                    } else {
                        bounds.offset(deltaX, deltaY);
                    }
                    break;
                } else {
                    bounds.offset(deltaX, deltaY);
                    invalidate();
                }
                break;
            default:
                // Other actions, such as up and cancel, are consumed without touching the stored
                // position; returning true on down is what lets move events arrive.
                return true;
        }
        //记录本次触摸位置
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return true;
    }
}

/*
 * Six tiles each map to one red/green/blue flag combination. A tap disables the tile through
 * setSelectedIndex and calls applySplit. applySplit shows the RGB filter at once, then captures
 * imageView on a worker thread. Back on the UI thread, it swaps in an add-blend filter fed by that
 * capture, unless another tile's filter has been set in the meantime.
 */
package com.media.sea.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.media.sea.R;

import app.base.BaseEditorActivity;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

/**
 * Editor screen that applies a GPUImageRGBFilter with one of six 0/1 flag combinations. It then captures
 * the result and sets the capture as the input of a two-input filter.
 */
public class ActivityColorSplit extends BaseEditorActivity implements View.OnClickListener {
    /**
     * Has room for seven tiles, but initViews fills only the first six. Index i holds fl_(i+1).
     */
    public FrameLayout[] layouts = new FrameLayout[7];
    @Override
    public View createBottomPanel(ViewGroup vg) {
        return LayoutInflater.from(this).inflate(R.layout.layout_color_split, vg, false);
    }

    /**
     * Tile selection, with -1 before any tap. It is static, so the value carries over to later
     * instances.
     */
    public static volatile int selectedIndex = -1;

    @Override
    public void initViews(Uri uri) {
        super.initViews(uri);
        FrameLayout fl1 = findViewById(R.id.fl_1);
        fl1.setOnClickListener(this);
        layouts[0] = fl1;
        FrameLayout fl2 = findViewById(R.id.fl_2);
        fl2.setOnClickListener(this);
        layouts[1] = fl2;
        FrameLayout fl3 = findViewById(R.id.fl_3);
        fl3.setOnClickListener(this);
        layouts[2] = fl3;
        FrameLayout fl4 = findViewById(R.id.fl_4);
        fl4.setOnClickListener(this);
        layouts[3] = fl4;
        FrameLayout fl5 = findViewById(R.id.fl_5);
        fl5.setOnClickListener(this);
        layouts[4] = fl5;
        FrameLayout fl6 = findViewById(R.id.fl_6);
        fl6.setOnClickListener(this);
        layouts[5] = fl6;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fl_1:
                setSelectedIndex(0);
                // The flags multiply the red, green and blue channels, so (1, 0, 0) keeps red and
                // zeroes green and blue.
                applySplit(1, 0, 0);
                break;
            case R.id.fl_2:
                setSelectedIndex(1);
                applySplit(0, 1, 0);
                break;
            case R.id.fl_3:
                setSelectedIndex(2);
                applySplit(0, 0, 1);
                break;
            case R.id.fl_4:
                setSelectedIndex(3);
                applySplit(1, 0, 1);
                break;
            case R.id.fl_5:
                setSelectedIndex(4);
                applySplit(1, 1, 0);
                break;
            case R.id.fl_6:
                setSelectedIndex(5);
                applySplit(0, 1, 1);
                break;
        }
    }

    //需要自己控制选中index
    public final void setSelectedIndex(int target){
        // Re-enables the previous tile and disables the target, because the disabled state marks
        // the selection.
        if (selectedIndex != target){
            if (selectedIndex != -1){
                layouts[selectedIndex].setEnabled(true);
            }
            selectedIndex = target;
        }
        layouts[selectedIndex].setEnabled(false);
    }

    public final void applySplit(int r, int g, int b){
        // A new filter object is created per tap. Its identity is what the UI-thread check below
        // compares against.
        GPUImageRGBFilter filter = new GPUImageRGBFilter(r, g, b);
        imageView.setFilter(filter);
        // A one-element array lets the inner Runnable store the capture, since it cannot assign a
        // captured local variable.
        Bitmap[] bitmaps = new Bitmap[1];
        // 开启一个子线程来截取当前画面
        Thread bitmapThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One capture at a time: the capture fields and the view's capture size are
                    // shared by every tile's thread.
                    synchronized (ActivityColorSplit.this) {
                        captureWidth = imageView.getGPUImage().getScaleSize()[0];
                        captureHeight = imageView.getGPUImage().getScaleSize()[1];
                        bitmaps[0] = imageView.capture(captureWidth, captureHeight);
                    }
                    GPUImageTwoInputFilter filter1 = new GPUImageAddBlendFilter();
                    filter1.setBitmap(bitmaps[0]);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tile tapped since has set its own filter, so this capture is stale.
                            if (imageView.getFilter() == filter) {
                                imageView.setFilter(filter1);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        bitmapThread.start();
        // Marked as edited as soon as the preview filter is set, before the capture thread
        // finishes.
        hasEdits = true;
    }
}

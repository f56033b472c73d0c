/*
 * Lets the user pick one of ten images from a horizontal strip, lay it over the photo in an
 * ImageView inside cropArea, fade it with a seekbar and drag it with a finger. Tapping a strip
 * item loads the image and applies the seekbar's current opacity. After layout it records the
 * image's measured size. The drag code uses that size to keep the image's centre inside the
 * container size, which is read after cropArea's own layout. On save, a bitmap built from
 * cropArea, the parent of the overlay view, becomes the second input of a normal blend filter on
 * imageView, and then the base class saves.
 */
package com.media.sea.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.sea.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.IconAdapter;
import app.base.BaseEditorActivity;
import app.ui.mask.SpacingItemDecoration;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;

public class ActivityArtText extends BaseEditorActivity implements IconAdapter.OnItemClickListener {
    /**
     * Default in pixels until onCreate replaces it with the device's scaled touch slop. It is
     * static, so the replaced value is shared by every instance.
     */
    public static int touchSlop = 8;
    public List<Integer> drawableIds;
    public ImageView operateView;
    /**
     * Finger position at the last DOWN or applied MOVE. Until a drag starts it stays at the DOWN
     * point, so the slop test measures total travel from there and not the step between events.
     */
    public float lastTouchX, lastTouchY;
    public AppCompatSeekBar alphaSeekBar;
    /**
     * Filled by the post in initViews once cropArea has been laid out, and zero until then, so an
     * early drag clamps against a zero-sized container.
     */
    public int containerWidth, containerHeight;
    /**
     * Measured size of operateView, read after each image change and zero until the first pick.
     */
    public int imageWidth, imageHeight;
    /**
     * Set once a move passes the slop and cleared on ACTION_UP, so small jitter after DOWN does
     * not move the image.
     */
    public boolean dragging;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews(Uri uri) {
        super.initViews(uri);
        drawableIds = new ArrayList<>();
        drawableIds.add(R.drawable.ic_text1);
        drawableIds.add(R.drawable.ic_text2);
        drawableIds.add(R.drawable.ic_text3);
        drawableIds.add(R.drawable.ic_text4);
        drawableIds.add(R.drawable.ic_text5);
        drawableIds.add(R.drawable.ic_text6);
        drawableIds.add(R.drawable.ic_text7);
        drawableIds.add(R.drawable.ic_text8);
        drawableIds.add(R.drawable.ic_text9);
        drawableIds.add(R.drawable.ic_text10);
        //bottom panel
        RecyclerView recyclerView = findViewById(R.id.rv_art_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // onItemClick treats the value it receives as a drawable resource id and passes it to
        // setImageResource.
        IconAdapter adapter = new IconAdapter(this, R.layout.layout_bottom_item_art_text, drawableIds);
        adapter.itemClickListener = this;
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 15));//加15边距
        recyclerView.setAdapter(adapter);
        // overlay image
        operateView = new ImageView(this);
        // MATCH_PARENT and centred, so the overlay starts out filling cropArea. Dragging later
        // moves it with setX/setY.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        operateView.setLayoutParams(params);
        cropArea.addView(operateView);
        //regulate seekbar
        alphaSeekBar = findViewById(R.id.sb_regulate);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress becomes alpha by dividing by 100, so 50 gives 0.5. Changes made in
                    // code arrive with fromUser false and leave the view alone.
                    operateView.setAlpha((float) progress / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        //container size
        cropArea.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = cropArea.getWidth();
                containerHeight = cropArea.getHeight();
            }
        });
        //拖动图片
        cropArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        // Returning true claims the gesture, so MOVE and UP are delivered to this
                        // listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float diffX = event.getX() - lastTouchX;
                        float diffY = event.getY() - lastTouchY;
                        if (Math.abs(diffX) >= touchSlop || Math.abs(diffY) >= touchSlop) {
                            dragging = true;
                        }
                        if (dragging) {
                            // Centres the image under the finger: x=300 with imageWidth=200 gives
                            // newX=200.
                            float newX = event.getX() - (float) imageWidth / 2;
                            float newY = event.getY() - (float) imageHeight / 2;
                            // 设置图片的新位置
                            if (newX < -(float) imageWidth / 2) {
                                newX = -(float) imageWidth / 2;
                            }
                            if (newX > containerWidth - (float) imageWidth / 2) {
                                newX = containerWidth - (float) imageWidth / 2;
                            }
                            if (newY < -(float)imageHeight / 2) {
                                newY = -(float)imageHeight / 2;
                            }
                            if (newY > containerHeight - (float) imageHeight / 2) {
                                newY = containerHeight - (float) imageHeight / 2;
                            }
                            operateView.setX(newX);
                            operateView.setY(newY);
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        dragging = false;
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public View createBottomPanel(ViewGroup vg) {
        return LayoutInflater.from(this).inflate(R.layout.layout_art_text, vg, false);
    }

    @Override
    public void onItemClick(int resource) {
        // Applies the seekbar's present opacity so a newly picked image matches the slider
        // position.
        operateView.setAlpha((float) alphaSeekBar.getProgress() / 100);
        operateView.setImageResource(resource);
        // Size is read in a post so the new drawable has been measured. A drag that happens before
        // the post runs still uses the previous size.
        operateView.post(new Runnable() {
            @Override
            public void run() {
                imageWidth = operateView.getMeasuredWidth();
                imageHeight = operateView.getMeasuredHeight();
            }
        });
        hasEdits = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    @Override
    public void saveImage() {
        // The blend's second input is the bitmap captureView builds from cropArea, which holds
        // operateView at its dragged position and alpha. The filter is set on imageView before
        // super.saveImage() runs.
        GPUImageTwoInputFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(captureView(cropArea));
        imageView.setFilter(filter);
        Log.e("ActivityArtText","handleEditComplete: <done>");
        super.saveImage();
    }
}

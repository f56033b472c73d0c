/*
 * Tints the photo with a solid colour through a switchable GPUImage blend mode. Seven tappable
 * slots each hold an ARGB hex string and a seekbar value. Tapping one marks it selected, applies
 * its colour and moves the seekbar to that slot's stored value, while dragging the seekbar
 * rewrites the slot's alpha and reapplies it. Horizontal swipes across imageView step filterIndex
 * through seventeen blend filters, wrapping at both ends, and show the mode's name. applyColor
 * ties these together: it fills a bitmap the size of imageView with the colour and sets it as the
 * second input of the current filter.
 */
package com.media.sea.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.media.sea.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseEditorActivity;
import app.ui.editor.util.HexUtils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;

public class ActivityColorOverlay extends BaseEditorActivity implements View.OnClickListener {
    /**
     * Tile currently disabled to mark it selected, with -1 meaning none yet. It is static, so the
     * value carries over to later instances of this screen.
     */
    public static volatile int selectedIndex = -1;
    /**
     * Slot tiles by position, where index i matches colorValues[i] and progressValues[i].
     */
    public FrameLayout[] layouts = new FrameLayout[7];
    /**
     * Strings in #AARRGGBB form. The seekbar rewrites the two alpha digits of the selected slot
     * and keeps the rest.
     */
    public String[] colorValues = new String[]{"#88FF4C4C", "#88FF9249", "#88FEED33", "#8861D86F", "#881BD5CA", "#8838A1DE","#88646ADC"};
    /**
     * The seekbar reads only the RGB part of this value. Until a slot is tapped, it is slot 0's,
     * the slot the seekbar then writes.
     */
    public String currentColor = colorValues[0];
    /**
     * Index into filters and blendModeNames, kept within 0..filters.size()-1 by the wrap in
     * ACTION_UP.
     */
    public int filterIndex = 0;
    public List<GPUImageFilter> filters;
    public AppCompatSeekBar regulateSeekBar;
    /**
     * Slot the seekbar writes to and applyColor reads from. onClick sets it together with
     * selectedIndex.
     */
    public int selectedSlot = 0;
    /**
     * X of the previous DOWN or MOVE event. Every MOVE updates it, so swipe detection compares
     * consecutive events, not travel from DOWN.
     */
    public float lastTouchX;
    /**
     * Net count of fast moves in the current gesture: a left move adds one and a right move
     * subtracts one. Only its sign is used, and ACTION_UP resets it to 0.
     */
    public int swipeCount = 0;
    /**
     * Default until onCreate sets it to twice the scaled touch slop. It is static and shared by
     * every instance.
     */
    public static int swipeThreshold = 16;
    public TextView swipeTipsView, filterTitleView;
    /**
     * Display names, parallel to filters by index, so both lists must keep the same order and
     * length.
     */
    public List<String> blendModeNames;

    @Override
    public View createBottomPanel(ViewGroup vg) {
        return LayoutInflater.from(this).inflate(R.layout.layout_color_overlay, vg, false);
    }

    @SuppressLint("ClickableViewAccessibility")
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
        FrameLayout fl7 = findViewById(R.id.fl_7);
        fl7.setOnClickListener(this);
        layouts[6] = fl7;

        //regulate seekbar
        regulateSeekBar = findViewById(R.id.sb_regulate);
        regulateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The new alpha is progress scaled to 0..255 with integer arithmetic, so
                    // 50*255/100 = 127. currentColor.substring(3) drops the '#' and the old alpha
                    // digits, leaving RRGGBB.
                    String hex = new StringBuilder("#").append(HexUtils.toHex(progress * 255 / 100))
                            .append(currentColor.substring(3)).toString();
                    colorValues[selectedSlot] = hex;
                    // Stored so onClick can restore the seekbar when this slot is picked again.
                    progressValues[selectedSlot] = progress;
                    applyColor(colorValues[selectedSlot]);
                    hasEdits = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        swipeTipsView = findViewById(R.id.tv_swipe_tips);
        filterTitleView = findViewById(R.id.tv_filter_title);
        // Only when the hint is not already visible at setup does it get shown and message 4097
        // get queued to hide it after 5000 ms.
        if (swipeTipsView.getVisibility() != View.VISIBLE){
            swipeTipsView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(4097,5000);
        }
        //filter title
        if (filterTitleView.getVisibility() != View.VISIBLE){
            filterTitleView.setVisibility(View.VISIBLE);
        }
        //改变滤镜
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getX();
                        // Returning true claims the gesture, so MOVE and UP reach this listener.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getX() - lastTouchX;

                        // 仅当触摸事件的位移超过阈值后，才触发滤镜切换
                        if (Math.abs(deltaX) >= swipeThreshold) {
                            if (deltaX > 0) {
                                // 右滑
                                swipeCount--;
                            } else {
                                // 左滑
                                swipeCount++;
                            }
                        }
                        // 更新触摸点的x坐标
                        lastTouchX = event.getX();
                        break;

                    // A gesture that ends here changes the mode by at most one step. A
                    // swipeCount of 0, as after a plain tap or a slow drag, keeps the mode.
                    case MotionEvent.ACTION_UP:
                        // 根据滑动次数切换滤镜
                        if (swipeCount > 0) {
                            // 左滑，切换下一个滤镜
                            filterIndex++;
                        } else if (swipeCount < 0) {
                            // 右滑，切换上一个滤镜
                            filterIndex--;
                        }
                        // 确保滤镜索引在合法范围内
                        if (filterIndex < 0) {
                            // Wraps around: with 17 filters, stepping back from 0 gives 16
                            // (luminosity) and stepping forward from 16 gives 0 (overlay).
                            filterIndex = filters.size() - 1;
                        }
                        if (filterIndex >= filters.size()) {
                            filterIndex = 0;
                        }
                        // 应用新的滤镜，并重置滑动次数
                        applyColor(colorValues[selectedSlot]);
                        filterTitleView.setText(blendModeNames.get(filterIndex));
                        swipeCount = 0;
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each counted swipe step needs a jump between two MOVE events of at least twice the
        // scaled touch slop.
        swipeThreshold = ViewConfiguration.get(this).getScaledTouchSlop() * 2;
        // applyColor casts each entry to GPUImageTwoInputFilter, so every filter added here must
        // take a second input. The same instances are reused whenever a mode is revisited.
        filters = new ArrayList<>();
        filters.add(new GPUImageOverlayBlendFilter());
        filters.add(new GPUImageDarkenBlendFilter());
        filters.add(new GPUImageMultiplyBlendFilter());
        filters.add(new GPUImageColorBurnBlendFilter());
        filters.add(new GPUImageLinearBurnBlendFilter());
        filters.add(new GPUImageLightenBlendFilter());
        filters.add(new GPUImageScreenBlendFilter());
        filters.add(new GPUImageColorDodgeBlendFilter());
        filters.add(new GPUImageSoftLightBlendFilter());
        filters.add(new GPUImageHardLightBlendFilter());
        filters.add(new GPUImageDifferenceBlendFilter());
        filters.add(new GPUImageExclusionBlendFilter());
        filters.add(new GPUImageSubtractBlendFilter());
        filters.add(new GPUImageDivideBlendFilter());
        filters.add(new GPUImageHueBlendFilter());
        filters.add(new GPUImageSaturationBlendFilter());
        filters.add(new GPUImageLuminosityBlendFilter());
        //blend mode names
        blendModeNames = new ArrayList<>();
        blendModeNames.add("overlay");
        blendModeNames.add("darken");
        blendModeNames.add("multiply");
        blendModeNames.add("color burn");
        blendModeNames.add("linear burn");
        blendModeNames.add("lighten");
        blendModeNames.add("screen");
        blendModeNames.add("color dodge");
        blendModeNames.add("soft light");
        blendModeNames.add("hard light");
        blendModeNames.add("difference");
        blendModeNames.add("exclusion");
        blendModeNames.add("subtract");
        blendModeNames.add("divide");
        blendModeNames.add("hue");
        blendModeNames.add("saturation");
        blendModeNames.add("luminosity");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        // Cases differ only in slot number. An id not listed leaves the selection unchanged and
        // reapplies the current colour.
        switch (view.getId()){
            case R.id.fl_1:
                setSelectedIndex(0);
                selectedSlot = 0;
                // currentColor is copied from the slot, so later seekbar writes take their RGB
                // digits from this slot's colour.
                currentColor = colorValues[0];
                break;
            case R.id.fl_2:
                selectedSlot = 1;
                setSelectedIndex(1);
                currentColor = colorValues[1];
                break;
            case R.id.fl_3:
                selectedSlot = 2;
                setSelectedIndex(2);
                currentColor = colorValues[2];
                break;
            case R.id.fl_4:
                selectedSlot = 3;
                setSelectedIndex(3);
                currentColor = colorValues[3];
                break;
            case R.id.fl_5:
                selectedSlot = 4;
                setSelectedIndex(4);
                currentColor = colorValues[4];
                break;
            case R.id.fl_6:
                selectedSlot = 5;
                setSelectedIndex(5);
                currentColor = colorValues[5];
                break;
            case R.id.fl_7:
                selectedSlot = 6;
                setSelectedIndex(6);
                currentColor = colorValues[6];
                break;
        }
        applyColor(currentColor);
        // setProgress calls onProgressChanged with fromUser false, so restoring the slider does
        // not rewrite the slot.
        regulateSeekBar.setProgress(progressValues[selectedSlot]);
        hasEdits = true;
    }

    /**
     * Bitmap.createBitmap throws when width or height is zero, so this needs imageView to be laid
     * out. A new full-size bitmap is created on every call, including each seekbar step.
     */
    public final void applyColor(String hex){
        GPUImageTwoInputFilter filter = (GPUImageTwoInputFilter) filters.get(filterIndex);
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        // parseColor reads the #AARRGGBB string, so the alpha digits set by the seekbar reach the
        // blend input.
        bitmap.eraseColor(Color.parseColor(hex));
        filter.setBitmap(bitmap);
        imageView.setFilter(filter);
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 4097){
                if (swipeTipsView.getVisibility() == View.VISIBLE){
                    swipeTipsView.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Seekbar value per slot, starting at 50 for each of the seven.
     */
    public final int[] progressValues = new int[]{50,50,50,50,50,50,50};
    //需要自己控制选中index
    public final void setSelectedIndex(int target){
        if (selectedIndex != target){
            if (selectedIndex != -1){
                layouts[selectedIndex].setEnabled(true);
            }
            selectedIndex = target;
        }
        layouts[selectedIndex].setEnabled(false);
    }

    @Override
    public void onDestroy() {
        if (handler != null){
            // Drops the pending hide message so handleMessage cannot touch swipeTipsView after
            // destruction, and then the field is nulled.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}

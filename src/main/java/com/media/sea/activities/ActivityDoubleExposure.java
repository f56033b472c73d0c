/*
 * Blends a user-chosen mask picture over the editor image with one of seventeen blend filters;
 * swipes change the filter, three tabs flip or turn the mask, and a seek bar fades it. The picture
 * comes back from ActivityGallery through onActivityResult and is converted to ARGB_8888. Flips,
 * turns and fades run on maskExecutor and replace maskBitmap and opaqueMask. Each change ends with
 * message 8194, on which the main-thread handler gives maskBitmap to the filter at filterIndex and
 * sets that filter on imageView; message 8195 hides the swipe tip.
 */
package com.media.sea.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.media.sea.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

import app.base.BaseEditorActivity;

public class ActivityDoubleExposure extends BaseEditorActivity implements View.OnClickListener {
    //坐标
    public float lastTouchX;
    /**
     * Minimum horizontal movement in pixels between two move events for it to count as a swipe
     * step; onCreate replaces this default with twice the system touch slop, e.g. 2 * 8 = 16.
     */
    public static int touchSlop = 16;
    /**
     * Net swipe steps since the last lift: each left step adds one, each right step subtracts one.
     * Only its sign is used, and ACTION_UP resets it when a mask is set.
     */
    public int swipeOffset = 0;
    public LinearLayout addMaskButton;
    /**
     * Set last in onActivityResult once the picture is read; message 8194 takes null as no mask
     * yet.
     */
    public Uri maskUri;
    /**
     * The bitmap handed to the blend filter: opaqueMask with the current fade applied, replaced by
     * each executor task.
     */
    public Bitmap maskBitmap;
    // maskBitmap at full opacity, flipped and turned along with it; the seek bar fades a copy.
    public Bitmap opaqueMask;
    // Flips, turns and fades run here one after another, each on the mask the one before left.
    public final ExecutorService maskExecutor = Executors.newSingleThreadExecutor();
    //0-filters.size()-1
    public int filterIndex = 0;
    /**
     * Frames of the vertical flip, horizontal flip and rotation tabs, in that order, so an index
     * here equals selectedTab.
     */
    public FrameLayout[] tabViews = new FrameLayout[3];
    /**
     * Filled in onCreate in the same order as blendModeNames, so one index picks both the filter
     * and the title shown; both lists must keep the same length.
     */
    public List<GPUImageFilter> filters = null;
    // The tab actually selected in the UI.
    public int selectedTab = 0;
    // Whether a mask picture has been chosen.
    public boolean hasMask;
    // Swipe to filter tips view.
    public TextView swipeTipsView;
    public TextView titleView;
    public List<String> blendModeNames;
    public AppCompatSeekBar regulateSeekBar;
    // Seek bar progress remembered for each tab.
    //0-100
    public final int[] tabProgress = new int[]{50, 50, 50};

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Gives maskBitmap to the filter at filterIndex as its second input. The cast
                // needs every entry in filters to be a GPUImageTwoInputFilter, as the blend
                // filters added in onCreate are.
                case 8194:
                    if(maskUri!=null){
                        GPUImageTwoInputFilter doubleExposure = (GPUImageTwoInputFilter)filters.get(filterIndex);
                        doubleExposure.setBitmap(maskBitmap);
                        imageView.setFilter(doubleExposure);
                    }else{
                        Toast.makeText(ActivityDoubleExposure.this, "Please select a mask picture first", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Sent five seconds after initViews shows the tip.
                case 8195:
                    if(swipeTipsView.getVisibility()==View.VISIBLE){
                        swipeTipsView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8193 is the request code openMaskPicker starts the gallery with.
        if(requestCode == 8193){
            if(resultCode!=RESULT_OK && (data==null || data.getData()==null)){//未选择照片返回
                return;
            }
            // try-with-resources closes the stream even if decoding fails; an IOException is only
            // printed, and message 8194 is still sent below.
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
                maskBitmap = BitmapFactory.decodeStream(inputStream);
                Bitmap.Config config = maskBitmap.getConfig();
                Log.e("ActivityDoubleExposure", "onActivityResult: "+config);
                if(config == Bitmap.Config.RGB_565){
                    // Decode the pixels as little-endian RGB565 into ARGB_8888.
                    Bitmap bmp = maskBitmap;
                    int width=bmp.getWidth();
                    int height=bmp.getHeight();
                    ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
                    bmp.copyPixelsToBuffer(buffer);
                    byte[] array = buffer.array();
                    int[] img=new int[width*height];
                    for(int i=0;i<img.length;i++){
                        // The low byte comes first; the 5-6-5 fields are scaled by 8, 4 and 8, so
                        // 0xF800 gives red 31*8 = 248 and the pixel 0xFFF80000, and white tops out
                        // at (248,252,248).
                        int tmp = ((array[i*2+1]&0xFF)*256 + (array[i*2]&0xFF))&0xFFFF;
                        int red = 8 * ((tmp & 0xF800) >> 11);
                        int green = 4 * ((tmp & 0x07E0) >> 5);
                        int blue = 8 * (tmp & 0x001F);
                        img[i]=(0xff000000)|(red<<16)|(green<<8)|blue;
                    }
                    maskBitmap= Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
                    maskBitmap.setPixels(img,0,width,0,0,width,height);
                } else if (config != Bitmap.Config.ARGB_8888) {
                    maskBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                // Both fields start as the same bitmap; later executor tasks give each its own.
                opaqueMask = maskBitmap;
                hasMask = true;
                maskUri = data.getData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Applies the new mask at once with the filter at filterIndex; a picture that could not
            // be opened leaves the mask as it was.
            handler.sendEmptyMessage(8194);
            hasEdits = true;
        }
    }

    @Override
    public View createBottomPanel(ViewGroup bottomPanelContainer) {
        return LayoutInflater.from(this).inflate(R.layout.layout_double_exposure,bottomPanelContainer,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchSlop = 2 * ViewConfiguration.get(this).getScaledTouchSlop();
        // Each filter is created once and reused; message 8194 just sets a new bitmap on the
        // chosen one.
        filters = new ArrayList<>();

        //添加滤镜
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews(Uri contentUri) {
        super.initViews(contentUri);

        //init top tabs
        FrameLayout fl1 = findViewById(R.id.fl_1);
        fl1.setOnClickListener(this);
        tabViews[0] = fl1;
        FrameLayout fl2= findViewById(R.id.fl_2);
        fl2.setOnClickListener(this);
        tabViews[1] = fl2;
        FrameLayout fl3= findViewById(R.id.fl_3);
        fl3.setOnClickListener(this);
        tabViews[2] = fl3;

        //init control view
        // The opacity is applied when the user releases the seek bar.
        regulateSeekBar = findViewById(R.id.sb_regulate);
        regulateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is saved for the current tab before fading, so onClick can restore
                // it when that tab is picked again.
                if (hasMask) {
                    tabProgress[selectedTab] = seekBar.getProgress();
                    applyOpacity(seekBar.getProgress());
                } else {
                    Toast.makeText(ActivityDoubleExposure.this, "Please select a mask picture first", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // There is a control button on the bottom that can be used to select a mask image.
        addMaskButton = findViewById(R.id.ll_add_mask);
        // The listener is attached only while the button is hidden, so a second initViews call
        // keeps the listener it has.
        if(addMaskButton.getVisibility()!= View.VISIBLE){
            addMaskButton.setVisibility(View.VISIBLE);
            addMaskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMaskPicker();
                }
            });
        }

        swipeTipsView = findViewById(R.id.tv_swipe_tips);
        titleView = findViewById(R.id.tv_filter_title);
        if(swipeTipsView.getVisibility()!=View.VISIBLE){
            // After the delay time passed, the swipe tips view will disappear.
            swipeTipsView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(8195,5000);
        }
        if(titleView.getVisibility()!=View.VISIBLE){
            titleView.setVisibility(View.VISIBLE);
        }

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // Returning true for ACTION_DOWN makes the view deliver the move and up events
                    // of the same gesture.
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getX();
                        float offsetX = currentX - lastTouchX;

                        // Each move is measured from the previous event, not from the touch-down
                        // point, as lastTouchX is updated on every move. With touchSlop 16, steps
                        // of +20, +5 and -30 pixels give -1, nothing and +1, a net 0, so the lift
                        // counts as a tap.
                        if(Math.abs(offsetX)>=touchSlop){
                            if (offsetX > 0) {
                                // right
                                swipeOffset--;
                            } else {
                                // left
                                swipeOffset++;
                            }
                        }

                        lastTouchX = event.getX();

                        break;
                    case MotionEvent.ACTION_UP:
                        if(hasMask){
                            // A swipe to the left selects the next filter, a swipe to the right the
                            // previous one, and a tap keeps it.
                            if (swipeOffset > 0) {
                                filterIndex++;
                            } else if (swipeOffset < 0) {
                                filterIndex--;
                            }
                            // Wraps at both ends: going back from 0 lands on the last filter,
                            // going on from the last lands on 0.
                            if(filterIndex<0){
                                filterIndex = filters.size()-1;
                            }
                            if(filterIndex>=filters.size()){
                                filterIndex = 0;
                            }
                            Log.e("ActivityDoubleExposure", new StringBuilder("onTouch: ").append(filterIndex).toString());
                            handler.sendEmptyMessage(8194);//更新图像
                            titleView.setText(blendModeNames.get(filterIndex));
                            swipeOffset = 0;
                        }else{
                            Toast.makeText(ActivityDoubleExposure.this, "Please select a mask picture first", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Nulling handler makes executor tasks that finish later post nothing;
        // removeCallbacksAndMessages drops a pending tip message or mask update.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Work already queued still runs, and finds no handler to post to.
        maskExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Show or hide the add mask button every time the activity resumes.
        if (!hasMask){
            if(addMaskButton.getVisibility()== View.VISIBLE){
                return;
            }
            addMaskButton.setVisibility(View.VISIBLE);
        }else{
            if(addMaskButton.getVisibility()==View.GONE){
                return;
            }
            addMaskButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sets selectedTab before acting, so the seek bar below shows the progress saved
        // for that tab.
        switch (view.getId()){
            case R.id.fl_1://vertical flip
                selectedTab = 0;
                if(hasMask){
                    flipMask(false);
                }else{
                    Toast.makeText(this, "Please select a mask picture first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_2://horizontal flip
                selectedTab = 1;
                if(hasMask){
                    flipMask(true);
                }else{
                    Toast.makeText(this, "Please select a mask picture first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_3://rotation
                selectedTab = 2;
                if(hasMask){
                    // The turn runs after the transforms queued before it, on the mask they left.
                    // -90 turns it counterclockwise, so a w x h mask becomes h x w.
                    maskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap mask = maskBitmap;
                            Matrix m = new Matrix();
                            m.preRotate(-90);
                            int w = mask.getWidth();
                            int h = mask.getHeight();
                            // maskBitmap and opaqueMask get the same turn, which keeps their sizes
                            // equal, as the w and h read from maskBitmap are used for opaqueMask
                            // too.
                            maskBitmap =  Bitmap.createBitmap(mask, 0, 0, w, h, m, true);
                            opaqueMask = Bitmap.createBitmap(opaqueMask, 0, 0, w, h, m, true);
                            // handler is read once into a local because onDestroy may null the
                            // field on the main thread while this runs.
                            Handler target = handler;
                            if (target != null) target.sendEmptyMessage(8194);
                        }
                    });
                }else{
                    Toast.makeText(this, "Please select a mask picture first", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Setting the progress from code does not call onStopTrackingTouch, so no fade is run
        // here; 8194 reapplies whatever maskBitmap holds now, and a queued flip or turn posts 8194
        // again when done.
        if(hasMask){
            regulateSeekBar.setProgress(tabProgress[selectedTab]);
            handler.sendEmptyMessage(8194);
        }else{
            Toast.makeText(this, "Please select a mask picture first", Toast.LENGTH_SHORT).show();
        }
        hasEdits = true;
    }


    /**
     * Runs off the main thread. The mask is rebuilt from opaqueMask, stored in maskBitmap and
     * applied through the handler.
     */
    public final void applyOpacity(int progress){
        maskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int ratio = progress;
                // Starts from opaqueMask, not maskBitmap, so fades never compound: fading to 50
                // and then to 100 gives a fully opaque mask again.
                Bitmap source = opaqueMask;
                int width = source.getWidth();
                int height = source.getHeight();
                int[] pixels = new int[width * height];
                source.getPixels(pixels, 0, source.getWidth(), 0, 0,
                        source.getWidth(), source.getHeight());
                int transparency = 0xffffff;
                // Integer division maps 0..100 to 0..255: 50 gives 12750/100 = 127 (0x7F), 100
                // gives 255, 0 makes the mask fully transparent. Every pixel gets that alpha and
                // keeps its RGB.
                int a = 255 * ratio;
                a = a/100;
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = (a << 24) | (pixels[i] & transparency);
                }
                // Only maskBitmap is replaced; opaqueMask stays at full opacity.
                Bitmap result = Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                maskBitmap = result;
                Handler target = handler;
                if (target != null) target.sendEmptyMessage(8194);
            }
        });

    }

    public final void openMaskPicker(){
        Intent intent = new Intent(this, ActivityGallery.class);
        // The extra and the request code are both 8193, the code onActivityResult checks.
        intent.putExtra("add_mask_picture",8193);
        startActivityForResult(intent,8193);
    }

    /**
     * isHorizontal true mirrors left to right (x scaled by -1), and false mirrors top to bottom.
     * The flip works on whatever maskBitmap holds when it runs, after the transforms queued before.
     */
    public final void flipMask(final boolean isHorizontal) {
        maskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = maskBitmap;
                Matrix matrix = new Matrix();
                if (isHorizontal) {
                    // 水平翻转
                    matrix.setScale(-1, 1);
                } else {
                    // 垂直翻转
                    matrix.setScale(1, -1);
                }

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // opaqueMask is flipped with the same matrix so the next fade, which starts from
                // it, keeps the flip.
                opaqueMask = Bitmap.createBitmap(opaqueMask, 0, 0, width, height, matrix, true);
                maskBitmap = result;
                Handler target = handler;
                if (target != null) target.sendEmptyMessage(8194);
            }
        });

    }
}

/*
 * Lets the user drag a point on a GridDragView to bend a tone curve and previews it live on
 * imageView. The grid turns a dragged point into an "(x,y)" string in 0..255 through
 * formatCurvePoint, and onCurveChanged parses it back and sets a fresh tone curve filter.
 * currentTab, set by onClick, picks the curve: 0 the composite RGB curve, 1 to 3 red, green and
 * blue. selectTab only changes which tab frame is disabled.
 */
package com.media.sea.activities;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.media.sea.R;
import com.media.sea.widgets.GridDragView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import app.base.BaseEditorActivity;

public class ActivityCurve extends BaseEditorActivity implements View.OnClickListener {
    /**
     * Index of the tab frame now disabled, or -1 before any selection. Being static, it is shared
     * by all instances of the activity and keeps its value after one is destroyed.
     */
    public static volatile int selectedIndex = -1;
    /**
     * Filled by initViews in the order fl_1 to fl_4, so an index here is the tab number used by
     * currentTab and selectTab.
     */
    public FrameLayout[] tabViews = new FrameLayout[4];
    // This field will be used to save the selected tab state.
    public int currentTab = 0;//0-3

    @Override
    public View createBottomPanel(ViewGroup bottomPanelContainer) {
        return LayoutInflater.from(this).inflate(R.layout.layout_curve,bottomPanelContainer,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Uri contentUri) {
        super.initViews(contentUri);
        FrameLayout fl1 = findViewById(R.id.fl_1);
        fl1.setOnClickListener(this);
        tabViews[0] = fl1;
        FrameLayout fl2= findViewById(R.id.fl_2);
        fl2.setOnClickListener(this);
        tabViews[1] = fl2;
        FrameLayout fl3= findViewById(R.id.fl_3);
        fl3.setOnClickListener(this);
        tabViews[2] = fl3;
        FrameLayout fl4 = findViewById(R.id.fl_4);
        fl4.setOnClickListener(this);
        tabViews[3] = fl4;
        GridDragView gdv = findViewById(R.id.grid_drag_view);
        // The curve listener is attached only while the grid is still hidden, so a second
        // initViews call keeps the listener already set.
        if(gdv.getVisibility()!=View.VISIBLE){
            gdv.setVisibility(View.VISIBLE);
            gdv.setOnCurveChangeListener(new GridDragView.CurveChangeListener() {
                @Override
                public String formatCurvePoint(PointF point1, PointF point2, PointF point3) {
                    // Scales point1 to 0..255 across the box spanned by point2 and point3, with y
                    // counted up from point2. For point2 (0,400), point3 (400,0) and point1
                    // (100,100), tmpX = 255*100/400 = 63.75 and tmpY = 63.75, so the result is
                    // "(63,191)".
                    float tmpX = (float)255 * (point1.x - point2.x) / (point3.x - point2.x);
                    float tmpY = (float)255 * (point1.y - point3.y) / (point2.y - point3.y);
                    return new StringBuilder("(").append((int) Math.abs(tmpX)).append(",").append((int) (255 - Math.abs(tmpY))).append(")").toString();
                }

                @Override
                public void onCurveChanged(String curve) {
                    // Reverses that format: "(63,191)" gives 63/255 ≈ 0.247 and 191/255 ≈ 0.749,
                    // the middle point of a curve pinned at (0,0) and (1,1).
                    String[] curveArr = curve.replace("(", "").replace(")", "").split(",");
                    float bPoint1X = Integer.valueOf(curveArr[0]) / 255f;
                    float bPoint1Y = Integer.valueOf(curveArr[1]) / 255f;

                    // A new filter is built on every change, so only the current tab's curve is
                    // set and the other channels keep the new filter's defaults; a curve set on
                    // another tab is not carried over.
                    GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    // Each tab edits its own set of control points; the spline curve is rebuilt from them.
                    switch (currentTab){
                        case 0:
                            toneCurveFilter.setRgbCompositeControlPoints(new PointF[]{new PointF(0,0), new PointF(bPoint1X, bPoint1Y), new PointF(1,1)});
                            break;
                        case 1:
                            toneCurveFilter.setRedControlPoints(new PointF[]{new PointF(0, 0), new PointF(bPoint1X, bPoint1Y), new PointF(1, 1)});
                            break;
                        case 2:
                            toneCurveFilter.setGreenControlPoints(new PointF[]{new PointF(0, 0), new PointF(bPoint1X, bPoint1Y), new PointF(1, 1)});
                            break;
                        case 3:
                            toneCurveFilter.setBlueControlPoints(new PointF[]{new PointF(0, 0), new PointF(bPoint1X, bPoint1Y), new PointF(1, 1)});
                            break;
                    }
                    imageView.setFilter(toneCurveFilter);
                    hasEdits= true;
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // We select the tab when the activity start.
        selectTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        // onCurveChanged reads currentTab, so a click changes the channel of the next drag without
        // touching the filter already shown.
        switch (v.getId()) {
            case R.id.fl_1:
                selectTab(0);
                // We save which tab was selected.
                currentTab = 0;
                break;
            case R.id.fl_2:
                selectTab(1);
                currentTab = 1;
                break;
            case R.id.fl_3:
                selectTab(2);
                currentTab = 2;
                break;
            case R.id.fl_4:
                selectTab(3);
                currentTab = 3;
                break;
            default:
                break;
        }

    }

    /**
     * Re-enables the previously selected frame and disables the one at index; a repeat call with
     * the same index just disables that frame again.
     */
    public final void selectTab(int index) {
        if (selectedIndex!=index){
            if (selectedIndex!=-1){
                tabViews[selectedIndex].setEnabled(true);
            }
            selectedIndex = index;
        }
        tabViews[selectedIndex].setEnabled(false);
    }
}

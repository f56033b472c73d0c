/*
 * Editor screen that lays a chosen shape mask over the image and, on save, blends that mask into
 * the output. Its base class supplies the image view, crop area, edit flag and save step.
 * initViews builds a horizontal list of eight shape icons and puts a full-size MaskView in the
 * crop area. A tap on an icon sets that shape and marks the image edited, and saveImage turns the
 * mask into a blend filter before the base save runs.
 */
package com.media.sea.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.sea.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;

import app.base.BaseEditorActivity;
import app.ui.adapter.IconAdapter;
import app.ui.mask.MaskView;
import app.ui.mask.SpacingItemDecoration;

public class ActivityShareMask extends BaseEditorActivity implements IconAdapter.OnItemClickListener {

    public List<Integer> maskResIds;
    public MaskView maskView;

    @Override
    public void initViews(Uri uri) {
        super.initViews(uri);

        // The shapes are listed in this order; a tap hands the picked one's resource id to
        // setMaskRes.
        maskResIds = new ArrayList<>();
        maskResIds.add(R.drawable.ic_anise_star);
        maskResIds.add(R.drawable.ic_d_square);
        maskResIds.add(R.drawable.ic_hexagon);
        maskResIds.add(R.drawable.ic_pentagram);
        maskResIds.add(R.drawable.ic_round);
        maskResIds.add(R.drawable.ic_square);
        maskResIds.add(R.drawable.ic_triangle);
        maskResIds.add(R.drawable.ic_water);

        RecyclerView rvIconSelect = findViewById(R.id.rv_masks);
        rvIconSelect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        IconAdapter adapter = new IconAdapter(this, R.layout.layout_bottom_item_share_mask, maskResIds);
        // Taps on an icon come back to onItemClick with that icon's drawable resource id.
        adapter.itemClickListener = this;
        // The value 15 is the spacing passed to SpacingItemDecoration for the gaps between icons.
        rvIconSelect.addItemDecoration(new SpacingItemDecoration(ActivityShareMask.this,15));
        rvIconSelect.setAdapter(adapter);

        maskView = new MaskView(this);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Added after the base setup, so it sits above the crop area's existing children.
        cropArea.addView(maskView);
    }

    @Override
    public void onItemClick(int resource) {
        maskView.setMaskRes(resource);
        // Marks the image as changed for the base class.
        hasEdits=true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View createBottomPanel(ViewGroup container) {
        return  LayoutInflater.from(this).inflate(R.layout.layout_shape_mask, container, false);
    }

    @Override
    public void saveImage() {

        GPUImageTwoInputFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(captureView(maskView));

        // The filter has to be set before super.saveImage, so the saved output includes the mask
        // blended over the image.
        imageView.setFilter(filter);
        super.saveImage();

    }
}

package com.media.sea;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the layout views to MainActivity's public fields. Every clickable view shares one listener
 * target, onViewClicked, which tells the views apart by id.
 */
public class MainActivity_ViewBinding implements Unbinder {
    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        // The description string names the field and method tied to this id. It is passed along
        // with the lookup.
        View view = Utils.findRequiredView(source, R.id.ll_art_text, "field 'll_art_text' and method 'onViewClicked'");
        target.ll_art_text = Utils.castView(view, R.id.ll_art_text, "field 'll_art_text'", LinearLayout.class);
        // Each listener holds target, so a click always reaches the activity that was bound.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_color_overlay, "field 'll_color_overlay' and method 'onViewClicked'");
        target.ll_color_overlay = Utils.castView(view, R.id.ll_color_overlay, "field 'll_color_overlay'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_color_split, "field 'll_color_split' and method 'onViewClicked'");
        target.ll_color_split = Utils.castView(view, R.id.ll_color_split, "field 'll_color_split'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_curve, "field 'll_curve' and method 'onViewClicked'");
        target.ll_curve = Utils.castView(view, R.id.ll_curve, "field 'll_curve'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_double_exposure, "field 'll_double_exposure' and method 'onViewClicked'");
        target.ll_double_exposure = Utils.castView(view, R.id.ll_double_exposure, "field 'll_double_exposure'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_shape_mask, "field 'll_shape_mask' and method 'onViewClicked'");
        target.ll_shape_mask = Utils.castView(view, R.id.ll_shape_mask, "field 'll_shape_mask'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The menu icon uses the same handler. onViewClicked opens the drawer for it and returns
        // before any permission check.
        view = Utils.findRequiredView(source, R.id.icon_menu, "field 'icon_menu' and method 'onViewClicked'");
        target.icon_menu = Utils.castView(view, R.id.icon_menu, "field 'icon_menu'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share, "field 'll_share' and method 'onViewClicked'");
        target.ll_share = Utils.castView(view, R.id.ll_share, "field 'll_share'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_rate_us, "field 'll_rate_us' and method 'onViewClicked'");
        target.ll_rate_us = Utils.castView(view, R.id.ll_rate_us, "field 'll_rate_us'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_privacy, "field 'll_privacy' and method 'onViewClicked'");
        target.ll_privacy = Utils.castView(view, R.id.ll_privacy, "field 'll_privacy'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The drawer and version label only get fields and no click listener. onKeyDown and
        // onCreate use them after binding has run.
        target.dr_main = Utils.castView(Utils.findRequiredView(source, R.id.dr_main, "field 'dr_main'"), R.id.dr_main, "field 'dr_main'", DrawerLayout.class);
        target.tv_version = Utils.castView(Utils.findRequiredView(source, R.id.tv_version, "field 'tv_version'"), R.id.tv_version, "field 'tv_version'", TextView.class);
    }

    // The binding keeps no references of its own, so there is nothing to release.
    @Override
    public void unbind() {
    }
}

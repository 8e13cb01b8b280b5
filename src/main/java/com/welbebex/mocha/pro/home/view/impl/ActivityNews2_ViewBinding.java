/*
 * Connects ActivityNews2's view fields to the views inside a given root, and clears them again.
 * The constructor fills eight fields, and unbind nulls the same eight.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welbebex.mocha.R;
import com.welbebex.mocha.widget.ToolBarNew;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityNews2_ViewBinding implements Unbinder {
    private ActivityNews2 target;

    @UiThread
    public ActivityNews2_ViewBinding(ActivityNews2 target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name is used in that error.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolBarNew.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
        target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", CircleImageView.class);
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        target.vipImage = Utils.findRequiredViewAsType(source, R.id.vipImage, "field 'vipImage'", ImageView.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager2.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ActivityNews2 target = this.target;
        // target is nulled before the fields are cleared, so unbind works at most once and any
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.tabLayout = null;
        target.headView = null;
        target.tv_username = null;
        target.vipImage = null;
        target.viewpager = null;
        target.refreshLayout = null;
        target.appBarLayout = null;
    }
}

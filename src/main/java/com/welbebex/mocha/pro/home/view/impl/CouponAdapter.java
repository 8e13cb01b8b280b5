/*
 * Binds each coupon entry into an item_news row, loading its image through one Glide request
 * manager whose default options show ic_zuanshi both while loading and when loading fails, and
 * filling the text views from the entry's brief and shop name.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.entity.CouponsInfo;

import java.util.List;

class CouponAdapter extends BaseQuickAdapter<CouponsInfo.DataBean, BaseViewHolder> {

    private final RequestManager imageLoader;

    public CouponAdapter(final Activity context, final List<CouponsInfo.DataBean> dataList) {
        super(R.layout.item_news, dataList);

        RequestOptions options = new RequestOptions();
        options.error(R.drawable.ic_zuanshi).placeholder(R.drawable.ic_zuanshi);
        // Glide is built from the application context, so requests are tied to the app's lifetime
        // rather than the activity's, and every row shares these default options.
        imageLoader = Glide.with(context.getApplication()).applyDefaultRequestOptions(options);
    }

    @Override
    protected void convert(BaseViewHolder bindHolder, CouponsInfo.DataBean item) {
        ImageView image = bindHolder.getView(R.id.image);
        imageLoader.load(item.getImage()).into(image);

        bindHolder.setText(R.id.content, item.getBrief());
        bindHolder.setText(R.id.title, item.getShopName());
    }
}

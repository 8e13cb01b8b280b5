/*
 * Feeds a looping banner pager. setItems filters the incoming banner list, pads it with copies at
 * both ends, and replaces the current items. Each page is then built as either an
 * EpidemicBannerView or a Glide-loaded ImageView. The BannerItem is stored as the view's tag so
 * the shared click listener can open its URL in H5Activity. Items whose data mentions "epidemic"
 * are kept only while both the latest and the previous epidemic data are stored in UserPrefs.
 */
package com.welbebex.mocha.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welbebex.mocha.R;
import com.welbebex.mocha.http.response.EpidemicResponse;
import com.welbebex.mocha.pro.entity.BannerResponse;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.util.AnalyticsHelper;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.EpidemicBannerView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    List<BannerResponse.BannerItem> items;
    Context context;
    SparseArray<View> viewCache;
    RequestOptions requestOptions;

    public BannerAdapter(Context context) {
        this.context = context;
        this.viewCache = new SparseArray<>();
        this.items = new ArrayList<>();

        // The same placeholder drawable covers both loading and failed loads.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_holder_big)
                .error(R.drawable.ic_holder_big);
    }

    /**
     * Returns false for null or empty input without touching the current items; otherwise returns
     * whether any item survived filtering.
     */
    public boolean setItems(List<BannerResponse.BannerItem> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        List<BannerResponse.BannerItem> newItems = new ArrayList<>();
        // Items are removed from this copy while the caller's list is iterated, so the loop's
        // indexes stay valid.
        newItems.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            BannerResponse.BannerItem item = items.get(i);
            // Non-empty data without "epidemic" drops the item, and items with empty data are
            // kept. Example: data "ad", "" and "epidemic_x" keeps the second, and keeps the third
            // only when epidemic data is present.
            if (!TextUtils.isEmpty(item.getData()) && !item.getData().contains("epidemic")) {
                newItems.remove(item);
            } else if (!TextUtils.isEmpty(item.getData()) && item.getData().contains("epidemic")) {
                //假如获取不到疫情数据，那么就不添加到banner
                EpidemicResponse todayEpidemic = UserPrefs.getInstance(context).getLastEpidemicData();
                EpidemicResponse yesterdayEpidemic = UserPrefs.getInstance(context).getPreEpidemicData();
                if (todayEpidemic == null || yesterdayEpidemic == null) {
                    newItems.remove(item);
                    //统计打点
                    AnalyticsHelper.logErrorEvent(context, "EpidemicError", "未获取到疫情数据");
                }
            }
        }
        if (newItems.size() > 1) {
            //在开头补上最后一项，在末尾补上第一项
            BannerResponse.BannerItem firstItem = newItems.get(0);
            BannerResponse.BannerItem lastItem = newItems.get(newItems.size() - 1);
            // Example: A, B, C becomes C, A, B, C, A; a single item is left unpadded.
            newItems.add(0, lastItem);
            newItems.add(firstItem);
        }
        // Cached views belong to the old positions, so they are dropped along with the old items.
        viewCache.clear();
        this.items.clear();
        this.items.addAll(newItems);
        return this.items.size() > 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerResponse.BannerItem item = items.get(position);
        View view = viewCache.get(position);
        if (view == null) {
            // The same "epidemic" test as in setItems picks the view type.
            if (!TextUtils.isEmpty(item.getData()) && item.getData().contains("epidemic")) {
                view = new EpidemicBannerView(context);
            } else {
                view = new ImageView(context);
            }
            view.setOnClickListener(itemClickListener);
        }
        if (view instanceof ImageView) {
            Glide.with(context)
                    .load(item.getImage())
                    .apply(requestOptions)
                    .into(((ImageView) view));
        } else if (view instanceof EpidemicBannerView) {
            ((EpidemicBannerView) view).setTitle(item.getTitle());
        }
        // itemClickListener reads this tag to find the clicked item.
        view.setTag(R.id.image_load_tag, item);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a BannerItem tag are ignored, and items with an empty URL do nothing
            // when tapped.
            if (!(v.getTag(R.id.image_load_tag) instanceof BannerResponse.BannerItem)) return;
            BannerResponse.BannerItem item = (BannerResponse.BannerItem) v.getTag(R.id.image_load_tag);
            if (!TextUtils.isEmpty(item.getUrl())) {
                Intent intent = new Intent(context, H5Activity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("url", item.getUrl());
                context.startActivity(intent);
            }
        }
    };
}

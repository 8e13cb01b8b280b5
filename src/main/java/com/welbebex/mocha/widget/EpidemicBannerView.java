/*
 * Builds a vertical banner that shows four epidemic counters, each with its change since the
 * previous stored snapshot. setTitle is the single entry point. It clears the view, creates a
 * title row, and asks buildEpidemicModes to read the latest and previous data from UserPrefs; that
 * call also writes the last-update time into the title row. Only when that list is non-empty are
 * the title row and a row of equally weighted counter tiles added, so missing data leaves the
 * banner blank. Each tile is styled through the type-to-background, type-to-text-color and
 * type-to-label lookups.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welbebex.mocha.R;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.http.response.EpidemicResponse;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.entity.BannerResponse;

import java.util.ArrayList;
import java.util.List;

public class EpidemicBannerView extends LinearLayout {

    /**
     * Kept from the constructor; every child view below is created with it.
     */
    private Context context;
    final int maxColumns = 4;
    /**
     * Pixel value of dp_10, used as the inner padding of both the title row and the tile row.
     */
    int padding;


    public EpidemicBannerView(Context context) {
        this(context, null);
    }

    public EpidemicBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        padding = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setTitle(String title) {
        // Clearing first lets setTitle be called again to refresh the banner without stacking
        // duplicate rows.
        removeAllViews();
        LinearLayout title_layout = new LinearLayout(context);
        title_layout.setOrientation(HORIZONTAL);
        TextView title_view = new TextView(context);
        title_view.setTextSize(14f);
        title_view.setTextColor(ContextCompat.getColor(context, R.color.color_444444));
        title_view.setText(TextUtils.isEmpty(title) ? "" : title);
        LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        title_params.weight = 1f;
        title_layout.addView(title_view, title_params);

        TextView update_view = new TextView(context);
        update_view.setTextSize(14f);
        // Passing update_view lets the builder fill in the last-update time; it stays empty and is
        // never added if either snapshot is missing.
        List<BannerResponse.EpidemicMode> list = buildEpidemicModes(update_view);
        if (list != null && list.size() > 0) {
            title_layout.addView(update_view);
            title_layout.setPadding(padding, padding, padding, 0);
            addView(title_layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout content_layout = new LinearLayout(context);
            // The weight sum equals the tile count, so each weight-1 tile gets an equal share;
            // with four tiles, each takes a quarter of the width.
            content_layout.setWeightSum(list.size());
            content_layout.setGravity(Gravity.CENTER);
            // Right padding is zero because every tile carries a dp_10 right margin, which
            // supplies the gap at the right edge.
            content_layout.setPadding(padding, padding, 0, padding);
            LinearLayout.LayoutParams content_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            content_params.weight = 1f;
            content_params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            addView(content_layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < list.size(); i++) {
                View item_view = LayoutInflater.from(context).inflate(R.layout.view_epidemic_info, null);
                TextView duration = item_view.findViewById(R.id.duration_num);
                TextView desc = item_view.findViewById(R.id.item_desc);
                TextView count = item_view.findViewById(R.id.item_count);
                content_layout.addView(item_view, content_params);
                BannerResponse.EpidemicMode data = list.get(i);
                int backgroundColor = getModeBackground(data);
                // Since -1 as a color int is opaque white, the sentinel cannot be told apart from a
                // white background.
                if (backgroundColor != -1) item_view.setBackgroundColor(backgroundColor);
                // The current count is set before parsing, so it still shows if the change
                // calculation below throws.
                count.setText(data.getNow());
                desc.setText(getModeLabel(data));
                try {
                    // change since the previous data set, wrapped in braces, e.g. "{+5}"
                    int num = Integer.parseInt(data.getNow()) - Integer.parseInt(data.getLast());
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(App.language.getString("epidmic_change"));
                    // A negative number prints its own minus sign, so only non-negative values get
                    // an explicit plus: now 120 and last 115 give {+5}, now 98 and last 100 give
                    // {-2}, and equal counts give {+0}.
                    if (num < 0) {
                        buffer.append("{");
                    } else {
                        buffer.append("{");
                        buffer.append("+");
                    }
                    buffer.append(num);
                    buffer.append("}");
                    // getModeTextColor returns a resource id, not a resolved color, so -1 falls
                    // back to the grey resource before ContextCompat resolves it.
                    int colorId = getModeTextColor(data);
                    if (colorId == -1) colorId = R.color.color_a0a0a0;
                    duration.setTextColor(ContextCompat.getColor(context, colorId));
                    count.setTextColor(ContextCompat.getColor(context, colorId));
                    AppUtils.setSpannedText(context, duration, buffer.toString(), new int[]{getResources().getDimensionPixelOffset(R.dimen.dp_11)}, colorId, Typeface.NORMAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取背景
     */
    private int getModeBackground(BannerResponse.EpidemicMode data) {
        // Returns a resolved color int, and Confirme and Total share the same background. Null
        // data or any other type yields -1, so the caller leaves the layout's background.
        if (data == null) return -1;
        if (data.getType() == BannerResponse.EpidemicType.Confirme || data.getType() == BannerResponse.EpidemicType.Total) {
            return ContextCompat.getColor(context, R.color.color_feeff0);
        } else if (data.getType() == BannerResponse.EpidemicType.Cure) {
            return ContextCompat.getColor(context, R.color.color_eff6f2);
        } else if (data.getType() == BannerResponse.EpidemicType.Death) {
            return ContextCompat.getColor(context, R.color.color_f5f5f5);
        }
        return -1;
    }

    /**
     * 获取字体颜色
     */
    private int getModeTextColor(BannerResponse.EpidemicMode data) {
        // Unlike getModeBackground, this returns a color resource id that the caller resolves; -1
        // means the type has no mapping.
        if (data == null) return -1;
        if (data.getType() == BannerResponse.EpidemicType.Confirme) {
            return R.color.color_e52a30;
        } else if (data.getType() == BannerResponse.EpidemicType.Total) {
            return R.color.color_eab2d29;
        } else if (data.getType() == BannerResponse.EpidemicType.Cure) {
            return R.color.color_007b3d;
        } else if (data.getType() == BannerResponse.EpidemicType.Death) {
            return R.color.color_888888;
        }
        return -1;
    }

    /**
     * 获取Mode文字
     */
    private String getModeLabel(BannerResponse.EpidemicMode data) {
        // Maps the type to a language key and resolves it through App.language; null data returns
        // an empty string without a lookup.
        if (data == null) return "";
        String label = "";
        if (data.getType() == BannerResponse.EpidemicType.Confirme) {
            label = "epidmic_confirme";
        } else if (data.getType() == BannerResponse.EpidemicType.Total) {
            label = "epidmic_total";
        } else if (data.getType() == BannerResponse.EpidemicType.Cure) {
            label = "epidmic_cure";
        } else if (data.getType() == BannerResponse.EpidemicType.Death) {
            label = "epidmic_dead";
        }
        return App.language.getString(label);
    }

    private List<BannerResponse.EpidemicMode> buildEpidemicModes(TextView time_view) {
        List<BannerResponse.EpidemicMode> list = new ArrayList<>();
        // Both snapshots are needed, since each tile compares the same field between the latest
        // and the previous data.
        EpidemicResponse epidemic = UserPrefs.getInstance(getContext()).getLastEpidemicData();
        EpidemicResponse pre_epidemic = UserPrefs.getInstance(getContext()).getPreEpidemicData();
        if (epidemic != null && pre_epidemic != null) {
            // The order added here is the left-to-right tile order: current patients, total
            // patients, exits, deaths.
            list.add(new BannerResponse.EpidemicMode(epidemic.getNcurrentpatients(), pre_epidemic.getNcurrentpatients(), BannerResponse.EpidemicType.Confirme));
            list.add(new BannerResponse.EpidemicMode(epidemic.getNpatients(), pre_epidemic.getNpatients(), BannerResponse.EpidemicType.Total));
            list.add(new BannerResponse.EpidemicMode(epidemic.getNexits(), pre_epidemic.getNexits(), BannerResponse.EpidemicType.Cure));
            list.add(new BannerResponse.EpidemicMode(epidemic.getNdeaths(), pre_epidemic.getNdeaths(), BannerResponse.EpidemicType.Death));
            time_view.setText(epidemic.getLastUpdate());
        }
        // Never null; the list is empty when either snapshot is missing.
        return list;
    }


}

/*
 * Displays a single active order as a card with its number, running duration, start time and
 * price, plus a promo-code button and a collapse arrow. bindOrder fills the card from a query
 * result and sets the base elapsed time; after that, the caller advances the duration with
 * addElapsed. The arrow's selected state is the collapsed flag. Toggling it hides the number, time
 * and price rows. Both toggling and binding report that flag to the registered OrderStyleListener,
 * which also receives promo button clicks.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.entity.QueryBorrowOneInfo;

public class MainOrderView extends LinearLayout {

    Context context;
    TextView snoText;
    TextView durationText;
    TextView timeText;
    TextView priceText;
    ImageView promoImage;
    TextView promoText;
    ImageView upArrow;
    ImageView maxBanner;
    View freeTag;
    View priceLayout;
    View timeLayout;
    /**
     * Milliseconds since the order was created; bindOrder resets it and addElapsed advances it.
     */
    long elapsedMillis;
    OrderStyleListener styleListener;

    public MainOrderView(Context context) {
        super(context);
        init(context);
    }

    public MainOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        // consume all touches so they don't reach views underneath
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The layout is inflated into this view itself, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(this.context).inflate(R.layout.view_main_order, this);
        snoText = findViewById(R.id.snoText);
        durationText = findViewById(R.id.durationText);
        timeText = findViewById(R.id.timeText);
        priceText = findViewById(R.id.priceText);
        promoText = findViewById(R.id.promoText);
        promoImage = findViewById(R.id.promoImage);
        promoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) styleListener.onPromoClick();
            }
        });
        upArrow = findViewById(R.id.upArrow);
        upArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is flipped first because toggleDetails reads it as the collapsed
                // state.
                boolean data = v.isSelected();
                upArrow.setSelected(!data);
                toggleDetails();
            }
        });
        maxBanner = findViewById(R.id.maxBanner);
        priceLayout = findViewById(R.id.priceLayout);
        timeLayout = findViewById(R.id.timeLayout);
        freeTag = findViewById(R.id.free_tag);
    }


    public void bindOrder(QueryBorrowOneInfo info) {
        // info itself must be non-null. Only a status of 1 fills the fields, but the listener is
        // notified for any non-null data.
        if (info.getData() != null) {
            if (info.getData().getStatusX() == 1) {
                String sno = info.getData().getSno();
                // With a promo id of 0, the default icon shows, the button stays clickable and the
                // hint text is visible; any other id shows the selected icon and disables clicks.
                if (info.getData().getPromoId() == 0) {
                    promoImage.setImageResource(R.drawable.ic_code_def);
                    promoImage.setClickable(true);
                    promoText.setVisibility(VISIBLE);
                } else {
                    promoImage.setImageResource(R.drawable.ic_code_sele);
                    promoImage.setClickable(false);
                    promoText.setVisibility(GONE);
                }
                String date = DateUtil.formatTimestampJapan(info.getData().getCreate_time(), "yyyy年MM月dd日 HH:mm");
                // The difference is treated as milliseconds and divided by 1000 for display; for
                // example, 65000 passes 65 seconds to formatMinutesSeconds.
                elapsedMillis = DateUtil.currentTimestamp() - info.getData().getCreate_time();
                snoText.setText(App.language.getString("text_powerbank") + sno);
                durationText.setText(AppUtils.formatMinutesSeconds(elapsedMillis / 1000));
                timeText.setText(date + " - Now");
                // Any positive start or end time shows a price of 0 with the free tag instead of
                // the order's cost.
                if (info.getData().getStartTime() > 0 || info.getData().getEndTime() > 0) {
                    priceText.setText("￥ " + 0);
                    freeTag.setVisibility(VISIBLE);
                } else {
                    priceText.setText("￥ " + info.getData().getCost());
                    freeTag.setVisibility(GONE);
                }
            }
            if (styleListener != null) styleListener.onStyleChanged(upArrow.isSelected());
        }
    }

    public void addElapsed(long elapsed) {
        // This adds to the base set by bindOrder, so ticks that arrive before any bind count up
        // from zero.
        elapsedMillis += elapsed;
        if (durationText != null) durationText.setText(AppUtils.formatMinutesSeconds(elapsedMillis / 1000));
    }

    public void setPrice(String price) {
        if (priceText != null) priceText.setText(price);
    }

    private void toggleDetails() {
        // Selected means collapsed: the three detail views are hidden or shown together.
        if (upArrow.isSelected()) {
            timeLayout.setVisibility(GONE);
            priceLayout.setVisibility(GONE);
            snoText.setVisibility(GONE);
        } else {
            timeLayout.setVisibility(VISIBLE);
            priceLayout.setVisibility(VISIBLE);
            snoText.setVisibility(VISIBLE);
        }
        if (styleListener != null) styleListener.onStyleChanged(upArrow.isSelected());
    }

    public void setOnOrderStyleChange(OrderStyleListener styleListener) {
        this.styleListener = styleListener;
    }

    public interface OrderStyleListener {
        void onStyleChanged(boolean collapsed);

        void onPromoClick();
    }

}

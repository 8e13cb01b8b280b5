/*
 * A RelativeLayout wrapper that looks up fixed child ids after its children are inflated from XML.
 * Its setters show, hide or restyle those children, or attach click callbacks to them. bindViews
 * runs from onFinishInflate, so each setter needs those ids to be in the layout and must be called
 * after inflation. Some setters change other children too: the search and coupon buttons hide each
 * other, the menu button hides back, and setTitle hides the search input. Each click setter wraps
 * a no-argument callback in a View.OnClickListener.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbebex.mocha.R;

public class ToolBar extends RelativeLayout {

    private ImageView menuButton;
    private ImageView backButton;
    private ImageView collectButton, homeLogo;

    private ImageView couponButton;

    private TextView titleView, nextText;

    private EditText searchInput;

    private View searchButton, searchIcon;

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Nothing is inflated here. The children come from this tag's XML body and are bound in
     * onFinishInflate.
     */
    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindViews(){
        menuButton = findViewById(R.id.ivTopBarMenu);
        backButton = findViewById(R.id.ivTopBarBack);
        collectButton= findViewById(R.id.ivTopBarCollect);
        titleView = findViewById(R.id.tvTopBarTitle);
        homeLogo = findViewById(R.id.homeLogo);
        nextText = findViewById(R.id.nextText);
        searchInput = findViewById(R.id.txtTopBarSearch);
        searchButton = findViewById(R.id.ivTopBarSearch);
        searchIcon = findViewById(R.id.icon_ivTopSearch);
        couponButton= findViewById(R.id.ivTopBarCoupon);
    }


    public TextView getTvTopBarTitle() {
        return titleView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super so that the inflated children exist when they are looked up by id.
        bindViews();
    }

    public void setTitle(String title) {
        // Setting a title hides the search input but keeps its space, because INVISIBLE still
        // takes part in layout.
        searchInput.setVisibility(INVISIBLE);
        titleView.setText(title);
    }
    public void setOnNextClick(final NextClickListener listener) {
        // The next button appears only once a listener is set.
        nextText.setVisibility(VISIBLE);
        nextText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public void setOnBackClick(final NextClickListener listener) {
        // Unlike the other click setters, this one does not change the button's visibility.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public enum Style {
        STYLE_WHITE,
        STYLE_BLUE,
        STYLE_HOME,
    }

    public void setToolBarStyle(Style style) {
        switch (style) {
            case STYLE_WHITE:
                setBackgroundColor(Color.WHITE);
                titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The white and home styles change searchIcon. The blue style changes searchButton
                // instead, so in the blue style searchIcon keeps whatever drawable it had before.
                searchIcon.setBackgroundResource(R.drawable.ic_search_gray);
                break;
            case STYLE_BLUE:
                setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                titleView.setTextColor(Color.WHITE);
                searchButton.setBackgroundResource(R.drawable.ic_search_white);
                break;
            case STYLE_HOME:
                setBackgroundResource(R.color.color_80ffffff);
                titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
                searchIcon.setBackgroundResource(R.drawable.ic_search_gray);
                break;
        }
    }
    public String getInputString(){
        // Leading and trailing spaces are removed, so input that is only spaces returns an empty
        // string.
        return searchInput.getText().toString().trim();
    }

    public void setBackVisible(boolean visible) {
        // GONE also frees the button's space, while setOnMenuClick hides back with INVISIBLE and
        // keeps it.
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setSearchInputVisible(boolean visible){
        searchInput.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface NextClickListener {
        void onClick();
    }
    public void setOnCollectClick(final CollectClickListener listener) {
        collectButton.setVisibility(VISIBLE);
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
    public interface CollectClickListener {
        void onClick();
    }


    public void setOnSearchClick(final SearchClickListener listener) {
        searchButton.setVisibility(VISIBLE);
        // Search and coupon exclude each other, and setOnCouponClick does the reverse, so
        // whichever setter is called last decides which one shows.
        couponButton.setVisibility(GONE);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public interface SearchClickListener {
        void onClick();
    }

    public void setOnCouponClick(final CouponClickListener listener) {
        couponButton.setVisibility(VISIBLE);
        searchButton.setVisibility(GONE);
        couponButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public interface CouponClickListener {
        void onClick();
    }

    public void setOnMenuClick(final MenuClickListener listener) {
        menuButton.setVisibility(VISIBLE);
        // The back button is hidden but keeps its slot, so the layout does not shift.
        backButton.setVisibility(INVISIBLE);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public interface MenuClickListener {
        void onClick();
    }
}

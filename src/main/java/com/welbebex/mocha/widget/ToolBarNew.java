/*
 * A horizontal LinearLayout that inflates one of four header layouts, chosen by the
 * toolBarNewStyle XML attribute. It sends clicks on its buttons to a single listener as ClickType
 * values. initLayout reads the style, binds only the views that layout provides, and adds the
 * inflated tree to fill this view. Fields for views a style lacks stay null, so each setter checks
 * for null and does nothing in that case. onClick finds the source by comparing the clicked view
 * with the bound fields.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;

public class ToolBarNew extends LinearLayout implements View.OnClickListener {
    /**
     * 1, 2 and 3 select the matching layouts. Any other value, including the default 0, uses the
     * base layout.
     */
    int style = 0;
    ImageView backIcon;
    TextView titleView;
    TextView rightTitleView;
    ImageView rightIcon;
    View searchView;
    View titleLayout;
    View redDot;

    public ToolBarNew(Context context) {
        super(context);
        // With no attributes, style stays 0 and the base layout is used.
        initLayout(context, null);
    }

    public ToolBarNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        View view = null;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolBarStyle);
            style = typedArray.getInteger(R.styleable.ToolBarStyle_toolBarNewStyle, 0);
            typedArray.recycle();
        }
        setOrientation(HORIZONTAL);
        // Style 1 has search, a right icon and a red dot but no titleView, so setTitle and
        // setRightTitle do nothing in this style.
        if (style == 1) {
            // Inflating with a null root drops the layout params of the XML root. addView below
            // gives the tree MATCH_PARENT in both directions instead.
            view = LayoutInflater.from(context).inflate(R.layout.tool_bar_style1, null);
            backIcon = view.findViewById(R.id.ivTopBarBack);
            backIcon.setOnClickListener(this);
            searchView = view.findViewById(R.id.ivTopBarSearch);
            searchView.setOnClickListener(this);
            titleLayout = view.findViewById(R.id.titleLayout);
            rightIcon = view.findViewById(R.id.ivRightIcon);
            rightIcon.setOnClickListener(this);
            redDot = view.findViewById(R.id.red_icon);
        } else if (style == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.tool_bar_style2, null);
            backIcon = view.findViewById(R.id.ivTopBarBack);
            backIcon.setOnClickListener(this);
            titleView = view.findViewById(R.id.tvTopBarTitle);
            rightTitleView = view.findViewById(R.id.tvTopBarRight);
            rightTitleView.setOnClickListener(this);
            titleLayout = view.findViewById(R.id.titleLayout);
        } else if (style == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.tool_bar_style3, null);
            backIcon = view.findViewById(R.id.ivTopBarBack);
            backIcon.setOnClickListener(this);
            titleView = view.findViewById(R.id.tvTopBarTitle);
            titleLayout = view.findViewById(R.id.titleLayout);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tool_bar_style, null);
            backIcon = view.findViewById(R.id.ivTopBarBack);
            backIcon.setOnClickListener(this);
            titleView = view.findViewById(R.id.tvTopBarTitle);
            titleLayout = view.findViewById(R.id.titleLayout);
        }
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            // The title is made visible even if the layout starts with it hidden.
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setIvTopBarBack(int drawbleId) {
        if (backIcon != null) {
            backIcon.setImageResource(drawbleId);
        }
    }

    /**
     * Only TYPE_BACK and TYPE_RIGHT_TITLE are handled; any other type leaves the bar unchanged.
     */
    public void hideByType(ClickType clickType) {
        if (clickType == ClickType.TYPE_BACK) {
            if (backIcon != null) {
                backIcon.setVisibility(GONE);
            }
        } else if (clickType == ClickType.TYPE_RIGHT_TITLE) {
            if (rightTitleView != null) {
                rightTitleView.setVisibility(GONE);
            }
        }
    }

    public void setRightTitle(String title) {
        if (rightTitleView != null) {
            rightTitleView.setText(title);
        }
    }

    public void setTitleBackground(int resId) {
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(resId);
        }
    }

    public void setRedDotVisible(boolean visible) {
        if (redDot != null) {
            redDot.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    /**
     * Package-private and possibly null; when it is null, clicks are dropped.
     */
    OnToolBarListener listener;

    public void setOnToolBarListener(OnToolBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A field that is still null never matches a non-null clicked view, so a style only sends
        // the types for views it binds.
        if (v.equals(backIcon)) {
            if (listener != null) {
                listener.onToolBarClick(ClickType.TYPE_BACK);
            }
        } else if (v.equals(searchView)) {
            if (listener != null) {
                listener.onToolBarClick(ClickType.TYPE_SEARCH);
            }
        } else if (v.equals(rightTitleView)) {
            if (listener != null) {
                listener.onToolBarClick(ClickType.TYPE_RIGHT_TITLE);
            }
        } else if (v.equals(rightIcon)) {
            if (listener != null) {
                listener.onToolBarClick(ClickType.TYPE_RIGHT_ICON);
            }
        }
    }

    public interface OnToolBarListener {
        void onToolBarClick(ClickType clickType);
    }

    public enum ClickType {
        TYPE_BACK, TYPE_SEARCH, TYPE_RIGHT_TITLE,TYPE_RIGHT_ICON
    }

}

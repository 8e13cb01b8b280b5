/*
 * Supplies the layout and view ids that the adapter library's LoadMoreView toggles for the
 * load-more footer; both ids must exist in that layout.
 */
package com.welbebex.mocha.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.welbebex.mocha.R;

/**
 * The news list's footer: a spinner while the next page loads and an end line when there are no
 * more pages.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.custom_load_more_loading;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.custom_load_more_end;
    }
}

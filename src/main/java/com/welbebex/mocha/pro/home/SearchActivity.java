/*
 * Lets the user search places near the last known location and hands the chosen place's
 * coordinates back to the caller. initListeners wires the views and builds a SearchHomePresenter
 * with this activity as its HomeBaseView. It then runs one search straight away with an empty
 * keyword. search sends App.lastLatLng and the keyword, then shows a progress dialog. showResult,
 * showError and hideLoading each dismiss that dialog. showResult refills the results list that
 * SearchAdapter draws, and a tap on a row sets result code 101 with latitude and longitude extras.
 */
package com.welbebex.mocha.pro.home;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.SearchHomeInfo;
import com.welbebex.mocha.pro.home.presenter.SearchHomePresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.DistanceCalculator;
import com.welbebex.mocha.util.FontUtils;
import com.welbebex.mocha.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, HomeBaseView {

    /**
     * SearchActivity_ViewBinding fills these six fields from the layout and sets them back to null
     * in unbind.
     */
    @BindView(R.id.ivTopBarBack)
    ImageView ivTopBarBack;
    @BindView(R.id.txtTopBarSearch)
    EditText txtTopBarSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.search_go_btn)
    TextView search_go_btn;
    @BindView(R.id.search_cancle)
    ImageView search_cancle;
    @BindView(R.id.shadowLayout)
    View shadowLayout;
    SearchHomePresenter searchPresenter;
    SearchAdapter adapter;
    RequestManager glide;
    /**
     * The adapter is built over this same list object, so showResult clears and refills it in
     * place and then notifies the adapter.
     */
    List<SearchHomeInfo.DataBean> results;
    /**
     * Created on the first search that finds a location, then reused with show() on later
     * searches. It stays null if no search ever starts.
     */
    private Dialog progressDialog;

    /**
     * A caller gets its answer in onActivityResult under request code 100. A picked place comes
     * back with result code 101.
     */
    public static void start(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, SearchActivity.class), 100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The hint comes from getLocalizedString rather than straight from the layout resource.
        txtTopBarSearch.setHint(getLocalizedString(R.string.main_search_hint));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The same drawable serves as placeholder and error image, so a row shows it while loading
        // and when a load fails.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.ic_holder_min).placeholder(R.drawable.ic_holder_min);
        // Glide is bound to the application context, so image requests follow the app's lifecycle,
        // not this activity's.
        glide = Glide.with(getApplication()).applyDefaultRequestOptions(requestOptions);
        // The presenter is built and attached here rather than in createPresenter. It must be
        // attached before the search call at the end of this method.
        searchPresenter = new SearchHomePresenter(this);
        searchPresenter.attachView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        results = new ArrayList<>();
        adapter = new SearchAdapter(results);
        recyclerView.setAdapter(adapter);
        ivTopBarBack.setOnClickListener(this);
        search_go_btn.setOnClickListener(this);
        search_cancle.setOnClickListener(this);
        txtTopBarSearch.setOnClickListener(this);
        // The cursor stays hidden until the field is tapped; the txtTopBarSearch branch of onClick
        // turns it on.
        txtTopBarSearch.setCursorVisible(false);
        txtTopBarSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and labels the go button with the cancel text.
                // Any other text labels it search, shows the overlay and shows the clear icon.
                if (s.length() == 0) {
                    search_cancle.setVisibility(View.INVISIBLE);
                    search_go_btn.setText(R.string.search_text_cancle);
                } else {
                    search_go_btn.setText(R.string.search_text);
                    shadowLayout.setVisibility(View.VISIBLE);
                    search_cancle.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Hand the chosen place's coordinates back to the caller
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes results, the list the adapter was built with.
                SearchHomeInfo.DataBean bean = results.get(position);
                Intent intent = new Intent();
                intent.putExtra("latitude", bean.getLat());
                intent.putExtra("longitude", bean.getLng());
                setResult(101, intent);
                finish();
            }
        });
        // The first search runs as soon as the screen opens, with an empty keyword.
        search("");
    }

    private void search(String keyword) {
        // With no stored location, the only effect is a toast: no request is sent and no dialog
        // appears. Otherwise the request is issued first and the dialog shown after.
        if (App.lastLatLng != null) {
            searchPresenter.searchHome(App.lastLatLng.latitude,
                    App.lastLatLng.longitude, keyword);
            if (progressDialog == null) {
                progressDialog = Dialogs.showProgressDialog(this);
            } else {
                progressDialog.show();
            }
        } else {
            ToastUtils.showToast(getLocalizedString(R.string.text_location_failure));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTopBarBack:
                finish();
                break;
            case R.id.txtTopBarSearch:
                shadowLayout.setVisibility(View.VISIBLE);
                txtTopBarSearch.setCursorVisible(true);
                search_go_btn.setText(R.string.search_text_cancle);
                break;
            case R.id.search_go_btn:
                // On empty text the button acts as cancel: it hides the overlay and cursor and
                // relabels itself. Text of only spaces is not empty here, so it searches. For
                // example "  " passes the check, trims to "", and search("") runs.
                if (txtTopBarSearch.getText().toString().isEmpty()) {
                    shadowLayout.setVisibility(View.GONE);
                    txtTopBarSearch.setCursorVisible(false);
                    search_go_btn.setText(R.string.search_text);
                } else {
                    String searchString = txtTopBarSearch.getText().toString().trim();
                    search(searchString);
                }
                break;
            case R.id.search_cancle:
                // Clearing the text fires onTextChanged with length 0, which hides this icon and
                // switches the go button's label.
                txtTopBarSearch.setText("");
                break;
        }
    }

    @Override
    public void hideLoading() {
        dismissDialog();
    }

    @Override
    public void showError(String msg) {
        dismissDialog();
        ToastUtils.showError(msg);
        // results are left as they were, so the previous rows stay on screen.
        shadowLayout.setVisibility(View.GONE);
    }

    @Override
    public void showResult(Object t) {
        dismissDialog();
        // The list is cleared before the type check. A result of another type, or one with null or
        // empty data, leaves the list empty.
        results.clear();
        if (t instanceof SearchHomeInfo) {
            SearchHomeInfo listInfo = (SearchHomeInfo) t;
            if (listInfo != null && listInfo.getData() != null && listInfo.getData().size() > 0)
                results.addAll(listInfo.getData());
        }
        txtTopBarSearch.setCursorVisible(false);
        shadowLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class SearchAdapter extends BaseQuickAdapter<SearchHomeInfo.DataBean, BaseViewHolder> {

        public SearchAdapter(List<SearchHomeInfo.DataBean> data) {
            super(R.layout.item_merchant_list_new, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final SearchHomeInfo.DataBean item) {
            helper.getView(R.id.tv_worktime).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_worktime, item.getOpen_time());
            FontUtils.applyFont((TextView) helper.getView(R.id.name));
            ImageView imageView = helper.getView(R.id.img);
            glide.load(item.getImg()).into(imageView);
            helper.setText(R.id.address, item.getAddress());
            helper.setText(R.id.name, item.getName());
            // Joining with "" turns the value into a String, so setText gets a CharSequence
            // whatever type getPosit and getNoposit return.
            helper.setText(R.id.rent, "" + item.getPosit());
            helper.setText(R.id.returnn, "" + item.getNoposit());
            // Taps on either child view reach the OnItemChildClickListener set in initListeners.
            helper.addOnClickListener(new int[]{R.id.cardView});
            helper.addOnClickListener(new int[]{R.id.rootLayout});
            // The distance uses App.lastLatLng as the start point. Both points are passed
            // longitude first, then latitude.
            helper.setText(R.id.destance, DistanceCalculator.getInstance().calculateDistance(App.lastLatLng.longitude, App.lastLatLng.latitude, item.getLng(), item.getLat()));
        }
    }

    private void dismissDialog() {
        // The isShowing check makes repeated calls harmless, since several callbacks and onDestroy
        // all call this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        dismissDialog();
    }
}

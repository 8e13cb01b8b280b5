/*
 * Shows the user's available coupons in a list with two drop-down pickers, one for type and one
 * for filter, and loads them through CouponPresenter. onViewCreated builds the view, sends the
 * first request and wires the pickers. showOptionsPopup opens a picker; a pick stores typeIndex or
 * filterIndex and requests again with both. The HomeSecondaryView callbacks hideLoading, showError
 * and showResult each close the shared loadingDialog, and hideLoading and showResult also update
 * couponList. Using a coupon goes through the row dialog and presenter.useCoupon, and a later
 * BaseResponse in showResult reloads the list.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.http.request.CouponRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.CouponsInfo;
import com.welbebex.mocha.pro.home.presenter.CouponPresenter;
import com.welbebex.mocha.pro.home.view.HomeSecondaryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可用优惠券数据
 * */
public class AvailableFragment extends Fragment implements HomeSecondaryView{

    @BindView(R.id.order)
    LinearLayout order;
    @BindView(R.id.orderLayout)
    LinearLayout orderLayout;
    @BindView(R.id.filterLayout)
    LinearLayout filterLayout;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.sortDesc)
    TextView sortDesc;
    @BindView(R.id.filterDesc)
    TextView filterDesc;
    @BindView(R.id.leftLayout)
    LinearLayout leftLayout;
    @BindView(R.id.rightLayout)
    LinearLayout rightLayout;
    Unbinder unbinder;
    /**
     * Type picker labels: the fitter string array with "All" inserted at index 0, so typeIndex 0
     * means no type.
     */
    List<String>sortOptions = new ArrayList<>();
    /**
     * Filter picker labels from the sort string array; filterIndex indexes this list.
     */
    List<String>filterOptions = new ArrayList<>();
    /**
     * Holds only the most recently opened picker; item clicks and onDestroyView dismiss this one.
     */
    private PopupWindow popupWindow;
    CouponPresenter presenter;
    /**
     * Created and shown by Dialogs.showProgressDialog in onViewCreated, reshown before each later
     * request and closed by dismissLoadingDialog.
     */
    private Dialog loadingDialog;
    /**
     * Selected position in sortOptions; 0 is the "All" entry, so requests then omit the type. It
     * lives on the fragment, so it survives a view rebuild.
     */
    int  typeIndex = 0;
    /**
     * Selected position in filterOptions, sent as the request filter and also passed to useCoupon.
     */
    int filterIndex = 0;
    private RequestManager requestManager;
    /**
     * Owned by the fragment and shared with CouponAdapter; it is cleared and refilled in place,
     * then the adapter is notified.
     */
    List<CouponsInfo.DataBean>couponList = new ArrayList<>();
    private CouponAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_available,null);
        // Binding has to happen here, before onViewCreated touches any @BindView field.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; the popup is dismissed as well so it does not stay on
        // screen once its anchor view is gone.
        unbinder.unbind();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[]fitter =  getResources().getStringArray(R.array.fitter);
        String[]sort =  getResources().getStringArray(R.array.sort);
        // glide 图片
        RequestOptions requestOptions = new RequestOptions();
        // Placeholder and error image are both item_temp, so a row shows it while loading and
        // after a failed load.
        requestOptions.error(R.drawable.item_temp).placeholder(R.drawable.item_temp);
        // Built on the application context, so image loads follow the app lifecycle rather than
        // this fragment's.
        requestManager = Glide.with(getActivity().getApplication()).applyDefaultRequestOptions(requestOptions);
        // presenter
        presenter = new CouponPresenter(getActivity());
        presenter.attachView(this);
        // 请求优惠券
        CouponRequest request = new CouponRequest();
        // The first request uses the stored indices; with typeIndex 0 no type is set, and status
        // is 0 at every request site here.
        request.setFilter(filterIndex);
        request.setStatus(0);
        if (typeIndex != 0){
            request.setType(typeIndex);
        }
        presenter.requestCoupons(request);
        loadingDialog = Dialogs.showProgressDialog(getActivity());
        // The fragment instance can outlive its view, so a new view starts from empty lists.
        sortOptions.clear();
        filterOptions.clear();
        sortOptions.addAll(Arrays.asList(fitter));
        // "All" goes in front of the array, e.g. fitter [A, B] gives [All, A, B], so typeIndex 2
        // selects B and is sent as type 2.
        sortOptions.add(0,"All");
        filterOptions.addAll(Arrays.asList(sort));
        // Labels follow the stored indices, which matters when the view is rebuilt after a
        // selection.
        filterDesc.setText(filterOptions.get(filterIndex));
        sortDesc.setText(sortOptions.get(typeIndex));
        order.setVisibility(View.VISIBLE);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 10 px above and 20 px below each row; Rect offsets are raw pixels, not dp.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 10;
                outRect.bottom = 20;
            }
        });
        adapter = new CouponAdapter(couponList);
        recycler.setAdapter(adapter);
        // measure(0,0) passes UNSPECIFIED specs so each layout reports its natural size now,
        // before layout; showOptionsPopup reads these sizes for the popup width and offset.
        orderLayout.measure(0,0);
        filterLayout.measure(0,0);
        leftLayout.measure(0,0);
        rightLayout.measure(0,0);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type picker, anchored on leftLayout in mode 0.
                showOptionsPopup(sortOptions,leftLayout,leftLayout,0);
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filter picker, anchored on rightLayout in mode 1.
                showOptionsPopup(filterOptions,rightLayout,rightLayout,1);
            }
        });
    }

    /**
     * 选项选择 type 0 排序，1 过滤
     * */
    private void showOptionsPopup(List<String> options,LinearLayout layout,View popupContainer,int type) {
        // Each call makes a new PopupWindow and overwrites the field.
        popupWindow = new PopupWindow(getActivity());
        // Width matches the anchor's measured width taken in onViewCreated.
        popupWindow.setWidth(layout.getMeasuredWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popup_offer_sort, null);
        RecyclerView optionsList = inflate.findViewById(R.id.recyclerView);
        TextView titleText = inflate.findViewById(R.id.titleText);
        optionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the options list itself, so row positions line up with sortOptions
        // or filterOptions.
        final BaseQuickAdapter<String, BaseViewHolder> optionsAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_offer_sort, options) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.desc, item);
                int position = helper.getLayoutPosition();
                // Only the first row shows the arrows icon.
                helper.setVisible(R.id.arrows,  position == 0);
                RelativeLayout parent = (RelativeLayout) helper.getView(R.id.desc).getParent();
                // Both branches set the same background; the selected row differs only by its
                // color_01cfff text, the others use color_ffffff. The title is set again on each
                // bound row.
                if (type == 0){
                    titleText.setText(getString(R.string.text_sort_by));
                    if (position == typeIndex){
                        parent.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        helper.setTextColor(R.id.desc,getResources().getColor(R.color.color_01cfff));
                    }else {
                        parent.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        helper.setTextColor(R.id.desc,getResources().getColor(R.color.color_ffffff));
                    }
                }else  if (type == 1){
                    titleText.setText(getString(R.string.text_Filter_by));
                    if (position == filterIndex){
                        parent.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        helper.setTextColor(R.id.desc,getResources().getColor(R.color.color_01cfff));
                    }else {
                        parent.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        helper.setTextColor(R.id.desc,getResources().getColor(R.color.color_ffffff));
                    }
                }
            }
        };
        optionsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position maps straight to the index because the rows are the options list, e.g.
                // picking row 2 in the type picker sets typeIndex 2.
                if (type == 0){
                    typeIndex = position;
                    sortDesc.setText(sortOptions.get(position));
                }else if (type == 1){
                    filterIndex = position;
                    filterDesc.setText(filterOptions.get(position));
                }
                // Any pick, including the row already selected, dismisses the popup and sends a
                // fresh request with both current indices.
                popupWindow.dismiss();
                // 请求优惠券
                CouponRequest request = new CouponRequest();
                request.setFilter(filterIndex);
                request.setStatus(0);
                if (typeIndex != 0){
                    request.setType(typeIndex);
                }
                presenter.requestCoupons(request);
                loadingDialog.show();
            }
        });
        optionsList.setAdapter(optionsAdapter);
        popupWindow.setContentView(inflate);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        int offsetY = layout.getMeasuredHeight();
        // Shifting up by the anchor's measured height makes the popup cover the anchor instead of
        // dropping below it, e.g. a 120 px anchor gives a y offset of -120.
        popupWindow.showAsDropDown(popupContainer, 0,-offsetY);
    }

    // 优惠券信息适配器
    class CouponAdapter extends BaseQuickAdapter<CouponsInfo.DataBean, BaseViewHolder> {

        /**
         * Rows use item_news; data is the fragment's couponList, so clearing that list and
         * notifying refreshes the rows.
         */
        public CouponAdapter(List<CouponsInfo.DataBean> data) {
            super(R.layout.item_news, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponsInfo.DataBean coupon) {
            LinearLayout rootLayout = helper.getView(R.id.rootLayout);
            ImageView image = helper.getView(R.id.image);
            requestManager.load(coupon.getImage()).into(image);
            helper.setText(R.id.content,coupon.getBrief());
            helper.setText(R.id.title,coupon.getShopName());
            // The listener is set again on each bind, so a recycled row acts on the coupon it
            // currently shows.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialogs.showOfferDialog(getActivity(), coupon, requestManager, new Dialogs.StringsCallback() {
                        @Override
                        public void onValueSubmitted(String... values) {
                            // Submitting sends the coupon id with the current filterIndex and
                            // shows the progress dialog until a callback closes it.
                            presenter.useCoupon(filterIndex,coupon.getId());
                            loadingDialog.show();
                        }
                    });
                }
            });
        }
    }


    @Override
    public void hideLoading() {
        // Besides closing the progress dialog, this shows the no-coupons message when an activity
        // is attached.
        dismissLoadingDialog();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null){
            Dialogs.showMessageDialog(getActivity(),activity.getLocalizedString(R.string.text_no_coupons));
        }
        // The list is emptied even when no activity is attached.
        couponList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        dismissLoadingDialog();
        // A null message closes the dialog without a toast.
        if (message != null){
            ToastUtils.showError(message);
        }
    }

    @Override
    public void showResult(Object t) {
        dismissLoadingDialog();
        // CouponsInfo is tested first, so it takes the replace branch even if it is also a
        // BaseResponse.
        if (t instanceof CouponsInfo){
            CouponsInfo info = (CouponsInfo)t;
            couponList.clear();
            // Replaces the whole list with the returned data rather than appending.
            couponList.addAll(info.getData());
            adapter.notifyDataSetChanged();
        }else  if (t instanceof BaseResponse) {
            // 重新加载优惠券
            CouponRequest request = new CouponRequest();
            request.setFilter(filterIndex);
            request.setStatus(0);
            if (typeIndex != 0){
                request.setType(typeIndex);
            }
            presenter.requestCoupons(request);
            loadingDialog.show();
        }

    }

    private void dismissLoadingDialog() {
        // The null check covers calls before onViewCreated has created the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

}

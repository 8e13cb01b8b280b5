package com.welbebex.mocha.pro.home.view;

import com.welbebex.mocha.http.response.BaseResponse;

/**
 * The scan-to-borrow screen's view: BorrowPresenter reports the borrow query through showResult.
 */
public interface BorrowView<T extends BaseResponse> extends HomeBaseView<T> {
}

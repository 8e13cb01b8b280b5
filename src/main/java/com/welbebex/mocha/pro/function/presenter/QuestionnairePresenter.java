/*
 * Sends the questionnaire requests through ApiClient and routes their results. getQuestionnaire
 * passes success, error and completion on to a caller-supplied callback, skipping each one when
 * that callback is null. submitAnswer sends its results to the attached view instead: the response
 * to showResult, an error message to showError and completion to hideLoading. In both methods the
 * subscription handle goes to addDisposable and is never passed on to a caller.
 */
package com.welbebex.mocha.pro.function.presenter;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.function.entity.QuestionnaireAnswerReq;
import com.welbebex.mocha.pro.function.entity.QuestionnaireEntity;
import com.welbebex.mocha.pro.home.view.HomeBaseView;

import io.reactivex.disposables.Disposable;

public class QuestionnairePresenter extends BasePresenter<HomeBaseView> {

    /**
     * The callback is raw-typed, so its onSuccess receives the QuestionnaireEntity as a plain
     * object.
     */
    public void getQuestionnaire(String code, final RequestCallback requestCallback) {
        ApiClient.getInstance(context).getQuestionnaire(code, new RequestCallback<QuestionnaireEntity>() {
            @Override
            public void onSuccess(QuestionnaireEntity response) {
                if (requestCallback != null) {
                    requestCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(String message) {
                if (requestCallback != null) {
                    requestCallback.onError(message);
                }
            }

            @Override
            public void onComplete() {
                if (requestCallback != null) {
                    requestCallback.onComplete();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }

    /**
     * Requires attachView to have been called first, because every result of this request goes
     * through getView.
     */
    public void submitAnswer(QuestionnaireAnswerReq answerReq) {
        ApiClient.getInstance(context).submitQuestionnaire(answerReq, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                getView().showResult(response);
            }

            @Override
            public void onError(String message) {
                getView().showError(message);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }
}

/*
 * Works like MyResourceObserver without the code check: every ResultBean goes to onSuccess, and
 * stream errors pass their localized message, which may be null, to onFail.
 */
package com.landerex.opera.data;

import com.landerex.opera.bean.ResultBean;

import io.reactivex.observers.ResourceObserver;

public class RegisterResourceObserver extends ResourceObserver<ResultBean> {
    private OnResultListener onResultListener;


    public RegisterResourceObserver(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;

    }

    @Override
    public void onNext(ResultBean resultBean) {
        onResultListener.onSuccess(resultBean);
    }

    @Override
    public void onError(Throwable e) {
        onResultListener.onFail(e.getLocalizedMessage());
    }

    @Override
    public void onComplete() {

    }
}

/*
 * Adapts an RxJava ResourceObserver to OnResultListener: a ResultBean with code 200 goes to
 * onSuccess whole, and any other code sends its msg to onFail.
 */
package com.landerex.opera.data;

import com.landerex.opera.bean.ResultBean;

import io.reactivex.observers.ResourceObserver;

public class MyResourceObserver extends ResourceObserver<ResultBean> {
    private OnResultListener onResultListener;

    public MyResourceObserver(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    @Override
    public void onNext(ResultBean resultBean) {
        if (resultBean.getCode() == 200) {
            onResultListener.onSuccess(resultBean);
        } else {
            onResultListener.onFail(resultBean.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // The stack trace goes only to standard error; the listener gets a fixed message rather
        // than the text of e, so callers cannot tell failure causes apart.
        e.printStackTrace();
        onResultListener.onFail("服务器异常，请稍后再试");
    }

    @Override
    public void onComplete() {

    }
}

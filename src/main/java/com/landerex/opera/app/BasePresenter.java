package com.landerex.opera.app;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: holds the screen's view and the requests it started. The screen calls
 * onDestroy when it goes, which cancels the requests still running, so no answer reaches a closed
 * screen.
 */
public class BasePresenter<V extends IBaseView> {

    protected V mView;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(V mView) {
        this.mView = mView;
    }

    /**
     * Keeps a started request so it is cancelled with the screen.
     */
    protected void register(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void onDestroy() {
        disposables.clear();
    }
}

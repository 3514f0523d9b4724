package com.landerex.opera.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the fragments, in the pattern of BaseActivity: the view of getLayoutId(), then
 * initPresenter(), initUI() and init() once the view exists. refreshData() is what a container
 * calls to have the fragment load its content again.
 */
public abstract class BaseFragment<P extends BasePresenter<?>> extends Fragment {

    protected P mPresenter;

    private ProgressDialog progressDialog;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            delayAction(msg.what);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        initUI();
        init();
    }

    /**
     * The fragment's view; it must exist (between onCreateView and onDestroyView).
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    protected abstract void initUI();

    protected abstract void init();

    /**
     * Loads the fragment's content again; fragments that can do so override it.
     */
    public void refreshData() {
    }

    /**
     * Runs what = the number given to delay(what, millis) once the time is up.
     */
    protected void delayAction(int what) {
    }

    protected void delay(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void removeDelay(int what) {
        handler.removeMessages(what);
    }

    public int getColor(int colorId) {
        return ContextCompat.getColor(requireContext(), colorId);
    }

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress() {
        showProgress("加载中...");
    }

    public void showProgress(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The fragment's screen goes with its view (a pager may create it again later, with a new
     * presenter from initPresenter()), so pending actions and requests stop here.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        dismiss();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroyView();
    }
}

package com.landerex.opera.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landerex.opera.R;
import com.landerex.opera.utils.AppManager;

/**
 * Base of the screens. onCreate sets the layout of getLayoutId(), then calls initPresenter(),
 * initUI() and init() in this order. It offers a toast, a progress dialog, delayed actions by
 * number (delay / removeDelay, handled in delayAction) and the title bar set up by initToolbar().
 * The presenter's requests are cancelled when the screen is destroyed.
 */
public abstract class BaseActivity<P extends BasePresenter<?>> extends AppCompatActivity {

    protected P mPresenter;

    /**
     * The title of the bar set up by initToolbar() (id tv_toolbar_title); null before initToolbar().
     */
    protected TextView tvTitle;

    /**
     * The right side of the bar (id rl_right) and its icon (id img_right); set by initToolbar().
     */
    protected View rl_right;
    protected ImageView img_right;

    private ProgressDialog progressDialog;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            delayAction(msg.what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        initPresenter();
        initUI();
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    protected abstract void initUI();

    protected abstract void init();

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

    /**
     * The layout's title bar: rl_back closes the screen, tv_toolbar_title becomes tvTitle (its text
     * is the layout's heading unless the screen sets another), rl_right and img_right the right side.
     */
    protected void initToolbar() {
        tvTitle = findViewById(R.id.tv_toolbar_title);
        rl_right = findViewById(R.id.rl_right);
        img_right = findViewById(R.id.img_right);
        View back = findViewById(R.id.rl_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
    }

    public Activity getActivity() {
        return this;
    }

    public int getMColor(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        showProgress("加载中...");
    }

    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        dismiss();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}

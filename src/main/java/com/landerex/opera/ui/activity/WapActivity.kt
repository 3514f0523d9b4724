/*
 * Shows the page named by the launch intent's data extra in the layout's WebView, with JavaScript
 * on and the title extra in the toolbar.
 */
package com.landerex.opera.ui.activity

import android.webkit.WebViewClient
import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.ui.presenter.DefaultPresenter
import kotlinx.android.synthetic.main.activity_wap.*

/**
 * 网页：标题与地址由 JumpUtils.startWap 传入
 */
class WapActivity : BaseActivity<DefaultPresenter>() {

    override fun getLayoutId(): Int = R.layout.activity_wap

    override fun initPresenter() {
    }

    override fun initUI() {
        initToolbar()
        wv_content.settings.javaScriptEnabled = true
        // Setting a WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        wv_content.webViewClient = WebViewClient()
    }

    override fun init() {
        tvTitle.text = intent.getStringExtra(JumpUtils.JUMP_TITLE)
        wv_content.loadUrl(intent.getStringExtra(JumpUtils.JUMP_DATA))
    }
}

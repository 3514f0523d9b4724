/*
 * Shows the app version and wires two rows. One opens the app's store listing, and the other asks
 * for the phone-call permission before dialing a fixed number through CommonUtils.
 */
package com.landerex.opera.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.ui.presenter.DefaultPresenter
import com.landerex.opera.utils.CommonUtils
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity<DefaultPresenter>() {

    override fun init() {
        // Prefixes the version name with v, so a version name of 1.2.0 shows as v1.2.0.
        tv_version.text = "v" + CommonUtils.getVersionName(activity)
    }

    override fun initUI() {
        initToolbar()
        tv_score.setOnClickListener {
            // Starting an intent that no app can handle throws, so the catch turns a missing store
            // app into a toast instead of a crash.
            try {
                val uri: Uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                showToast("您的手机没有安装Android应用市场")
            }
        }
        ll_contact.setOnClickListener {
            // The call is placed only inside onGranted; a denial shows a toast and dials nothing.
            AndPermission.with(this as Context)
                    .runtime()
                    .permission("android.permission.CALL_PHONE")
                    .onGranted { p: MutableList<String> ->
                        CommonUtils.callPhone("000 00000000", activity)
                    }
                    .onDenied { p: MutableList<String> ->
                        showToast("需要拨打电话权限")
                    }.start()
        }
    }

    override fun initPresenter() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }
}

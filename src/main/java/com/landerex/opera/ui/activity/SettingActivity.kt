/*
 * Shows the settings screen and wires each row to a JumpUtils navigation call, a cache-clearing
 * dialog or logout. The agreement, privacy and help links all come from one HelpBean that is
 * fetched only when first needed. The first tap on any of those rows records the wanted link in
 * type and asks the presenter for the URLs. onSuccess then opens that link and keeps the bean in
 * data, so later taps open pages directly. Clearing the image disk cache goes through a confirm
 * dialog and runs Glide on a worker thread.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.valvodor.homeland.utils.JumpUtils
import com.bumptech.glide.Glide
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.HelpBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.ui.presenter.SettingPresenter
import com.landerex.opera.ui.view.SettingView
import com.landerex.opera.utils.SPUtils

/**
 * 设置页
 */
class SettingActivity : BaseActivity<SettingPresenter>(), SettingView {

    /**
     * Holds the HelpBean from the last successful fetch; while it is null, the three link rows
     * fetch instead of opening a page.
     */
    private var data: HelpBean? = null
    /**
     * Which link the pending fetch should open: 1 agreement, 2 privacy, 3 help; it stays 0 until a
     * link row is tapped and is not reset after onSuccess.
     */
    private var type = 0

    override fun init() {
    }

    /**
     * 主页面初始化
     */
    override fun initUI() {
        // 初始化标题栏
        initToolbar()
        // 意见反馈
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            JumpUtils.startFeedback(activity)
        }
        // 退出登录
        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            // Logout calls updateDevice first, then clears the stored user data, opens login and
            // finishes this screen so Back does not return to settings.
            mPresenter.updateDevice()
            SPUtils.getInstance().setUserData(null)
            JumpUtils.startLogin(activity)
            finish()
        }
        // 账号安全
        findViewById<TextView>(R.id.tv_account).setOnClickListener {
            JumpUtils.startAccount(activity)
        }
        // 用户协议
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            // Example: the first tap while data is null sets type to 1 and fetches; onSuccess then
            // opens user_regulations_url, and later taps skip the fetch.
            if (data == null) {
                type = 1
                mPresenter.getHelpUrl()
            } else {
                JumpUtils.startWap(activity, "用户协议", data!!.user_regulations_url)
            }
        }
        // 清理缓存
        findViewById<LinearLayout>(R.id.ll_cache).setOnClickListener {
            showTip()
        }
        // 隐私政策
        findViewById<TextView>(R.id.tv_yszc).setOnClickListener {
            if (data == null) {
                type = 2
                mPresenter.getHelpUrl()
            } else {
                JumpUtils.startWap(activity, "隐私政策", data!!.privacy_regulations_url)
            }
        }
        // 使用帮助
        findViewById<TextView>(R.id.tv_help).setOnClickListener {
            if (data == null) {
                type = 3
                mPresenter.getHelpUrl()
            } else {
                JumpUtils.startWap(activity, "使用帮助", data!!.help_url)
            }
        }
        // 关于我们
        findViewById<TextView>(R.id.tv_about_us).setOnClickListener {
            JumpUtils.startAboutUs(activity)
        }
        // 消息通知
        findViewById<TextView>(R.id.tv_notice).setOnClickListener {
            startActivity(Intent(this, SettingNoticeActivity::class.java))
        }
    }

    /**
     * 初始化presenter
     */
    override fun initPresenter() {
        mPresenter = SettingPresenter(this)
    }

    /**
     * 获取帮助链接成功
     */
    override fun onSuccess(result: HelpBean) {
        // Closes any progress indicator, caches the result, then opens whichever link type names;
        // for any other type value only the cache is filled.
        dismiss()
        data = result
        when (type) {
            1 -> {
                JumpUtils.startWap(activity, "用户协议", data!!.user_regulations_url)
            }
            2 -> {
                JumpUtils.startWap(activity, "隐私政策", data!!.privacy_regulations_url)
            }
            3 -> {
                JumpUtils.startWap(activity, "使用帮助", data!!.help_url)
            }
        }
    }

    /**
     * 获取帮助链接失败
     */
    override fun onFailed(code: Int, message: String?) {
        // On failure data stays null, so the next link tap fetches again.
        dismiss()
        showToast(message)
    }

    /**
     * 后台清理图片磁盘缓存
     */
    private fun clear() {
        // Glide's clearDiskCache must not run on the main thread, so it runs on a new plain
        // thread.
        Thread {
            Glide.get(activity).clearDiskCache()
        }.start()
    }

    /**
     * 显示清理缓存提示
     */
    private fun showTip() {
        val dialog = NormalDialog(activity)
        dialog.content("是否确认清理缓存?")
            .style(1)
            .btnNum(2)
            .btnText("取消", "清理")
            .show()
        // Listeners bind to the buttons in order: the first to 取消, which only closes the dialog,
        // and the second to 清理, which closes it and starts clearing.
        dialog.setOnBtnClickL(object : OnBtnClickL {
            override fun onBtnClick() {
                dialog.dismiss()
            }
        }, object : OnBtnClickL {
            override fun onBtnClick() {
                dialog.dismiss()
                clear()
                showToast("清理成功")
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }
}

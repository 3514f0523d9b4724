/*
 * Shows seven notification switches and keeps them in step with the server. init fetches the
 * current settings, and onSuccess(NoticeSettingBean) checks each switch whose field is non-zero. A
 * user toggle shows progress and sends updateSet with a key and 1 or 0. When the update succeeds,
 * the screen refetches and redraws every switch from the server's copy. One flag, isClick, is
 * shared by all switches and decides whether a change callback sends a request or is only
 * consumed.
 */
package com.landerex.opera.ui.activity

import com.bitvale.switcher.SwitcherX
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.NoticeSettingBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.SettingNoticePresenter
import com.landerex.opera.ui.view.SettingNoticeView

/**
 * 设置消息通知
 */
class SettingNoticeActivity : BaseActivity<SettingNoticePresenter>(), SettingNoticeView {

    /**
     * Last settings received from the server; it is read only right after being set in onSuccess.
     */
    private var data: NoticeSettingBean? = null

    /**
     * 已经点击开关
     */
    private var isClick = false

    /**
     * 初始化
     */
    override fun init() {
        // 获取消息配置
        mPresenter.getNoticeSet()
    }

    /**
     * 主页面初始化
     */
    override fun initUI() {
        // 初始化标题栏
        initToolbar()
        // 主消息评论
        findViewById<SwitcherX>(R.id.sw_evaluate).setOnCheckedChangeListener {
            // isClick is shared by all seven listeners: a callback while it is true only clears
            // it, and a callback while it is false sets it and sends one request. Example: turning
            // sw_zan on sends likes=1 and leaves isClick true, so the next callback from any
            // switch sends nothing.
            if (isClick) {
                isClick = false
            } else {
                isClick = true
                showProgress()
                // The switch state is sent as 1 for on and 0 for off.
                mPresenter.updateSet("comment", if (it) 1 else 0)
            }
        }
        // 主消息赞
        findViewById<SwitcherX>(R.id.sw_zan).setOnCheckedChangeListener {
            if (isClick) {
                isClick = false
            } else {
                isClick = true
                showProgress()
                mPresenter.updateSet("likes", if (it) 1 else 0)
            }
        }
        // 主消息@
        findViewById<SwitcherX>(R.id.sw_at).setOnCheckedChangeListener {
            if (isClick) {
                isClick = false
            } else {
                isClick = true
                showProgress()
                mPresenter.updateSet("at", if (it) 1 else 0)
            }
        }
        // 关注我
        findViewById<SwitcherX>(R.id.sw_follow).setOnCheckedChangeListener {
            if (isClick) {
                isClick = false
            } else {
                isClick = true
                showProgress()
                mPresenter.updateSet("follow", if (it) 1 else 0)
            }
        }
        // 我关注的人新作品
        findViewById<SwitcherX>(R.id.sw_work).setOnCheckedChangeListener {
            if (isClick) {
                isClick = false
            } else {
                isClick = true
                showProgress()
                // sw_work reports under the key follow_user, matching the follow_user field read
                // back in onSuccess.
                mPresenter.updateSet("follow_user", if (it) 1 else 0)
            }
        }
        // 推荐
        findViewById<SwitcherX>(R.id.sw_recommend).setOnCheckedChangeListener {
            if (isClick) {
                isClick = false
            } else {
                isClick = true
                showProgress()
                mPresenter.updateSet("recommend", if (it) 1 else 0)
            }
        }
        // 聊天
        findViewById<SwitcherX>(R.id.sw_chat).setOnCheckedChangeListener {
            if (isClick) {
                isClick = false
            } else {
                isClick = true
                showProgress()
                // sw_chat uses the key review, and its state is read back from the review field.
                mPresenter.updateSet("review", if (it) 1 else 0)
            }
        }
    }

    /**
     * 初始化presenter
     */
    override fun initPresenter() {
        mPresenter = SettingNoticePresenter(this)
    }

    /**
     * 设置消息通知开关成功
     */
    override fun onSuccess(result: ResultBean<*>) {
        // This overload handles the update reply; it refetches so every switch is redrawn from the
        // server, which leads into the NoticeSettingBean overload.
        dismiss()
        // 重新获取消息配置
        mPresenter.getNoticeSet()
    }

    /**
     * 获取消息配置成功
     */
    override fun onSuccess(result: NoticeSettingBean) {
        data = result
        // The flag is cleared here, before any switch is set, whatever state the earlier callbacks
        // left it in.
        isClick = false
        // 主消息评论
        if (data!!.comment == 0) {
            // Only 0 means off; any other value, say 2, leaves the switch checked.
            findViewById<SwitcherX>(R.id.sw_evaluate).setChecked(false)
        } else {
            findViewById<SwitcherX>(R.id.sw_evaluate).setChecked(true)
        }
        // 主消息赞
        if (data!!.likes == 0) {
            findViewById<SwitcherX>(R.id.sw_zan).setChecked(false)
        } else {
            findViewById<SwitcherX>(R.id.sw_zan).setChecked(true)
        }
        // 主消息@
        if (data!!.at == 0) {
            findViewById<SwitcherX>(R.id.sw_at).setChecked(false)
        } else {
            findViewById<SwitcherX>(R.id.sw_at).setChecked(true)
        }
        // 关注我
        if (data!!.follow == 0) {
            findViewById<SwitcherX>(R.id.sw_follow).setChecked(false)
        } else {
            findViewById<SwitcherX>(R.id.sw_follow).setChecked(true)
        }
        // 我关注的人新作品
        if (data!!.follow_user == 0) {
            findViewById<SwitcherX>(R.id.sw_work).setChecked(false)
        } else {
            findViewById<SwitcherX>(R.id.sw_work).setChecked(true)
        }
        // 推荐
        if (data!!.recommend == 0) {
            findViewById<SwitcherX>(R.id.sw_recommend).setChecked(false)
        } else {
            findViewById<SwitcherX>(R.id.sw_recommend).setChecked(true)
        }
        // 聊天
        if (data!!.review == 0) {
            findViewById<SwitcherX>(R.id.sw_chat).setChecked(false)
        } else {
            findViewById<SwitcherX>(R.id.sw_chat).setChecked(true)
        }
    }

    /**
     * 失败
     */
    override fun onFailed(code: Int, message: String?) {
        // Clearing the flag on failure lets the next toggle send a request again; no refetch
        // happens, so the switch keeps the position the user gave it.
        isClick = false
        dismiss()
        showToast(message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_notice
    }
}

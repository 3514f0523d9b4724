/*
 * Shows whether WeChat and QQ logins are linked to the account and lets the user link or unlink
 * each one. A row whose label is blank counts as unlinked, so tapping it asks UMShareAPI for that
 * platform's profile, keeps it in thirdBean and sends the presenter a bind request with type 1
 * (WeChat) or 2 (QQ). A row with text opens a shared confirm dialog whose button opens the unbind
 * screen for the stored type. The bind list is reloaded on every resume and after each successful
 * bind, and it rewrites both labels, so the labels carry the link state.
 */
package com.landerex.opera.ui.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.ThirdBean
import com.landerex.opera.bean.ThirdItemBean
import com.landerex.opera.ui.presenter.AccountThirdPresenter
import com.landerex.opera.ui.view.AccountThirdView
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ConfirmDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class AccountThirdActivity : BaseActivity<AccountThirdPresenter>(), AccountThirdView {


    /**
     * Rebuilt from the platform profile on each completed authorization; it is only written in
     * this class.
     */
    private var thirdBean: ThirdBean? = null
    /**
     * Platform code, 1 for WeChat and 2 for QQ; it is set just before the dialog is shown so the
     * shared dialog button sends the right platform to the unbind screen.
     */
    private var type = 1
    private lateinit var confirmDialog: ConfirmDialog

    override fun init() {

    }

    override fun initUI() {
        confirmDialog = ConfirmDialog(this)
        confirmDialog.setBtnStr("解除绑定")
        // The listener reads type when it is clicked, not when it is created, so one dialog serves
        // both rows.
        confirmDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                confirmDialog.dismiss()
                JumpUtils.startUnbind(activity, type)
            }
        })

        initToolbar()
        findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tv_wx = findViewById<TextView>(R.id.tv_wx)
                if (StringUtils.isBlank(tv_wx.text.toString())) {
                    UMShareAPI.get(this@AccountThirdActivity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                        override fun onComplete(p0: SHARE_MEDIA?, p1: Int, data: MutableMap<String, String>) {
                            // WeChat's id is read from the "unionid" key, but QQ's id is read from
                            // "uid"; both are sent to the presenter as the unionid.
                            val unionid = data.get("unionid")
                            val name = data.get("name")
                            val iconurl = data.get("iconurl")

                            thirdBean = ThirdBean()
                            thirdBean?.unionid = unionid
                            thirdBean?.name = name
                            thirdBean?.iconurl=iconurl

                            showProgress()
                            // A missing map value becomes the text "null" through Kotlin's
                            // nullable toString, so the request is still sent.
                            mPresenter.thirdBind(1, unionid.toString(), name.toString())
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {

                        }

                        override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                        }

                        // WeChat errors and cancellations leave no message, while the QQ path
                        // shows the error text as a toast.
                        override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable) {

                        }
                    })
                } else {
                    type = 1
                    confirmDialog.setTitle("是否解除微信绑定?")
                    confirmDialog.setMessage("解绑后将无法使用 微信 账号登录地方戏")
                    confirmDialog.show()
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tv_qq = findViewById<TextView>(R.id.tv_qq)
                if (StringUtils.isBlank(tv_qq.text.toString())) {
                    // Only exceptions thrown while starting the QQ request are caught here; they
                    // are printed and the tap has no further effect.
                    try {
                        UMShareAPI.get(this@AccountThirdActivity).getPlatformInfo(activity, SHARE_MEDIA.QQ, object : UMAuthListener {
                            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, data: MutableMap<String, String>) {
                                val unionid = data.get("uid")
                                val name = data.get("name")
                                val iconurl = data.get("iconurl")
                                thirdBean = ThirdBean()
                                thirdBean?.unionid = unionid
                                thirdBean?.name = name
                                thirdBean?.iconurl=iconurl
                                showProgress()
                                mPresenter.thirdBind(2, unionid.toString(), name.toString())
                            }

                            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable) {
                                showToast(p2.message)
                            }

                            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                            }

                            override fun onStart(p0: SHARE_MEDIA?) {
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    type = 2
                    confirmDialog.setTitle("是否解除QQ绑定?")
                    confirmDialog.setMessage("解绑后将无法使用 QQ 账号登录地方戏")
                    confirmDialog.show()
                }

            }
        })
    }

    /**
     * Refreshing on each resume updates the labels after returning from the unbind screen.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getBindList()
    }

    override fun initPresenter() {
        mPresenter = AccountThirdPresenter(this)
    }

    /**
     * Bind succeeded: the progress view is hidden and the list is reloaded, which fills the label
     * of the platform just linked.
     */
    override fun onSuccess() {
        dismiss()
        mPresenter.getBindList()
    }

    /**
     * Both labels are cleared first so a platform missing from the result shows as unlinked. A
     * blank nickname gives a fixed "bound" label so the row stays non-blank. For example, a result
     * of one item with register_type 2 and an empty nickname leaves tv_wx empty and shows the
     * fixed label in tv_qq.
     */
    override fun onSuccess(result: List<ThirdItemBean>) {
        val tv_wx = findViewById<TextView>(R.id.tv_wx)
        tv_wx.text = ""
        val tv_qq = findViewById<TextView>(R.id.tv_qq)
        tv_qq.text = ""
        for (item in result) {
            if (item.register_type == 1) {
                if (StringUtils.isBlank(item.nickname)) {
                    tv_wx.text = "已绑定"
                } else {
                    tv_wx.text = item.nickname
                }
            }
            if (item.register_type == 2) {
                if (StringUtils.isBlank(item.nickname)) {
                    tv_qq.text = "已绑定"
                } else {
                    tv_qq.text = item.nickname
                }
            }
        }
    }

    /**
     * A failure with code 0 also closes the screen; any other code only shows the message.
     */
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
        if (code == 0) {
            close()
        }
    }

    /**
     * The activity result is forwarded to the SDK so it can deliver the authorization outcome to
     * the UMAuthListener callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_third
    }
}

/*
 * Drives a phone-and-password login screen over a muted, looping background video, with WeChat and
 * QQ sign-in through the UMeng social SDK. Every edit to the two input fields runs checkData,
 * which enables the submit button only for a valid phone and a non-blank password. Submitting
 * either logs in through the presenter at once, or first shows a consent dialog whose confirm
 * button records agreement and then logs in. Presenter results come back through three onSuccess
 * overloads and onFailed. Shared fields link request and response: thirdBean is filled before
 * thirdLogin and read when a ThirdLoginBean arrives, while type and data decide which terms page
 * opens once a HelpBean is fetched.
 */
package com.landerex.opera.ui.activity

import android.media.MediaPlayer
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.HelpBean
import com.landerex.opera.bean.ThirdBean
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.ui.presenter.LoginPresenter
import com.landerex.opera.ui.view.LoginView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ConfirmDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_login.*

/**
 *   登录
 */
class LoginActivity : BaseActivity<LoginPresenter>() , LoginView {

    /**
     * 确定弹窗
     */
    private lateinit var confirmDialog: ConfirmDialog

    /**
     * 是否显示密码
     */
    private var isPwdVisible = false

    /**
     * 协议或条款
     */
    private var data: HelpBean? = null

    /**
     * 0 用户协议 1 隐私政策
     */
    private var type = 0

    /**
     * 第三方登录对象
     */
    var thirdBean: ThirdBean? = null

    /**
     * 加载布局
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * 加载控件
     */
    override fun init() {
        // The status bar is made transparent only on Android 5.0 (API 21) and later.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.transparencyBar(this)
        }
        try {
            // Any stored WeChat and QQ authorization is removed when the screen opens. The
            // listeners are empty, so the result is ignored, and any exception is swallowed so the
            // screen still loads if removal fails.
            UMShareAPI.get(getActivity()).deleteOauth(this@LoginActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {

                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

                }

                override fun onStart(platform: SHARE_MEDIA?) {

                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                }
            })
            UMShareAPI.get(getActivity()).deleteOauth(this@LoginActivity, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {

                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

                }

                override fun onStart(platform: SHARE_MEDIA?) {

                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                }
            })
        } catch(e: Exception) {

        }


        // The background clip is the raw resource bg_login, addressed by an android.resource URI
        // built from this app's package name.
        video.setVideoURI(Uri.parse("android.resource://$packageName/raw/bg_login"))
        video.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            // Once the player is ready, volume is set to zero and the picture is scaled to fill
            // the view with cropping before playback starts.
            override fun onPrepared(p0: MediaPlayer) {
                p0.setVolume(0f, 0f)
                p0.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                video.start()
            }
        })
        video.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            // Restarting on completion makes the muted clip loop for as long as the screen is
            // shown.
            override fun onCompletion(p0: MediaPlayer?) {
                video.start()
            }
        })

        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Resume errors are caught and ignored, so a player that cannot resume does not stop the
        // activity from showing.
        try {
            video.resume()
        } catch(e: Exception) {

        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused while the activity is not in the foreground and picks up again in
        // onResume.
        video.pause()
    }

    override fun initUI() {
        // The dialog's confirm button stores agreement in SPUtils, so later submits skip the
        // dialog. It then sends the same loginPassword request as the submit button, using the
        // field values at that moment.
        confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle("同意条款")
        confirmDialog.setMessage("登录注册即视为您同意我们的《用户协议》和《隐私政策》")
        confirmDialog.setBtnStr("我同意")
        confirmDialog.setCancelStr("暂不同意")
        confirmDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                confirmDialog.dismiss()
                SPUtils.getInstance().setAgree()
                showProgress()
                mPresenter.loginPassword(et_phone.text.toString(), et_password.text.toString())
            }
        })
        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Both fields re-run checkData after every edit, so the submit button always reflects the
        // current input.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        tv_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The stored agreement flag decides the path: if agreed, log in directly; if not,
                // the consent dialog is shown and login waits for its confirm button.
                if(SPUtils.getInstance().isAgree()) {
                    showProgress()
                    mPresenter.loginPassword(et_phone.text.toString(), et_password.text.toString())
                } else {
                    confirmDialog.show()
                }
            }

        })

        tv_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JumpUtils.startLogin(getActivity())
            }
        })

        tv_forget.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JumpUtils.startForget(getActivity())
            }
        })

        img_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag holds the state before the click. For example, when it is false the
                // field switches to a visible-password input and shows the password_view icon, and
                // then the flag flips to true, so the next click hides the text again.
                if(isPwdVisible) {
                    img_password.setImageResource(R.mipmap.password_hide)
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    img_password.setImageResource(R.mipmap.password_view)
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                isPwdVisible = !isPwdVisible
            }
        })

        tv_agreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // type records which document was asked for. If the URLs have not been fetched
                // yet, getHelpUrl is requested and onSuccess(HelpBean) opens the page by reading
                // type. Otherwise the cached URL opens at once.
                type = 0
                if(data == null) {
                    mPresenter.getHelpUrl()
                } else {
                    JumpUtils.startWap(getActivity(), "用户协议", data!!.user_regulations_url)
                }

            }

        })
        tv_privacy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                type = 1
                if(data == null) {
                    mPresenter.getHelpUrl()
                } else {
                    JumpUtils.startWap(getActivity(), "隐私政策", data!!.privacy_regulations_url)
                }
            }
        })

        img_wx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The WeChat profile's unionid, name and iconurl are kept in thirdBean with type
                // "1", so onSuccess(ThirdLoginBean) can pass them on to mobile binding. A missing
                // key becomes the text "null" through toString() in the thirdLogin call.
                UMShareAPI.get(this@LoginActivity).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>) {
                        val id = data["unionid"]
                        val name =data["name"]
                        val icon = data["iconurl"]


                        thirdBean = ThirdBean()
                        thirdBean?.setUnionid(id);
                        thirdBean?.setName(name);
                        thirdBean?.setIconurl(icon);
                        thirdBean?.setType("1")
                        showProgress()
                        mPresenter.thirdLogin(id.toString(), "1", name.toString())
                    }

                    // For WeChat, a cancel or error does nothing, and no progress indicator has
                    // been shown at that point.
                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

                    }

                    override fun onStart(platform: SHARE_MEDIA?) {

                    }

                    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {

                    }

                })
            }
        })

        img_qq.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UMShareAPI.get(this@LoginActivity).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, object : UMAuthListener {
                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>) {
                        // QQ uses the "uid" key rather than "unionid" and login type "2". Unlike
                        // WeChat, its errors are shown as a toast.
                        val id = data["uid"]//QQ
                        val name =data["name"]
                        val icon = data["iconurl"]

                        thirdBean = ThirdBean()
                        thirdBean?.setUnionid(id);
                        thirdBean?.setName(name);
                        thirdBean?.setIconurl(icon);
                        thirdBean?.setType("2")
                        showProgress()
                        mPresenter.thirdLogin(id.toString(), "2", name.toString())
                    }

                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

                    }

                    override fun onStart(platform: SHARE_MEDIA?) {

                    }

                    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
                        showToast(t.message)
                    }
                })
            }
        })

        // A tap on the agreement row toggles the check image between visible and gone; this file
        // reads that state nowhere else.
        rl_agreement.setOnClickListener({
            if(img_agreement.visibility == View.VISIBLE) {
                img_agreement.visibility = View.GONE
            } else {
                img_agreement.visibility = View.VISIBLE
            }
        })
    }

    /**
     * 加载P
     */
    override fun initPresenter() {
        // The presenter gets this activity as its LoginView, so its replies arrive in the
        // onSuccess and onFailed overloads below.
        mPresenter = LoginPresenter(this)
    }

    // A password login stores the user id and full user record, opens the main screen and closes
    // this one.
    override fun onSuccess(userBean: UserBean) {
        dismiss()
        showToast("登录成功")
        SPUtils.getInstance().setUserId(userBean.id)
        SPUtils.getInstance().setUserData(userBean)
        JumpUtils.startMain(getActivity())
        close()
    }

    // A blank mobile number sends the user to mobile binding with the profile saved in thirdBean,
    // which the click handler set before calling thirdLogin. Otherwise the user is marked as
    // logged in, the id is saved, and a device update and a user-info request are sent to the
    // presenter.
    override fun onSuccess(data: ThirdLoginBean) {
        dismiss()
        if(StringUtils.isBlank(data.mobile)) {
            JumpUtils.startBindMobile(getActivity(), thirdBean!!, data)
        } else {
            SPUtils.getInstance().setIsLogin(true)
            SPUtils.getInstance().setUserId(data.id)
            mPresenter.updateDevice()
            mPresenter.getUserMessage()
        }
    }

    override fun onSuccess(result: HelpBean) {
        dismiss()
        // The result is cached in data, so later taps on either terms link open the page without
        // fetching again.
        data = result

        // type is only ever set to 0 or 1 in this file, so one of the two branches opens the
        // requested page.
        if(type == 0) {
            JumpUtils.startWap(getActivity(), "用户协议", data!!.user_regulations_url)
        } else if(type == 1) {
            JumpUtils.startWap(getActivity(), "隐私政策", data!!.privacy_regulations_url)
        }
    }

    override fun onFailed(code: Int, message: String?) {
        // Any failure hides the progress indicator and shows the server's message as a toast.
        dismiss()
        showToast(message)
    }

    /**
     * 检测数据
     */
    private fun checkData(){
        // For example, a phone number that passes isPhone together with an empty password leaves
        // the button disabled, with the gray style and default text color. Typing any non-blank
        // password enables it with the white-text style.
        if(StringUtils.isPhone(et_phone.text.toString()) && !StringUtils.isBlank(et_password.text.toString())) {
            tv_submit.setBackgroundResource(R.drawable.btn_default_corner)
            tv_submit.setTextColor(getMColor(R.color.textColor_white))
            tv_submit.isEnabled = true
        } else {
            tv_submit.setBackgroundResource(R.drawable.btn_disable_corner)
            tv_submit.setTextColor(getMColor(R.color.textColor_default))
            tv_submit.isEnabled = false
        }
    }
}

/*
 * Runs a phone-number login screen: the user requests an SMS code, types it into a code view, and
 * the presenter logs in or registers, with WEIXIN and QQ login through UMShareAPI as alternatives.
 * Every request calls showProgress first and is answered through one of the LoginCodeView
 * callbacks below, which call dismiss. The fields data, thirdBean, type, code and time carry state
 * between a click and its answer. A muted, looping background video follows the activity's resume
 * and pause.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.jyn.vcview.VerificationCodeView
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.HelpBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.ThirdBean
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.ui.presenter.LoginCodePresenter
import com.landerex.opera.ui.view.LoginCodeView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ConfirmDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_login_code.*

class LoginCodeActivity : BaseActivity<LoginCodePresenter>(), LoginCodeView {

    // Help page addresses, null until getHelpUrl first answers; after that the agreement and
    // privacy links open straight from this cache.
    private var data: HelpBean? = null
    // Filled by a third-party login and read in onSuccess(ThirdLoginBean) when the account still
    // needs a phone number.
    var thirdBean: ThirdBean? = null
    // 0 means the user agreement and 1 the privacy policy; it is set before getHelpUrl so that
    // onSuccess(HelpBean) knows which page to open.
    private var type = 0
    override fun init() {
        try {
            // Removes any stored authorization for both platforms before the buttons can be used;
            // the listeners and the catch ignore every outcome.
            UMShareAPI.get(activity).deleteOauth(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {}
                override fun onStart(p0: SHARE_MEDIA?) {}
                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {}
                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {}
            })
            UMShareAPI.get(activity).deleteOauth(this, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {}
                override fun onStart(p0: SHARE_MEDIA?) {}
                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {}
                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {}
            })
        } catch (e: Exception) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            StatusBarUtil.transparencyBar(this)
        }
        // The background is the raw resource bg_login in this package; playback starts only once
        // it is prepared.
        video.setVideoURI(Uri.parse("android.resource://" + packageName + "/raw/bg_login"))
        video.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(p0: MediaPlayer) {
                // 视频准备完毕，可以在这里调整视频的尺寸   
                p0.setVolume(0.0F, 0.0F)
                // Cropping keeps the view filled whatever the video's aspect ratio.
                p0.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                video.start()
            }
        })

        // Restarting on completion makes the video loop.
        video.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer) {
                video.start()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        try {
            video.resume()
        } catch (e: Exception) {

        }
    }

    override fun onPause() {
        super.onPause()
        video.pause()
    }

    // Seconds left on the resend countdown, reset to 60 each time an SMS is sent.
    private var time = 60
    // The last full code from vc_code, kept so the agreement dialog can log in with it after the
    // user agrees.
    private var code = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_login_code
    }

    private lateinit var confirmDialog: ConfirmDialog

    override fun initUI() {
        confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle("同意条款")
        confirmDialog.setMessage("登录注册即视为您同意我们的《用户协议》和《隐私政策》")
        confirmDialog.setBtnStr("我同意")
        confirmDialog.setCancelStr("暂不同意")
        // Agreeing is stored before logging in, so later codes skip the dialog in onComplete.
        confirmDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                confirmDialog.dismiss()
                SPUtils.getInstance().setAgree()
                showProgress()
                mPresenter.loginRegister(et_phone.text.toString(), code)
            }

        })
        // The send button is enabled, and styled, only while the text passes StringUtils.isPhone.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_submit.isEnabled = StringUtils.isPhone(s.toString())
                if (StringUtils.isPhone(s.toString())) {
                    tv_submit.setBackgroundResource(R.drawable.btn_default_corner)
                    tv_submit.setTextColor(getMColor(R.color.textColor_white));
                } else {
                    tv_submit.setBackgroundResource(R.drawable.btn_disable_corner)
                    tv_submit.setTextColor(getMColor(R.color.textColor_gray));
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        rl_back.setOnClickListener {
            finish()
        }
        tv_submit.setOnClickListener {
            showProgress()
            mPresenter.sendSms(et_phone.text.toString())
        }
        // tv_time sends the same request as tv_submit; it is disabled during the countdown and
        // enabled again when it reaches zero.
        tv_time.setOnClickListener {
            showProgress()
            mPresenter.sendSms(et_phone.text.toString())
        }
        // With a screen width of 1080 and dip2px(49f) returning 147, each box is (1080 - 70 - 147)
        // / 6 = 143 after integer division.
        vc_code.setmEtWidth((CommonUtils.getScreenWidth() - 70 - CommonUtils.dip2px(49f)) / 6)
        vc_code.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onTextChange(view: View?, content: String?) {

            }

            // Runs once the code view is full; without stored agreement the dialog is shown first
            // and its confirm button sends the login.
            override fun onComplete(view: View?, content: String) {
                code = content
                if (!SPUtils.getInstance().isAgree) {
                    confirmDialog.show()
                } else {
                    showProgress()
                    mPresenter.loginRegister(et_phone.text.toString(), code)
                }
            }

        })
        // Switches to the password login screen and closes this one.
        tv_login.setOnClickListener {
            JumpUtils.startLoginPassword(activity)
            close()
        }
        // The first tap only fetches the addresses; onSuccess(HelpBean) then opens the page that
        // type selects.
        tv_agreement.setOnClickListener {
            type = 0
            if (data == null) {
                mPresenter.getHelpUrl()
            } else {
                JumpUtils.startWap(activity, "用户协议", data!!.user_regulations_url)
            }
        }
        tv_privacy.setOnClickListener {
            type = 1
            if (data == null) {
                mPresenter.getHelpUrl()
            } else {
                JumpUtils.startWap(activity, "隐私政策", data!!.privacy_regulations_url)
            }
        }
        img_wx.setOnClickListener {
            // The login key comes from "unionid" here and from "uid" for QQ; both go into
            // thirdBean.unionid, with type "1" here and "2" for QQ.
            UMShareAPI.get(this).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable) {

                }

                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>) {
                    val uid = p2["unionid"]
                    val name = p2["name"]
                    val icon = p2["iconurl"]
                    thirdBean = ThirdBean()
                    thirdBean?.unionid = uid
                    thirdBean?.name = name
                    thirdBean?.iconurl = icon
                    thirdBean?.type = "1"
                    showProgress()
                    mPresenter.thirdLogin(uid.toString(), "1", name.toString())
                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

                }

                override fun onStart(p0: SHARE_MEDIA?) {
                }

            })
        }
        img_qq.setOnClickListener {
            UMShareAPI.get(this).getPlatformInfo(activity, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable) {
                    showToast(p2.message)
                }

                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>) {
                    val uid = p2["uid"]
                    val name = p2["name"]
                    val icon = p2["iconurl"]
                    thirdBean = ThirdBean()
                    thirdBean?.unionid = uid
                    thirdBean?.name = name
                    thirdBean?.iconurl = icon
                    thirdBean?.type = "2"
                    showProgress()
                    mPresenter.thirdLogin(uid.toString(), "2", name.toString())
                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

                }

                override fun onStart(p0: SHARE_MEDIA?) {
                }

            })
        }
        // Each tap flips img_agreement between visible and gone.
        rl_agreement.setOnClickListener {
            if (img_agreement.visibility == View.VISIBLE) {
                img_agreement.visibility = View.GONE
            } else {
                img_agreement.visibility = View.VISIBLE
            }
        }
    }

    override fun initPresenter() {
        mPresenter = LoginCodePresenter(this)
    }

    // Each tick with what == 1 re-arms delay(1, 1000) while time is positive, so the label shows
    // 60 down to 1; at 0 the delay is removed, the label is restored and the button enabled, and
    // time ends at -1.
    override fun delayAction(what: Int) {
        if (what == 1) {
            if (time > 0) {
                delay(1, 1000)
                tv_time.text = "重新发送(${time})"
            } else {
                removeDelay(1)
                tv_time.text = "重新获取邀请码"
                tv_time.isEnabled = true
            }
            time--
        }
    }

    // A blank mobile sends the user to bind a number with thirdBean and this result; otherwise the
    // login is stored and getUserMessage continues in onSuccess(ResultBean).
    override fun onSuccess(data: ThirdLoginBean) {
        dismiss()
        if (StringUtils.isBlank(data.mobile)) {
            JumpUtils.startBindMobile(activity, thirdBean!!, data)
        } else {
            SPUtils.getInstance().setIsLogin(true)
            SPUtils.getInstance().userId = data.id
            mPresenter.updateDevice()
            mPresenter.getUserMessage(data.id)
        }
    }

    // The result is cached in data before opening, so later link taps skip the request.
    override fun onSuccess(result: HelpBean) {
        dismiss()
        this.data = result
        when (type) {
            0 -> JumpUtils.startWap(activity, "用户协议", data!!.user_regulations_url)
            1 -> JumpUtils.startWap(activity, "隐私政策", data!!.privacy_regulations_url)
        }
    }

    // Called when the SMS is sent: the phone form gives way to the message panel and the countdown
    // restarts at 60.
    override fun onSuccess() {
        tv_time.isEnabled = false
        dismiss()
        ll_get_code.visibility = View.GONE
        ll_message.visibility = View.VISIBLE
        tv_message.text = "验证码已发送至${et_phone.text}"
        time = 60
        delay(1, 1000)
    }

    // A non-blank nickname finishes login and leaves for the main page, and so does the answer to
    // a user request (its id is stored before asking). Otherwise the id is stored and the user is
    // requested once more.
    override fun onSuccess(data: ResultBean<UserBean>) {
        // Example: with userId 3 stored, a reply for id 5 with a blank nickname stores 5 and asks
        // again; the next reply has id 5, matches, and ends the login.
        if (!StringUtils.isBlank(data.data.nickname) || data.data.id == SPUtils.getInstance().userId) {
            dismiss()
            SPUtils.getInstance().userId = data.data.id
            mPresenter.updateDevice()
            SPUtils.getInstance().userData = data.data
            JumpUtils.startMain(activity)
            close()
        } else {
            SPUtils.getInstance().userId = data.data.id
            mPresenter.getUserMessage(data.data.id)
        }
    }

    // Shared by every presenter request, so any failure hides the progress and shows the server
    // message.
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    // Any screen started for a result that returns RESULT_OK also closes this one.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) finish()
    }

}

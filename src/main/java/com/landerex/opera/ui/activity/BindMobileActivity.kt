/*
 * Binds a phone number to an account signed in through a third party, over a muted, looping
 * background video. The launching intent must carry the third-party profile and login records,
 * which fill the header and later feed the bind request. Submitting a valid number asks the
 * presenter whether it is already bound, and the type code sent back to onSuccess(Int) picks the
 * next step: send the SMS at once, confirm first, or start the resend countdown. A full
 * verification code triggers the bind. The login result then fetches the user's data, which is
 * saved before the main screen opens.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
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
import com.landerex.opera.bean.ThirdBean
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.ui.presenter.BindMobilePresenter
import com.landerex.opera.ui.view.BindMobileView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ConfirmDialog
import com.landerex.opera.widget.FullScreen
import kotlinx.android.synthetic.main.activity_bind_mobile.*

class BindMobileActivity : BaseActivity<BindMobilePresenter>(), BindMobileView {

    // Seconds left on the resend countdown, reset to 60 on each successful send and lowered once
    // per tick in delayAction.
    private var time = 60
    private lateinit var thirdBean: ThirdBean
    private lateinit var thirdLoginBean: ThirdLoginBean
    private lateinit var confirmDialog: ConfirmDialog
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_mobile
    }

    override fun init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.transparencyBar(this)
        }
        // Muted background video that loops forever
        video.setVideoURI(Uri.parse("android.resource://" + packageName + "/raw/bg_login"))
        video.setOnPreparedListener { mp ->
            mp.setVolume(0f, 0f)
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            video.start()
        }
        video.setOnCompletionListener {
            video.start()
        }
        // The cast throws if either extra is missing or of another type, so callers must supply
        // both.
        thirdBean = intent.getSerializableExtra("jumpData") as ThirdBean

        thirdLoginBean = intent.getSerializableExtra("jumpData2") as ThirdLoginBean
        ImageUtils.loadCircle(img_header, thirdBean.iconurl, this)
        tv_nickname.text = thirdBean.name
    }

    override fun onResume() {
        super.onResume()
        // Failures while resuming the video are swallowed so the screen still resumes.
        try {
            video.resume()
        }catch (e:Exception){
        }
    }

    public override fun onPause() {
        super.onPause()
        video.pause()
    }

    override fun initUI() {
        confirmDialog = ConfirmDialog(this)
        confirmDialog.setMessage("该手机号已绑定，是否继续？")
        confirmDialog.setBtnStr("继续")
        // Both dialog buttons come here. The dialog always closes, and only the tv_default button
        // goes on to send the SMS.
        confirmDialog.setOnClickListener(View.OnClickListener { v ->
            confirmDialog.dismiss()
            if (v.id == R.id.tv_default) {
                mPresenter.sendSms(et_phone.text.toString())
            }
        })
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The enabled state and the styling use the same phone check, so a disabled button
                // always looks disabled.
                tv_submit.isEnabled = StringUtils.isPhone(s.toString())
                if (StringUtils.isPhone(s.toString())) {
                    tv_submit.setBackgroundResource(R.drawable.btn_default_corner)
                    tv_submit.setTextColor(getMColor(R.color.textColor_white))
                } else {
                    tv_submit.setBackgroundResource(R.drawable.btn_disable_corner)
                    tv_submit.setTextColor(getMColor(R.color.textColor_gray))
                }
            }

        })
        rl_back.setOnClickListener {
            finish()
        }
        tv_submit.setOnClickListener {
            showProgress()
            // The answer to this check arrives in onSuccess(Int) as type 2 or 3.
            mPresenter.isMobileExit(et_phone.text.toString())
        }
        tv_time.setOnClickListener {
            showProgress()
            mPresenter.sendSms(et_phone.text.toString())
        }
        // Splits the screen width, less 70 pixels and 49 dp, over six code boxes. On a 1080-pixel
        // screen where 49 dp is 147 pixels, each box is (1080 − 70 − 147) / 6, about 143 pixels.
        vc_code.setmEtWidth((CommonUtils.getScreenWidth() - 70 - CommonUtils.dip2px(49f)) / 6)
        vc_code.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(view: View?, content: String) {
                showProgress()
                // The result comes back through onSuccess(ThirdLoginBean), and errors come back
                // through onFailed.
                mPresenter.bindMobile(thirdLoginBean.id, et_phone.text.toString(), content,thirdBean.type.toInt(),thirdBean.unionid)
            }

            override fun onTextChange(view: View?, content: String?) {}
        })
    }

    override fun initPresenter() {
        mPresenter = BindMobilePresenter(this)
    }

    // Each tick shows the current count and then lowers it. Starting from 60, the label shows 60
    // down to 1 over sixty seconds. On the next tick the timer stops, the label resets and resend
    // is enabled again.
    override fun delayAction(what: Int) {
        when (what) {
            1 -> {
                if (time > 0) {
                    delay(1, 1000)
                    tv_time.text = "重新发送(" + time + ")"
                } else {
                    removeDelay(1)
                    tv_time.text = "重新获取邀请码"
                    tv_time.isEnabled = true
                }
                time--
            }
        }
    }

    override fun onSuccess(type: Int) {
        dismiss()
        when (type) {
            0 -> {
                // Resend stays disabled until the countdown reaches zero.
                tv_time.isEnabled = false
                dismiss()
                ll_get_code.visibility = View.GONE
                ll_message.visibility = View.VISIBLE
                tv_message.text = "验证码已发送至" + et_phone.text.toString()
                time = 60
                delay(1, 1000)
            }
            2->{
                showProgress()
                mPresenter.sendSms(et_phone.text.toString())
            }
            3->{
                confirmDialog.show()
            }
        }
    }

    override fun onSuccess(result: ThirdLoginBean) {
        // Login state and user id are stored, then the user's data, before opening the main
        // screen, which reads them.
        SPUtils.getInstance().setIsLogin(true)
        SPUtils.getInstance().setUserId(result.id)
        // The fetched user arrives in onSuccess(UserBean), which finishes the flow.
        mPresenter.getUserMessage(result.id)
    }

    override fun onSuccess(user: UserBean) {
        SPUtils.getInstance().setUserData(user)
        // The OK result is set before closing, so the screen that launched this one sees the bind
        // as successful.
        setResult(Activity.RESULT_OK)
        JumpUtils.startMain(activity)
        close()
    }

    override fun onFailed(code: Int, message: String?) {
        // Any failed request hides the progress indicator and shows the presenter's message, which
        // may be null.
        dismiss()
        showToast(message)
    }
}

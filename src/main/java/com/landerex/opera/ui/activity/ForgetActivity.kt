/*
 * Runs the first step of resetting a forgotten password. The user enters a phone number, requests
 * an SMS code and types it into the code view; when the code checks out, the screen that sets the
 * new password opens. A muted, looping video plays behind the form and is paused and resumed with
 * the activity. The presenter reports back through two onSuccess overloads: the one with no
 * arguments follows sendSms and starts a 60-second resend countdown driven by delayAction, while
 * the ResultBean one follows checkCode and passes on the stored code and phone number.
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
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.ForgetPresenter
import com.landerex.opera.ui.view.ForgetView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_forget.*

class ForgetActivity : BaseActivity<ForgetPresenter>(),ForgetView {

    // Seconds left before a resend is allowed. It is set to 60 on each successful send and counted
    // down once per tick.
    private var time = 60
    // Code last completed in vc_code, kept so it can be passed on after checkCode succeeds.
    private var code = ""

    override fun init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.transparencyBar(this)
        }

        video.setVideoURI(Uri.parse("android.resource://" + packageName + "/raw/bg_login"))
        video.setOnPreparedListener {
            it.setVolume(0f, 0f)
            it.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            video.start()
        }
        // Restarting on completion makes the background video loop.
        video.setOnCompletionListener { video.start() }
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

    override fun initUI() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Submit is enabled only while the text passes StringUtils.isPhone, and its
                // background and text colour follow the same check.
                tv_submit.isEnabled = StringUtils.isPhone(s.toString())
                if (StringUtils.isPhone(s.toString())) {
                    tv_submit.setBackgroundResource(R.drawable.btn_default_corner)
                    tv_submit.setTextColor(getMColor(R.color.textColor_white))
                } else {
                    tv_submit.setBackgroundResource(R.drawable.btn_disable_corner)
                    tv_submit.setTextColor(getMColor(R.color.textColor_gray))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        rl_back.setOnClickListener { finish() }

        tv_submit.setOnClickListener {
            showProgress()
            mPresenter.sendSms(et_phone.text.toString())
        }

        // Resend uses the same presenter call as the first send. It can only be clicked after the
        // countdown enables it again.
        tv_time.setOnClickListener {
            showProgress()
            mPresenter.sendSms(et_phone.text.toString())
        }

        // Each cell gets one sixth of the screen width left after taking off 70 and 49 dp. For
        // example, a width of 1080 with 49 dp at 147 gives (1080 - 70 - 147) / 6 = 143 by integer
        // division.
        vc_code.setmEtWidth((CommonUtils.getScreenWidth() - 70 - CommonUtils.dip2px(49f)) / 6)
        vc_code.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onTextChange(view: View?, content: String?) {
            }

            override fun onComplete(view: View?, content: String) {
                showProgress()
                code = content
                mPresenter.checkCode(content, et_phone.text.toString())
            }
        })

        tv_login.setOnClickListener {
            JumpUtils.startLoginPassword(activity)
            close()
        }
    }

    override fun initPresenter() {
        mPresenter = ForgetPresenter(this)
    }

    override fun delayAction(what: Int) {
        if (what == 1) {
            // Each tick with time above 0 shows the current value and schedules the next tick, so
            // the label reads 60, 59, down to 1. At 0 the countdown stops and resend is enabled
            // again, leaving time at -1 until the next send resets it.
            if (time > 0) {
                delay(1, 1000)
                tv_time.text = "重新发送(${time})"
            } else {
                removeDelay(1)
                tv_time.text = "重新获取邀请码"
                tv_time.isEnabled = true
            }
            time -= 1
        }
    }

    override fun onSuccess() {
        // Resend stays disabled until the countdown reaches 0.
        tv_time.isEnabled = false
        dismiss()
        ll_get_code.visibility = View.GONE
        ll_message.visibility = View.VISIBLE
        tv_message.text = "验证码已发送至${et_phone.text.toString()}"
        time = 60
        delay(1, 1000)
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        JumpUtils.startForgetSet(activity, code, et_phone.text.toString())
        close()
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    // A RESULT_OK from a screen started here closes this one as well.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget
    }
}

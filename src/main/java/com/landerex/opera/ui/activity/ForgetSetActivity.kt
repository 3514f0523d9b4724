/*
 * Second step of a password reset: the screen takes a code and a mobile value from the launching
 * intent, lets the user type a new password, and sends all three through the presenter's findPwd.
 * A muted background video loops behind the form, paused in onPause and resumed in onResume. The
 * submit button is enabled only while the password field is not blank. A progress indicator is
 * shown before the request and dismissed in both the success and failure callbacks.
 */
package com.landerex.opera.ui.activity

import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.ForgetSetPresenter
import com.landerex.opera.ui.view.ForgetSetView
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_forget_set.*

class ForgetSetActivity : BaseActivity<ForgetSetPresenter>(), ForgetSetView {

    // Tracks whether the password is shown as plain text; each tap on img_password changes the
    // icon and input type to match the current value, then flips it.
    private var isPwdVisible: Boolean = false

    // Filled from the "jumpData" extra in init and passed unchanged to findPwd.
    private var code: String = ""

    // Filled from the "jumpData2" extra in init and passed as the third argument to findPwd.
    private var mobile: String = ""

    override fun getLayoutId(): Int = R.layout.activity_forget_set

    override fun init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.transparencyBar(this)
        }
        video.setVideoURI(Uri.parse("android.resource://$packageName/raw/bg_login"))
        video.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                // Sets both volume channels to 0 so the background video is silent.
                mp!!.setVolume(0f, 0f)
                // Scales the video to fill the view and crops any overflow, so the background is
                // not letterboxed.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                video.start()
            }
        })
        // restart the background video when it ends
        video.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer) {
                video.start()
            }
        })
        // Read in init so both values are set before the user can press submit and trigger
        // findPwd.
        this.code = intent.getStringExtra("jumpData")
        this.mobile = intent.getStringExtra("jumpData2")
    }

    override fun onResume() {
        super.onResume()
        try {
            video.resume()
        } catch (ex: Exception) {

        }

    }

    override fun onPause() {
        super.onPause()
        video.pause()
    }

    override fun initUI() {
        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        img_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If the password is currently visible, switch back to the masked variation with
                // the hide icon; otherwise show it with the visible-password variation.
                if (isPwdVisible) {
                    img_password.setImageResource(R.mipmap.password_hide)
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    img_password.setImageResource(R.mipmap.password_view)
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                isPwdVisible = !isPwdVisible
            }
        })
        tv_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The progress shown here is dismissed by whichever of onSuccess or onFailed runs.
                showProgress()
                // The argument order is new password, then code, then mobile.
                mPresenter.findPwd(et_password.text.toString(), code, mobile)
            }
        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A blank password greys out the button and disables it, and any other text
                // enables it, so findPwd is never sent from this button while the field is blank.
                if (StringUtils.isBlank(et_password.text.toString())) {
                    tv_submit.setBackgroundResource(R.drawable.btn_disable_corner)
                    tv_submit.setTextColor(getMColor(R.color.textColor_default))
                    tv_submit.isEnabled = false
                } else {
                    tv_submit.setBackgroundResource(R.drawable.btn_default_corner)
                    tv_submit.setTextColor(getMColor(R.color.textColor_white))
                    tv_submit.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initPresenter() {
        mPresenter = ForgetSetPresenter(this)
    }

    // On success, show the server's message and close the screen.
    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        showToast(result.msg)
        close()
    }

    // On failure, show the message and keep the screen open so the user can retry.
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }
}

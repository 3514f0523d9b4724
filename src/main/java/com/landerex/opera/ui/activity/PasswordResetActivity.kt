/*
 * Lets the user set a new password with a code passed in the "jumpData" extra, and shows the
 * stored mobile number formatted by StringUtils.getMobile. Each edit of the password field re-runs
 * checkData, which enables submit only for non-blank input. Submit sends the code and password to
 * the presenter. Both result callbacks dismiss the progress view and show a message, and only
 * success also closes the screen.
 */
package com.landerex.opera.ui.activity

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.PasswordResetPresenter
import com.landerex.opera.ui.view.PasswordResetView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_password_reset.*

/**
 * <div>密码找回操作页面</div>
 */
class PasswordResetActivity : BaseActivity<PasswordResetPresenter>(), PasswordResetView {

    // Sent unchanged with every findPwd request.
    private lateinit var code: String
    // False until the first toggle tap; each tap flips the icon, the input type and this flag
    // together.
    private var isPwdVisible: Boolean = false

    override fun init() {
        code = intent.getStringExtra("jumpData")
        tv_mobile.text = StringUtils.getMobile(SPUtils.getInstance().userData.mobile)
    }

    override fun initUI() {
        initToolbar()

        tv_submit.setOnClickListener {
            showProgress()
            mPresenter.findPwd(code, et_password.text.toString())
        }

        img_password.setOnClickListener {
            if(isPwdVisible){
                img_password.setImageResource(R.mipmap.password_hide_gray)
                // Both branches keep TYPE_CLASS_TEXT and change only the variation, so switching
                // alters only whether characters are masked.
                et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                img_password.setImageResource(R.mipmap.password_view)
                et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            isPwdVisible = !isPwdVisible
        }

        et_password.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                checkData();
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initPresenter() {
        mPresenter = PasswordResetPresenter(this)
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        showToast(result.msg)
        close()
    }

    // Here code is the error parameter, which shadows the reset code field; the screen stays open
    // for another try.
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_password_reset
    }

    private fun checkData(){
        // Background, text colour and enabled state switch together, so the button never looks
        // active while it is disabled.
        if (!StringUtils.isBlank(et_password.text.toString())) {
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

/*
 * Completes unlinking a WeChat or QQ login after an SMS check. The platform type comes from the
 * "jumpData" extra, sets the title, and is sent with the typed code to thirdUnbind. A successful
 * SMS send starts a 60-second countdown that repeats through delay and delayAction with message 1.
 * checkData keeps the submit button disabled until the mobile field holds a phone number and the
 * code field is not blank.
 */
package com.landerex.opera.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.AccountUnbindPresenter
import com.landerex.opera.ui.view.AccountBindView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils

import kotlinx.android.synthetic.main.activity_account_unbind.*

class AccountUnbindActivity : BaseActivity<AccountUnbindPresenter>(), AccountBindView {
    // A missing "jumpData" extra falls back to 1, which is WeChat; any value other than 1 is
    // treated as QQ.
    private var type: Int = 1
    // Seconds left before a new code can be requested; it is reset to 60 after each successful
    // send.
    private var time = 60
    override fun init() {
        type = intent.getIntExtra("jumpData", 1)
        if (type == 1) {
            tvTitle!!.text = "解除微信绑定"
        } else {
            tvTitle!!.text = "解除QQ绑定"
        }
        val et_mobile = findViewById<EditText>(R.id.et_mobile)
        et_mobile.setText(SPUtils.getInstance().userData!!.mobile)
    }

    override fun initUI() {
        initToolbar()
        findViewById<TextView>(R.id.tv_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showProgress()
                // The code goes to the stored mobile number, not to what is typed in et_mobile.
                mPresenter.sendSms(SPUtils.getInstance().userData!!.mobile)
            }
        })

        // Both fields call checkData after every edit, so the submit button follows the state of
        // both fields.
        findViewById<EditText>(R.id.et_mobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkData()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkData()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showProgress()
                // Only the type and the code are sent; the mobile field is not part of the
                // request.
                mPresenter.thirdUnbind(type, et_code.text.toString())
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_unbind
    }

    override fun initPresenter() {
        mPresenter = AccountUnbindPresenter(this)
    }

    // Unbind succeeded: the stored user data is saved again with the mobile field's text before
    // the screen closes.
    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        showToast(result.msg)
        val userBean = SPUtils.getInstance().userData
        userBean!!.mobile = et_mobile.text.toString()
        SPUtils.getInstance().userData = userBean
        close()
    }

    // SMS sent: resending is disabled and the first countdown tick is scheduled after 1000 ms.
    override fun onSuccess(result: Int) {
        dismiss()
        tv_code.isEnabled = false
        dismiss()
        this.time = 60
        delay(1, 1000)
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    // Each tick with time above 0 schedules the next one, shows the count and then decrements it.
    // Traced from 60, the ticks show 60 down to 1. On the tick where time is 0, the timer stops,
    // the button is enabled again and time becomes -1. It goes back to 60 on the next successful
    // send.
    override fun delayAction(what: Int) {
        if (what != 1) {
            return
        }
        if (this.time > 0) {
            delay(1, 1000)
            tv_code.text = "重新发送(" + this.time + ")"
        } else {
            removeDelay(1)
            tv_code.text = "重新获取邀请码"
            tv_code.isEnabled = true
        }
        this.time--
    }

    private fun checkData() {
        if (StringUtils.isPhone(et_mobile.text.toString())
                && !StringUtils.isBlank(et_code.text.toString())) {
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

/*
 * Lets the user edit a text passed in under the "jumpData" extra and hands the edited text back to
 * the caller. init fills the input, and the title if one is given, from the intent extras. Submit
 * rejects blank text. Otherwise it returns RESULT_OK with the new text under the same "jumpData"
 * key and finishes.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.ui.presenter.DefaultPresenter
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_edit.*

/**
 * 编辑界面
 */
class EditActivity : BaseActivity<DefaultPresenter>() {

    //跳转值
    private var content = ""
    private var title = ""

    override fun getLayoutId(): Int = R.layout.activity_edit

    override fun init() {
        content = intent.getStringExtra("jumpData")
        title = intent.getStringExtra("title")
        et_content.setText(content)
        if (!StringUtils.isBlank(title)) {
            tvTitle.text = title
        }
    }

    override fun initUI() {
        initToolbar()
        tv_submit.setOnClickListener {
            if (StringUtils.isBlank(et_content.text.toString())) {
                showToast("内容不能为空")
            } else {
                val intent = Intent()
                intent.putExtra("jumpData", et_content.text.toString())
                // The result is set only on a valid submit; leaving any other way keeps Android's
                // default canceled result.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun initPresenter() {}

}

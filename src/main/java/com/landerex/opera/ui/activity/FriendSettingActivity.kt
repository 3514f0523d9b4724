/*
 * Shows a friend's settings screen, where the user can set a remark name and toggle a shield flag.
 * The FriendBean passed in under "jumpData" is used to request the friend's details. The
 * presenter's FriendBean callback replaces it and fills the views. Later edits go out through the
 * presenter using fans_id, and the tag-based callback either shows the new remark or flips
 * is_shield locally. Each edit shows a progress indicator, which the success and failure callbacks
 * dismiss.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.FriendSettingPresenter
import com.landerex.opera.ui.view.FriendSettingView
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils

import vn.luongvo.widget.iosswitchview.SwitchView

class FriendSettingActivity : BaseActivity<FriendSettingPresenter>(), FriendSettingView {
    /**
     * Replaced as a whole by the detail callback, so later requests use the fetched copy's fans_id
     * and is_shield.
     */
    private lateinit var friendBean: FriendBean
    /**
     * Holds the remark being submitted, so the tag 0 success can show it without fetching again.
     */
    private var memo = ""
    override fun init() {
        friendBean = intent.getSerializableExtra("jumpData") as FriendBean
        // Uses user_id, and falls back to fans_id when user_id is blank.
        mPresenter.userFollowDetail(if (StringUtils.isBlank(friendBean.user_id)) friendBean.fans_id else friendBean.user_id)
    }

    override fun getLayoutId(): Int = R.layout.activity_friend_setting

    override fun initPresenter() {
        mPresenter = FriendSettingPresenter(this)
    }

    override fun initUI() {
        initToolbar()
        findViewById<LinearLayout>(R.id.ll_remark).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Request code 101 links the edited text back to onActivityResult.
                JumpUtils.startEditContent(getActivity(), friendBean.memo_name, "备注名", 101)
            }
        })
        findViewById<SwitchView>(R.id.wv_screen).setOnCheckedChangeListener(object : SwitchView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchView?, checked: Boolean) {
                // The switch already shows the new state. On success is_shield is flipped to
                // match, and on failure the switch is reset from is_shield.
                showProgress()
                mPresenter.followShield(friendBean.fans_id)
            }
        })
    }

    override fun onSuccess(result: ResultBean<*>, tag: Int) {
        dismiss()
        showToast(result.msg)
        when (tag) {
            0 -> findViewById<TextView>(R.id.tv_remark).text = memo
            // Flips the local flag instead of fetching again, which keeps it in step with the
            // switch; for example, 0 becomes 1 after shielding.
            1 -> if (friendBean.is_shield == 1) friendBean.is_shield = 0 else friendBean.is_shield = 1
        }
    }

    /**
     * Overload for the detail fetch. It does not call dismiss, because init shows no progress.
     */
    override fun onSuccess(result: FriendBean) {
        friendBean = result
        findViewById<TextView>(R.id.tv_nickname).text = friendBean.nickname
        findViewById<TextView>(R.id.tv_sign).text = friendBean.signature
        findViewById<TextView>(R.id.tv_remark).text = friendBean.memo_name
        ImageUtils.loadCircle(findViewById<ImageView>(R.id.img_header), friendBean.headimg_url, getActivity())
        findViewById<SwitchView>(R.id.wv_screen).setChecked(friendBean.is_shield == 1)
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
        // Puts the switch back to the last confirmed is_shield, which undoes a failed toggle.
        findViewById<SwitchView>(R.id.wv_screen).setChecked(friendBean.is_shield == 1)
        // Code 2 also closes the screen.
        if (code == 2) close()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit leaves the remark unchanged and sends nothing.
        if (Activity.RESULT_OK != resultCode) return
        if (requestCode == 101) {
            memo = data!!.getStringExtra("jumpData")
            showProgress()
            mPresenter.memoName(friendBean.fans_id, memo)
        }
    }
}

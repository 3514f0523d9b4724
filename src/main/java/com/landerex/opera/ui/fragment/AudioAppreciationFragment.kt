/*
 * Shows appreciation text passed in through the arguments, in a scrollable text view. Tapping the
 * text triggers a back press, but only when the fragment sits in an AudioDetailsActivity.
 */
package com.landerex.opera.ui.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import com.landerex.opera.R
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.presenter.DefaultPresenter
import kotlinx.android.synthetic.main.fragment_audio_appreciation.*

class AudioAppreciationFragment : BaseFragment<DefaultPresenter>() {

    companion object {
        /**
         * Puts the text under "jumpData", the same key init reads back.
         */
        fun newInstance(content: String): AudioAppreciationFragment {
            val bundle = Bundle()
            bundle.putString("jumpData", content)
            val fragment = AudioAppreciationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var content: String

    override fun getLayoutId(): Int {
        return R.layout.fragment_audio_appreciation
    }

    override fun initUI() {
        tv_content.movementMethod = ScrollingMovementMethod.getInstance()
        // Because of the safe cast, the tap does nothing when the host is any other activity.
        tv_content.setOnClickListener { (activity as? AudioDetailsActivity)?.onBackPressed() }
    }

    override fun init() {
        // Takes the text that newInstance stored and shows it.
        content = arguments!!.getString("jumpData")
        tv_content.text = content
    }

    // Left empty, so no presenter is created for this fragment, which loads nothing.
    override fun initPresenter() {
    }
}

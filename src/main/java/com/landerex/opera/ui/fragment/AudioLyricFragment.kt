/*
 * Shows lyric text that arrives through the fragment arguments in a scrollable text view.
 * newInstance stores the text under "jumpData" and init reads it back into the view. Tapping the
 * text goes back, but only when the host is an AudioDetailsActivity.
 */
package com.landerex.opera.ui.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import com.landerex.opera.R
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.presenter.DefaultPresenter
import kotlinx.android.synthetic.main.fragment_audio_lyric.*

class AudioLyricFragment : BaseFragment<DefaultPresenter>() {

    private lateinit var content: String

    override fun initUI() {
        // Lets the TextView scroll long text by itself instead of clipping it.
        tv_content.movementMethod = ScrollingMovementMethod.getInstance()

        tv_content.setOnClickListener {
            val activity = activity
            if (activity is AudioDetailsActivity) {
                activity.onBackPressed()
            }
        }
    }

    override fun init() {
        content = arguments!!.getString("jumpData")

        tv_content.text = content
    }

    override fun initPresenter() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_audio_lyric
    }

    companion object {

        /**
         * Create the fragment through here so that the bundle holds the "jumpData" key, which init
         * reads with a non-null assertion.
         */
        fun newInstance(content: String): AudioLyricFragment {
            val fragment = AudioLyricFragment()
            val bundle = Bundle()
            bundle.putString("jumpData", content)
            fragment.arguments = bundle
            return fragment
        }
    }
}

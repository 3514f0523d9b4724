/*
 * Shows a topic list for the user to pick one and hand back to the caller. The presenter first
 * loads the list with a null query, then with the search field's text each time an editor action
 * fires. Each onSuccess replaces the adapter and the stored list. A tap puts the chosen TopicBean
 * into the "jumpData" extra, sets RESULT_OK and closes the screen.
 */
package com.landerex.opera.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View

import com.landerex.opera.R
import com.landerex.opera.adapter.VideoTopicAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.TopicBean
import com.landerex.opera.ui.presenter.VideoTopicPresenter
import com.landerex.opera.ui.view.VideoTopicView
import com.landerex.opera.utils.StringUtils

import kotlinx.android.synthetic.main.activity_video_topic.*

class VideoTopicActivity : BaseActivity<VideoTopicPresenter>(), VideoTopicView {

    override fun getLayoutId(): Int = R.layout.activity_video_topic

    private lateinit var videoTopicAdapter: VideoTopicAdapter

    private var data: List<TopicBean>? = null

    override fun init() {
        // A null query asks the presenter for the list with no search term.
        mPresenter.getTopicList(null)
    }

    override fun initUI() {
        rl_back.setOnClickListener { finish() }
        // Every editor action triggers a search, whatever its id or key event. Returning true
        // marks the action as handled.
        et_content.setOnEditorActionListener { _, _, _: KeyEvent? ->
            if (StringUtils.isBlank(et_content.text.toString())) {
                // Blank or whitespace-only text shows a toast, and no request is made.
                showToast("搜索内容不能为空")
            } else {
                mPresenter.getTopicList(et_content.text.toString())
            }
            true
        }
    }

    override fun initPresenter() {
        mPresenter = VideoTopicPresenter(this)
    }

    override fun onSuccess(result: List<TopicBean>) {
        data = result
        // A new adapter is built for every result instead of updating the old one, so each search
        // fully replaces the shown list.
        videoTopicAdapter = VideoTopicAdapter(data)
        videoTopicAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent()
                intent.putExtra("jumpData", data!![position])
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        rv_content.adapter = videoTopicAdapter
        rv_content.setEmptyView(tv_empty)
    }

    override fun onFailed(code: Int, message: String?) {
        // Calls the base class's dismiss before showing the failure message.
        dismiss()
        showToast(message)
    }
}

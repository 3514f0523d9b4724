/*
 * Shows the album_list carried by an AudioDetailsBean from the intent in a recycler view, with no
 * loading step.
 */
package com.landerex.opera.ui.activity

import com.landerex.opera.R
import com.landerex.opera.adapter.ActorAlbumAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.AudioDetailsBean
import com.landerex.opera.ui.presenter.DefaultPresenter
import com.landerex.widget.IRecyclerView
import com.landerex.widget.StatusLayout

class AlbumListActivity : BaseActivity<DefaultPresenter>() {
    private lateinit var audioDetailsBean: AudioDetailsBean
    private lateinit var albumAdapter: ActorAlbumAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_album_list
    }

    override fun init() {
        // The cast throws unless a non-null AudioDetailsBean sits under "jumpData".
        audioDetailsBean = intent.getSerializableExtra("jumpData") as AudioDetailsBean
        albumAdapter = ActorAlbumAdapter(audioDetailsBean.album_list)
        findViewById<IRecyclerView>(R.id.rv_content).adapter = albumAdapter
        // Jumps straight to the content state because the data is already in hand.
        findViewById<StatusLayout>(R.id.sl_content).setLoadingState(StatusLayout.STATE_CONTENT)
    }

    override fun initUI() {
        initToolbar()
    }

    /**
     * Left empty, since this screen makes no presenter calls.
     */
    override fun initPresenter() {
    }

}

/*
 * Shows a paged list of message items and opens the item a user taps. Loads go through the
 * presenter with the current page, and results come back through the two onSuccess callbacks and
 * onFailed. The page starts at 1, goes back to 1 on refresh, error retry and refreshData, and
 * rises only after a successful list load. The first page builds a new adapter over the returned
 * list, and later pages are appended to it. Tapping type 1 or 2 opens a detail screen at once,
 * while types 3 to 6 remember the tapped position and type, fetch clip info, and navigate once
 * that clip arrives.
 */
package com.landerex.opera.ui.fragment

import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.MessageNoticeAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentData
import com.landerex.opera.bean.MessageAtBean
import com.landerex.opera.ui.presenter.FMessageAtPresenter
import com.landerex.opera.ui.view.FMessageAtView
import com.landerex.opera.utils.ClipUtils
import com.landerex.widget.StatusLayout

import kotlinx.android.synthetic.main.fragment_message_at.*

class MessageAtFragment : BaseFragment<FMessageAtPresenter>(), FMessageAtView {
    private lateinit var noticeAdapter: MessageNoticeAdapter
    // The list the adapter shows. It is assigned on page 1 and appended to on later pages, so a
    // later page or a clip result expects a first page to have arrived already.
    private lateinit var data: ArrayList<MessageAtBean>
    // Index into data of the clip item last tapped, read by onSuccess(ClipBean) to build the
    // CommentData for the jump.
    private var clickPosition: Int = 0
    // Type of the last tapped item; onSuccess(ClipBean) uses it to decide whether comment data
    // goes along.
    private var type: Int = 0
    // The next page to request; when it is 1, the next result replaces the list instead of
    // extending it.
    private var page = 1
    override fun getLayoutId(): Int {
        return R.layout.fragment_message_at
    }

    override fun initPresenter() {
        mPresenter = FMessageAtPresenter(this)
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                page = 1
                mPresenter.getMessageAt(page)
            }
        })
        sv_content.header = DefaultHeader(activity)
        sv_content.footer = DefaultFooter(activity)
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.getMessageAt(page)
            }

            override fun onLoadmore() {
                // Load more reuses page unchanged, since onSuccess already moved it past the last
                // loaded page.
                mPresenter.getMessageAt(page)
            }

        })
    }

    override fun init() {
        mPresenter.getMessageAt(page)
    }

    override fun refreshData() {
        page = 1
        mPresenter.getMessageAt(page)
    }


    override fun onSuccess(result: List<MessageAtBean>) {
        sv_content.onFinishFreshAndLoad()
        // a full page holds 20 items; only then more can be loaded
        sv_content.setEnableFooter(result.size== 20)
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if(page==1){
            // The returned list itself becomes the adapter's backing list, so pages later added to
            // data appear in the same adapter.
            data= result as ArrayList<MessageAtBean>
            noticeAdapter = MessageNoticeAdapter(data)
            noticeAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // type is stored on every tap, including types 1 and 2, but it is read only
                    // after a clip load.
                    type=data[position].getType()
                    when(data[position].getType()){
                        1->{
                            // A message with no attached item is ignored: no request and no
                            // navigation.
                            if(data[position].getItem()==null){
                                return
                            }
                            // CommentData carries the comment's id, level, parent and root so the
                            // opened screen can point at that comment.
                            var commentData = CommentData(
                                data[position].comment.comment_id,
                                data[position].comment.level,
                                data[position].comment.parent_id,
                                data[position].comment.root_id
                            )
                            // Type 1 opens video details by the item's id; type 2 below opens
                            // audio details by opera_id instead.
                            JumpUtils.startVideoDetails(activity!!,data[position].getItem().id,commentData)
                        }
                        2->{
                            if(data[position].getItem()==null){
                                return
                            }
                            var commentData = CommentData(
                                data[position].comment.comment_id,
                                data[position].comment.level,
                                data[position].comment.parent_id,
                                data[position].comment.root_id
                            )
                            JumpUtils.startAudioDetails(activity!!,data[position].getItem().opera_id,commentData)
                        }
                        // clip types: load the clip first, navigation follows in onSuccess(ClipBean)
                        3->{
                            if(data[position].getItem()==null){
                                return
                            }
                            // The position is saved because the clip result arrives later in
                            // onSuccess(ClipBean), which gets no position of its own.
                            clickPosition=position
                            showProgress()
                            mPresenter.getClipInfo(data[position].getItem().clips_id.toString())
                        }
                        4->{
                            if(data[position].getItem()==null){
                                return
                            }
                            clickPosition=position
                            showProgress()
                            mPresenter.getClipInfo(data[position].getItem().clips_id.toString())
                        }
                        5->{
                            if(data[position].getItem()==null){
                                return
                            }
                            clickPosition=position
                            showProgress()
                            mPresenter.getClipInfo(data[position].getItem().clips_id.toString())
                        }
                        6->{
                            if(data[position].getItem()==null){
                                return
                            }
                            clickPosition=position
                            showProgress()
                            mPresenter.getClipInfo(data[position].getItem().clips_id.toString())
                        }
                    }
                }
            })
            rv_content.adapter = noticeAdapter
            // An empty first page overrides the content state set above with the empty state.
            if(result.isEmpty()){
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        }else{
            data.addAll(result)
            noticeAdapter.notifyDataSetChanged()
        }
        // page advances after first and later pages alike; after page 1 loads, page is 2 and the
        // next load more requests page 2.
        page++
    }

    override fun onSuccess(result: ClipBean) {
        // Closes the progress shown when the clip item was tapped.
        dismiss()
        val list = ArrayList<ClipBean>()
        list.add(result)
        // The fetched clip is handed to ClipUtils as a one-element list before the jump to the
        // video list.
        ClipUtils.getInstance().setData(list)
        // Types 3 and 4 pass the tapped comment to the video list, built from data[clickPosition];
        // types 5 and 6 open it with only 0.
        if(type<5){
            var commentData = CommentData(
                data[clickPosition].comment.comment_id,
                data[clickPosition].comment.level,
                data[clickPosition].comment.parent_id,
                data[clickPosition].comment.root_id
            )
            JumpUtils.startVideoList(activity!!,0,1,commentData)
        }else{
            JumpUtils.startVideoList(activity!!,0)
        }
    }



    // Code 1 (the clip lookup) closes its progress and shows the message. A failed list load keeps
    // page unchanged, so the next load more asks again for the page that failed; only a failed
    // first page shows the error state instead of the list already loaded.
    override fun onFailed(code: Int, message: String?) {
        if (code == 1) {
            dismiss()
            showToast(message)
        } else {
            // Stops the refresh or load-more animation whichever page failed, so the list can be
            // pulled again.
            sv_content.onFinishFreshAndLoad()
            if (page == 1) sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        }
    }
}

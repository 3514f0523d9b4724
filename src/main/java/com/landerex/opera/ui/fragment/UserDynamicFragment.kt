/*
 * Shows one user's moments in a paged list with pull-to-refresh and load-more, and drives the
 * comment, reply, like and share dialogs that belong to a host screen. Each request goes through
 * FUserDynamicPresenter, which answers through the FUserDynamicView callbacks here. The overloaded
 * onSuccess methods and onCommentSuccess apply each answer to the shared data list or to the
 * host's dialogs. The fields page, clickPosition, currentIndex, commentPage and commentOnePage are
 * set when a request is sent and read again when its answer arrives, so each answer acts on
 * whichever moment was clicked last. location chooses the host, and that host must be assigned and
 * refreshComment called before its dialogs can send anything.
 */
package com.landerex.opera.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.dueeeke.videoplayer.player.IjkVideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.FriendCircleAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.MomentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.widget.CommentHost
import com.landerex.opera.ui.presenter.FUserDynamicPresenter
import com.landerex.opera.ui.view.FUserDynamicView
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.widget.CommentListener
import com.landerex.opera.widget.CommentOneListener
import com.landerex.opera.widget.SendListener
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_my_dynamic.*

class UserDynamicFragment : BaseFragment<FUserDynamicPresenter>(), FUserDynamicView {

    // Next page of moments to request. onSuccess(List) treats page 1 as a replacement and any
    // later page as an append, then increments this. For example, after the first load it is 2, so
    // load-more asks for page 2.
    private var page = 1
    // The moments on screen, indexed by clickPosition and currentIndex. A first-page load replaces
    // this reference with the presenter's list. That list must really be an ArrayList, or the cast
    // in onSuccess throws. The adapter wraps this same object, so appended pages appear after
    // notifyDataSetChanged.
    private var data = ArrayList<MomentBean>()

    // Built anew on every first-page load. Until then it is uninitialised, and any access throws;
    // the scroll listener's try block absorbs that.
    private lateinit var friendCircleAdapter: FriendCircleAdapter
    // Set in init from the "jumpData" argument. It is compared with the stored user id to pick
    // which video-list screen to open.
    private lateinit var userId: String
    // Index in data of the moment whose button was tapped last, or -1 before any tap. Like,
    // comment, share and send callbacks all index data with it, so they act on the moment tapped
    // most recently.
    private var clickPosition = -1
    // 0 routes all dialog work to myFragment; any other value routes it to userCenterActivity.
    var location = 0
    // Next page of top-level comments for the clicked moment. Page 1 makes onCommentSuccess
    // replace the dialog's list and show it, while a higher page appends. It is reset to 1 before
    // each fresh load.
    private var commentPage = 1
    // Next page of replies for the single comment the dialog has open (its commentId).
    // onSuccess(CommentBean) reads and advances it the same way that commentPage is handled.
    private var commentOnePage = 1

    // Host whose dialogs are used when location is 0. It is lateinit, so it must be assigned
    // before any click or callback reaches it.
    lateinit var myFragment: MyFragment
    // A user's page: UserCenterActivity, or MainActivity's author page (UserMessageFragment).
    lateinit var userCenterActivity: CommentHost

    // Retry and pull-to-refresh reset page to 1 so the result replaces the list. Load-more asks
    // for the page after the last one loaded, so the result is appended.
    override fun initUI() {
        // Tapping the error view retries from page 1, so the answer rebuilds the list instead of
        // appending to it.
        sl_content.setOnErrorClickListener {
            page = 1
            mPresenter.getUserMoment(userId, page)
        }
        // The header and footer give the spring view its pull-to-refresh and load-more gestures.
        // onSuccess(List) turns the footer off after an empty page.
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                mPresenter.getUserMoment(userId, page)
            }

            override fun onRefresh() {
                page = 1
                mPresenter.getUserMoment(userId, page)
            }
        })
        // When scrolling stops, the moment at the first fully visible row becomes current. If that
        // moment's clip info is missing, it is fetched once and cached on the moment; otherwise
        // autoPlayVideo is called.
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Any exception from these lookups is swallowed, so a bad position or a
                    // not-yet-built adapter just makes the scroll do nothing.
                    val firstItem = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    CommonUtils.print(firstItem)
                    try {
                        // getParentIndex maps an adapter row, which may be a nested row of the
                        // tree adapter, to its moment's index in data. Staying on the same moment
                        // causes no new request.
                        if (friendCircleAdapter.getParentIndex(firstItem) == currentIndex) {
                            return
                        }
                        currentIndex = friendCircleAdapter.getParentIndex(firstItem)
                        if (data[currentIndex].clipBean == null) {
                            // The index travels with the request so that onSuccess(ClipBean,
                            // position) can store the answer on the right moment even after more
                            // scrolling.
                            mPresenter.getClipInfo(data[currentIndex].clips_id.toString(), currentIndex)
                        } else {
                            autoPlayVideo(recyclerView)
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        })
    }

    // newInstance stores the user id under "jumpData". If the fragment has no arguments, the !!
    // throws.
    override fun init() {
        userId = arguments!!.getString("jumpData")
        mPresenter.getUserMoment(userId, page)
    }

    // Resets to page 1 so the answer replaces the list. Exceptions are ignored, for example if
    // this runs before init has set userId.
    override fun refreshData() {
        try {
            page = 1
            mPresenter.getUserMoment(userId, page)
        } catch (e: Exception) {
        }

    }

    override fun initPresenter() {
        mPresenter = FUserDynamicPresenter(this)
    }

    // Ends the refresh or load-more animation first. The footer stays enabled only while pages
    // come back non-empty, so an empty page stops further load-more.
    override fun onSuccess(result: List<MomentBean>) {
        sv_content.onFinishFreshAndLoad()
        sv_content.setEnableFooter(result.isNotEmpty())
        // A first page replaces data, sets the status view to empty or content, and installs a new
        // adapter and click listener. Any later page is appended to the existing list.
        if (page == 1) {
            data = result as ArrayList<MomentBean>
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            friendCircleAdapter = FriendCircleAdapter(data)
            friendCircleAdapter.setOnTreeItemClickListener(object : BaseTreeAdapter.OnTreeItemClickListener {
                override fun onTreeItemClick(view: View, position: Int, childPosition: Int) {
                    // Both clickPosition and currentIndex are set to the tapped moment, so later
                    // answers and the clip cache refer to it.
                    clickPosition = position
                    currentIndex = position
                    when (view.id) {
                        // This works only once the clip info is cached. The clip is placed in the
                        // ClipUtils singleton as a one-element list before the video list opens.
                        // The user's own page passes extra arguments to startVideoList.
                        R.id.img_player -> {
                            if (data[currentIndex].clipBean != null) {
                                val clips = ArrayList<ClipBean>()
                                clips.add(data[position].clipBean)
                                ClipUtils.getInstance().setData(clips)
                                if (userId == SPUtils.getInstance().userId) {
                                    JumpUtils.startVideoList(activity!!, 0, 0, 1)
                                } else {
                                    JumpUtils.startVideoList(activity!!, 0)
                                }
                            }
                        }
                        // The progress dialog stays up until onSuccess tag 0, which flips is_like
                        // locally, or until onFailed.
                        R.id.tv_like -> {
                            showProgress()
                            mPresenter.momentLike(data[position].moment_id)
                        }
                        // Only shows the host's share dialog. Its send listener, set in
                        // refreshComment, forwards data[clickPosition].
                        R.id.tv_share -> {
                            if (location == 0) {
                                myFragment.commentShareDialog.show()
                            } else {
                                userCenterActivity.commentShareDialog.show()
                            }
                        }
                        // If is_forward is 1, the moment's own comments are loaded by moment_id;
                        // otherwise the clip's comments are loaded by clips_id. With commentPage
                        // at 1, onCommentSuccess fills and opens the dialog.
                        R.id.tv_comment -> {
                            showProgress()
                            commentPage = 1
                            if (data[clickPosition].is_forward == 1) {
                                mPresenter.getMomentCommentList(data[clickPosition].moment_id, commentPage)
                            } else {
                                mPresenter.getClipComment(data[clickPosition].clips_id.toString(), commentPage)
                            }
                        }
                        R.id.tv_comment_count -> {
                            // This does the same as tv_comment, but it indexes data by position
                            // directly.
                            clickPosition = position
                            showProgress()
                            commentPage = 1
                            if (data[position].is_forward == 1) {
                                mPresenter.getMomentCommentList(data[position].moment_id, commentPage)
                            } else {
                                mPresenter.getClipComment(data[position].clips_id.toString(), commentPage)
                            }
                        }
                        // Setting the dialog's clickPosition and clickChildPosition to -1 marks
                        // the next send as a top-level comment. onSuccess tag 1 checks that -1 to
                        // choose between reloading the comment list and reloading a reply thread.
                        R.id.tv_comment_add -> {
                            if (location == 0) {
                                myFragment.commentDialog.clickPosition = -1
                                myFragment.commentDialog.clickChildPosition = -1
                                myFragment.commentSendDialog.show()
                            } else {
                                userCenterActivity.commentDialog.clickPosition = -1
                                userCenterActivity.commentDialog.clickChildPosition = -1
                                userCenterActivity.commentSendDialog.show()
                            }
                        }
                    }
                }

            })

            // The adapter is attached only after its listener is set, so the first taps are
            // already handled.
            rv_content.adapter = friendCircleAdapter
        } else {
            // Appends into the same list that the adapter holds, then redraws all rows.
            data.addAll(result)
            friendCircleAdapter.notifyDataSetChanged()
        }
        // Runs after both branches. For example, a successful first page moves page from 1 to 2.
        page++
    }

    // Answer to getMomentDetails, requested at the end of tag 1. Only comment_list is copied into
    // the clicked moment, which refreshes its comment preview in the list.
    override fun onSuccess(result: MomentBean) {
        dismiss()
        data[clickPosition].comment_list = result.comment_list
        friendCircleAdapter.notifyDataSetChanged()
    }

    // The tag says which action succeeded: 0 is a moment like, 1 is a comment or reply sent, and 2
    // is a comment like. The server's message is shown as a toast in every case.
    override fun onSuccess(result: ResultBean<*>, tag: Int) {
        dismiss()
        showToast(result.msg)
        when (tag) {
            0 -> { //点赞
                // Flips the like state locally instead of refetching. getIndex converts the moment
                // index into its adapter row so that only that row is redrawn.
                if (data[clickPosition].is_like == 1) {
                    data[clickPosition].is_like = 0
                } else {
                    data[clickPosition].is_like = 1
                }
                friendCircleAdapter.notifyItemChanged(friendCircleAdapter.getIndex(clickPosition))
            }
            // If the dialog's clickPosition is -1, a top-level comment was added: the count rises
            // by one (4 becomes 5) and comments reload from page 1. Otherwise a reply was added,
            // and that comment's thread reloads from page 1. Both paths then fetch the moment
            // details.
            1 -> {
                dismiss()
                if (this.location == 0) {
                    if (data[clickPosition].is_forward == 1) {
                        if (myFragment.commentDialog.clickPosition == -1) {
                            commentPage = 1
                            data[clickPosition].comments = data[clickPosition].comments + 1
                            myFragment.commentDialog.setCount(data[clickPosition].comments.toString())
                            mPresenter.getMomentCommentList(data[clickPosition].moment_id, commentPage)
                        } else {
                            commentOnePage = 1
                            mPresenter.getMomentComment(myFragment.commentDialog.commentId, commentOnePage)
                        }
                    } else {
                        if (myFragment.commentDialog.clickPosition == -1) {
                            commentPage = 1
                            data[clickPosition].comments = data[clickPosition].comments + 1
                            myFragment.commentDialog.setCount(data[clickPosition].comments.toString())
                            mPresenter.getClipComment(data[clickPosition].clips_id.toString(), commentPage)
                        } else {
                            commentOnePage = 1
                            mPresenter.getClipCommentList(myFragment.commentDialog.commentId, commentOnePage)
                        }
                    }
                } else {
                    if (data[clickPosition].is_forward == 1) {
                        if (userCenterActivity.commentDialog.clickPosition == -1) {
                            commentPage = 1
                            data[clickPosition].comments = data[clickPosition].comments + 1
                            userCenterActivity.commentDialog.setCount(data[clickPosition].comments.toString())
                            mPresenter.getMomentCommentList(data[clickPosition].moment_id, commentPage)
                        } else {
                            commentOnePage = 1
                            mPresenter.getMomentComment(userCenterActivity.commentDialog.commentId, commentOnePage)
                        }
                    } else {
                        if (userCenterActivity.commentDialog.clickPosition == -1) {
                            commentPage = 1
                            data[clickPosition].comments = data[clickPosition].comments + 1
                            userCenterActivity.commentDialog.setCount(data[clickPosition].comments.toString())
                            mPresenter.getClipComment(data[clickPosition].clips_id.toString(), commentPage)
                        } else {
                            commentOnePage = 1
                            mPresenter.getClipCommentList(userCenterActivity.commentDialog.commentId, commentOnePage)
                        }
                    }
                }
                mPresenter.getMomentDetails(data[clickPosition].moment_id)
            }
            // The dialog updates its own like display; the fragment keeps no like state for
            // comments.
            2 -> if (this.location == 0) {
                myFragment.commentDialog.likeChange()
            } else {
                userCenterActivity.commentDialog.likeChange()
            }
        }
    }

    // On page 1, this replaces the dialog's list, sets its count from the clicked moment, and
    // shows it; later pages are appended. The counter then advances, so a first load leaves
    // commentPage at 2, which the dialog's loadMore then asks for.
    override fun onCommentSuccess(result: List<CommentBean>) {
        dismiss()
        if (this.location == 0) {
            if (commentPage == 1) {
                myFragment.commentDialog.setData(result)
                myFragment.commentDialog.setCount(data[clickPosition].comments.toString())
                myFragment.commentDialog.show()
            } else {
                myFragment.commentDialog.addData(result)
            }
        } else {
            if (commentPage == 1) {
                userCenterActivity.commentDialog.setData(result)
                userCenterActivity.commentDialog.setCount(data[clickPosition].comments.toString())
                userCenterActivity.commentDialog.show()
            } else {
                userCenterActivity.commentDialog.addData(result)
            }
        }
        commentPage++
    }

    // Handles replies to the dialog's open comment. Page 1 shows that comment's thread with
    // showItem, while later pages are added with addItem.
    override fun onSuccess(result: CommentBean) {
        if (this.location == 0) {
            if (commentOnePage == 1) {
                myFragment.commentDialog.showItem(result)
            } else {
                myFragment.commentDialog.addItem(result)
            }
        } else {
            if (commentOnePage == 1) {
                userCenterActivity.commentDialog.showItem(result)
            } else {
                userCenterActivity.commentDialog.addItem(result)
            }
        }
        commentOnePage++
    }

    // The clip info is cached even if the user has moved on. Playback is attempted only if this
    // moment is still the current one.
    override fun onSuccess(result: ClipBean, position: Int) {
        data[position].clipBean = result
        if (position == currentIndex) {
            autoPlayVideo(rv_content)
        }
    }

    // Code 0 means the moment list failed to load: the spring animation stops and the error view
    // appears, and tapping it retries page 1. Codes 2 and 3 tell the host's comment dialog that a
    // load failed. Any other code closes the progress dialog and toasts the message.
    override fun onFailed(code: Int, message: String?) {
        when (code) {
            0 -> {
                sv_content.onFinishFreshAndLoad()
                sl_content.setLoadingState(StatusLayout.STATE_ERROR)
            }
            2 -> if (this.location == 0) {
                myFragment.commentDialog.addError()
            } else {
                userCenterActivity.commentDialog.addError()
            }
            3 -> if (this.location == 0) {
                myFragment.commentDialog.addError()
            } else {
                userCenterActivity.commentDialog.addError()
            }
            else -> {
                dismiss()
                showToast(message)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_dynamic
    }

    companion object {

        /**
         * Stores the user id under "jumpData", the key that init reads.
         */
        fun newInstance(userId: String): UserDynamicFragment {
            val fragment = UserDynamicFragment()
            val bundle = Bundle()
            bundle.putString("jumpData", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Attaches listeners to the dialogs of the host selected by location, so location and that
    // host must be set first. The listeners read clickPosition when an event fires, not when
    // they are registered.
    fun refreshComment() {
        // These listeners are anonymous objects bound to one host. Calling this again after
        // location changes registers a fresh set on the newly selected host.
        if (location == 0) {
            myFragment.commentSendDialog.setSendListener(object : SendListener {
                override fun onSend(message: String) {
                    showProgress()
                    if (data[clickPosition].is_forward == 1) {
                        // The comment target comes from the clicked moment, and commentId and
                        // commentItemId come from the dialog's current selection. The answer
                        // arrives as onSuccess tag 1.
                        mPresenter.commentMomentAdd(data[clickPosition].getMoment_id(), message, myFragment.commentDialog.commentId, myFragment.commentDialog.commentItemId, null)
                    } else {
                        mPresenter.commentOriClipAdd(data[clickPosition].getClips_id().toString(), message, myFragment.commentDialog.commentId, myFragment.commentDialog.commentItemId, null)
                    }
                }
            })

            myFragment.commentShareDialog.setSendListener(object : SendListener {
                override fun onSend(message: String) {
                    showProgress()
                    // Forwards the clicked moment's clip together with its author's user_id and
                    // the typed message.
                    mPresenter.addForward(message, data[clickPosition].clips_id.toString(), data[clickPosition].user_id, "")
                }
            })

            myFragment.commentDialog.setCommentListener(object : CommentListener {
                // A childPosition of -1 means the liked item is the top-level comment at position;
                // otherwise it is reply childPosition under that comment. Both the moment branch
                // and the clip branch pass moment_id as the first argument.
                override fun likeChange(position: Int, childPosition: Int, status: Int) {
                    if (data[clickPosition].is_forward == 1) {
                        if (childPosition == -1) {
                            mPresenter.momentCommentLike(data[clickPosition].moment_id, myFragment.commentDialog.data[position].id)
                        } else {
                            mPresenter.momentCommentLike(data[clickPosition].moment_id, myFragment.commentDialog.data[position].comments[childPosition].id)
                        }
                    } else if (childPosition == -1) {
                        mPresenter.clipCommentLike(data[clickPosition].moment_id, myFragment.commentDialog.data[position].id)
                    } else {
                        mPresenter.clipCommentLike(data[clickPosition].moment_id, myFragment.commentDialog.data[position].comments[childPosition].id)
                    }
                }

                override fun commentAdd() {
                    myFragment.commentSendDialog.show()
                }

                // Requests commentPage, which onCommentSuccess has already advanced past the last
                // page loaded.
                override fun loadMore() {
                    if (data[clickPosition].is_forward == 1) {
                        mPresenter.getMomentCommentList(data[clickPosition].moment_id, commentPage)
                    } else {
                        mPresenter.getClipComment(data[clickPosition].clips_id.toString(), commentPage)
                    }
                }

                // Opening a comment's replies restarts at page 1, so onSuccess(CommentBean) uses
                // showItem instead of addItem.
                override fun onItemClick(position: Int, childPosition: Int) {
                    commentOnePage = 1
                    if (data[clickPosition].is_forward == 1) {
                        mPresenter.getMomentComment(myFragment.commentDialog.commentId, commentOnePage)
                    } else {
                        mPresenter.getClipCommentList(myFragment.commentDialog.commentId, commentOnePage)
                    }
                }
            })

            // Listener for the single-comment reply view. Its loadMore pages through
            // commentOnePage instead of commentPage.
            myFragment.commentDialog.setCommentOneListener(object : CommentOneListener {
                override fun loadMore() {
                    if (data[clickPosition].is_forward == 1) {
                        mPresenter.getMomentComment(myFragment.commentDialog.commentId, commentOnePage)
                    } else {
                        mPresenter.getClipCommentList(myFragment.commentDialog.commentId, commentOnePage)
                    }
                }

                override fun likeChange(position: Int, childPosition: Int) {
                    if (data[clickPosition].is_forward == 1) {
                        if (childPosition == -1) {
                            mPresenter.momentCommentLike(data[clickPosition].moment_id, myFragment.commentDialog.data[position].id)
                        } else {
                            mPresenter.momentCommentLike(data[clickPosition].moment_id, myFragment.commentDialog.data[position].comments[childPosition].id)
                        }
                    } else {
                        if (childPosition == -1) {
                            mPresenter.clipCommentLike(data[clickPosition].moment_id, myFragment.commentDialog.data[position].id)
                        } else {
                            mPresenter.clipCommentLike(data[clickPosition].moment_id, myFragment.commentDialog.data[position].comments[childPosition].id)
                        }
                    }
                }

                // Tapping a reply only opens the send dialog. The reply target comes from the
                // dialog's commentId and commentItemId when the message is sent.
                override fun commentClick(position: Int, childPosition: Int) {
                    myFragment.commentSendDialog.show()
                }

                override fun commentAdd() {

                }
            })
        } else {

            // Same wiring as the location 0 branch, but every dialog and data lookup uses
            // userCenterActivity.
            userCenterActivity.commentSendDialog.setSendListener(object : SendListener {
                override fun onSend(message: String) {
                    showProgress()
                    if (data[clickPosition].is_forward == 1) {
                        mPresenter.commentMomentAdd(data[clickPosition].getMoment_id(), message, userCenterActivity.commentDialog.commentId, userCenterActivity.commentDialog.commentItemId, null)
                    } else {
                        mPresenter.commentOriClipAdd(data[clickPosition].getClips_id().toString(), message, userCenterActivity.commentDialog.commentId, userCenterActivity.commentDialog.commentItemId, null)
                    }
                }
            })

            userCenterActivity.commentShareDialog.setSendListener(object : SendListener {
                override fun onSend(message: String) {
                    showProgress()
                    mPresenter.addForward(message, data[clickPosition].clips_id.toString(), data[clickPosition].user_id, "")
                }
            })

            userCenterActivity.commentDialog.setCommentListener(object : CommentListener {
                override fun likeChange(position: Int, childPosition: Int, status: Int) {
                    if (data[clickPosition].is_forward == 1) {
                        if (childPosition == -1) {
                            mPresenter.momentCommentLike(data[clickPosition].moment_id, userCenterActivity.commentDialog.data[position].id)
                        } else {
                            mPresenter.momentCommentLike(data[clickPosition].moment_id, userCenterActivity.commentDialog.data[position].comments[childPosition].id)
                        }
                    } else if (childPosition == -1) {
                        mPresenter.clipCommentLike(data[clickPosition].moment_id, userCenterActivity.commentDialog.data[position].id)
                    } else {
                        mPresenter.clipCommentLike(data[clickPosition].moment_id, userCenterActivity.commentDialog.data[position].comments[childPosition].id)
                    }
                }

                override fun commentAdd() {
                    userCenterActivity.commentSendDialog.show()
                }

                override fun loadMore() {
                    if (data[clickPosition].is_forward == 1) {
                        mPresenter.getMomentCommentList(data[clickPosition].moment_id, commentPage)
                    } else {
                        mPresenter.getClipComment(data[clickPosition].clips_id.toString(), commentPage)
                    }
                }

                override fun onItemClick(position: Int, childPosition: Int) {
                    commentOnePage = 1
                    if (data[clickPosition].is_forward == 1) {
                        mPresenter.getMomentComment(userCenterActivity.commentDialog.commentId, commentOnePage)
                    } else {
                        mPresenter.getClipCommentList(userCenterActivity.commentDialog.commentId, commentOnePage)
                    }
                }
            })

            userCenterActivity.commentDialog.setCommentOneListener(object : CommentOneListener {
                override fun loadMore() {
                    if (data[clickPosition].is_forward == 1) {
                        mPresenter.getMomentComment(userCenterActivity.commentDialog.commentId, commentOnePage)
                    } else {
                        mPresenter.getClipCommentList(userCenterActivity.commentDialog.commentId, commentOnePage)
                    }
                }

                override fun likeChange(position: Int, childPosition: Int) {
                    if (data[clickPosition].is_forward == 1) {
                        if (childPosition == -1) {
                            mPresenter.momentCommentLike(data[clickPosition].moment_id, userCenterActivity.commentDialog.data[position].id)
                        } else {
                            mPresenter.momentCommentLike(data[clickPosition].moment_id, userCenterActivity.commentDialog.data[position].comments[childPosition].id)
                        }
                    } else {
                        if (childPosition == -1) {
                            mPresenter.clipCommentLike(data[clickPosition].moment_id, userCenterActivity.commentDialog.data[position].id)
                        } else {
                            mPresenter.clipCommentLike(data[clickPosition].moment_id, userCenterActivity.commentDialog.data[position].comments[childPosition].id)
                        }
                    }
                }

                override fun commentClick(position: Int, childPosition: Int) {
                    userCenterActivity.commentSendDialog.show()
                }

                override fun commentAdd() {

                }
            })
        }
    }

    // Releases the shared player held by VideoViewManager before pausing ijkVideoView.
    // ijkVideoView is lateinit, so if it has not been set the access throws and the catch ignores
    // it.
    fun pause() {
        VideoViewManager.instance().releaseVideoPlayer()
        try {
            ijkVideoView.pause()
        } catch (e: Exception) {

        }
    }

    // Index in data of the moment treated as on screen. The scroll listener and item taps set it,
    // and onSuccess(ClipBean, position) compares against it before playing.
    private var currentIndex = 0

    private lateinit var ijkVideoView: IjkVideoView

    // Automatic playback is not implemented; kept as a hook for scroll and clip-info callbacks.
    private fun autoPlayVideo(recyclerView: RecyclerView?) {
    }
}

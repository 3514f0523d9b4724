/*
 * Builds a feed of followed accounts in which each entry in data gets a row with avatar, name,
 * work and fan counts and a horizontal clip list. When users is non-null, one extra last row holds
 * a nested user list. Row taps and the clip strip's load-more both go to the inherited item click
 * listener with the row position. Taps inside the nested user list go to onTreeItemClickListener
 * as a row and item pair. Whether the extra row exists depends only on users at the moment
 * getItemCount runs.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.BaseBean
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.HomeFollowBean
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.widget.MoreHorizontalFooter
import com.landerex.widget.IRecyclerView
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal

class HomeFollowAdapter(private val data: List<HomeFollowBean>) : BaseAdapter() {
    var users: List<FriendBean>? = null
    var onTreeItemClickListener: BaseTreeAdapter.OnTreeItemClickListener? = null

    override fun getItemCount(): Int {
        // Example: three followed entries plus a non-null users give 4 rows. Positions 0 to 2 are
        // followed accounts and 3 is the user list; an empty users list still adds the row.
        return data.size + (if (users == null) 0 else 1)
    }

    // Rows past the followed entries hold the user list
    override fun getItemViewType(position: Int): Int {
        return if (position < data.size) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) return ContentViewHolder(parent, R.layout.item_home_follow)
        if (viewType == 1) return UserViewHolder(parent, R.layout.item_follow_user)
        // Any view type other than 0 or 1 falls back to a content row.
        return ContentViewHolder(parent, R.layout.item_home_follow)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            val user = data[position]
            holder.bindData(user)

            holder.ll_user.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
            // The load-more callback passes the refresh layout itself as the view. The listener
            // therefore gets the same position as an ll_user tap and can tell the two apart only
            // by the view.
            holder.srh_video.setOnLoadMoreListener {
                onItemClickListener?.onItemClick(it as View, position)
            }
        } else if (holder is UserViewHolder) {
            // position here is the user-list row index, handed down as the tree row.
            holder.bindData(users, position, onTreeItemClickListener)
        }
    }


    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<HomeFollowBean>(parent, resId) {
        private lateinit var img_header: ImageView
        private lateinit var tv_name: TextView
        private lateinit var tv_works: TextView
        private lateinit var tv_fans: TextView
        lateinit var srh_video: SmartRefreshHorizontal
        private lateinit var rv_video: IRecyclerView
        lateinit var ll_user: LinearLayout

        override fun initUI() {
            img_header = getView(R.id.img_header)
            tv_name = getView(R.id.tv_name)
            tv_works = getView(R.id.tv_works)
            tv_fans = getView(R.id.tv_fans)
            srh_video = getView(R.id.srh_video)
            // Only a footer is set up; the header stays at zero height and pulling it does not
            // move the content.
            srh_video.setRefreshFooter(MoreHorizontalFooter(context))
            srh_video.setHeaderHeight(0f)
            srh_video.setEnableHeaderTranslationContent(false)
            rv_video = getView(R.id.rv_video)
            ll_user = getView(R.id.ll_user)
        }

        override fun bindData(data: HomeFollowBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, R.drawable.bg_head_red, context)
            tv_name.text = data.nickname
            // Both counts are shown as the number followed by a fixed label.
            tv_works.text = data.clips_works.toString() + "作品"
            tv_fans.text = data.fans.toString() + "粉丝"

            val clipData = data.clips_list
            // A new HomeClipAdapter is built on every bind, so a recycled row never keeps the
            // previous entry's clips.
            val adapter = HomeClipAdapter(clipData)
            adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val clipUtils = ClipUtils.getInstance()
                    // The stored list is clips_list, the same list the nested adapter shows, so
                    // position indexes the tapped clip in it.
                    clipUtils.setData(data.clips_list)
                    JumpUtils.startVideoList(context, position)
                }
            })
            rv_video.setAdapter(adapter)
        }
    }

    internal class UserViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<BaseBean>(parent, resId) {
        private lateinit var rv_user: IRecyclerView

        /**
         * onBindViewHolder calls the three-argument bindData below instead of this one.
         */
        override fun bindData(data: BaseBean) {

        }

        override fun initUI() {
            rv_user = getView(R.id.rv_user)
        }

        fun bindData(data: List<FriendBean>?, pos: Int, onTreeItemClickListener: BaseTreeAdapter.OnTreeItemClickListener?) {
            // users can be null here only if it was reset after the row count was taken; the row
            // then gets no new adapter.
            if (data == null) return
            val adapter = FollowUserAdapter(data)
            adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    when (view.id) {
                        // Taps on img_header, tv_nickname or tv_follow report (row, item) to the
                        // tree listener; other views are ignored.
                        R.id.img_header, R.id.tv_nickname -> {
                            if (onTreeItemClickListener != null)
                                onTreeItemClickListener.onTreeItemClick(view, pos, position)
                        }
                        R.id.tv_follow -> {
                            if (onTreeItemClickListener != null)
                                onTreeItemClickListener.onTreeItemClick(view, pos, position)
                        }
                    }
                }
            })
            rv_user.setAdapter(adapter)
        }
    }


}

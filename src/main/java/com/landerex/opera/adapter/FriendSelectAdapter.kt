/*
 * Presents an AtDataBean as a grouped list of three fixed sections, each with a header, its
 * FriendBean rows and a footer. BaseTreeAdapter gets the shape from getParentCount and
 * getChildCount, then calls the create and bind hooks for headers, children and footers. Section
 * index 0 maps to at_list, 1 to friend_list and 2 to follow_list throughout, so getChildCount,
 * onBindParentHeaderView and onBindChildView must change together. Taps on any child row go to
 * onTreeItemClickListener with the section and child index.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.AtDataBean
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.utils.ImageUtils

class FriendSelectAdapter(private var data: AtDataBean) : BaseTreeAdapter() {

    /**
     * Any section index outside 0..2 is reported as empty, so index 3 gives 0 children.
     */
    override fun getChildCount(parentPosition: Int): Int {
        when (parentPosition) {
            0 -> return data.at_list.size

            1 -> return data.friend_list.size

            2 -> return data.follow_list.size

            else -> return 0
        }
    }

    override fun onCreateParentHeaderViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return HeaderViewHolder(parent, R.layout.item_friend_select_header)
    }

    override fun onBindParentHeaderView(holder: ViewHolder?, position: Int) {
        if (holder is HeaderViewHolder) {
            // Each section index has a fixed caption, in the same list order used by
            // getChildCount.
            when (position) {
                0 -> holder.bindData("最近联系人")

                1 -> holder.bindData("好友")

                2 -> holder.bindData("全部关注")
            }
        }
    }

    override fun onCreateParentFooterViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return FooterViewHolder(parent, R.layout.item_friend_select_footer)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ContentViewHolder(parent, R.layout.item_friend_select_content)
    }

    override fun onBindChildView(holder: ViewHolder?, position: Int, childPosition: Int) {
        if (holder is ContentViewHolder) {
            when (position) {
                // childPosition indexes into that section's own list, so section 1, child 2 binds
                // friend_list[2].
                0 -> holder.bindData(data.at_list.get(childPosition))

                1 -> holder.bindData(data.friend_list.get(childPosition))

                2 -> holder.bindData(data.follow_list.get(childPosition))
            }

            // The listener passes both indices so the receiver can look up the same list entry;
            // for example, section 2, child 0 is the first followed user.
            holder.itemView.setOnClickListener {
                onTreeItemClickListener?.onTreeItemClick(it, position, childPosition)
            }
        }
    }

    /**
     * Fixed at three, one section for each list in AtDataBean.
     */
    override fun getParentCount(): Int {
        return 3
    }

    override fun onBindParentFooterView(holder: ViewHolder?, position: Int) {

    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FriendBean>(parent, resId) {

        private lateinit var img_header: ImageView

        private lateinit var tv_title: TextView

        override fun bindData(data: FriendBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, context)

            tv_title.text = data.nickname
        }

        override fun initUI() {
            img_header = getView(R.id.img_header) as ImageView
            tv_title = getView(R.id.tv_title) as TextView
        }

    }

    private class HeaderViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<String>(parent, resId) {

        private lateinit var tv_title: TextView

        override fun bindData(data: String) {
            tv_title.text = data
        }

        override fun initUI() {
            tv_title = getView(R.id.tv_title) as TextView
        }

    }

    private class FooterViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FriendBean>(parent, resId) {

        /**
         * Footers receive no data: this holder and onBindParentFooterView leave the footer layout
         * untouched.
         */
        override fun bindData(data: FriendBean?) {
        }

        override fun initUI() {
        }

    }
}

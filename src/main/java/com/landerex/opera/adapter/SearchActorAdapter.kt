/*
 * Displays actor search results in a RecyclerView, one item_search_actor row per ActorBean. The
 * adapter passes the bean at each position to its single holder type. The holder shows the artist
 * name and a circular avatar loaded from headimg_url, and it shows or hides its description view
 * depending on auth_type. bindData sets only the description's visibility, not its text.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.ActorBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils

class SearchActorAdapter(data: List<ActorBean>) : BaseAdapter() {
    /**
     * Only assigned from the constructor, so it is never null here and the !! below does not
     * throw.
     */
    private var data: List<ActorBean>? = data

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // position must lie in 0 until getItemCount(); holders of other types get only the
            // super call.
            holder.bindData(data!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not consulted, so every row uses this one layout.
        return ContentViewHolder(parent, R.layout.item_search_actor)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<ActorBean>(parent, resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_des: TextView

        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            // The title id is resolved from com.landerex.R, unlike the other two ids.
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
        }

        override fun bindData(data: ActorBean) {
            tv_title.setText(data.artist_name)
            ImageUtils.loadCircle(img_content, data.headimg_url, getContext())
            // Both branches are needed because holders are reused: a description hidden for an
            // actor whose auth_type StringUtils.isBlank reports blank must be made visible again
            // when the holder is rebound to one that has it. GONE also removes the view's space
            // from the layout, unlike INVISIBLE.
            if (StringUtils.isBlank(data.auth_type)) {
                tv_des.visibility = View.GONE
            } else {
                tv_des.visibility = View.VISIBLE
            }
        }
    }
}

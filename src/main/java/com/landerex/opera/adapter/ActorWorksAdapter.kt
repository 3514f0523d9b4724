/*
 * Lists OperaBean works in item_actor_works rows, showing a cover, the title and the sub_title.
 * ContentViewHolder resolves its views in initUI and fills them in bindData. The adapter creates
 * only this holder type and binds the bean at each position.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.OperaBean
import com.landerex.opera.utils.ImageUtils

class ActorWorksAdapter(private var data: List<OperaBean>) : BaseAdapter() {
    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<OperaBean>(parent,resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_des:TextView
        override fun bindData(data: OperaBean) {
            // resource_type 1 takes video_cover. Any other value, such as 2 or 3, falls through to
            // audio_cover, so a work without type 1 still gets the audio image.
            if(data.resource_type==1){
                ImageUtils.loadImage(img_content, data.video_cover, 8, getContext())
            }else{
                ImageUtils.loadImage(img_content, data.audio_cover, 8, getContext())
            }
            tv_title.text = data.title
            tv_des.text = data.sub_title
        }

        override fun initUI() {
            tv_title = getView(R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            img_content = getView(R.id.img_content) as ImageView
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // super runs before the holder is filled, so whatever the base adapter does on bind
        // happens first.
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_actor_works)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}

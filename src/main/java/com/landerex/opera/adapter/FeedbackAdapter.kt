/*
 * Shows a list of local image paths followed by one extra slot for adding an image. Positions
 * below data.size show the image with a delete button, and the final position binds an empty
 * string and shows only the add button. Clicks on either button go to the adapter's
 * onItemClickListener with the bound position, and the clicked view lets the listener tell delete
 * from add.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils

class FeedbackAdapter(private val data: List<String>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // The extra last item is the "add" slot
            if (position < data.size) {
                holder.bindData(data[position])
            } else {
                holder.bindData("")
            }

            // Both buttons are wired on every bind, but a GONE view takes no clicks, so only the
            // button shown for this slot can fire.
            holder.img_delete.setOnClickListener { onItemClickListener?.onItemClick(it, position) }
            holder.img_add.setOnClickListener { onItemClickListener?.onItemClick(it, position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_feedback)
    }

    override fun getItemCount(): Int {
        // With three paths the count is 4 and position 3 is the add slot; with no paths only the
        // add slot appears.
        return data.size + 1
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<String>(parent, resId) {
        lateinit var img_add: ImageView
        lateinit var img_delete: ImageView
        private lateinit var img_content: ImageView

        override fun bindData(data: String?) {
            // A data entry for which StringUtils.isBlank holds is drawn as an add slot too.
            if (StringUtils.isBlank(data)) {
                img_add.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the image's space in the layout, so the add
                // slot keeps the size of an image cell.
                img_content.visibility = View.INVISIBLE
                img_delete.visibility = View.GONE
            } else {
                img_add.visibility = View.GONE
                img_content.visibility = View.VISIBLE
                img_delete.visibility = View.VISIBLE
                ImageUtils.loadLocalImage(img_content, data, context)
            }
        }

        override fun initUI() {
            img_content = getView(R.id.img_content)
            img_add = getView(R.id.img_add)
            img_delete = getView(R.id.img_delete)
        }
    }
}

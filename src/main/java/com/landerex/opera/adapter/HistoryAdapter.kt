/*
 * Lists an optional array of strings as one text row each, capped at two rows until isShowAll is
 * set. A tap on a row's delete area goes to the inherited item click listener with that row's
 * position. A null array gives no rows.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder

class HistoryAdapter(private val data: Array<String>?) : BaseAdapter() {
    /**
     * Only getItemCount reads this, so a change shows up the next time the RecyclerView asks for
     * the row count.
     */
    var isShowAll = false

    override fun getItemCount(): Int {
        if (data == null) return 0
        // Only the first two entries are shown until isShowAll is set
        return if (isShowAll || data.size < 2) data.size else 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_history)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // The non-null assertion holds because getItemCount returns 0 for a null array, so no
            // row is ever bound then.
            val history = data!![position]
            holder.bindData(history)

            holder.rl_delete.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
        }
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<String>(parent, resId) {
        private lateinit var tv_history: TextView
        lateinit var rl_delete: RelativeLayout

        override fun initUI() {
            tv_history = getView(R.id.tv_history)
            rl_delete = getView(R.id.rl_delete)
        }

        override fun bindData(data: String) {
            tv_history.text = data
        }
    }
}

package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView

/**
 * FollowUserAdapter, FriendAdapter and FriendSelectAdapter name the row type of BaseAdapter /
 * BaseTreeAdapter as a plain ViewHolder without importing it: in this package that is
 * RecyclerView.ViewHolder.
 */
typealias ViewHolder = RecyclerView.ViewHolder

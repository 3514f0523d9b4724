/*
 * Callbacks for comment list events: likes, adding comments, item clicks and loading more.
 */
package com.landerex.opera.widget

interface CommentListener {
    fun likeChange(position: Int, positionChild: Int, status: Int)
    fun commentAdd()
    fun onItemClick(position: Int, childPosition: Int)

    fun loadMore()
}

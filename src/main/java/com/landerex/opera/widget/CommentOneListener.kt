/*
 * Comment list callbacks where likeChange carries one position, while commentClick takes a child
 * position too.
 */
package com.landerex.opera.widget

interface CommentOneListener {
    fun likeChange(position: Int, status: Int)
    fun commentAdd()
    fun commentClick(position: Int, childPosition: Int)
    fun loadMore()
}

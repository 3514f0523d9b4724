package com.landerex.opera.widget

import android.app.Activity

/**
 * A page that holds the comment list and the two send dialogs (comment, forward) for the moments
 * of its UserDynamicFragment: Me (MyFragment), UserCenterActivity, or the author page of
 * MainActivity.
 */
interface CommentHost {
    val commentDialog: CommentDialog
    val commentSendDialog: CommentSendDialog
    val commentShareDialog: CommentSendDialog

    /** Showing the keyboard lifts the open send dialog above it; hiding it closes that dialog. */
    fun followKeyboard(activity: Activity) {
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                for (dialog in arrayOf(commentSendDialog, commentShareDialog)) if (dialog.isShowing) dialog.refreshHeight(height)
            }

            override fun keyBoardHide(height: Int) {
                for (dialog in arrayOf(commentSendDialog, commentShareDialog)) if (dialog.isShowing) dialog.dismiss()
            }
        })
    }
}

/*
 * Callback for sending a text message.
 */
package com.landerex.opera.widget

interface SendListener {
    fun onSend(message: String) //发送文本
    /**
     * The empty default body means implementers need not override this.
     */
    fun onAt() {}
}

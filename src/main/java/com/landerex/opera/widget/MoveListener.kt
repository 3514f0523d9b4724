/*
 * Callbacks that report a move distance, a click and a touch.
 */
package com.landerex.opera.widget

interface MoveListener {
    fun onMove(distance: Int)
    fun onClick()
    fun onTouch()
}

/*
 * Callbacks for when recording starts and stops, and for zoom changes given as a percentage.
 */
package com.landerex.opera.widget

interface RecordListener {

    fun onRecordStart()
    fun onRecordStop()
    fun onZoom(percentage: Float)
}

/*
 * Seeks StarrySky playback to the bar's progress when the user lifts their finger, and the start
 * and change callbacks do nothing.
 */
package com.landerex.opera.ui.activity

import android.widget.SeekBar

import com.lzx.starrysky.StarrySky

class AudioDetailsSeekBarListener internal constructor() : SeekBar.OnSeekBarChangeListener {
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        StarrySky.with().seekTo(seekBar.progress)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }
}

package com.landerex.opera.ui.activity

import android.view.View

// Consumes clicks without doing anything
internal object NoOpClickListener : View.OnClickListener {
    /**
     * Stateless singleton, so one instance can serve every view.
     */
    override fun onClick(view: View?) {
    }
}

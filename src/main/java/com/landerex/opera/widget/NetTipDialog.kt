/*
 * A dialog built on the FlycoDialog BaseDialog that shows the dialog_net_tip layout and sets
 * nothing up before it is shown.
 */
package com.landerex.opera.widget

import android.content.Context
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.landerex.opera.R

class NetTipDialog(context: Context?) : BaseDialog<NetTipDialog>(context) {

    override fun onCreateView(): View {
        // With a null root, the inflated layout's root view is returned without being attached to
        // a parent.
        return View.inflate(context, R.layout.dialog_net_tip, null)
    }

    override fun setUiBeforShow() {
    }
}

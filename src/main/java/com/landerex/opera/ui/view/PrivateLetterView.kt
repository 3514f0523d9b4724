/*
 * Extends IBaseView and declares no members of its own.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView

interface PrivateLetterView : IBaseView {

}

/*
 * A PriorityWindow that does nothing. show has no effect, isShowing always returns false, and the
 * dismiss callback is dropped, so the callback is never invoked from here.
 */
package com.mivoria.ui.dialog

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.mivoria.ext.priority_window.PriorityWindow
import com.mivoria.ext.priority_window.WindowDismissCallback

class EmptyDialogFragment : FullscreenDialogFragment(), PriorityWindow {

    override fun getName(): String = EmptyDialogFragment::class.java.simpleName

    override fun show(activity: Activity?, manager: FragmentManager) {
        //empty
    }


    override fun isShowing(): Boolean = false

    override fun setDismissListener(callback: WindowDismissCallback) {
        //empty
    }
}

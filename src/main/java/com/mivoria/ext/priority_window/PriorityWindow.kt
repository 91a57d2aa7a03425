/*
 * Contract for windows queued by WindowTaskManager, which compares getName() with the wrapper's
 * name when a dismissal arrives.
 */
package com.mivoria.ext.priority_window

import android.app.Activity
import androidx.fragment.app.FragmentManager

interface PriorityWindow {
    fun show(activity: Activity?, fragmentManager: FragmentManager)
    fun setDismissListener(listener: WindowDismissCallback)
    fun isShowing(): Boolean
    fun dismiss()
    fun getName(): String
}

/*
 * Invoked by a PriorityWindow on dismissal so the manager can continue.
 */
package com.mivoria.ext.priority_window

interface WindowDismissCallback {
    fun onDismiss()
}

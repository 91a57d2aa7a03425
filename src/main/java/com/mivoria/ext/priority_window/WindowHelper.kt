/*
 * Lazily created singleton holding a dismiss callback and a showing flag;
 * WindowTaskManager.dismissAll clears both through reset().
 */
package com.mivoria.ext.priority_window

class WindowHelper {
    // 禁止new,禁止继承
    private constructor() {}

    private var dismissCallback: WindowDismissCallback? = null
    private var isShowing: Boolean = false

    companion object {
        val instance: WindowHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WindowHelper()
        }
    }

    fun reset() {
        this.dismissCallback = null
        this.isShowing = false
    }
}

/*
 * Queues priority windows by name in insertion order and shows the highest-priority one. A newly
 * added window is shown at once only if no queued window is showing and none outranks it;
 * otherwise it waits. Each shown window gets a dismiss listener that removes it from the queue
 * and, if it is dismissable, shows the next highest. Every public method is synchronized on the
 * single instance, and the enabled flag gates each show path.
 */
package com.mivoria.ext.priority_window

import android.app.Activity
import androidx.fragment.app.FragmentManager

class WindowTaskManager private constructor() {// 禁止继承

    /**
     * Insertion order decides ties in getHighestPriorityWindow.
     */
    private var windowMap: MutableMap<String, WindowWrapper> = LinkedHashMap()
    private var enabled = true

    companion object {
        val instance: WindowTaskManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WindowTaskManager()
        }
    }

    @Synchronized
    fun addWindow(windowWrapper: WindowWrapper) {
        // Names are compared ignoring case, so a wrapper whose name differs only in case from a
        // queued one is dropped.
        if (!containsWindow(windowWrapper)) {
            windowMap[windowWrapper.windowName] = windowWrapper
        }
    }
    @Synchronized
    fun addAndShow(activity: Activity, fragmentManager: FragmentManager, windowWrapper: WindowWrapper) {
        windowWrapper.window
        addWindow(windowWrapper)
        // The identity check skips showing when the wrapper was rejected as a duplicate and
        // another is stored under its name.
        if (enabled && windowMap[windowWrapper.windowName] === windowWrapper) {
            showIfHigherPriority(activity, fragmentManager, windowWrapper)
        }
    }

    @Synchronized
    fun removeWindow(windowName: String) {
        // Exact, case-sensitive match, unlike containsWindow.
        if (findWindow(windowName) != null) {
            windowMap.remove(windowName)
        }
    }

    @Synchronized
    fun showNext(activity: Activity?, fragmentManager: FragmentManager) {
        if (!enabled) return
        val wrapper = getHighestPriorityWindow()
        // A wrapper must be cancelable to be shown, and the builder default is false, so such
        // windows are never shown by this manager.
        if (wrapper != null && !wrapper.isShown && wrapper.isCancelable()) {
            val window = wrapper.window
            // With a null, destroyed or finishing activity nothing happens, and the wrapper stays
            // queued and unmarked.
            if (isActivityAlive(activity)) {
                wrapper.isShown = true
                window.setDismissListener(object : WindowDismissCallback {
                    override fun onDismiss() {
                        // A dismissal whose window name differs from the wrapper's name leaves it
                        // queued and still marked shown.
                        if (window.getName().equals(wrapper.windowName, ignoreCase = true)) {
                            wrapper.isShown = false
                            windowMap.remove(wrapper.windowName)
                            if (wrapper.isDismissable()) {
                                showWindow(activity, fragmentManager)
                            }
                        }
                    }
                })
                window.show(activity, fragmentManager)
            }
        }
    }

    @Synchronized
    fun dismissAll() {
        // Dismisses each queued window that reports showing, then empties the queue and resets
        // WindowHelper.
        windowMap.forEach { (key, value) ->
            val window = value.window
            if (window.isShowing()) window.dismiss()
        }
        windowMap.clear()
        WindowHelper.instance.reset()
    }

    @Synchronized
    private fun showWindow(activity: Activity?, fragmentManager: FragmentManager) {
        if (!enabled) return
        val wrapper = getHighestPriorityWindow()
        if (wrapper != null && !wrapper.isShown && wrapper.isCancelable() && isActivityAlive(activity)) {
            wrapper.isShown = true
            wrapper.window.setDismissListener(object : WindowDismissCallback {
                override fun onDismiss() {
                    if (wrapper.window.getName().equals(wrapper.windowName, ignoreCase = true)) {
                        wrapper.isShown = false
                        windowMap.remove(wrapper.windowName)
                        if (wrapper.isDismissable()) {
                            showWindow(activity, fragmentManager)
                        }
                    }
                }
            })
            wrapper.window.show(activity, fragmentManager)
        }
    }

    /**
     * 判断新的window是否展示(为了防止优先级低的被优先弹出)
     */
    @Synchronized
    private fun showIfHigherPriority(activity: Activity, fragmentManager: FragmentManager, wrapper: WindowWrapper?) {
        if (!enabled) return
        if (wrapper == null) return
        val showingWindow = getShowingWindow()
        // Nothing new is shown while any queued wrapper is marked shown or its window reports
        // showing.
        if (showingWindow != null && showingWindow.isShown) return

        val curPriority = wrapper.priority
        val highestWindow = getHighestPriorityWindow()
        // Ties let the new window through: with a queued 5, a new 5 shows because it is now the
        // last maximum, while a new 3 waits.
        if (highestWindow == null || curPriority < highestWindow.priority) return
        if (wrapper.isCancelable() && isActivityAlive(activity)) {
            if (wrapper.isShown) return
            wrapper.isShown = true
            wrapper.window.setDismissListener(object : WindowDismissCallback {
                override fun onDismiss() {
                    if (wrapper.window.getName().equals(wrapper.windowName, ignoreCase = true)) {
                        wrapper.isShown = false
                        windowMap.remove(wrapper.windowName)
                        if (wrapper.isDismissable()) {
                            showWindow(activity, fragmentManager)
                        }
                    }
                }
            })
            wrapper.window.show(activity, fragmentManager)
        }
    }

    // 校验Activity状态
    private fun isActivityAlive(activity: Activity?) = activity != null && !activity.isDestroyed && !activity.isFinishing

    @Synchronized
    private fun containsWindow(windowWrapper: WindowWrapper?): Boolean {
        for (wrapper in windowMap.values) {
            if (windowWrapper != null && wrapper.windowName.equals(windowWrapper.windowName, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    @Synchronized
    private fun findWindow(windowName: String): WindowWrapper? {
        for (wrapper in windowMap.values) {
            if (wrapper.windowName == windowName) {
                return wrapper
            }
        }
        return null
    }

    @Synchronized
    private fun getHighestPriorityWindow(): WindowWrapper? {
        var window: WindowWrapper? = null
        // Ties go to the later entry because of >=. With A(2), B(5), C(5) inserted in that order
        // the result is C, and an empty map gives null.
        var maxPriority = -1
        var index = 0
        for (wrapper in windowMap.values) {
            if (index == 0) {
                maxPriority = wrapper.priority
                window = wrapper
            } else {
                if (wrapper.priority >= maxPriority) {
                    maxPriority = wrapper.priority
                    window = wrapper
                }
            }
            index++
        }
        return window?.let { windowMap[it.windowName] }
    }

    @Synchronized
    private fun getShowingWindow(): WindowWrapper? {
        for (wrapper in windowMap.values) {
            // Either the manager's flag or the window's own state counts as showing.
            if (wrapper.isShown || wrapper.window.isShowing()) {
                return wrapper
            }
        }
        return null
    }
}

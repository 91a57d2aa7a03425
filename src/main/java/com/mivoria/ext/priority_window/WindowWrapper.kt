/*
 * Immutable description of a queued window, built through its Builder: the window, its priority, a
 * name used as the queue key, and two flags the manager checks. Only isShown changes afterwards,
 * set and cleared by WindowTaskManager.
 */
package com.mivoria.ext.priority_window

class WindowWrapper private constructor(builder: Builder) {

    val window: PriorityWindow = builder.getWindow()
    val priority: Int = builder.getPriority()
    /**
     * Must be true for WindowTaskManager to show the window; the builder leaves it false unless
     * set.
     */
    private val cancelable: Boolean = builder.isCancelable()
    private val type: WindowType = builder.getType()
    val windowName: String = builder.getWindowName()

    /**
     * Holds the builder's dismissable flag; when true, dismissing this window makes the manager
     * show the next queued one.
     */
    private val isEnabled: Boolean = builder.isDismissable()

    var isShown = false

    fun isCancelable(): Boolean {
        return cancelable
    }

    fun isDismissable(): Boolean {
        return isEnabled
    }

    override fun toString(): String {
        return "WindowWrapper{" +
                "mWindowName='" + windowName + '\'' +
                ", isWindowShow=" + isShown +
                '}'
    }

    // 私有化构造函数，通过Builder创建实例
    class Builder(private val window: PriorityWindow) {
        /**
         * Higher values show first; among equal priorities the later-added window wins.
         */
        private var priority: Int = 0
        private var cancelable : Boolean = false
        private var type: WindowType = WindowType.DIALOG // 默认类型为对话框
        /**
         * Empty by default. Because the manager keys and deduplicates by name, a second unnamed
         * window is dropped.
         */
        private var windowName: String = "" // 默认标识
        /**
         * Default true, so dismissing chains to the next window unless set false.
         */
        private var isEnable : Boolean = true

        fun getWindow(): PriorityWindow {
            return window
        }

        fun getPriority(): Int {
            return priority
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun getType(): WindowType {
            return type
        }

        fun getWindowName(): String {
            return windowName
        }

        fun isDismissable(): Boolean {
            return isEnable
        }

        // 设置优先级的方法
        fun setPriority(priority: Int): Builder {
            this.priority = priority
            return this
        }

        // 设置类型的方法
        fun setType(type: WindowType): Builder {
            this.type = type
            return this
        }

        // 设置标识的方法
        fun setWindowName(windowName: String): Builder {
            this.windowName = windowName
            return this
        }

        fun setDismissable(dismissable: Boolean): Builder {
            this.isEnable = dismissable
            return this
        }

        // 设置是否可取消的方法
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        // 构建WindowWrapper实例
        fun build(): WindowWrapper {
            return WindowWrapper(this)
        }
    }
}

/*
 * Kinds of window a WindowWrapper.Builder can record, defaulting to DIALOG.
 */
package com.mivoria.ext.priority_window

enum class WindowType {
    DIALOG,
    POUPOWINDOW,
    TOAST,
    SNACKBAR,
    WIDGET,
    ACTIVITY,
    OTHERS,
}

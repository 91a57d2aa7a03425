/*
 * Common show call for app-open ads from different networks; the container may be null.
 */
package com.mivoria.openad.wrapper

import android.app.Activity
import android.view.ViewGroup

abstract class OpenAdWrapper{

    abstract fun show(activity: Activity,viewGroup: ViewGroup?)
}

/*
 * Shows a Mintegral splash ad in the given container, passed on unchanged even when null.
 */
package com.mivoria.openad.wrapper

import android.app.Activity
import android.view.ViewGroup
import com.mbridge.msdk.out.MBSplashHandler

class MintegralOpenAdWrapper(val adObj: MBSplashHandler) : OpenAdWrapper() {
    override fun show(activity: Activity, viewGroup: ViewGroup?) {
        adObj.show(viewGroup)
    }
}

/*
 * Shows a MAX app-open ad; the activity and container are ignored because showAd takes neither.
 */
package com.mivoria.openad.wrapper

import android.app.Activity
import android.view.ViewGroup
import com.applovin.mediation.ads.MaxAppOpenAd

class MaxOpenAdWrapper(private val adObj: MaxAppOpenAd): OpenAdWrapper() {

    override fun show(activity: Activity, viewGroup: ViewGroup?) {
        adObj.showAd()
    }
}

package com.mivoria.ads

import android.content.Context

/**
 * Context holder for the ad controllers that no screen creates: the application context, in the
 * Activity form that the ad loaders cast to.
 */
class AppContextHolder {
    companion object {
        fun get(): Context = AdActivityFilter.getContext()
    }
}

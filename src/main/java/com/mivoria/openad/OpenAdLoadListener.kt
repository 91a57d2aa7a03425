/*
 * Gets OpenAdController's load results: the raw ad object, or a failure on the main thread.
 */
package com.mivoria.openad

interface OpenAdLoadListener {
    fun onLoadFailed()

    fun onLoaded(ad:Any)
}

/*
 * Called by OpenAdController when a shown open ad reports failure or is closed.
 */
package com.mivoria.openad

interface OpenAdCloseListener {
    fun onShowFailed()

    fun onClosed()
}

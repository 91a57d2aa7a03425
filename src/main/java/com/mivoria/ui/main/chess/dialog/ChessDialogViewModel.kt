/*
 * Holds a LiveData visibility flag; show() sets it to true with postValue, so it can be called off
 * the main thread.
 */
package com.mivoria.ui.main.chess.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ChessDialogViewModel : ViewModel() {

    val visible: MutableLiveData<Boolean> = MutableLiveData()

    fun show() {
        visible.postValue(true)
    }

}

/*
 * Holds a fixed message, set once at construction and exposed as read-only LiveData.
 */
package com.mivoria.ui.main.lotto;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LottoViewModel extends ViewModel {

    private  MutableLiveData<String> message;


    public LottoViewModel() {
        message = new MutableLiveData<>();
        // setValue must run on the main thread, as it does when the ViewModel is built from the
        // UI.
        message.setValue("This is lotto fragment");
    }

    public LiveData<String> getMessage(){
        return message;
    }
}

/*
 * Android view model that reads the newcomer A/B setting once, when it is built, and writes a
 * cash-out level through a datastore repository built from the application context.
 */
package com.mivoria.ui.daily.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.data.model.Product
import com.mivoria.data.model.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DailyViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
    }

    private val results = MutableLiveData<Pair<UserInfo, List<Product>>>()

    /**
     * The non-null assertion throws if newComer is null, so building this view model fails then.
     */
    val newUserAb = AbConfigManager2.getInstance().settings.newComer!!
    val cashOutRepository = DatastoreRepository(application.applicationContext)

    fun increaseCashOutLevel(level: Int) {
        // Runs on the IO dispatcher in viewModelScope: the caller does not wait, and the write is
        // cancelled if the view model is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            cashOutRepository.setLevel(level)
        }
    }

}

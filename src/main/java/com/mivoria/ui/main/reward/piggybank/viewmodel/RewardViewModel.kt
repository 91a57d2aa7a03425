package com.mivoria.ui.main.reward.piggybank.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import com.mivoria.util.LuckyLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Keeps the piggy bank's daily record. MainActivity calls resetDailyRecord when the record is not
 * from today, then loadPiggyBank and updateDay; the steps run one after another in call order.
 */
class RewardViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = DatastoreRepository(application.applicationContext)
    private var lastStep: Job? = null

    val todaySaving: MutableLiveData<Double> = MutableLiveData()
    val yesterdaySaving: MutableLiveData<Double> = MutableLiveData()

    private fun step(block: suspend () -> Unit) {
        val previous = lastStep
        lastStep = viewModelScope.launch(Dispatchers.IO) {
            previous?.join()
            block()
        }
    }

    /**
     * Starts a new day: savings from the last recorded day become withdrawable if that day was
     * yesterday, and are lost if it was earlier. Today's savings, the withdrawal flag, the
     * dialog-shown flag and the day's ad count start over.
     */
    fun resetDailyRecord() {
        step {
            val lastRecord = repository.getLastSystemTimeBlocking()
            val saved = repository.todaySavingFlow().first()
            val carried = if (AdRewardChecker.isYesterday(lastRecord)) saved else 0.0
            LuckyLog.debug("PiggyBankHelper", "new day, last record ${AdRewardChecker.formatTime(lastRecord)} carried $carried")
            repository.setYesterdaySaving(carried)
            repository.setTodaySaving(0.0)
            repository.setIsUserHasRedeemDailyPiggyBank(false)
            repository.setIsUserHasOpenPiggyBank(true)
            // The daily ad count (the proactive reward's cap) starts over with the day.
            repository.setTodayCountOfAd(0)
        }
    }

    fun loadPiggyBank() {
        step {
            todaySaving.postValue(repository.todaySavingFlow().first())
            yesterdaySaving.postValue(repository.yesterdaySavingFlow().first())
        }
    }

    /**
     * Stores the day the record now belongs to.
     */
    fun updateDay(day: Long) {
        step {
            repository.setLastSystemTime(day)
        }
    }
}

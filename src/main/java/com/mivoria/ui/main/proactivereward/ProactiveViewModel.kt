/*
 * Drives a reward popup: it turns an ActivityGroup stream into a RewardItemRegistry once, runs two
 * countdown timers whose completion is saved through DatastoreRepository, fetches two raffle
 * results in parallel and claims one of them. Results reach the UI only through LiveData fields,
 * set with postValue from IO coroutines. observeInitEvents must be called before initEvent carries
 * data. getTotalRewardData fills normalReward and doubleReward, and one of those values is passed
 * to claimReward, which reports through claimResult. onCleared cancels both timers and detaches
 * the event source.
 */
package com.mivoria.ui.main.proactivereward

import android.app.Application
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.core2.NetworkUtils
import com.mivoria.analytics.Analytics
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.data.abtest.AbSettings
import com.mivoria.data.config.ExchangeConfig
import com.mivoria.data.action.RaffleAction
import com.mivoria.data.action.SafeClaimAction
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.data.model.LotteryResult
import com.mivoria.data.model.event.ActivityGroup
import com.mivoria.data.model.event.ActivityItem
import com.mivoria.data.model.event.RewardItemRegistry
import com.mivoria.util.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ProactiveViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ProactiveViewModel"
    }

    /**
     * Guards observeInitEvents, so a second call, even with a different LiveData, is ignored.
     */
    private var initialized = false

    /**
     * A MediatorLiveData only forwards from its sources while it has an active observer, so the
     * observeForever call below keeps it active until a true value arrives.
     */
    private val initResult = MediatorLiveData<Boolean>()
    var initEvent = MutableLiveData<RewardItemRegistry>()
        private set
    val networkStatus = MutableLiveData<Boolean>()

    private val properties: AbSettings = AbConfigManager2.getInstance().settings


    /**
     * The `!!` makes construction throw NullPointerException when the settings carry no newComer
     * config.
     */
    val abTest: ExchangeConfig = properties.newComer!!

    private val repository = DatastoreRepository(application)

    val rewardResult = MutableLiveData<Boolean>()
    val normalReward = MutableLiveData<LotteryResult?>() // Store the reward details
    val doubleReward = MutableLiveData<LotteryResult?>() // Store the doubleReward details
    /**
     * Starts as false, so an observer attached before any claim immediately sees false.
     */
    val claimResult = MutableLiveData(false)
    /**
     * Kept only so onCleared can detach it from initResult.
     */
    private var events: LiveData<ActivityGroup>? = null


    fun observeInitEvents(events: LiveData<ActivityGroup>) {
        if (initialized) {
            return
        }
        this.events = events

        // A null group posts false and keeps the source attached, so a later non-null group can
        // still build the registry; the first non-null group builds it once and then detaches.
        initResult.addSource(events) {
            if (it == null) {
                initResult.postValue(false)
                return@addSource
            }
            initEvent.postValue(RewardItemRegistry.build(it))
            initResult.removeSource(events)
            initResult.postValue(true)
            Log.d(TAG, "initEvent: $initEvent")
        }
        // The observer removes itself on the first true value; false values leave it attached so
        // the mediator stays active.
        initResult.observeForever(object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    initResult.removeObserver(this)
                }
            }
        })
        initialized = true
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the source in case no non-null group ever arrived to remove it.
        events?.let { initResult.removeSource(it) }
        firstCountdownTimer?.cancel()
        firstCountdownTimer = null
        gapCountdownTimer?.cancel()
        gapCountdownTimer = null
    }


    private var firstCountdownTimer: CountDownTimer? = null
    private var gapCountdownTimer: CountDownTimer? = null
    /**
     * Kept in memory only, so the count starts again at zero with each new ViewModel.
     */
    var showTimes: Int = 0
        private set


    /**
     * Increments before logging, so the third call sends "3" as the analytics value.
     */
    fun incrementShowTimes() {
        showTimes++
        Analytics.logEvent(
            "active_popup_show", value = showTimes.toString()
        )
        Logger2.debug("${TAG} current showTimes: $showTimes")
    }

    fun saveFirstCountdownStatus(status: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.setFirstProactiveRewardCountdown(status)
        }
    }

    fun saveGapCountdownStatus(status: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.setGapProactiveRewardCountdown(status)
        }
    }

    /**
     * Clears both stored flags; each timer start calls this, so starting the gap timer also clears
     * the first-countdown flag.
     */
    fun resetCountdownStatus() {
        saveFirstCountdownStatus(false)
        saveGapCountdownStatus(false)
    }


    /**
     * Starts the first popup countdown (popStart seconds); when it finishes,
     * the first countdown status is saved as true.
     */
    fun startFirstCountdownTimer() {
        Logger2.warn("$TAG startGapCountdownTimer")
        // A running timer makes this call a no-op; onFinish sets the field back to null so a later
        // call can start again.
        if (firstCountdownTimer != null) {
            return
        }
        resetCountdownStatus()
        // popStart is in seconds, e.g. 30 becomes 30000 ms; the 1000 ms tick interval has no
        // effect because onTick is empty, and only onFinish matters.
        val time = properties.popStart * 1000L
        Logger2.warn("$TAG FirstCountdownTime: ${properties.popStart}")
        firstCountdownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                Logger2.warn("$TAG FirstCountdown onFinish")
                // Sets the flag to true only after the full duration; onCleared cancels the timer
                // first, in which case the flag stays false.
                saveFirstCountdownStatus(true)
                firstCountdownTimer?.cancel()
                firstCountdownTimer = null
            }

        }.start()
    }

    fun startGapCountdownTimer() {
        Logger2.warn("$TAG startGapCountdownTimer")
        if (gapCountdownTimer != null) {
            return
        }
        resetCountdownStatus()
        // popGap is also in seconds, e.g. 120 becomes 120000 ms before the timer starts.
        val time = properties.popGap * 1000L
        Logger2.warn("$TAG GapCountdownTime: ${properties.popGap}")

        gapCountdownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                Logger2.warn("$TAG GapCountdown onFinish")
                saveGapCountdownStatus(true)
                gapCountdownTimer?.cancel()
                gapCountdownTimer = null
            }

        }.start()
    }

    /**
     * Both async blocks start before either await, so the two raffle requests run concurrently on
     * the IO dispatcher; awaiting normalRequest first does not make them run one after the other.
     */
    fun getTotalRewardData(normalEvent: ActivityItem, doubleEvent: ActivityItem) {
        viewModelScope.launch(Dispatchers.IO) {
            val normalRequest = async {
                Logger2.verbose("$TAG getNormalReward")
                return@async fetchNormalReward(normalEvent)
            }

            val doubleRequest = async {
                Logger2.verbose("$TAG getDoubleReward")
                return@async fetchDoubleReward(doubleEvent)
            }

            // Handle normalRequest result
            val normalResult = normalRequest.await()

            // Handle doubleRequest result
            val doubleResult = doubleRequest.await()

            // rewardResult is false only when both fetches returned true; e.g. normal true and
            // double false (offline or a failed raffle) posts true.
            if (normalResult && doubleResult) {
                rewardResult.postValue(false)
            } else {
                rewardResult.postValue(true)
            }
        }
    }

    /**
     * Returns true only when the raffle succeeds. When offline it posts networkStatus false and
     * leaves normalReward untouched; a raffle failure posts null to normalReward.
     */
    private fun fetchNormalReward(event: ActivityItem): Boolean {
        try {
            if (!NetworkUtils.isNetworkAvailable(getApplication())
            ) {
                networkStatus.postValue(false)

                return false
            }
            // runCatching already captures exceptions from execute2, so the outer catch only sees
            // exceptions raised outside it, such as from the network check.
            val result = runCatching { RaffleAction(*arrayOf(event)).execute2() }
            result.onSuccess {
                Logger2.debug("$TAG getNormalRewardSafeCall - [onSuccess]: $it")
                normalReward.postValue(it)
                // The return inside the inline onSuccess lambda returns from fetchNormalReward
                // itself, skipping the failure handling below.
                return true
            }

            val exception = result.exceptionOrNull()
            if (exception != null) {
                Logger2.warn("$TAG getNormalRewardSafeCall - [onFailure]: $exception")
                exception.printStackTrace()
                Logger2.warn("$TAG getNormalRewardSafeCall - [onFailure]: ${Unit}")
                normalReward.postValue(null)
                return false
            }
        } catch (e: Exception) {
            Logger2.warn("$TAG getNormalRewardSafeCall - [Exception]: $e")
            e.printStackTrace()
            Logger2.warn("$TAG getNormalRewardSafeCall - [Exception]: ${Unit}")

        }
        // Reached only after the outer catch has run, since every path inside the try returns.
        return false
    }

    /**
     * Same flow as fetchNormalReward, except the outcome goes to doubleReward: the value on
     * success, null on a raffle failure, and nothing when offline.
     */
    private fun fetchDoubleReward(event: ActivityItem): Boolean {
        try {
            if (!NetworkUtils.isNetworkAvailable(getApplication())
            ) {
                networkStatus.postValue(false)
                return false
            }
            val result = runCatching {
                RaffleAction(
                    *arrayOf(
                        event,
                    )
                ).execute2()
            }
            result.onSuccess {
                Logger2.debug("$TAG getDoubleRewardSafeCall - [onSuccess]: $it")
                doubleReward.postValue(it)
                return true
            }

            val exception = result.exceptionOrNull()
            if (exception != null) {
                Logger2.warn("$TAG getDoubleRewardSafeCall - [onFailure]: $exception")
                exception.printStackTrace()
                Logger2.warn("$TAG getDoubleRewardSafeCall - [onFailure]: ${Unit}")
                doubleReward.postValue(null)
                return false
            }

        } catch (e: Exception) {
            Logger2.warn("$TAG getDoubleRewardSafeCall - [Exception]: $e")
            e.printStackTrace()
            Logger2.warn("$TAG getDoubleRewardSafeCall - [Exception]: ${Unit}")
        }
        return false
    }

    /**
     * A null reward posts false at once, with no network check and no claim request.
     */
    fun claimReward(reward: LotteryResult?) {
        if (reward == null) {
            claimResult.postValue(false)
            return
        }
        claimRewardSafe(reward)
    }


    /**
     * claimResult is true when claim succeeds and false when it throws; a failure also posts
     * networkStatus false, which takes the dialog's spinner down. Exceptions outside runCatching
     * are only logged, and claimResult is left unchanged.
     */
    private fun claimRewardSafe(reward: LotteryResult) {
        viewModelScope.launch(Dispatchers.IO) {
            try {

                if (!NetworkUtils.isNetworkAvailable(getApplication())
                ) {
                    networkStatus.postValue(false)
                }
                val result = runCatching {
                    SafeClaimAction(reward).execute2()
                }
                result.onSuccess {
                    Logger2.debug("$TAG claimRewardSafeCall - [onSuccess]: $it")
                    claimResult.postValue(true)
                }

                val exception = result.exceptionOrNull()
                // A failed claim posts false to claimResult and false to networkStatus; a
                // successful claim only posts true to claimResult.
                exception?.let {
                    Logger2.warn("$TAG claimRewardSafeCall - [onFailure]: $exception")
                    exception.printStackTrace()
                    Logger2.warn("$TAG claimRewardSafeCall - [onFailure]: ${Unit}")
                    claimResult.postValue(false)
                    networkStatus.postValue(false)
                }
            } catch (e: Exception) {
                Logger2.verbose("$TAG claimRewardSafeCall - [Exception]: $e")
                e.printStackTrace()
                Logger2.verbose("$TAG claimRewardSafeCall - [Exception]: ${Unit}")
            }
        }
    }

}

/*
 * Drives a first-launch reward flow. It waits once on an ActivityGroup stream and turns the first
 * non-null value into a RewardItemRegistry on initEvent. That registry feeds getNormalReward and
 * getDoubleReward, whose LotteryResult values then go to claimNormalReward or claimTotalReward.
 * Each request first checks the network; when offline it posts false to networkStatus and skips
 * the request. Work runs on the IO dispatcher, and every outcome is posted to LiveData, so
 * observers receive it on the main thread.
 */
package com.mivoria.ui.main.newuser.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.core2.NetworkUtils
import com.mivoria.data.abtest.AbConfigManager2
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

/**
 * Extends AndroidViewModel so getApplication() can supply a Context for the network checks without
 * holding an Activity.
 */
class NewUserViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "NewUserViewModel"
    }

    /*
        初始化相關LiveData
     */
    // 已訂閱 ActivityGroup
    private var subscribed = false
    // ActivityGroup 來源
    private var eventsSource: LiveData<ActivityGroup>? = null
    // 中介LiveData，當使用者活動檔載入完成時Output
    private val initResult = MediatorLiveData<Boolean>()
    // 中獎商品資訊群組
    val initEvent: MutableLiveData<RewardItemRegistry> = MutableLiveData()
    // 網路狀態
    val networkStatus: MutableLiveData<Boolean> = MutableLiveData()
    // New User AB Testing config
    val newUserAb: ExchangeConfig

    /*
        初始化、清理資源、使用者首次抽獎相關LiveData
     */
    private val repository: DatastoreRepository
    // 純抽選獎項結果LiveData
    val normalRewardResult: MutableLiveData<LotteryResult> = MutableLiveData()
    // 雙獎結果LiveData
    val doubleRewardResult: MutableLiveData<LotteryResult> = MutableLiveData()

    // 純抽中獎狀態
    val normalRewardState: MutableLiveData<Int> = MutableLiveData(0)
    // 雙獎中獎狀態
    val doubleRewardState: MutableLiveData<Int> = MutableLiveData(0)

    // 是否成功領取獎項
    val claimResult: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * newUserAb is read once at construction, so later changes in the AB settings are not seen by
     * this instance.
     */
    init {
        val abSettings = AbConfigManager2.getInstance().properties
        newUserAb = abSettings.fetchAvailableNewUserAb()

        // --- 首次使用者抽獎相關
        repository = DatastoreRepository(application.applicationContext)

    }

    /**
     * The subscribed guard keeps repeat calls, such as after a view is recreated, from adding the
     * same source again. MediatorLiveData rejects a second addSource for one source with a
     * different observer.
     */
    fun observeInitEvents(events: LiveData<ActivityGroup>) {
        if (subscribed) return
        eventsSource = events
        // A null value posts false but keeps the source attached, so a later non-null value can
        // still build the registry.
        initResult.addSource(events) { activityEvents ->
            activityEvents ?: run {
                initResult.postValue(false)
                return@addSource
            }
            initEvent.postValue(RewardItemRegistry.build(activityEvents))
            // 當 Observe 到有值時，移除Source及返回
            initResult.removeSource(events)
            initResult.postValue(true)
            Log.d(TAG, "initEvent: $initEvent")
        }

        // A MediatorLiveData only listens to its sources while it has an active observer. This
        // permanent observer keeps initResult active until true arrives, and then removes itself.
        initResult.observeForever(object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    initResult.removeObserver(this)
                }
            }
        })

        // Set only after the source and observer are wired, so the guard reflects a completed
        // subscription.
        subscribed = true
    }

    /**
     * Detaches the source in case no non-null value ever arrived. If it was already removed,
     * removeSource does nothing.
     */
    override fun onCleared() {
        super.onCleared()
        eventsSource?.let {
            initResult.removeSource(it)
        }
    }

    /**
     * Runs as fire-and-forget on IO. Nothing reports whether the write succeeded.
     */
    fun saveIsFirstOpenApp(state: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.setIsFirstLaunch(state)
        }
    }

    /**
     * Raffles the item returned by event.getItem(1). getDoubleReward is the same path with
     * getItem(2) and its own result LiveData.
     */
    fun getNormalReward(event: RewardItemRegistry) {
        Logger2.debug("$TAG getNormalReward")
        val normalRewardId = event.getItem(1)
        getNormalRewardSafeCall(normalRewardId)
    }

    /**
     * There are three outcomes: offline posts only networkStatus false; a raffle failure posts
     * null; success posts the LotteryResult. The outer catch only logs and posts nothing.
     */
    private fun getNormalRewardSafeCall(normalRewardItem: ActivityItem) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    networkStatus.postValue(false)
                    return@launch
                }

                kotlin.runCatching {
                    val raffleAction = RaffleAction(normalRewardItem)
                    raffleAction.execute()
                }.onSuccess { lotteryResult ->
                    Logger2.info("$TAG getNormalRewardSafeCall - [onSuccess]: $lotteryResult")
                    normalRewardResult.postValue(lotteryResult)
                }.onFailure { throwable ->
                    Logger2.error("$TAG getNormalRewardSafeCall - [onFailure]: $throwable")
                    throwable.printStackTrace()
                    Logger2.error("$TAG getNormalRewardSafeCall - [onFailure]: $Unit")
                    // Posting null lets observers tell a failed raffle apart from an offline skip,
                    // which posts nothing to this LiveData.
                    normalRewardResult.postValue(null)
                }
            } catch (e: Exception) {
                Logger2.error("$TAG getNormalRewardSafeCall - [Exception]: $e")
                e.printStackTrace()
                Logger2.error("$TAG getNormalRewardSafeCall - [Exception]: $Unit")
            }
        }
    }

    fun getDoubleReward(event: RewardItemRegistry) {
        Logger2.debug("$TAG getDoubleReward")
        val doubleRewardId = event.getItem(2)
        getDoubleRewardSafeCall(doubleRewardId)
    }

    /**
     * Mirrors getNormalRewardSafeCall but writes to doubleRewardResult.
     */
    private fun getDoubleRewardSafeCall(doubleRewardItem: ActivityItem) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    networkStatus.postValue(false)
                    return@launch
                }

                kotlin.runCatching {
                    val raffleAction = RaffleAction(doubleRewardItem)
                    raffleAction.execute()
                }.onSuccess { lotteryResult ->
                    Logger2.info("$TAG getDoubleRewardSafeCall - [onSuccess]: $lotteryResult")
                    doubleRewardResult.postValue(lotteryResult)
                }.onFailure { throwable ->
                    Logger2.error("$TAG getDoubleRewardSafeCall - [onFailure]: $throwable")
                    throwable.printStackTrace()
                    Logger2.error("$TAG getDoubleRewardSafeCall - [onFailure]: $Unit")
                    doubleRewardResult.postValue(null)
                }
            } catch (e: Exception) {
                Logger2.error("$TAG getDoubleRewardSafeCall - [Exception]: $e")
                e.printStackTrace()
                Logger2.error("$TAG getDoubleRewardSafeCall - [Exception]: $Unit")
            }
        }
    }

    /**
     * A null response posts false immediately, with no network call. The async block is awaited
     * right away, so the claim runs as one sequential step.
     */
    fun claimNormalReward(normalRaffleResp: LotteryResult?) {
        normalRaffleResp ?: run {
            claimResult.postValue(false)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val normalReward = async {
                claimRewardSafeCall(normalRaffleResp)
            }
            if (normalReward.await()) {
                claimResult.postValue(true)
            } else {
                claimResult.postValue(false)
            }
        }
    }

    /**
     * Both claims start concurrently, and both are awaited before the result is decided. For
     * example, normal true and double false posts false. If either response is null, false is
     * posted and no request is made.
     */
    fun claimTotalReward(normalRaffleResp: LotteryResult?, doubleRaffleResp: LotteryResult?) {
        if (normalRaffleResp == null || doubleRaffleResp == null) {
            claimResult.postValue(false)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val normalReward = async {
                Logger2.verbose("$TAG claimReward - NormalReward - [Current RaffleResp]: $normalRaffleResp")
                claimRewardSafeCall(normalRaffleResp)
            }
            val doubleReward = async {
                Logger2.verbose("$TAG claimReward - DoubleReward - [Current RaffleResp]: $doubleRaffleResp")
                claimRewardSafeCall(doubleRaffleResp)
            }

            // 兩個領獎請求都等待完成後再判斷結果
            val normalClaimed = normalReward.await()
            val doubleClaimed = doubleReward.await()
            if (normalClaimed && doubleClaimed) {
                claimResult.postValue(true)
            } else {
                claimResult.postValue(false)
            }
        }
    }

    /**
     * Runs blocking on the caller's IO thread. It returns true only when execute completes without
     * throwing, and false when offline or on any failure. During a total claim, both calls may
     * post networkStatus false.
     */
    private fun claimRewardSafeCall(lotteryResult: LotteryResult): Boolean {
        return try {
            if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                networkStatus.postValue(false)
                // This return exits claimRewardSafeCall itself, skipping the claim entirely.
                return false
            }

            // The onSuccess lambda captures result, so result stays false unless execute returned
            // normally.
            var result = false
            kotlin.runCatching {
                val safeClaimAction = SafeClaimAction(lotteryResult)
                safeClaimAction.execute()
            }.onSuccess { safeRespData ->
                Logger2.info("$TAG claimRewardSafeCall - [onSuccess]: $safeRespData")
                result = true
            }.onFailure { throwable ->
                Logger2.error("$TAG claimRewardSafeCall - [onFailure]: $throwable")
                throwable.printStackTrace()
                Logger2.error("$TAG claimRewardSafeCall - [onFailure]: $Unit")
            }

            result
        } catch (e: Exception) {
            Logger2.debug("$TAG claimRewardSafeCall - [Exception]: $e")
            e.printStackTrace()
            Logger2.debug("$TAG claimRewardSafeCall - [Exception]: $Unit")
            false
        }
    }

}

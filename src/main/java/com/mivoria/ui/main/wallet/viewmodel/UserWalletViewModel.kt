/*
 * Drives a wallet screen: it turns the first non-null ActivityGroup from a supplied LiveData into
 * a RewardItemRegistry, loads withdrawable products sorted by price, and runs a two-step reward
 * claim. onNewUserEvent picks an item from the registry, loadWalletReward draws it with
 * RaffleAction, and on success claimWalletRewardSafe submits the LotteryResult with
 * SafeClaimAction. All network work runs in viewModelScope on Dispatchers.IO and reports through
 * postValue on claimResult, goodsList and isLoading. observeEvents must be called before
 * eventLiveData can get a value.
 */
package com.mivoria.ui.main.wallet.viewmodel

import android.app.Application
import android.util.Log
import androidx.core.util.Pair
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.core2.NetworkUtils
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.data.action.RaffleAction
import com.mivoria.data.action.SafeClaimAction
import com.mivoria.data.action.UserStockAction
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.data.model.LotteryResult
import com.mivoria.data.model.Product
import com.mivoria.data.model.UserInfo
import com.mivoria.data.model.WalletBalance
import com.mivoria.data.model.event.ActivityGroup
import com.mivoria.data.model.event.ActivityItem
import com.mivoria.data.model.event.RewardItemRegistry
import com.mivoria.event.UserInfoManager
import com.mivoria.util.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserWalletViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Holds the subscription to the events source; posts false while the group is null and true
     * once a registry has been built.
     */
    private val initMediator = MediatorLiveData<Boolean>()
    val eventLiveData = MutableLiveData<RewardItemRegistry?>()
    /**
     * Set after the first observeEvents call, so later calls are ignored even when they pass a
     * different LiveData.
     */
    private var started = false
    private var events: LiveData<ActivityGroup?>? = null
    val claimResult = MutableLiveData<Boolean>()
    /**
     * Read once at construction; the !! throws NullPointerException here if newComer is null.
     */
    val newUserAb = AbConfigManager2.getInstance().settings.newComer!!


    /**
     * Starts empty, is replaced by the sorted list on success and by null on failure, so observers
     * can tell a failed load from an empty one.
     */
    val goodsList = MutableLiveData<List<Product>?>(emptyList())

    private val rewardRepository = DatastoreRepository(application.applicationContext)

    /**
     * 商品价格选择
     */
    val selectedIndex = MutableLiveData(0)

    val isLoading = MutableLiveData<Boolean>(false)

    /**
     * A MediatorLiveData forwards source values only while it has an active observer, so
     * observeForever supplies one; that observer removes itself on the first true value.
     */
    fun observeEvents(events: LiveData<ActivityGroup?>) {
        if (started) return
        this.events = events
        initMediator.addSource(events) {
            onInitEvent(events, it)
        }
        initMediator.observeForever(object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    initMediator.removeObserver(this)
                }
            }
        })
        started = true
    }

    /**
     * 初始化活动
     */
    private fun onInitEvent(
        events: LiveData<ActivityGroup?>,
        activityGroup: ActivityGroup?
    ) {
        // The source stays attached, so the next emission of the group is tried again.
        if (activityGroup == null) {
            initMediator.postValue(false)
            return
        } else {
            eventLiveData.postValue(RewardItemRegistry.build(activityGroup))
            // Detaching after the first non-null group means later changes to it do not rebuild
            // the registry.
            initMediator.removeSource(events)
            initMediator.postValue(true)
            Log.d("NewUserViewModel", "initEvent: $eventLiveData")
        }
    }

    /**
     * Covers the case where no non-null group ever arrived and the source is still attached.
     */
    override fun onCleared() {
        super.onCleared()
        val c = events
        if (c != null) {
            initMediator.removeSource(c)
        }
    }

    /**
     * 钱包信息
     */
    fun getWalletInfo(): LiveData<UserInfo?> = UserInfoManager.getInstance().userInfo

    /**
     * 加载提现商品
     */
    fun loadGoods(type: Int) {
        loadGoodsSafe(type)
    }

    /**
     * 加载提现金额数据，使用Result处理
     */
    private fun loadGoodsSafe(type: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Offline posts false on claimResult rather than touching goodsList, which keeps
                // its previous value.
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    claimResult.postValue(false)
                    return@launch
                }
                val o2 = kotlin.runCatching {
                    // Only the Pair type is checked at runtime; a wrong type fails here as a
                    // ClassCastException and goes to onFailure.
                    UserStockAction(type).execute2() as Pair<*, List<Product>?>
                }
                o2.onSuccess { data ->
                    Logger2.printer.debug("UserWalletViewModel getGoodsDataSafeCall - [onSuccess]: $data")
                    val products = data.second
                    // Sorted in place by ascending price
                    if (!products.isNullOrEmpty()) {
                        (products as MutableList<Product>).sortWith { t1, t2 ->
                            t1.price.toDouble().compareTo(t2.price.toDouble())
                        }
                    }
                    goodsList.postValue(products)
                }
                o2.onFailure { t ->
                    Logger2.printer.debug("UserWalletViewModel getGoodsDataSafeCall - [onFailure]: ${t.printStackTrace()}")
                    goodsList.postValue(null)
                }
            } catch (e: Exception) {
                // Exceptions caught here post no value, so observers keep whatever they last
                // received.
                Logger2.printer.error("UserWalletViewModel getGoodsDataSafeCall - [Exception]: $e")
                Logger2.printer.error("UserWalletViewModel getGoodsDataSafeCall - [Exception]: ${e.printStackTrace()}")
            }
        }
    }

    /**
     * 保存新用户奖励领取状态
     */
    fun saveIsNewUserRewardReceived(received: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on IO so the datastore write never blocks the caller's thread.
            rewardRepository.setIsNewUser(received)
        }
    }

    fun onNewUserEvent(event: RewardItemRegistry) {
        // Whatever getItem returns for 3 is the single item that gets drawn.
        val activityItem = event.getItem(3)
        loadWalletReward(activityItem)
    }

    /**
     * 请求钱包补领
     */
    private fun loadWalletReward(item: ActivityItem) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // When offline, it posts false on claimResult, as a failed or refused draw
                // does.
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    claimResult.postValue(false)
                    return@launch
                }
                val o2 = kotlin.runCatching {
                    // The spread passes the one item as the only vararg argument.
                    RaffleAction(*arrayOf(item)).execute2() as LotteryResult
                }
                o2.onSuccess { data ->
                    Logger2.printer.debug("UserWalletViewModel getWalletRewardSafeCall - [onSuccess]: $data")
                    // The claim runs in its own coroutine, so this draw coroutine finishes without
                    // waiting for the claim to complete.
                    claimWalletReward(data)
                }
                o2.onFailure { t ->
                    Logger2.printer.debug("UserWalletViewModel getWalletRewardSafeCall - [onFailure]: ${t.printStackTrace()}")
                    // A failed draw leaves isLoading untouched; only the claim step writes to it.
                    claimResult.postValue(false)
                }
            } catch (e: Exception) {
                Logger2.printer.error("UserWalletViewModel getWalletRewardSafeCall - [Exception]: $e")
                Logger2.printer.error("UserWalletViewModel getWalletRewardSafeCall - [Exception]: ${e.printStackTrace()}")
            }
        }
    }

    /**
     * 用户钱包补领奖励
     */
    private fun claimWalletReward(reward: LotteryResult) {
        Logger2.printer.info("UserWalletViewModel claimWalletReward")
        // Only a result from a successful draw reaches this point.
        claimWalletRewardSafe(reward)
    }

    /**
     * 领取奖励
     */
    private fun claimWalletRewardSafe(reward: LotteryResult) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    isLoading.postValue(false)
                    return@launch
                }

                val o2 = kotlin.runCatching {
                    // The LotteryResult from the draw is passed on unchanged; the WalletBalance it
                    // returns is only logged.
                    SafeClaimAction(
                        reward
                    ).execute2() as WalletBalance
                }

                o2.onSuccess { data ->
                    Logger2.printer.info("UserWalletViewModel claimWalletRewardSafeCall - [onSuccess]: $data")
                    // isLoading is true after a successful claim and false after a failed one.
                    // When offline, it is set to false.
                    isLoading.postValue(true)
                }

                o2.onFailure { t ->
                    Logger2.printer.info("UserWalletViewModel claimWalletRewardSafeCall - [onFailure]: $t")
                    Logger2.printer.info("UserWalletViewModel claimWalletRewardSafeCall - [onFailure]: ${t.printStackTrace()}")
                    isLoading.postValue(false)
                }
            } catch (e: Exception) {
                // As in the other launchers, an exception caught here posts nothing, so isLoading
                // keeps its last value.
                Logger2.printer.info("UserWalletViewModel claimWalletRewardSafeCall - [Exception]: $e")
                Logger2.printer.info("UserWalletViewModel claimWalletRewardSafeCall - [Exception]: ${e.printStackTrace()}")
            }
        }
    }

    companion object
}

/*
 * Holds the state of the one-pen game screen, including saved level progress, hint count and token
 * count, and runs its reward flow on top of server raffles. bindEvents must run first: it turns
 * the first non-null event group into chessEvents, and any reward request made before that posts a
 * failure. A normal reward request checks the network, raffles one event on the IO dispatcher,
 * drops results of the wrong award type and shows a reward dialog. From that dialog a watched ad
 * starts a second raffle on the double event, while closing it claims or credits the normal award,
 * advances the saved level or adds a hint. All paths share one loading-dialog reference, and
 * failures are posted as true to a private LiveData.
 */
package com.mivoria.ui.main.one_pen.viewmodel

import android.app.Application
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl.ShowResult
import com.mivoria.ads.AdCodes
import com.mivoria.analytics.Analytics
import com.mivoria.application.LuckyApplication
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.data.config.TimesConfig
import com.mivoria.data.action.ActionException
import com.mivoria.data.action.RaffleAction
import com.mivoria.data.action.SafeClaimAction
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.data.model.LotteryResult
import com.mivoria.data.model.event.ActivityGroup
import com.mivoria.data.model.event.ActivityItem
import com.mivoria.data.model.event.ChessEvents
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.dialog.LoadingDialog
import com.mivoria.ui.main.one_pen.core.OnePenLevels
import com.mivoria.ui.main.one_pen.prompt.RestartDialog
import com.mivoria.ui.main.one_pen.prompt.reward.RewardDialog
import com.mivoria.ui.main.one_pen.prompt.reward.RewardDialogFragment
import com.mivoria.util.LuckyLog
import com.mivoria.util.Logger2
import app.core2.NetworkUtils
import app.core2.ToastUtils
import scratch.spin.raffle.luckyone.win.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutines started here use viewModelScope, so they are cancelled when the view model is
 * cleared; dialog and LiveData work is switched to Dispatchers.Main where it happens inside IO
 * coroutines.
 */
class OnePenViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Makes bindEvents one-shot: a second call, even with a different LiveData, returns without
     * wiring anything.
     */
    private var initialized = false

    /**
     * Read once when the view model is built; the hint count, hint limit and clear-reward fields
     * below take their start values from it.
     */
    val abConfig: TimesConfig = AbConfigManager2.getInstance().properties.fetchAvailableOnePenAb()

    /**
     * Built from the application context, so the repository does not hold on to an Activity.
     */
    val repository = DatastoreRepository(application.applicationContext)

    /**
     * Kept only so onCleared can detach the source if the first non-null group never arrived.
     */
    private var events: LiveData<ActivityGroup>? = null
    /**
     * Emits false while the group is null and true once it has been parsed; its only observer is
     * the self-removing one in bindEvents.
     */
    private val eventMediator = MediatorLiveData<Boolean>()
    /**
     * Null until the first non-null ActivityGroup arrives; every reward request reads it and posts
     * a failure while it is still null.
     */
    private var chessEvents: ChessEvents? = null

    /**
     * Replaced whenever a new token dialog is shown, and cleared by its onClose or by the dialog's
     * own callback after a double reward.
     */
    private var tokenRewardDialog: RewardDialogFragment? = null
    /**
     * Replaced whenever a new prompt dialog is shown, and cleared on close or after the double
     * prompt reward lands.
     */
    private var promptRewardDialog: RewardDialog? = null

    /**
     * At most one loading dialog is referenced at a time; showLoadingDialog dismisses the old one
     * before creating another.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Written with postValue on failure paths, which works from the IO dispatcher as well as from
     * main.
     */
    private val _rewardFailure = MutableLiveData<Boolean>()

    // 等級
    val currentGameLevel = repository.progressFlow().asLiveData()

    // 提示數量，取自 abconfig
    val promptNum = MutableLiveData(abConfig.hintsTimes)

    // 提示上限，取自 abconfig
    val promptLimit = abConfig.lineInterStart

    // 金幣數量
    val tokenCount = MutableLiveData(0)

    // 通關獎勵，取自 abconfig
    val initialTokens = abConfig.lineInterTimes

    // 雙倍
    val doubleRewardCount = MutableLiveData(0)

    companion object

    /**
     * Only the first non-null group is used. Example: emissions null, G1, G2 post false, then
     * parse G1 and post true, and G2 is never seen because the source is removed inside its own
     * callback.
     */
    fun bindEvents(eventsLiveData: LiveData<ActivityGroup>) {
        if (initialized) {
            return
        }

        events = eventsLiveData

        eventMediator.addSource(eventsLiveData) { events ->
            if (events == null) {
                eventMediator.postValue(false)
                return@addSource
            }

            chessEvents = ChessEvents.fromGroup(events)

            // Removing the source here is what freezes chessEvents at the first group; without it
            // each later emission would rebuild it.
            eventMediator.removeSource(eventsLiveData)
            eventMediator.postValue(true)

            Log.d("OnePenViewModel", "initEvent: $chessEvents")
        }

        // MediatorLiveData subscribes to its sources only while it has an active observer, so this
        // observer exists to keep the mediator active until the value true arrives, then removes
        // itself.
        val eventObserver = object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    eventMediator.removeObserver(this)
                }
            }
        }

        // observeForever needs no lifecycle owner but must be called on the main thread, so
        // bindEvents has to be called from main as well.
        eventMediator.observeForever(eventObserver)

        // Set only after the source and observer are attached, so a later call cannot attach a
        // second pair.
        initialized = true
    }

    override fun onCleared() {
        super.onCleared()

        // Needed when no non-null group ever arrived; if the source was already removed in the
        // callback, removing it again changes nothing.
        events?.also {
            eventMediator.removeSource(it)
        }
    }

    // region Logic

    // 首次玩迷你遊戲
    fun checkIsFirstPlayMiniGame(bool: Boolean) {
        // Runs on IO and returns at once; the caller gets no signal for when the write completes.
        viewModelScope.launch(Dispatchers.IO) {
            repository.setFirstPlayOnePen(bool)
        }
    }

    /**
     * The write is asynchronous; currentGameLevel comes from progressFlow, so the new level
     * reaches observers only after the datastore has stored it.
     */
    private fun saveCurrentPassedGameLevel(level: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.setProgress(level)
        }
    }

    // 通關
    private fun onLevelPassed(fragmentManager: FragmentManager, currentLevel: Int) {

        Logger2.printer.debug("OnePenViewModel currentLevel: $currentLevel")

        // The last level is index size - 1. Example with 20 levels: currentLevel 19 shows the
        // restart dialog and leaves progress unchanged until its lambda saves 0, while
        // currentLevel 5 saves 6 at once.
        if (currentLevel == OnePenLevels.instance.levels.size - 1) {
            // 通關全部
            Analytics.logEvent("line_all_clear_show")
            RestartDialog.create {
                saveCurrentPassedGameLevel(0)
            }.show(fragmentManager, "OnePenClearLevelDialog")
        } else {
            saveCurrentPassedGameLevel(currentLevel + 1)
        }
    }

    /**
     * Uses the count passed in rather than reading promptNum. Example: 3 sets the LiveData to 2
     * and then calls showPrompt; 0 calls notEnoughPrompts and leaves the LiveData untouched. The
     * write uses setValue, so this must run on the main thread.
     */
    fun checkPromptNum(promptNum: Int, showPrompt: () -> Unit, notEnoughPrompts: () -> Unit) {

        Logger2.printer.debug("OnePenViewModel checkPromptNum: $promptNum")

        if (promptNum == 0) {
            notEnoughPrompts()
        } else {
            this.promptNum.value = promptNum - 1
            showPrompt()
        }
    }

    fun getTokenNormalReward(fragmentManager: FragmentManager, onCloseCallback: () -> Unit) {

        Logger2.printer.debug("OnePenViewModel getTokenNormalReward")

        // The loading dialog goes up before the checks. On the missing-events and network paths it
        // is dismissed here. Otherwise it stays up while the raffle coroutine runs.
        showLoadingDialog(fragmentManager)

        // Copied to a local so the null check and the coroutine launched below see the same value.
        val events = this.chessEvents
        if (events == null) {
            _rewardFailure.postValue(true)
            dismissLoadingDialog()
            return
        }

        val context = LuckyApplication.getApplicationInstance()
        // The network check uses the application instance rather than the caller's context.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            _rewardFailure.postValue(true)
            dismissLoadingDialog()
        } else {
            // From here the loading dialog is dismissed by the coroutine on its early-return or
            // error paths, or by the reward dialog's onClose on success.
            getNormalTokenRewardSafeCall(fragmentManager, events, onCloseCallback)
        }
    }

    /**
     * Same gate as getTokenNormalReward, but no loading dialog is shown before the request.
     */
    fun getPromptNormalReward(fragmentManager: FragmentManager) {

        Logger2.printer.debug("OnePenViewModel getPromptNormalReward")

        val events = this.chessEvents
        if (events == null) {
            _rewardFailure.postValue(true)
            return
        }

        val context = LuckyApplication.getApplicationInstance()
        if (!NetworkUtils.isNetworkAvailable(context)) {
            _rewardFailure.postValue(true)
        } else {
            getPromptRewardSafeCall(fragmentManager, events)
        }
    }

    // endregion

    // region Request

    private fun claimTokenReward(fragmentManager: FragmentManager, raffle: LotteryResult) {
        // Shows its own loading dialog, which replaces any current one, then runs SafeClaimAction
        // on IO. On success it dismisses the dialog and refreshes user info on main; on failure it
        // dismisses, shows a toast and posts a failure. runCatching already holds any error from
        // execute, so the outer catch only guards the steps after it.
        showLoadingDialog(fragmentManager)

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = runCatching {
                    SafeClaimAction(raffle).execute()
                }

                if (result.isSuccess) {

                    Logger2.printer.debug("OnePenViewModel claimTokenReward onSuccess")

                    // Dialog dismissal and refreshUserInfo are moved to main because this block
                    // runs on the IO dispatcher.
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()

                        UserInfoManager.getInstance().refreshUserInfo()
                    }
                }

                // exceptionOrNull is non-null only on failure, so exactly one of the success and
                // failure blocks runs for each claim.
                result.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) { dismissLoadingDialog() }

                    Logger2.printer.debug("OnePenViewModel claimTokenReward onFailure: ${it.printStackTrace()}")

                    withContext(Dispatchers.Main) {
                        ToastUtils.showToast(
                            LuckyApplication.getApplicationInstance(),
                            R.string.claim_failed
                        )
                    }

                    _rewardFailure.postValue(true)
                }
            } catch (e: Exception) {
                Logger2.printer.debug("OnePenViewModel claimTokenReward [Exception]: ${e.printStackTrace()}")
            }
        }
    }

    /**
     * Raffles only event 8. Event 9 is looked up now and passed to the dialog so that a watched ad
     * can raffle it later through getDoublePromptRewardSafeCall.
     */
    private fun getPromptRewardSafeCall(fragmentManager: FragmentManager, events: ChessEvents) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val normalEvent = events.getEvent(8)
                val doubleEvent = events.getEvent(9)

                Logger2.printer.debug("OnePenViewModel getNormalRewardSafeCall normalEvent: $normalEvent")
                Logger2.printer.debug("OnePenViewModel getNormalRewardSafeCall doubleEvent: $doubleEvent")

                val raffleResult = runCatching {
                    // Spreading a one-element array hands RaffleAction a single event.
                    RaffleAction(*arrayOf(normalEvent)).execute()
                }

                if (raffleResult.isSuccess) {
                    val normalRaffleResp = raffleResult.getOrThrow()

                    //  隱藏Loading
                    dismissLoadingDialog()

                    // A result that is not valid ends the coroutine silently: no failure is posted
                    // and no dialog is shown.
                    if (!normalRaffleResp.isValid()) {
                        dismissLoadingDialog()
                        // 用户没有中奖
                        LuckyLog.debug(
                            "OnePenViewModel", ":\u7528\u6237\u6ca1\u6709\u4e2d\u5956"
                        )
                        return@launch
                    }

                    val firstAward = normalRaffleResp.firstAward
                    // Only a non-null award of a type other than 3 is dropped. A null firstAward
                    // passes this check and still opens the dialog. Example: type 3 opens the
                    // dialog, type 5 returns.
                    if (firstAward != null && firstAward.type != 3) {
                        // 用户抽奖抽中的不是金币，屏蔽本次的中奖
                        LuckyLog.debug(
                            "OnePenViewModel",
                            "\u7528\u6237\u62bd\u5956\u62bd\u4e2d\u7684\u4e0d\u662f\u91d1\u5e01\uff0c\u5c4f\u853d\u672c\u6b21\u7684\u4e2d\u5956"
                        )
                        return@launch
                    }

                    // 用户中奖，奖励为：
                    LuckyLog.debug(
                        "OnePenViewModel",
                        "\u7528\u6237\u4e2d\u5956\uff0c\u5956\u52b1\u4e3a\uff1a" + normalRaffleResp.findAward(
                            normalEvent.id
                        )
                    )

                    Logger2.printer.debug("OnePenViewModel Get [Prompt] Reward")

                    // The dialog is built and shown on main because this coroutine runs on IO.
                    withContext(Dispatchers.Main) {
                        showPromptRewardDialog(fragmentManager, normalRaffleResp, normalEvent, doubleEvent)
                    }
                }

                // Error code 10004 from an ActionException is the one case that posts no failure.
                // Example: code 10004 only dismisses, code 10003 or any other exception type posts
                // true.
                raffleResult.exceptionOrNull()?.let {
                    dismissLoadingDialog()
                    if (it is ActionException) {
                        if (it.errorCode != 10004) {
                            _rewardFailure.postValue(true)
                        }
                    } else {
                        _rewardFailure.postValue(true)
                    }
                }
            } catch (e: Exception) {
                Logger2.printer.debug("OnePenViewModel getNormalRewardSafeCall - [Exception]: $e")
            }
        }
    }

    /**
     * The token version of the prompt flow: it raffles event 10, keeps event 11 for the double
     * raffle and accepts award type 5. Every early return dismisses on main the loading dialog
     * raised by getTokenNormalReward; on success that dialog is left up until the reward dialog's
     * onClose dismisses it.
     */
    private fun getNormalTokenRewardSafeCall(
        fragmentManager: FragmentManager,
        events: ChessEvents,
        onCloseCallback: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val normalEvent = events.getEvent(10)
                val doubleEvent = events.getEvent(11)

                Logger2.printer.debug("OnePenViewModel getNormalRewardSafeCall normalEvent: $normalEvent")
                Logger2.printer.debug("OnePenViewModel getNormalRewardSafeCall doubleEvent: $doubleEvent")

                val raffleResult = runCatching {
                    RaffleAction(*arrayOf(normalEvent)).execute()
                }

                if (raffleResult.isSuccess) {
                    val normalRaffleResp = raffleResult.getOrThrow()

                    // Not valid means no dialog and no failure post, only the loading dialog
                    // removed.
                    if (!normalRaffleResp.isValid()) {
                        // 用户没有中奖
                        LuckyLog.debug(
                            "OnePenViewModel",
                            ":\u7528\u6237\u6ca1\u6709\u4e2d\u5956"
                        )
                        withContext(Dispatchers.Main) { dismissLoadingDialog() }
                        return@launch
                    }

                    val firstAward = normalRaffleResp.firstAward
                    // Same filter as the prompt flow but against type 5; a null firstAward still
                    // reaches the dialog.
                    if (firstAward != null && firstAward.type != 5) {
                        withContext(Dispatchers.Main) { dismissLoadingDialog() }
                        // 用户抽奖抽中的不是金币，屏蔽本次的中奖
                        LuckyLog.debug(
                            "OnePenViewModel",
                            "\u7528\u6237\u62bd\u5956\u62bd\u4e2d\u7684\u4e0d\u662f\u91d1\u5e01\uff0c\u5c4f\u853d\u672c\u6b21\u7684\u4e2d\u5956"
                        )
                        return@launch
                    }

                    LuckyLog.debug(
                        "OnePenViewModel",
                        "\u7528\u6237\u4e2d\u5956\uff0c\u5956\u52b1\u4e3a\uff1a" + normalRaffleResp.findAward(
                            normalEvent.id
                        )
                    )

                    Logger2.printer.debug("OnePenViewModel Get [Token] Reward")

                    withContext(Dispatchers.Main) {
                        showTokenRewardDialog(
                            fragmentManager,
                            normalRaffleResp,
                            normalEvent,
                            doubleEvent,
                            onCloseCallback
                        )
                    }
                }

                // Same mapping as the prompt flow: 10004 is silent and every other error posts a
                // failure.
                raffleResult.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) { dismissLoadingDialog() }
                    if (it is ActionException) {
                        if (it.errorCode != 10004) {
                            _rewardFailure.postValue(true)
                        }
                    } else {
                        _rewardFailure.postValue(true)
                    }
                }
            } catch (e: Exception) {
                // Unlike the prompt flow, an exception outside runCatching also posts a failure
                // and removes the loading dialog.
                Logger2.printer.debug("OnePenViewModel getNormalRewardSafeCall - [Exception]: ${e.printStackTrace()}")
                _rewardFailure.postValue(true)
                withContext(Dispatchers.Main) { dismissLoadingDialog() }
            }
        }
    }

    /**
     * Runs after the token dialog's ad was watched. It raffles the double event and, for a valid
     * type-5 result or a null award, updates the open dialog in place instead of showing a new
     * one. Only the double result is then claimed, through the dialog's update callback; the
     * normal result is not claimed on this path. It then advances the level and runs the caller's
     * callback.
     */
    private fun getDoubleTokenRewardSafeCall(
        fragmentManager: FragmentManager,
        event: ActivityItem, onCloseCallback: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val raffleResult = runCatching {
                    RaffleAction(*arrayOf(event)).execute()
                }

                if (raffleResult.isSuccess) {

                    val doubleTokenRaffleResp = raffleResult.getOrThrow()

                    Logger2.printer.debug("OnePenViewModel ====================================")
                    Logger2.printer.debug("OnePenViewModel getDoubleTokenRewardSafeCall onSuccess")
                    Logger2.printer.debug("OnePenViewModel getDoubleTokenRewardSafeCall reward: ${doubleTokenRaffleResp.findAward(event.id)}")
                    Logger2.printer.debug("OnePenViewModel ====================================")

                    if (!doubleTokenRaffleResp.isValid()) {
                        // 用户没有中奖
                        LuckyLog.debug(
                            "OnePenViewModel", ":\u7528\u6237\u6ca1\u6709\u4e2d\u5956"
                        )
                        dismissLoadingDialog()
                        return@launch
                    }

                    val firstAward = doubleTokenRaffleResp.firstAward
                    if (firstAward != null && firstAward.type != 5) {
                        withContext(Dispatchers.Main) { dismissLoadingDialog() }
                        // 用户抽奖抽中的不是金币，屏蔽本次的中奖
                        LuckyLog.debug(
                            "OnePenViewModel",
                            "\u7528\u6237\u62bd\u5956\u62bd\u4e2d\u7684\u4e0d\u662f\u91d1\u5e01\uff0c\u5c4f\u853d\u672c\u6b21\u7684\u4e2d\u5956"
                        )
                        return@launch
                    }

                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()

                        // claimTokenReward runs only when the dialog reports that its update is
                        // complete, so the claim follows the new display.
                        tokenRewardDialog?.updateUi(doubleTokenRaffleResp, updateCompleted = {
                            claimTokenReward(fragmentManager, doubleTokenRaffleResp)
                        })
                        // Lets the dialog clear the view model's reference itself, because this
                        // path does not go through onClose.
                        tokenRewardDialog?.setCallback { tokenRewardDialog = null }

                        // currentGameLevel.value must already hold a value here; the level comes
                        // from the datastore flow, not from the dialog.
                        onLevelPassed(fragmentManager, currentGameLevel.value!!)

                        onCloseCallback()
                    }
                }

                raffleResult.exceptionOrNull()?.let {

                    Logger2.printer.debug("OnePenViewModel getDoubleTokenRewardSafeCall onFailure: ${it.printStackTrace()}")

                    withContext(Dispatchers.Main) { dismissLoadingDialog() }

                    if (it is ActionException) {
                        if (it.errorCode != 10004) {
                            _rewardFailure.postValue(true)
                        }
                    } else {
                        _rewardFailure.postValue(true)
                    }
                }
            } catch (e: Exception) {
                Logger2.printer.debug("OnePenViewModel getDoubleTokenRewardSafeCall - [Exception]: ${e.printStackTrace()}")
            }
        }
    }

    /**
     * The prompt counterpart of the double token raffle: it accepts type 3, updates the open
     * prompt dialog and adds the award to the hint count.
     */
    private fun getDoublePromptRewardSafeCall(event: ActivityItem) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val raffleResult = runCatching {
                    RaffleAction(*arrayOf(event)).execute()
                }

                if (raffleResult.isSuccess) {

                    val doublePromptRaffleResp = raffleResult.getOrThrow()

                    Logger2.printer.debug("OnePenViewModel ====================================")
                    Logger2.printer.debug("OnePenViewModel getDoubleRewardSafeCall onSuccess")
                    Logger2.printer.debug("OnePenViewModel getDoublePromptRewardSafeCall reward: ${doublePromptRaffleResp.findAward(event.id)}")
                    Logger2.printer.debug("OnePenViewModel ====================================")

                    if (!doublePromptRaffleResp.isValid()) {
                        // 用户没有中奖
                        LuckyLog.debug(
                            "OnePenViewModel", ":\u7528\u6237\u6ca1\u6709\u4e2d\u5956"
                        )
                        dismissLoadingDialog()
                        return@launch
                    }

                    val firstAward = doublePromptRaffleResp.firstAward
                    if (firstAward != null && firstAward.type != 3) {
                        // 用户抽奖抽中的不是金币，屏蔽本次的中奖
                        LuckyLog.debug(
                            "OnePenViewModel",
                            "\u7528\u6237\u62bd\u5956\u62bd\u4e2d\u7684\u4e0d\u662f\u91d1\u5e01\uff0c\u5c4f\u853d\u672c\u6b21\u7684\u4e2d\u5956"
                        )
                        return@launch
                    }

                    withContext(Dispatchers.Main) {
                        promptRewardDialog?.updateUi(doublePromptRaffleResp)

                        // 將金幣(提示次數) & 隱藏Loading
                        val reward = doublePromptRaffleResp.firstAward!!.content.toInt()
                        // If promptNum holds null it stays null, because plus runs only on a
                        // non-null value.
                        promptNum.value = promptNum.value?.plus(reward)
                        dismissLoadingDialog()
                        promptRewardDialog = null
                    }
                }

                raffleResult.exceptionOrNull()?.let {

                    Logger2.printer.debug("OnePenViewModel getDoublePromptRewardSafeCall onFailure: ${it.printStackTrace()}")

                    // Errors map to failures the same way as in the other raffles, with 10004
                    // staying silent.
                    dismissLoadingDialog()
                    if (it is ActionException) {
                        if (it.errorCode != 10004) {
                            _rewardFailure.postValue(true)
                        }
                    } else {
                        _rewardFailure.postValue(true)
                    }
                }
            } catch (e: Exception) {
                Logger2.printer.debug("OnePenViewModel getDoublePromptRewardSafeCall - [Exception]: ${e.printStackTrace()}")
            }
        }
    }

    // endregion

    // region Dialog

    private fun showTokenRewardDialog(
        fragmentManager: FragmentManager,
        normalRaffleResp: LotteryResult,
        normalEvent: ActivityItem,
        doubleEvent: ActivityItem,
        onCloseCallback: () -> Unit
    ) {
        // Any dialog still showing is dismissed first, so only one token dialog is referenced at a
        // time.
        tokenRewardDialog?.dismissAllowingStateLoss()
        tokenRewardDialog = null

        Logger2.printer.info("OnePenViewModel ====================================")
        Logger2.printer.info("OnePenViewModel showTokenRewardDialog")
        Logger2.printer.info("OnePenViewModel normalRaffleResp: $normalRaffleResp")
        Logger2.printer.info("OnePenViewModel normalEvent: $normalEvent")
        Logger2.printer.info("OnePenViewModel doubleEvent: $doubleEvent")
        Logger2.printer.info("OnePenViewModel ====================================")

        tokenRewardDialog = RewardDialogFragment.newInstance(
            normalRaffleResp, normalEvent, doubleEvent, onAdClick = {

                showLoadingDialog(fragmentManager)

                ApplovinOutTimeAdCtrl.processRewardAd(
                    AdCodes.splashCode,
                    11,
                    viewModelScope
                ) { adShowResult ->

                    Logger2.printer.info("OnePenViewModel TokenRewardDialog AdShow: $adShowResult")

                    // Every result other than ShowFailed counts as a watched ad and starts the
                    // double raffle; on ShowFailed the loading dialog is dismissed and the token
                    // dialog stays as it was.
                    when (adShowResult) {
                        is ShowResult.ShowFailed -> {
                            Logger2.printer.error("OnePenViewModel Show Token Reward Ad Fail")
                            dismissLoadingDialog()
                        }

                        else -> {
                            // postValue is used because the thread this ad callback runs on is set
                            // by the ad controller, not by this class.
                            doubleRewardCount.postValue(0)
                            getDoubleTokenRewardSafeCall(
                                fragmentManager,
                                doubleEvent,
                                onCloseCallback
                            )
                        }
                    }
                }
            },
            onClose = {
                tokenCount.value = tokenCount.value?.plus(1)

                dismissLoadingDialog()

                tokenRewardDialog = null

                viewModelScope.launch {
                    // viewModelScope defaults to the main dispatcher, so claimTokenReward and the
                    // loading dialog it shows start on main; the claim itself then moves to IO.
                    claimTokenReward(fragmentManager, normalRaffleResp)
                }

                onLevelPassed(fragmentManager, currentGameLevel.value!!)

                onCloseCallback()
            })

        // Shown under its own tag, so it can sit alongside the prompt dialog and the loading
        // dialog.
        tokenRewardDialog?.show(fragmentManager, "OnePenTokenRewardDialogFragment")
    }

    /**
     * Mirrors showTokenRewardDialog for hints. Closing adds exactly one hint through setValue, so
     * it must run on main, while a watched ad starts the double raffle whose award is added when
     * it completes.
     */
    private fun showPromptRewardDialog(
        fragmentManager: FragmentManager,
        normalRaffleResp: LotteryResult,
        normalEvent: ActivityItem,
        doubleEvent: ActivityItem
    ) {
        promptRewardDialog?.dismissAllowingStateLoss()
        promptRewardDialog = null

        Logger2.printer.info("OnePenViewModel ====================================")
        Logger2.printer.info("OnePenViewModel showPromptRewardDialog")
        Logger2.printer.info("OnePenViewModel normalRaffleResp: $normalRaffleResp")
        Logger2.printer.info("OnePenViewModel normalEvent: $normalEvent")
        Logger2.printer.info("OnePenViewModel doubleEvent: $doubleEvent")
        Logger2.printer.info("OnePenViewModel ====================================")

        promptRewardDialog = RewardDialog.create(
            normalRaffleResp,
            normalEvent,
            doubleEvent,
            onAdClick = {
                showLoadingDialog(fragmentManager)

                ApplovinOutTimeAdCtrl.processRewardAd(
                    AdCodes.splashCode,
                    11,
                    viewModelScope
                ) { adShowResult ->

                    Logger2.printer.info("OnePenViewModel PromptRewardDialog AdShow: $adShowResult")

                    when (adShowResult) {
                        is ShowResult.ShowFailed -> {
                            Logger2.printer.error("OnePenViewModel Show Prompt Reward Ad Fail")
                            dismissLoadingDialog()
                        }

                        else -> {
                            // The loading dialog is dismissed right after the raffle is launched,
                            // without waiting for it; getDoublePromptRewardSafeCall dismisses
                            // again when it finishes.
                            getDoublePromptRewardSafeCall(doubleEvent)
                            dismissLoadingDialog()
                        }
                    }
                }
            },
            onClose = {
                dismissLoadingDialog()

                promptRewardDialog = null

                promptNum.value = promptNum.value!! + 1
            })
        promptRewardDialog?.show(fragmentManager, "OnePenPromptRewardDialogFragment")
    }

    // 顯示
    private fun showLoadingDialog(fragmentManager: FragmentManager) {
        dismissLoadingDialog()

        loadingDialog = LoadingDialog().apply { show(fragmentManager, "BaseDialogFragment") }
    }

    /**
     * dismissAllowingStateLoss does not throw if the fragment manager has already saved its state;
     * clearing the field makes repeated calls no-ops.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    // endregion
}

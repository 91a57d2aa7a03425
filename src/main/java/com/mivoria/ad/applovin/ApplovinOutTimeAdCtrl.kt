/*
 * Loads and shows AppLovin MAX interstitial and rewarded ads for a caller's coroutine scope, and
 * delivers the outcome to a callback on the main thread. Each process call gets a per-id
 * controller or requester from AdControllerManager, then waits for a loaded ad under a timeout. It
 * registers a one-shot callback and calls consume2. It then shows the ad, suspending until the MAX
 * listener reports the ad hidden or failed to display. Every branch reports step and reason codes
 * to Analytics and LuckyStatistics. TAG is shared mutable state, and clearCallbacks is called on
 * the requester both before and after each wait.
 */
package com.mivoria.ad.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.mivoria.ad.cache.NoOpMaxAdListener
import com.mivoria.ad.cache.RewardedAdLogger
import com.mivoria.ad.loader.RetryingAdLoader
import com.mivoria.analytics.Analytics
import com.mivoria.analytics.LuckyStatistics
import com.mivoria.data.AdShowCounter
import com.mivoria.ui.main.proactive_reward.util.ProactiveRewardUtil
import com.mivoria.util.LuckyLog
import ad.loader2.AdLoadInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

object ApplovinOutTimeAdCtrl {
    /**
     * All calls share this tag, including ones still running, so the latest setTag applies to
     * every later log line.
     */
    var TAG = "ApplovinOutTimeAdCtrl"

    /**
     * Sets the log tag of the following requests (callers pass their screen's tag).
     */
    fun setTag(tag: String) {
        TAG = tag
    }

    /**
     * InterAdWrap keeps the requester that supplied the ad so showInterAd can report show and
     * click events back to it. Fail carries the loader's reason code, and code 17 is reported
     * apart from all others.
     */
    sealed class InterAdResult {
        data class InterAdWrap(val interstitial: MaxInterstitialAd, val mopubInterstitialRequester: InterstitialRequester) : InterAdResult()
        data class Fail(val reason: Int) : InterAdResult()
    }

    sealed class RewardAdResult {
        data class RewardAdWrap(val rewardAd: MaxRewardedAd, val mopubRewardRequester: ApplovinRewardRequester) : RewardAdResult()
        data class Fail(val reason: Int) : RewardAdResult()
    }

    /**
     * Only reads the controller's cache state. It neither loads nor shows anything.
     */
    fun isInterCached(adId: Int): Boolean {
        val controller = AdControllerManager.getScratchController(adId)
        return controller.hasCache()
    }

    fun isRewardCached(adId: Int): Boolean {
        val requester = AdControllerManager.getMercsRequester(adId)
        return requester.isAdAvailable()
    }

    /**
     * onResult always runs on Dispatchers.Main. It gets false on timeout, on load failure, or when
     * the ad is not ready or fails to display, and true once the shown ad is hidden.
     */
    fun processInterAd(adId: Int, position: Int, viewModelScope: CoroutineScope, onResult: (Boolean) -> Unit) {
        Analytics.interRequest(position)

        viewModelScope.launch {

            val controller = AdControllerManager.getScratchController(adId)
            // Sampled before the wait and used only for the success step's last argument: 1 if
            // cached, 2 if not.
            val hasCache = controller.hasCache()
            if (hasCache) {
                LuckyLog.debug(TAG, "插屏广告有缓存")
            } else {
                LuckyLog.error(TAG, "插屏广告没有缓存")
            }
            controller.clearCallbacks()

            // Waits at most 10000 ms. A null result means the callback never resumed in time,
            // which is reported as step 2 with reason 3. The timeout cancels the continuation, so
            // the callback's isCancelled guard turns away an ad that arrives late.
            val interstitial = withTimeoutOrNull(10000) { loadInterAd(adId) }
            // Called again after the wait, whichever way it ended.
            controller.clearCallbacks()

            if (interstitial == null) {
                LuckyLog.error(TAG, "插屏广告还在loading")
                Analytics.interStep(2, position, 3)
                LuckyStatistics.interstitialFail(2, position)
                withContext(Dispatchers.Main) {
                    onResult(false)
                }
                return@launch
            }

            if (interstitial is InterAdResult.Fail) {
                // Reason 17 maps to 1 in both reports. Any other reason maps to 2 for Analytics
                // and 3 for LuckyStatistics; for example, reason 5 gives interStep(2, position, 2)
                // and interstitialFail(3, position).
                Analytics.interStep(2, position, if (interstitial.reason == 17) 1 else 2)
                LuckyStatistics.interstitialFail(if (interstitial.reason == 17) 1 else 3, position)
                LuckyLog.error(TAG, "插屏广告加载失败")
                withContext(Dispatchers.Main) {
                    onResult(false)
                }
                return@launch
            }

            Analytics.interStep(1, position, if (hasCache) 1 else 2)

            if (interstitial is InterAdResult.InterAdWrap) {
                val result = showInterAd(position, interstitial)

                // Runs after the show finishes, whether or not it succeeded.
                controller.consume2()

                withContext(Dispatchers.Main) {
                    onResult(result)
                }
            }
        }
    }

    /**
     * ShowStillLoading is returned only when the 30-second wait times out. ShowFailed covers the
     * limit check, load failure, and a show that ends without a reward.
     */
    sealed class ShowResult {
        object ShowFailed : ShowResult()
        object ShowStillLoading : ShowResult()
        object ShowCompleted : ShowResult()
    }

    /**
     * The limit check runs on the caller's thread before any analytics. A limited request is
     * therefore never counted as a reward request, and onResult is called synchronously rather
     * than on Main.
     */
    fun processRewardAd(adId: Int, position: Int, viewModelScope: CoroutineScope, onResult: (ShowResult) -> Unit) {
        if (AdShowCounter.isRewardLimitReached()) {
            onResult(ShowResult.ShowFailed)
            return
        }

        Analytics.rewardRequest(position)
        viewModelScope.launch {

            val requester = AdControllerManager.getMercsRequester(adId)
            val hasCache = requester.isAdAvailable()

            if (hasCache) {
                LuckyLog.error(TAG, "激励视频广告有缓存")
            } else {
                LuckyLog.error(TAG, "激励视频广告没有缓存")
            }
            requester.clearCallbacks()

            // Allows 30000 ms, three times the interstitial wait. A timeout is reported as step 2,
            // reason 3, the same as for interstitials.
            val rewardAd = withTimeoutOrNull(30000) { loadRewardAd(adId) }
            requester.clearCallbacks()

            if (rewardAd == null) {
                Analytics.rewardStep(2, position, 3)
                LuckyStatistics.videoAdFail(2, position)
                LuckyLog.error(TAG, "激励广告还在loading")
                withContext(Dispatchers.Main) {
                    onResult(ShowResult.ShowStillLoading)
                }
                return@launch
            }

            if (rewardAd is RewardAdResult.Fail) {
                Analytics.rewardStep(2, position, if (rewardAd.reason == 17) 1 else 2)
                LuckyStatistics.videoAdFail(if (rewardAd.reason == 17) 1 else 3, position)
                LuckyLog.error(TAG, "激励广告加载失败")
                withContext(Dispatchers.Main) {
                    onResult(ShowResult.ShowFailed)
                }
                return@launch
            }

            Analytics.rewardStep(1, position, if (hasCache) 1 else 2)

            if (rewardAd is RewardAdResult.RewardAdWrap) {
                val result = showRewardAd(position, rewardAd)

                // Looks the requester up again by adId instead of reusing the one read above.
                AdControllerManager.getMercsRequester(adId).consume2()

                withContext(Dispatchers.Main) {
                    // The daily proactive-reward count is bumped only when the user earned the
                    // reward, and it happens before onResult sees ShowCompleted.
                    if (result) {
                        ProactiveRewardUtil.increaseTodayCountOfAd()
                    }
                    onResult(if (result) ShowResult.ShowCompleted else ShowResult.ShowFailed)
                }
            }
        }
    }

    /**
     * The callback is added before consume2 so that an ad delivered during that call can reach it.
     * The continuation is resumed at most once, because both handle and onFailed return early once
     * it is completed or cancelled.
     */
    private suspend fun loadInterAd(adId: Int): InterAdResult =
        suspendCancellableCoroutine<InterAdResult> { cont ->
            val controller = AdControllerManager.getScratchController(adId)

            controller.addCallback(object : RetryingAdLoader.Callback<InterstitialRequester>() {
                // Limits this callback to interstitial objects, so rewarded ads passing through
                // the same loader are left alone.
                override fun canHandle(loadedAd: AdLoadInfo): Boolean {
                    return loadedAd.adObject is MaxInterstitialAd
                }

                // Returns false once the wait has ended, either resumed or cancelled by the
                // timeout, and does not touch the continuation. Returns true after resuming with
                // the ad and its source requester.
                override fun handle(loadedAd: AdLoadInfo, src: InterstitialRequester): Boolean {
                    if (cont.isCompleted || cont.isCancelled) {
                        return false
                    }

                    LuckyLog.error(TAG, "插屏广告加载成功，准备播放")
                    cont.resume(InterAdResult.InterAdWrap(loadedAd.adObject as MaxInterstitialAd, src))
                    return true
                }

                override fun onFailed(reason: Int) {
                    super.onFailed(reason)

                    if (cont.isCompleted || cont.isCancelled) {
                        return
                    }

                    LuckyLog.error(TAG, "插屏广告加载失败，错误码[$reason]")
                    cont.resume(InterAdResult.Fail(reason))
                }
            })

            controller.consume2()
        }

    /**
     * Resumes false if the ad is not ready or fails to display, and true when it is hidden.
     * Display and click events only record statistics and never end the wait.
     */
    private suspend fun showInterAd(position: Int, wrap: InterAdResult.InterAdWrap): Boolean =
        suspendCancellableCoroutine<Boolean> { cont ->
            val listener = object : NoOpMaxAdListener() {
                override fun onAdDisplayed(ad: MaxAd?) {
                    super.onAdDisplayed(ad)

                    LuckyStatistics.interstitialShow(position)
                    wrap.mopubInterstitialRequester.uploadAdShow()
                    AdShowCounter.incrementTotalAdShownCount()
                }

                override fun onAdClicked(ad: MaxAd?) {
                    super.onAdClicked(ad)

                    LuckyStatistics.interstitialAction(position)
                    wrap.mopubInterstitialRequester.uploadAdClicked()
                }

                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
                    super.onAdDisplayFailed(ad, error)

                    // Falls back to a fixed label when MAX passes a null ad.
                    val msg = ad?.networkName ?: "unkown"
                    LuckyLog.error(TAG, "[$msg]展示广告失败 errorCode[${error.code}] msg[${error.message}]")

                    cont.resume(false)
                }

                override fun onAdHidden(ad: MaxAd?) {
                    super.onAdHidden(ad)

                    LuckyLog.error(TAG, "onAdHidden")
                    cont.resume(true)
                }
            }

            // A cached ad that is no longer ready is dropped and reported as false rather than
            // shown.
            if (wrap.interstitial.isReady) {
                LuckyLog.debug(TAG, "开始展示插屏广告")
                wrap.interstitial.setListener(listener)
                wrap.interstitial.showAd()

            } else {
                LuckyLog.error(TAG, "该插屏广告缓存出现问题，丢弃")
                cont.resume(false)
            }
        }

    /**
     * Works like loadInterAd but for rewarded ads. Here onFailed does not call super before its
     * guard.
     */
    private suspend fun loadRewardAd(adId: Int): RewardAdResult = suspendCancellableCoroutine<RewardAdResult> { cont ->

        val requester = AdControllerManager.getMercsRequester(adId)
        requester.addCallback(object : RetryingAdLoader.Callback<ApplovinRewardRequester>() {
            override fun canHandle(loadedAd: AdLoadInfo): Boolean {
                return loadedAd.adObject is MaxRewardedAd
            }

            override fun handle(loadedAd: AdLoadInfo, src: ApplovinRewardRequester): Boolean {

                if (cont.isCompleted || cont.isCancelled) {
                    return false
                }

                LuckyLog.info(TAG, "激励视频广告加载成功，回调")
                val rewardAd = loadedAd.adObject as MaxRewardedAd
                cont.resume(RewardAdResult.RewardAdWrap(rewardAd, src))
                return true
            }

            override fun onFailed(reason: Int) {
                if (cont.isCompleted || cont.isCancelled) {
                    return
                }

                LuckyLog.error(TAG, "激励视频广告加载失败，reason[$reason]")
                cont.resume(RewardAdResult.Fail(reason))
            }
        })

        requester.consume2()
    }

    /**
     * rewarded is set only by onUserRewarded and read when the ad is hidden or fails to display. A
     * user who closes the video before the reward event therefore yields false.
     */
    private suspend fun showRewardAd(position: Int, wrap: RewardAdResult.RewardAdWrap): Boolean =
        suspendCancellableCoroutine<Boolean> { cont ->
            var rewarded = false

            val listener = object : RewardedAdLogger() {
                override fun onAdDisplayed(ad: MaxAd) {
                    super.onAdDisplayed(ad)

                    LuckyStatistics.videoAdShow(position)
                    AdShowCounter.incrementRewardAdShownCount()
                    AdShowCounter.incrementTotalAdShownCount()

                    wrap.mopubRewardRequester.uploadAdShow()
                }

                override fun onAdClicked(ad: MaxAd) {
                    super.onAdClicked(ad)
                    LuckyStatistics.videoAdAction(position)
                    wrap.mopubRewardRequester.uploadAdClicked()
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    super.onAdDisplayFailed(ad, error)
                    LuckyLog.error(TAG, "展示广告失败 errorCode[${error.code}] msg[${error.message}]")
                    // Marked hidden on the display-failure path as well, so every markShown made
                    // below is matched by a markHidden.
                    wrap.mopubRewardRequester.markHidden(ad.adUnitId)
                    cont.resume(rewarded)
                }

                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                    super.onUserRewarded(ad, reward)
                    LuckyLog.error(TAG, "onUserRewarded")
                    rewarded = true
                }

                override fun onAdHidden(ad: MaxAd) {
                    super.onAdHidden(ad)
                    LuckyLog.error(TAG, "onAdHidden")
                    wrap.mopubRewardRequester.markHidden(ad.adUnitId)
                    cont.resume(rewarded)
                }
            }

            if (wrap.rewardAd.isReady) {
                LuckyLog.debug(TAG, "开始展示激励视频广告")

                // Marked shown before the listener is set and showAd is called, so it is recorded
                // before any listener event can arrive.
                wrap.mopubRewardRequester.markShown(wrap.rewardAd.adUnitId)

                wrap.rewardAd.setListener(listener)
                wrap.rewardAd.showAd()

            } else {
                // The not-ready branch also calls markHidden for this unit before resuming false.
                wrap.mopubRewardRequester.markHidden(wrap.rewardAd.adUnitId)
                LuckyLog.error(TAG, "该激励视频广告缓存出现问题了，丢弃")
                cont.resume(false)
            }
        }
}

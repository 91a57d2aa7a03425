/*
 * Starts interstitial and reward ads through ApplovinOutTimeAdCtrl and reports each outcome on one
 * of three LiveData fields. showAd and preloadRewardAd each report to their own field.
 * showAdByPriority picks an ad type from the adSort setting and the cache state, and reports
 * through rewardResult. Every path sets the controller tag to TAG before processing, and results
 * are posted, so they may arrive off the main thread.
 */
package com.mivoria.ui.main.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivoria.ads.AdCodes
import com.mivoria.ad.applovin.AdControllerManager
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.util.LuckyLog

class HomeViewModel : ViewModel() {

    companion object {
        private const val TAG = "HomeFragment"
    }

    // 插屏广告展示结果，没有缓存时为 false
    val fetchResult: MutableLiveData<Boolean> = MutableLiveData()

    // 激励视频广告展示结果
    val interstitialResult: MutableLiveData<Boolean> = MutableLiveData()

    // 按优先级展示广告的结果
    val rewardResult: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Checks the interstitial cache first. On a miss it posts false without calling
     * processInterAd; otherwise it posts the Boolean that the controller's callback delivers.
     */
    fun showAd() {
        ApplovinOutTimeAdCtrl.setTag(TAG)
        if (!ApplovinOutTimeAdCtrl.isInterCached(AdCodes.interstitialCode)) {
            //没有广告缓存则返回
            fetchResult.postValue(false)
            return
        }
        ApplovinOutTimeAdCtrl.processInterAd(
            AdCodes.interstitialCode, 1, viewModelScope
        ) {
            fetchResult.postValue(it)
        }
    }

    fun preloadRewardAd() {
        ApplovinOutTimeAdCtrl.setTag(TAG)
        ApplovinOutTimeAdCtrl.processRewardAd(
            AdCodes.splashCode, 1, viewModelScope
        ) {
            // Any ShowResult other than ShowFailed is reported as true.
            interstitialResult.postValue(it !is ApplovinOutTimeAdCtrl.ShowResult.ShowFailed)
        }
    }

    fun showAdByPriority() {
        // adSort 0 prefers the reward ad, and any other value prefers the interstitial. If neither
        // ad has a cache, the preferred type is still processed.
        if (AbConfigManager2.getInstance().settings.adSort == 0) {
            if (AdControllerManager.getMercsRequester(AdCodes.splashCode).hasCache()) {
                LuckyLog.debug(TAG, "激励视频有缓存，直接展示")
                showRewardAd()
            } else {
                LuckyLog.debug(TAG, "激励视频广告没有缓存")
                if (AdControllerManager.getScratchController(AdCodes.interstitialCode)
                        .hasCache()
                ) {
                    LuckyLog.debug(TAG, "插屏广告有缓存，展示插屏广告")
                    showInterstitialAd()
                } else {
                    LuckyLog.debug(TAG, "插屏广告没有有缓存，等待激励视频加载完成")
                    showRewardAd()
                }
            }
        } else {
            if (AdControllerManager.getScratchController(AdCodes.interstitialCode)
                    .hasCache()
            ) {
                LuckyLog.debug(TAG, "插屏广告有缓存，直接展示")
                showInterstitialAd()
            } else {
                LuckyLog.debug(TAG, "插屏广告没有缓存")
                if (AdControllerManager.getMercsRequester(AdCodes.splashCode).hasCache()) {
                    LuckyLog.debug(TAG, "激励视频广告有缓存，展示激励视频广告")
                    showRewardAd()
                } else {
                    LuckyLog.debug(TAG, "激励视频广告没有有缓存，等待插屏加载完成")
                    showInterstitialAd()
                }
            }
        }
    }

    /**
     * Both private helpers post into rewardResult, so the caller observes one outcome whichever ad
     * type was chosen.
     */
    private fun showInterstitialAd() {
        ApplovinOutTimeAdCtrl.setTag(TAG)
        ApplovinOutTimeAdCtrl.processInterAd(
            AdCodes.interstitialCode, 1, viewModelScope
        ) {
            rewardResult.postValue(it)
        }
    }

    private fun showRewardAd() {
        ApplovinOutTimeAdCtrl.setTag(TAG)
        ApplovinOutTimeAdCtrl.processRewardAd(
            AdCodes.splashCode, 1, viewModelScope
        ) {
            rewardResult.postValue(it !is ApplovinOutTimeAdCtrl.ShowResult.ShowFailed)
        }
    }


}

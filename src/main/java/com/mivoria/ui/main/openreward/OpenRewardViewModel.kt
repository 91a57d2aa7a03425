/*
 * Holds the state of the open-reward flow and runs its network and ad steps. startLottery makes
 * one raffle request and stores both the raw LotteryResult and the extra-reward event;
 * settleReward and claimExtraReward later read those fields, so they only succeed after a
 * successful lottery. Each of the two claim methods shows a rewarded ad, dispatches the reward
 * only when the ad completes, and posts a RewardState to outcomeLiveData. loadingLiveData is
 * written by the dialog, not here.
 */
package com.mivoria.ui.main.openreward

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivoria.ads.AdCodes
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl
import com.mivoria.data.action.RewardDispatcher
import com.mivoria.data.action.SafeRaffleAction
import com.mivoria.data.model.LotteryRecord
import com.mivoria.data.model.LotteryResult
import com.mivoria.data.model.event.ActivityItem
import com.mivoria.data.model.event.RaffleConstants
import com.mivoria.event.EventsManager
import com.mivoria.ui.dialog.reward.RewardParam
import com.mivoria.util.LuckyLog

class OpenRewardViewModel : ViewModel() {

    /**
     * The three outcomes a claim can post; ClaimSuccess carries the params that the reward dialog
     * is built from.
     */
    sealed class RewardState {
        data class ClaimSuccess(val rewardParam: RewardParam) : RewardState() // 领取成功
        object VideoFailed : RewardState() // 视频播放失败
        object Failed : RewardState() // 领取失败
    }

    /**
     * Taken from type38Item when the lottery starts; if it stays null, claimExtraReward posts
     * Failed without showing an ad.
     */
    private var selectedEvent: ActivityItem? = null //额外奖励
    /**
     * Kept for any successful request, even one whose isValid() is false, and passed unchanged to
     * dispatchRaffleReward.
     */
    private var claimResponse: LotteryResult? = null //抽奖的原始信息

    val rewardLiveData: MutableLiveData<LotteryRecord?> = MutableLiveData()
    val outcomeLiveData = MutableLiveData<RewardState>()
    val loadingLiveData = MutableLiveData<Boolean>()

    companion object {
    }

    /**
     * 开始抽奖
     */
    fun startLottery(lifecycleOwner: LifecycleOwner) {
        // The first emission of the events data starts a raffle request, bound to lifecycleOwner.
        var started = false
        // The started flag is local to this call, so only the first emission starts a raffle and
        // later emissions are ignored; the observer stays bound to lifecycleOwner.
        EventsManager.getInstance().eventsLiveData.observe(lifecycleOwner) { datas ->
            if (started) return@observe
            started = true
            // Uses the item whose id equals RaffleConstants.value, otherwise the first item; an
            // empty items list makes items[0] throw.
            val freeEvent = datas.items.firstOrNull { it.id == RaffleConstants.value }
                ?: datas.items[0]
            selectedEvent = datas.type38Item
            LuckyLog.debug("OpenRewardViewModelTAG", "开始抽奖，事件id：" + freeEvent.id)
            SafeRaffleAction(freeEvent.id)
                // 执行action获取模型数据
                .toRxTask().execute2().bindLifecycle(
                    lifecycleOwner,
                    true
                ).onSuccess { lotteryResult ->
                    this.claimResponse = lotteryResult
                    // Only a valid result posts the award for the chosen event; an invalid result,
                    // like an error, posts null so the dialog offers a retry.
                    if (lotteryResult.isValid()) {
                        val findAward = lotteryResult.findAward(freeEvent.id)
                        LuckyLog.debug(
                            "OpenRewardViewModelTAG",
                            "用户中奖，奖励为：" + findAward
                        )
                        rewardLiveData.postValue(findAward)
                    } else {
                        rewardLiveData.postValue(null)
                        LuckyLog.error("OpenRewardViewModelTAG", "用户没有中奖")
                    }
                }.onError {
                    rewardLiveData.postValue(null)
                    LuckyLog.error("OpenRewardViewModelTAG", "抽奖失败 " + it)
                }.execute()
        }
    }

    /**
     * 看广告结算奖励
     */
    fun settleReward(lifecycleOwner: LifecycleOwner) {
        // Copied to a local val so the lambda sees one non-null value, even if claimResponse
        // changes later.
        val response = claimResponse
        if (response != null) {
            // Any ad result other than ShowCompleted posts VideoFailed; a completed ad leads to
            // the dispatch, which posts ClaimSuccess or, on a null result, Failed.
            ApplovinOutTimeAdCtrl.processRewardAd(AdCodes.splashCode, 23, viewModelScope) { result ->
                if (result is ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) { //正常执行
                    RewardDispatcher.dispatchRaffleReward(23, response, true, lifecycleOwner) {
                        if (it != null) {
                            outcomeLiveData.postValue(
                                RewardState.ClaimSuccess(it)
                            )
                        } else {
                            LuckyLog.error("OpenRewardViewModelTAG", "结算失败 $result")
                            outcomeLiveData.postValue(
                                RewardState.Failed
                            )
                        }
                    }
                } else {
                    outcomeLiveData.postValue(RewardState.VideoFailed)
                    LuckyLog.error("OpenRewardViewModelTAG", "观看视频失败")
                }
            }
        } else {
            LuckyLog.error("OpenRewardViewModelTAG", "结算失败 没有抽奖返回的数据")
            outcomeLiveData.postValue(
                RewardState.Failed
            )
        }

    }

    /**
     * 额外奖励
     */
    fun claimExtraReward(lifecycleOwner: LifecycleOwner) {
        val event = selectedEvent
        if (event != null) {
            // Follows the same ad-then-dispatch pattern as settleReward, but it dispatches an
            // action reward for the stored event id with false instead of a raffle reward with
            // true.
            ApplovinOutTimeAdCtrl.processRewardAd(AdCodes.splashCode, 23, viewModelScope) {
                if (it is ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) { //正常执行
                    RewardDispatcher.dispatchActionReward(23,
                        event.id, false, lifecycleOwner) {
                        if (it != null) {
                            outcomeLiveData.postValue(
                                RewardState.ClaimSuccess(it)
                            )
                        } else {
                            LuckyLog.error("OpenRewardViewModelTAG", "额外奖励发生异常")
                            outcomeLiveData.postValue(
                                RewardState.Failed
                            )
                        }
                    }
                } else {
                    outcomeLiveData.postValue(RewardState.VideoFailed)
                    LuckyLog.error("OpenRewardViewModelTAG", "观看视频失败")
                }
            }
        } else {
            LuckyLog.error("OpenRewardViewModelTAG", "没有额外奖励")
            outcomeLiveData.postValue(
                RewardState.Failed
            )
        }
    }

}

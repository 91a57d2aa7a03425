/*
 * Runs reward claims for two flows and turns each outcome into a RewardParam for the caller. Both
 * dispatch methods wrap an action in a task that is observed on the main thread and bound to the
 * given lifecycle. Success goes to a result builder, and any error sends null to the callback. The
 * builders read only the first award: type 4 adds its content as a cash amount, type 5 parses it
 * as a token count, and other types leave both at zero. Each success starts a user-info refresh
 * before returning the param.
 */
package com.mivoria.data.action

import androidx.lifecycle.LifecycleOwner
import com.mivoria.data.model.LotteryResult
import com.mivoria.data.model.WalletBalance
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.dialog.reward.RewardParam
import com.mivoria.ui.main.MainViewModel
import com.mivoria.util.LuckyLog
import java.math.BigDecimal

object RewardDispatcher {
    fun dispatchRaffleReward(
        position: Int,
        constRaffleResp: LotteryResult,
        doubleReward: Boolean,
        lifecycleOwner: LifecycleOwner,
        rewardCb: MainViewModel.RewardCallback
    ) {

        // The raffle response is both the claim action's input and reused on success for its award
        // and unit, while the returned wallet balance supplies cash and bonus points.
        val task = SafeClaimAction(constRaffleResp)
            .toTask()
            .observeOnMain()
            .bindLifecycle(lifecycleOwner, true)
            .onSuccess { onRaffleResult(constRaffleResp, position, doubleReward, rewardCb, it) }
            .onError { onRaffleError(rewardCb, it) }
        task.execute()
    }

    fun dispatchActionReward(
        position: Int,
        actionType: Int,
        doubleReward: Boolean,
        lifecycleOwner: LifecycleOwner,
        rewardCb: MainViewModel.RewardCallback
    ) {

        val task = RaffleClaimFlowAction(actionType)
            .toTask()
            .observeOnMain()
            .bindLifecycle(lifecycleOwner, true)
            .onSuccess{ onActionResult(position, doubleReward, rewardCb, it) }
            .onError{ onActionError(rewardCb, it) }
        task.execute()
    }

    private fun onRaffleResult(
        constRaffleResp: LotteryResult,
        position: Int,
        doubleReward: Boolean,
        rewardCb: MainViewModel.RewardCallback,
        walletBalance: WalletBalance
    ) {
        var amount = BigDecimal.ZERO
        val tokens: Int
        val records = constRaffleResp.awards
        // Indexes the first award directly, so an empty awards list throws here instead of
        // yielding a zero reward.
        val type = records[0].type
        // 4：金额奖励；5：代币奖励
        tokens = when (type) {
            4 -> {
                // Example: content "1.50" gives amount 1.50 and tokens 0; a non-numeric content
                // makes BigDecimal throw NumberFormatException.
                amount = amount.add(BigDecimal(records[0].content))
                0
            }

            5 -> {
                val content = records[0].content
                Integer.parseInt(
                    content
                )
            }

            else -> {
                0
            }
        }

        LuckyLog.debug("OpenRewardViewModelTAG", "结算成功 返回数据：" + walletBalance)
        val param = RewardParam(position)
            .setAmount(amount.toString())
            .setTokens(tokens)
            .setUnit(constRaffleResp.unit)
            .setScoreText(walletBalance.cash)
            .setBonusTokens(walletBalance.point)
            .setDoubleReward(doubleReward)
        UserInfoManager.getInstance().refreshUserInfo()
        rewardCb.onReturn(param)
    }
    private fun onRaffleError(rewardCb: MainViewModel.RewardCallback, throwable: Throwable) {
        // Errors are reduced to a null param, and the throwable is not passed on.
        rewardCb.onReturn(null)
    }

    private fun onActionResult(
        position: Int,
        doubleReward: Boolean,
        rewardCb: MainViewModel.RewardCallback,
        result: RaffleClaimFlowAction.RaffleClaimFlowResult
    ) {
        var amount = BigDecimal.ZERO
        var tokens = 0
        when (result.raffle.awards[0].type) {
            4 -> {
                amount = amount.add(BigDecimal(result.raffle.awards[0].content))
            }

            5 -> {
                tokens += Integer.parseInt(result.raffle.awards[0].content)
            }
        }
        val param = RewardParam(position)
            .setAmount(amount.toString())
            .setTokens(tokens)
            .setUnit(result.raffle.unit)
            .setScoreText(result.claimResult.cash)
            .setBonusTokens(result.claimResult.point)
            .setDoubleReward(doubleReward)
        UserInfoManager.getInstance().refreshUserInfo()
        rewardCb.onReturn(param)
    }

    private fun onActionError(rewardCb: MainViewModel.RewardCallback, throwable: Throwable) {
        rewardCb.onReturn(null)
    }
}

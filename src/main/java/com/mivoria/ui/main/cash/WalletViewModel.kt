/*
 * Turns each value emitted by the piggy-bank collectable flow into a currency string and publishes
 * it on walletToken. Each value is divided by the newComer exchangeRatio, raised to 0.01 if it is
 * positive but smaller, truncated to two decimals and prefixed with the user's currency.
 */
package com.mivoria.ui.main.cash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.data.model.UserInfo
import com.mivoria.ui.main.reward.piggybank.AdRewardHolder
import com.mivoria.util.LuckyLog
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletViewModel : ViewModel() {

    val walletToken: MutableLiveData<String> = MutableLiveData()

    // 收集可领取值，按配置换算后截断到两位小数，加上货币前缀展示
    fun getWalletToken(userInfoV2: UserInfo) {
        // Each call launches another collector that lives as long as viewModelScope.
        viewModelScope.launch {
            AdRewardHolder.PiggyBankFlowHolder.collectableValueFlow().collect {
                LuckyLog.debug("PiggyBankHelper", "收集到可领取值 $it")
                val value =
                    it / AbConfigManager2.getInstance().settings.newComer!!.exchangeRatio
                // For example, 0.004 becomes 0.01, so a positive balance never shows as 0.00; zero
                // and negative values pass through unchanged.
                val realValue = if (value < 0.01 && value > 0) 0.01 else value
                val showPrice = BigDecimal.valueOf(realValue).setScale(
                    2, BigDecimal.ROUND_DOWN
                ).toDouble()
                withContext(Dispatchers.Main) {
                    walletToken.postValue("${userInfoV2.currency}${String.format("%.2f", showPrice)}")
                }
            }
        }
    }


}

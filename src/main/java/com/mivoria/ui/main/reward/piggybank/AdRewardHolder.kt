package com.mivoria.ui.main.reward.piggybank

import com.mivoria.application.LuckyApplication
import com.mivoria.data.config.base.ConfigStore
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import com.mivoria.util.LuckyLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.runBlocking

/**
 * The piggy bank: every claimed token award puts a tenth of it into today's savings. At the next
 * day's reset today's savings become yesterday's, which the user can withdraw once. Amounts are
 * tokens; the screens divide them by the exchange ratio to show cash.
 */
object AdRewardHolder {

    private const val TAG = "PiggyBankHelper"

    /** Day start of the last time the piggy-bank dialog was shown, in the default preferences. */
    private const val KEY_DIALOG_SHOWN_DAY = "piggy_bank_dialog_shown_day"

    internal val repository by lazy { DatastoreRepository(LuckyApplication.getContext()) }

    /**
     * Adds to today's savings. Called from the claim task's thread, so the read and the write are
     * kept together.
     */
    @JvmStatic
    @Synchronized
    fun addPiggyBankProgress(value: Double) {
        if (value <= 0) return
        runBlocking {
            val saving = repository.getTodaySavingBlocking() + value
            repository.setTodaySaving(saving)
            LuckyLog.debug(TAG, "today's saving: $saving")
        }
    }

    /**
     * The day of the last daily record (see RewardViewModel.updateDay). Before the first record
     * it reads as now.
     */
    @JvmStatic
    fun getRecordTime(): Long = repository.getLastSystemTimeBlocking()

    object PiggyBankFlowHolder {

        @JvmStatic
        fun getLastRecord(): Long = getRecordTime()

        @JvmStatic
        fun getCurrent(): Long = getRecordTime()

        @JvmStatic
        fun isDialogShownToday(): Boolean {
            val day = ConfigStore.getDefaultPreferences().getLong(KEY_DIALOG_SHOWN_DAY, -1L)
            return day >= 0 && AdRewardChecker.isToday(day)
        }

        @JvmStatic
        fun markDialogShown() {
            ConfigStore.getDefaultPreferences().edit()
                .putLong(KEY_DIALOG_SHOWN_DAY, AdRewardChecker.today()).apply()
        }

        /**
         * Whether yesterday's savings were withdrawn today.
         */
        @JvmStatic
        fun isRewardClaimed(): Boolean = repository.getIsUserHasRedeemDailyPiggyBankBlocking()

        @JvmStatic
        fun todaySavingFlow(): Flow<Double> = repository.todaySavingFlow()

        /**
         * What can be withdrawn now: yesterday's savings until they are withdrawn.
         */
        @JvmStatic
        fun collectableValueFlow(): Flow<Double> = combine(
            repository.yesterdaySavingFlow(),
            repository.isUserHasRedeemDailyPiggyBankFlow()
        ) { yesterday, redeemed ->
            collectable(yesterday, redeemed)
        }

        @JvmStatic
        fun piggyBankFlow(): Flow<Double> = collectableValueFlow()

        @JvmStatic
        fun collectable(yesterday: Double, redeemed: Boolean): Double =
            if (redeemed) 0.0 else yesterday
    }
}

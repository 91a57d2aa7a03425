/*
 * Exercises the wallet's UserWalletViewModel and dialog against StandInServer and a fresh
 * DatastoreRepository, whose cast-out and new-user flags setUp clears before each test. One test
 * loads products and checks their price order. Another saves the new-user reward flag through the
 * view model and reads it back through the repository's LiveData. The last opens the wallet over
 * MainActivity, taps the watch-ad button twice and checks the second tap's toast, then clears the
 * process-wide user LiveData so later tests begin with no user.
 */
package com.mivoria.ui.main.wallet

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.data.model.UserInfo
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.main.MainActivity
import com.mivoria.ui.main.MainTestSupport
import com.mivoria.ui.main.wallet.viewmodel.UserWalletViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import scratch.spin.raffle.luckyone.win.R

/**
 * J20: the wallet's withdraw minimum comes from the cheapest product; opening it marks the new-user
 * reward; "Earn more" draws the new-user item once a day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class UserWalletTest {

    private lateinit var repository: DatastoreRepository

    @Before
    fun setUp() = runBlocking {
        StandInServer.start()
        repository = DatastoreRepository(RuntimeEnvironment.getApplication())
        repository.setIsBackFromCastOut(false)
        repository.setIsNewUser(false)
    }

    /**
     * Wraps StandInServer.idleUntil so the conditions read as plain Kotlin lambdas.
     */
    private fun idleUntil(done: () -> Boolean) = StandInServer.idleUntil { done() }

    @Test
    fun goodsArriveCheapestFirst() {
        val viewModel = UserWalletViewModel(RuntimeEnvironment.getApplication())
        // goodsList is cleared first, so the wait below can only end on the list that loadGoods(2)
        // delivers.
        viewModel.goodsList.value = null
        viewModel.loadGoods(2)
        idleUntil { !viewModel.goodsList.value.isNullOrEmpty() }

        val prices = viewModel.goodsList.value!!.map { it.price.toDouble() }
        assertTrue(prices.isNotEmpty())
        // A sorted copy must equal the original, which proves ascending order; equal prices pass
        // in either order.
        assertEquals(prices.sorted(), prices)
    }

    @Test
    fun theNewUserRewardFlagIsWhatOpeningTheWalletSaves() {
        val viewModel = UserWalletViewModel(RuntimeEnvironment.getApplication())
        viewModel.saveIsNewUserRewardReceived(true)

        var received: Boolean? = null
        // The wait ends when the flag read back from the datastore turns true. That shows
        // saveIsNewUserRewardReceived(true) writes the same flag that isNewUserLiveData reports.
        repository.isNewUserLiveData().observeForever { received = it }
        idleUntil { received == true }
        assertEquals(true, received)
        // Saving the new-user flag must leave the cast-out flag that setUp cleared untouched.
        assertFalse(repository.getIsBackFromCastOutBlocking())
    }

    @Test
    fun aSecondEarnMoreOnTheSameDayClosesTheSpinnerAndSaysTheRewardIsNotReady() {
        // The wallet turns its light forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val manager = main.get().supportFragmentManager
        val wallet = UserWalletDialogFragment.newInstance()
        wallet.show(manager, "UserWalletDialogFragment")
        // The taps wait until the dialog's view exists and its view model holds an event value.
        MainTestSupport.runUntil { wallet.view != null
                && ViewModelProvider(wallet)[UserWalletViewModel::class.java].eventLiveData.value != null }

        repeat(2) {
            wallet.requireView().findViewById<View>(R.id.btnWatchAd).performClick()
            // Commits any fragment the tap queued, so the wait below checks the manager after the
            // tap's dialogs are in place.
            manager.executePendingTransactions()
            MainTestSupport.runUntil { manager.findFragmentByTag("TokenLoadingDialogFragment") == null }
        }
        assertNull(manager.findFragmentByTag("TokenLoadingDialogFragment"))
        // ShadowToast records the most recent toast, so only the text of the second tap's toast is
        // checked here.
        assertEquals(wallet.getString(R.string.reward_is_not_ready), ShadowToast.getTextOfLatestToast())
        main.pause().stop().destroy()
        // Later tests start as the app does, with no user yet (the manager is process-wide).
        (UserInfoManager.getInstance().userInfo as MutableLiveData<UserInfo?>).value = null
    }
}

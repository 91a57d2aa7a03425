package com.mivoria.ui.main.wallet

import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.main.wallet.viewmodel.UserWalletViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J20: the wallet's withdraw minimum comes from the cheapest product; opening it marks the new-user reward. */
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

    private fun idleUntil(done: () -> Boolean) = StandInServer.idleUntil { done() }

    @Test
    fun goodsArriveCheapestFirst() {
        val viewModel = UserWalletViewModel(RuntimeEnvironment.getApplication())
        viewModel.goodsList.value = null
        viewModel.loadGoods(2)
        idleUntil { !viewModel.goodsList.value.isNullOrEmpty() }

        val prices = viewModel.goodsList.value!!.map { it.price.toDouble() }
        assertTrue(prices.isNotEmpty())
        assertEquals(prices.sorted(), prices)
    }

    @Test
    fun theNewUserRewardFlagIsWhatOpeningTheWalletSaves() {
        val viewModel = UserWalletViewModel(RuntimeEnvironment.getApplication())
        viewModel.saveIsNewUserRewardReceived(true)

        var received: Boolean? = null
        repository.isNewUserLiveData().observeForever { received = it }
        idleUntil { received == true }
        assertEquals(true, received)
        assertFalse(repository.getIsBackFromCastOutBlocking())
    }
}

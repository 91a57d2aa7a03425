/*
 * Maps a tab index to a new fragment for that tab: indexes 0 to 4 and 6 to 8 each return their own
 * screen, and any other index returns null, so index 5 gets no fragment.
 */
package com.mivoria.ui.main

import androidx.fragment.app.Fragment
import com.mivoria.ui.base.FragmentSwitchActivity
import com.mivoria.ui.main.chess.ChessFragment
import com.mivoria.ui.main.home.HomeFragment
import com.mivoria.ui.main.lotto.LottoFragment
import com.mivoria.ui.main.one_pen.OnePenFragment
import com.mivoria.ui.main.raffle.RaffleFragment
import com.mivoria.ui.main.slot.SlotFragment
import com.mivoria.ui.main.snatch.SnatchMoneyFragment
import com.mivoria.ui.main.spin.SpinFragment

class MainFragmentFactory : FragmentSwitchActivity.FragmentFactory {
    override fun createFragment(index: Int): Fragment? = when (index) {
        0 -> HomeFragment()
        1 -> SpinFragment()
        2 -> RaffleFragment()
        3 -> SlotFragment()
        4 -> LottoFragment()
        6 -> SnatchMoneyFragment()
        7 -> ChessFragment()
        8 -> OnePenFragment()
        else -> null
    }
}

/*
 * Shows the piggy-bank dialog. Two flows from AdRewardHolder.PiggyBankFlowHolder fill in today's
 * amount and the withdrawable amount, each converted from tokens to money by formatMoney. The
 * withdrawable amount also decides which bottom button shows. The launch source comes in through
 * newInstance's arguments and is read in onCreate. onCreateView creates the binding, onViewCreated
 * starts the spinning light, the collectors and the click handlers, and onDestroyView stops the
 * animator and drops the binding. The help button opens the nested rules dialog, which numbers the
 * lines of a string-array resource from 1.
 */
package com.mivoria.ui.main.reward.piggybank

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivoria.binding.DialogPiggyBankRuleBinding
import com.mivoria.binding.PiggyBankDialogBinding
import com.mivoria.binding.SimpleTextItemBinding
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.ui.main.cash.CashOutActivity
import com.mivoria.util.ViewUtil
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch
import scratch.spin.raffle.luckyone.win.R

/**
 * The piggy bank: today's savings, yesterday's withdrawable savings, the rules and the way to
 * withdraw. Sources: 1 the first-token guide, 2 the floating wallet, 3 the cash-out screen, 4 the
 * launch sequence.
 */
class UserPiggyBankDialogFragment : FullscreenDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated copies it into a local
     * so its listeners and collectors never read this field.
     */
    private var binding: PiggyBankDialogBinding? = null
    /**
     * Kept so onDestroyView can stop it, since an infinite animator would otherwise keep rotating
     * the old view.
     */
    private var lightAnimator: ValueAnimator? = null
    private var source = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give 0, which is none of the listed sources; only SOURCE_CASH_OUT
        // changes the withdraw behaviour.
        source = arguments?.getInt(ARG_SOURCE) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = PiggyBankDialogBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        AdRewardHolder.PiggyBankFlowHolder.markDialogShown()

        // One full turn every 5 seconds. Each repeat restarts at 0, and since 360 degrees looks
        // the same as 0 the jump is invisible.
        lightAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 5_000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { b.lightImage.rotation = it.animatedValue as Float }
            start()
        }

        // Collecting in the view lifecycle scope stops both collectors when the view is destroyed,
        // before onDestroyView clears the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            AdRewardHolder.PiggyBankFlowHolder.todaySavingFlow().collect { today ->
                b.todaySavingsText.text = formatMoney(today)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            AdRewardHolder.PiggyBankFlowHolder.collectableValueFlow().collect { collectable ->
                b.yesterdaySavingText.text = formatMoney(collectable)
                // With something to withdraw the withdraw button shows, otherwise the savings
                // wait for tomorrow.
                ViewUtil.setVisible(b.withdrawButton, collectable > 0.0)
                // The two conditions split at zero, so a zero or negative amount shows only the
                // come-back-tomorrow button.
                ViewUtil.setVisible(b.withdrawTomorrowButton, collectable <= 0.0)
            }
        }

        b.helpButton.setOnClickListener { showRules() }
        b.closeImage.setOnClickListener { dismissAllowingStateLoss() }
        b.withdrawTomorrowButton.setOnClickListener { dismissAllowingStateLoss() }
        b.withdrawButton.setOnClickListener {
            // Yesterday's savings are taken: nothing is left to withdraw until the next day's reset.
            requireActivity().lifecycleScope.launch { AdRewardHolder.repository.setIsUserHasRedeemDailyPiggyBank(true) }
            dismissAllowingStateLoss()
            // Withdrawals go through the cash-out screen; from there this dialog only closes.
            if (source != SOURCE_CASH_OUT) {
                CashOutActivity.startRedeem(requireContext())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed first so no further update touches the old view.
        lightAnimator?.removeAllUpdateListeners()
        lightAnimator?.cancel()
        lightAnimator = null
        binding = null
    }

    /**
     * Savings are kept in tokens and shown in the user's currency at the configured exchange
     * ratio, cut (not rounded) to two decimals; a positive amount under 0.01 shows as 0.01.
     */
    private fun formatMoney(tokens: Double): String {
        // If the config or ratio is missing, or the ratio is not positive, the tokens are shown
        // unconverted. With a ratio of 10000: 1500 tokens give 0.15, and 30 tokens give 0.003,
        // which is raised to 0.01.
        val ratio = AbConfigManager2.getInstance().settings.newComer?.exchangeRatio ?: 0
        var money = if (ratio > 0) tokens / ratio else tokens
        if (money > 0 && money < 0.01) money = 0.01
        // valueOf goes through the double's decimal text, so 0.29 stays 0.29 before DOWN cuts it;
        // 1.239 shows as 1.23. toPlainString avoids exponent notation.
        val shown = BigDecimal.valueOf(money).setScale(2, RoundingMode.DOWN)
        // Without user info the amount shows with no currency prefix.
        val currency = UserInfoManager.getInstance().userInfo.value?.currency ?: ""
        return currency + shown.toPlainString()
    }

    private fun showRules() {
        // Using the child manager ties the rules dialog to this dialog.
        RuleDialogFragment().show(childFragmentManager, "PiggyBankRuleDialog")
    }

    /**
     * The numbered rules of the piggy bank.
     */
    class RuleDialogFragment : FullscreenDialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val b = DialogPiggyBankRuleBinding.bind(
                inflater.inflate(R.layout.dialog_piggy_bank_rule, container, false))
            val rules = resources.getStringArray(R.array.piggy_bank_rules).toList()
            b.recyclerViewRule.layoutManager = LinearLayoutManager(requireContext())
            b.recyclerViewRule.adapter = RuleAdapter(rules)
            b.btnOk.setOnClickListener { dismissAllowingStateLoss() }
            return b.root
        }
    }

    private class RuleHolder(val binding: SimpleTextItemBinding) : RecyclerView.ViewHolder(binding.root)

    private class RuleAdapter(private val rules: List<String>) : RecyclerView.Adapter<RuleHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleHolder =
            RuleHolder(SimpleTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: RuleHolder, position: Int) {
            // Positions start at 0, the shown numbers at 1.
            holder.binding.indexText.text = (position + 1).toString()
            holder.binding.contentText.text = rules[position]
        }

        override fun getItemCount(): Int = rules.size
    }

    companion object {
        private const val ARG_SOURCE = "source"
        private const val SOURCE_CASH_OUT = 3

        @JvmStatic
        fun newInstance(source: Int): UserPiggyBankDialogFragment {
            val fragment = UserPiggyBankDialogFragment()
            fragment.arguments = Bundle().apply { putInt(ARG_SOURCE, source) }
            return fragment
        }
    }
}

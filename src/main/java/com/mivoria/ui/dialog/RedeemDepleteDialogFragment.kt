/*
 * A full-screen alert with a fixed "deplete" title and two buttons. Each button runs its optional
 * callback from the constructor, then dismisses the dialog. The companion's show builds it with no
 * callbacks, so there both buttons only dismiss.
 */
package com.mivoria.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.mivoria.binding.DialogSingleAlertBinding
import scratch.spin.raffle.luckyone.win.R

class RedeemDepleteDialogFragment(
    private val confirmAction: (() -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : FullscreenDialogFragment() {

    /**
     * lateinit: reading it before onCreateView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogSingleAlertBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return DialogSingleAlertBinding.inflate(inflater, container, false)
            .also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupListeners()
    }

    private fun setupViews() {
        binding.apply {
            // The title always comes from one string resource; nothing passed in changes it.
            title.setText(R.string.Redeem_res_deplete)
        }
    }

    private fun setupListeners() {
        binding.apply {
            ok.setOnClickListener {
                // The callback runs before dismissal, and a null callback is skipped, so the click
                // still closes the dialog.
                confirmAction?.invoke()
                dismissAllowingStateLoss()
            }
            close.setOnClickListener {
                cancelAction?.invoke()
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        /**
         * Adds the dialog under a fixed tag, and commitAllowingStateLoss does not throw if the
         * activity's state has already been saved.
         */
        fun show(fragmentManger: FragmentManager) {
            RedeemDepleteDialogFragment().apply {
                val fragmentTransaction = fragmentManger.beginTransaction()
                fragmentTransaction.add(this, "RedeemDepleteDialogFragment")
                fragmentTransaction.commitAllowingStateLoss()
            }
        }
    }
}

/*
 * A full-screen loading dialog that shows an image through Glide once its view exists. It cannot
 * be cancelled by the user, so whoever shows it must also dismiss it.
 */
package com.mivoria.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.mivoria.binding.DialogTokenLoadingBinding
import scratch.spin.raffle.luckyone.win.R

class LoadingDialogFragment : FullscreenDialogFragment() {

    private var binding: DialogTokenLoadingBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; the non-null assertion throws outside
     * that window.
     */
    private val viewBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return DialogTokenLoadingBinding.inflate(inflater, container, false)
            .also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext throws if the fragment is not attached, but onViewCreated runs only while
        // it is attached.
        Glide.with(requireContext())
            .load(R.mipmap.token_loading)
            .into(viewBinding.imageView)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Together these block both the back key and touches outside the dialog, so code must
            // dismiss it.
            isCancelable = false
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held, and viewBinding throws
        // after this point.
        binding = null
    }


    companion object {
    }
}

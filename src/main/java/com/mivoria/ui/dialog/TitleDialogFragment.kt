/*
 * A full-screen alert whose title comes from arguments and whose buttons call optional public
 * callbacks before dismissing. setTitle must run before the view is created, so that onViewCreated
 * can read the title. An empty or missing title keeps the layout's default text.
 */
package com.mivoria.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivoria.binding.DialogSingleAlertBinding

class TitleDialogFragment : FullscreenDialogFragment() {

    private lateinit var binding: DialogSingleAlertBinding

    /**
     * Assigned by the caller after construction; a null value means the button only dismisses.
     */
    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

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
        (arguments?.getString(ARGS_TITLE, "") ?: "").let {
            if (it.isNotEmpty()) binding.title.text = it
        }
        binding.apply {
            ok.setOnClickListener {
                onConfirm?.invoke()
                dismissAllowingStateLoss()
            }
            close.setOnClickListener {
                onCancel?.invoke()
                dismissAllowingStateLoss()
            }
        }
    }

    fun setTitle(content: String) {
        // Replaces the whole arguments bundle, so any earlier arguments are lost; the title is
        // then read back in onViewCreated.
        arguments = Bundle().apply {
            putString(ARGS_TITLE, content)
        }
    }

    companion object {
        const val ARGS_TITLE = "args_title"
    }
}

/*
 * Shows a full-screen restart prompt that the player cannot dismiss by back press or outside
 * touch, so the restart button is its only way out. The factory stores the restart callback in a
 * field. Tapping the button runs that callback and then dismisses, and onDismiss drops the
 * binding.
 */
package com.mivoria.ui.main.one_pen.prompt

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivoria.binding.DialogOnePenLevelClearBinding
import com.mivoria.ui.dialog.FullscreenDialogFragment

/**
 * 重开弹窗
 */
class RestartDialog : FullscreenDialogFragment() {

    private var binding: DialogOnePenLevelClearBinding? = null
    private val nonNullBinding get() = binding!!

    private var restartClick: () -> Unit = {}

    companion object RestartFactory {

        fun create(onRestartClick: () -> Unit): RestartDialog {
            return RestartDialog().apply {
                restartClick = onRestartClick
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // isCancelable covers the back press, while setCanceledOnTouchOutside covers taps outside
        // the content.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogOnePenLevelClearBinding.inflate(inflater, container, false)
        return nonNullBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        binding = null
    }

    private fun setupViews() {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        nonNullBinding.restartButton.setOnClickListener {
            // The callback runs before dismissal, so it executes while the fragment is still
            // attached.
            restartClick()
            dismissAllowingStateLoss()
        }
    }

}

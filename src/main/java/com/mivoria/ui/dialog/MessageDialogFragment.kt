/*
 * A full-screen message dialog that shows one text and dismisses itself from either its OK or
 * close button. newInstance sets the text and the close-button flag as fields, and onViewCreated
 * binds them to the views.
 */
package com.mivoria.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivoria.binding.DialogSimpleTextBinding

class MessageDialogFragment : FullscreenDialogFragment() {

    /**
     * Set only through newInstance; a plain constructor leaves false and an empty text.
     */
    private var showSecondaryButton: Boolean = false
    private var content: String = ""

    private var binding: DialogSimpleTextBinding? = null

    private val viewBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return DialogSimpleTextBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        // Fills in the text as well as the click handlers, so the views are complete once
        // onViewCreated returns.
        populateViews()
    }

    private fun populateViews() = viewBinding.run {
        textViewTitle.text = content
        // Only ever shows the close image; when the flag is false, the layout's own visibility
        // stays in effect.
        if (showSecondaryButton) {
            imageViewClose.visibility = View.VISIBLE
        }
        // Neither button reports back to the caller, and dismissAllowingStateLoss does not throw
        // if state has already been saved.
        imageViewClose.setOnClickListener { dismissAllowingStateLoss() }
        btnOk.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {

        @JvmStatic
        fun newInstance(
            content: String,
            showSecondaryButton: Boolean = false
        ) = MessageDialogFragment().also {
            it.content = content
            it.showSecondaryButton = showSecondaryButton
        }
    }
}

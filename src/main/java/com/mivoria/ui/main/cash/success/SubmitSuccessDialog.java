/*
 * A full-screen dialog with close and OK buttons that the user cannot dismiss with back or an
 * outside touch. The dialog never dismisses itself; whatever happens on a click is left to the two
 * listeners. Listeners may be set before or after the view exists. They are kept in fields,
 * applied in onViewCreated, and also applied straight away once the buttons are found.
 */
package com.mivoria.ui.main.cash.success;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.ui.dialog.FullscreenDialogFragment;

import scratch.spin.raffle.luckyone.win.R;

public class SubmitSuccessDialog extends FullscreenDialogFragment {
    private View closeButton;
    private View.OnClickListener closeListener;
    private View.OnClickListener okListener;
    private View okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.dialog_submit_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(closeListener);
        okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(okListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with the next line, only the button listeners can close the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
        // Before onViewCreated the button is still null, so the listener is only stored here and
        // attached when the view is built.
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
        if (okButton != null) {
            okButton.setOnClickListener(listener);
        }
    }
}

/*
 * A full-screen guide dialog with close, play and exit buttons that can only be left through those
 * buttons. Each click goes to the single onClick, which dismisses the dialog first and then
 * reports the button as a number to an optional listener. Because the listener is held only in a
 * field, a dialog recreated by the system reports nothing.
 */
package com.mivoria.ui.main.chess;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.ui.dialog.FullscreenDialogFragment;

import scratch.spin.raffle.luckyone.win.R;

public class ChessGuideDialog extends FullscreenDialogFragment implements View.OnClickListener {
    private ButtonClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With the next line, back presses and outside touches cannot dismiss the guide.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.dialog_chess_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.imageView_chessDlg_close).setOnClickListener(this);
        view.findViewById(R.id.textView_chessDlg_play).setOnClickListener(this);
        view.findViewById(R.id.textView_chessDlg_exit).setOnClickListener(this);
    }

    /**
     * Returns this so the listener can be chained onto the constructor call before the dialog is
     * shown.
     */
    public ChessGuideDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each click dismisses the dialog. A listener, if set (a recreated dialog has none), then gets
     * 1 for close, 2 for play and 3 for exit.
     */
    @Override
    public void onClick(View view) {
        // Dismisses before notifying, so a listener that shows another dialog does so after this
        // one has been removed.
        dismiss();
        if (listener != null) {
            if (view.getId() == R.id.imageView_chessDlg_close) {
                listener.onButtonClick(1);
            } else if (view.getId() == R.id.textView_chessDlg_play) {
                listener.onButtonClick(2);
            } else if (view.getId() == R.id.textView_chessDlg_exit) {
                listener.onButtonClick(3);
            }
        }
    }

    /**
     * Receives the button number described on onClick.
     */
    public interface ButtonClickListener {
        void onButtonClick(int index);
    }
}

/*
 * Shows a blocking, non-cancelable loading view and exposes it to task code through a
 * DialogController that can show, hide and query it.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.task.DialogController;

import scratch.spin.raffle.luckyone.win.R;

/**
 * Loading界面，不可取消关闭
 */
public class LoadingDialog extends BaseDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 lets the fragment pick a default theme suited to the frameless style.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @NonNull
    public DialogController createController(FragmentManager manager) {
        return new DialogController() {
            @Override
            public boolean isBlocking() {
                Dialog dialog = getDialog();
                // Blocking holds only while a dialog exists and is on screen; before the first
                // show or after dismissal this returns false.
                return dialog != null && dialog.isShowing();
            }

            @Override
            public void showDialog() {
                // The time-stamped tag gives each show a fresh tag; the base show may still skip
                // silently when the manager's state is saved, and isBlocking then stays false.
                LoadingDialog.this.show(manager,
                        LoadingDialog.class.getSimpleName() + "_" + System.currentTimeMillis());
            }

            @Override
            public void hideDialog() {
                LoadingDialog.this.dismiss();
            }
        };
    }
}

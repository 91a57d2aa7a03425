/*
 * Makes a dialog fragment fill the screen with a translucent, frameless, title-less theme, and
 * stretches its window in onStart once the dialog exists.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class FullscreenDialogFragment extends BaseDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built in onCreateDialog, or it
        // has no effect.
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getShowsDialog is false when the fragment is embedded as a plain view, and then there is
        // no dialog window to resize.
        if (getShowsDialog()) {
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            if (window != null) {
                int width = WindowManager.LayoutParams.MATCH_PARENT;
                int height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setLayout(width, height);
            }
            // 去掉分割线颜色
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(0x00000000);
            }
        }
    }
}

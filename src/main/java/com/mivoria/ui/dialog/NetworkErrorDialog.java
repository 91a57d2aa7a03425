/*
 * Full-screen, non-cancelable network error prompt with a retry button and an optional close
 * button, also usable as a PriorityWindow. Listeners are held in fields so they can be set before
 * or after the view exists: setters update bound buttons, and onViewCreated attaches whatever was
 * set. Close visibility lives in the arguments and the listeners do not, so a recreated dialog
 * keeps the former and loses the latter.
 */
package com.mivoria.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ext.priority_window.PriorityWindow;
import com.mivoria.ext.priority_window.WindowDismissCallback;

import scratch.spin.raffle.luckyone.win.R;

public class NetworkErrorDialog extends FullscreenDialogFragment implements PriorityWindow {
    private View retryButton;
    private View.OnClickListener retryListener;
    private View closeButton;
    private View.OnClickListener closeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts a display event on each creation, including a recreation by the system.
        LuckyStatistics.netRetryShow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_network_retry, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = this.getArguments();

        retryButton = view.findViewById(R.id.network_retry);
        retryButton.setOnClickListener(retryListener);
        closeButton = view.findViewById(R.id.network_close);
        closeButton.setOnClickListener(closeListener);
        // Without arguments the close button keeps its layout visibility; with arguments but no
        // flag it is hidden, since the default is false.
        if (args != null) {
            boolean closeVisible = args.getBoolean("args_close_9089", false);
            closeButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        // The wrapper runs the caller's listener first and only then records the retry statistic.
        this.retryListener = v -> notifyRetry(retryListener, v);
        if (retryButton != null) {
            retryButton.setOnClickListener(this.retryListener);
        }
    }

    private static void notifyRetry(View.OnClickListener listener, View v) {
        listener.onClick(v);
        LuckyStatistics.netRetryAction();
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
        if (closeButton != null) {
            closeButton.setOnClickListener(closeListener);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setCloseVisible(boolean closeVisible) {
        // Unlike getArgs, this always calls setArguments, so it must not run after the fragment's
        // state is saved.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putBoolean("args_close_9089", closeVisible);
        setArguments(args);
    }

    // ---------- PriorityWindow ----------
    @NonNull
    @Override
    public String getName() {
        return NetworkErrorDialog.class.getSimpleName();
    }

    @Override
    public void show(Activity activity, FragmentManager manager) {
        show(manager, "tag-NetworkErrorDialog");
    }

    @Override
    public boolean isShowing() {
        // isVisible is true only while the fragment is added, not hidden, and its view is attached
        // and visible.
        return isVisible();
    }

    @Override
    public void setDismissListener(WindowDismissCallback listener) {
        // Replaces any callback set through setCallback; the listener then fires on every
        // dismissal.
        setCallback(dialogFragment -> notifyResult(listener, dialogFragment));
    }

    private static void notifyResult(WindowDismissCallback listener, BaseDialogFragment dialog) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

}

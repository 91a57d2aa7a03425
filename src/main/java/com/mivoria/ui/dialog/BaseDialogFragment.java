/*
 * Base for the app's dialog fragments that adds guarded showing, dismissal that tolerates saved
 * state, a dismiss callback, argument storage and delayed tasks tied to the view. Subclasses keep
 * settings in the argument bundle through getArgs so they survive recreation, and onDestroyView
 * clears the lazily made Handler, which also cancels the optional auto-dismiss.
 */
package com.mivoria.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import com.cs.bd.commerce.util.LogUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Skips showing, without error, when the manager is destroyed or has saved its state or the
     * activity is finishing, since committing then would throw IllegalStateException.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        Activity activity = getActivity();
        if (manager.isDestroyed() || manager.isStateSaved()) return;
        if (activity != null && activity.isFinishing()) return;
        super.show(manager, tag);
    }

    /**
     * Every call to dismiss becomes dismissAllowingStateLoss, so it does not throw after state is
     * saved.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    private Bundle argsBundle;
    private Callback<BaseDialogFragment> callback;

    public BaseDialogFragment setCallback(Callback<BaseDialogFragment> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        CallbackUtil.call(callback, this);
    }

    public void showInActivity(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag joins class name and identity hash, such as
        // "com.mivoria.ui.dialog.LoadingDialog_12345"; unlike show, these helpers do not check the
        // manager's state.
        transaction.add(BaseDialogFragment.this, this.getClass().getName() + "_" + this.hashCode());
        transaction.commitAllowingStateLoss();
    }

    public void showInManager(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(BaseDialogFragment.this, this.getClass().getName() + "_" + this.hashCode());
        transaction.commitAllowingStateLoss();
    }

    public void showWithTag(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(BaseDialogFragment.this, tag);
        transaction.commitAllowingStateLoss();
    }

    protected Bundle getArgs() {
        argsBundle = getArguments();
        if (argsBundle == null) {
            argsBundle = new Bundle();
            // setArguments throws once state is saved, so the bundle is then returned unattached;
            // the next call starts again from getArguments, so values written to it are not seen
            // later.
            if (!isStateSaved()) {
                try {
                    setArguments(argsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return argsBundle;
    }

    private Handler handler;

    private Handler getHandler() {
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's Looper, normally the main
            // thread here.
            handler = new Handler();
        }
        return handler;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops every pending task, so delayed work such as auto-dismiss never runs against a
            // destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean postOnView(Runnable runnable, long delayMillis) {
        if (getView() != null) {
            if (delayMillis > 0) {
                getHandler().postDelayed(runnable, delayMillis);
            } else {
                getHandler().post(runnable);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 毫秒单位
     */
    public BaseDialogFragment setAutoDismissDelay(long delay) {
        getArgs().putLong("auto_dismiss_delay", delay);
        return this;
    }

    public long getAutoDismissDelay() {
        return getArgs().getLong("auto_dismiss_delay", 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long l = getAutoDismissDelay();
        // For example, setAutoDismissDelay(3000) dismisses the dialog three seconds after this
        // point unless the view is destroyed first; being an argument, the delay restarts in a
        // recreated dialog.
        if (l > 0) {
            LogUtils.d("BaseDialogFragment", "onActivityCreated: 触发自动关闭等待延迟" + getClass().getName());
            postOnView(this::autoDismiss, l);
        }
    }

    private void autoDismiss() {
        BaseDialogFragment.this.dismissAllowingStateLoss();
        LogUtils.d("BaseDialogFragment", "onCreate: 触发自动关闭");
    }
}

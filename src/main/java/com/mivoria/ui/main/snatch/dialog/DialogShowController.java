/*
 * Shows, finds and dismisses one loading dialog in the given fragment manager, using the loading
 * dialog's class name as its fragment tag, so a task can block while it runs. Every method does
 * nothing once the manager is null or destroyed; in that case isBlocking reports false.
 */
package com.mivoria.ui.main.snatch.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.task.DialogController;
import com.mivoria.ui.dialog.LoadingDialog;

// 展示加载弹窗
public class DialogShowController implements DialogController {

    private final FragmentManager fragmentManager;

    public DialogShowController(FragmentManager fm) {
        fragmentManager = fm;
    }

    @Override
    public boolean isBlocking() {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return false;
        }
        // The lookup uses the same tag that showDialog passes. A dialog that is present but hidden
        // counts as not blocking.
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(LoadingDialog.class.getName());
        return dialog != null && !dialog.isHidden();
    }

    @Override
    public void showDialog() {
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            new LoadingDialog().show(fragmentManager, LoadingDialog.class.getName());
        }
    }

    @Override
    public void hideDialog() {
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            final DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(LoadingDialog.class.getName());
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}

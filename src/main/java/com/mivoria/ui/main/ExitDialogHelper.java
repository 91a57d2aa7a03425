/*
 * Decides whether each of two exit guide dialogs may appear. A type may show only for a
 * paid-channel user, and only while it has no entry in the singleton's shared SparseBooleanArray.
 * The show methods only check that state and never record it, so callers must call markShown
 * themselves to stop a dialog from appearing again.
 */
package com.mivoria.ui.main;

import android.util.SparseBooleanArray;

import androidx.fragment.app.FragmentManager;

import com.mivoria.data.AppConfig;
import com.mivoria.ui.main.chess.ChessGuideDialog;
import com.mivoria.ui.main.snatch.dialog.SnatchMoneyGuideDialog;
import com.mivoria.util.LuckyLog;

public class ExitDialogHelper {
    private static final ExitDialogHelper instance = new ExitDialogHelper();

    public static ExitDialogHelper getInstance() {
        return instance;
    }

    private ExitDialogHelper() {

    }

    public static final int TYPE_SNATCH = 0;

    public static final int TYPE_CHESS = 1;

    /**
     * Keys are the TYPE_ constants. SparseBooleanArray.get returns false for a key that was never
     * put, so an unmarked type counts as not yet shown.
     */
    private final SparseBooleanArray shownDialogs = new SparseBooleanArray();

    public void markShown(int type) {
        shownDialogs.put(type, true);
    }

    /**
     * The paid-channel check comes first, so a non-paid user gets false whatever has been marked.
     */
    public boolean canShow(int type) {
        if (!AppConfig.getInstance().isFromPaidChannel()) {
            LuckyLog.debug("ExitDialogHelper", "canShow: 非买量用户，不展示挽留页");
            return false;
        }
        return !shownDialogs.get(type);
    }

    public void showSnatchDialog(FragmentManager manager, SnatchMoneyGuideDialog.OnButtonClickListener clickListener) {
        if (!canShow(ExitDialogHelper.TYPE_SNATCH)) {
            return;
        }
        // The dialog is created fresh on every allowed call and shown on the given
        // FragmentManager.
        new SnatchMoneyGuideDialog().setListener(clickListener).show(manager, SnatchMoneyGuideDialog.class.getName());
    }

    public void showChessDialog(FragmentManager manager, ChessGuideDialog.ButtonClickListener clickListener) {
        if (!canShow(ExitDialogHelper.TYPE_CHESS)) {
            return;
        }
        new ChessGuideDialog().setListener(clickListener).show(manager, SnatchMoneyGuideDialog.class.getName());
    }
}

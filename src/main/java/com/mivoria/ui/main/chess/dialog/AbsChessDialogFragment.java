/*
 * Base for full-screen chess dialogs that share one activity-scoped ChessDialogViewModel, keep an
 * auto-play flag in the fragment arguments, and show or dismiss child dialogs by tag through a
 * cached curried controller. Subclasses call tryShowInterstitial after a rewarded ad is skipped.
 * It raises a persisted counter and asks the view model to show only once the counter passes the
 * configured interval. The view model is assigned in onViewCreated, so tryShowInterstitial needs
 * the view to exist first.
 */
package com.mivoria.ui.main.chess.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.ui.dialog.FullscreenDialogFragment;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.main.chess.view.ChessViewHolder;
import com.mivoria.util.LuckyLog;

public abstract class  AbsChessDialogFragment extends FullscreenDialogFragment {

    /**
     * Obtained from the host activity's ViewModelProvider, so every chess dialog in that activity
     * gets the same instance; it stays null until onViewCreated runs.
     */
    public ChessDialogViewModel chessViewModel;

    /**
     * Built once on first use and cached: it takes a dialog factory, then a tag, and yields an
     * observer that adds or dismisses that dialog from a boolean.
     */
    private Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> showController;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chessViewModel = new ViewModelProvider(requireActivity()).get(ChessDialogViewModel.class);
    }

    public void tryShowInterstitial() {
        // The counter is incremented before the comparison, so with an interval of 3 the first
        // three calls return early and the fourth (skipped = 4) requests the show.
        int skipped = PrefsHub.getChessPrefs().incrementSkipRewardAdCount();
        var interval = AbConfigManager2.getInstance().getSettings().getLuckyDice().getDiceAd();
        if (skipped <= interval) {
            LogUtils.d("AbsChessDialogFragment", "tryShowInterstitial: 当前跳过的激励广告数：" + skipped + ", 触发间隔：" + interval + ", 不满足插屏条件");
            return;
        }
        LogUtils.d("AbsChessDialogFragment", "开始请求插屏广告");
        ChessViewHolder.guideShown = true;
        chessViewModel.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance recreated from saved state dismisses itself at once instead of showing again
        // after a restore.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    public boolean isAutoPlayMode() {
        // Defaults to false when the key was never written through setAutoPlayMode.
        return getArgs().getBoolean("auto_play_mode", false);
    }

    public void setAutoPlayMode(boolean mode) {
        getArgs().putBoolean("auto_play_mode", mode);
    }

    public Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> getShowController() {
        if (showController == null) {
            showController = (supplier) -> (tag) -> (show) -> {
                // Pending commits are flushed first so a dialog added moments ago under the same
                // tag is found and not added a second time.
                getChildFragmentManager().executePendingTransactions();
                DialogFragment df = ((DialogFragment) getChildFragmentManager().findFragmentByTag(tag));
                LuckyLog.debug("ChessFragment", "dialogShowController: " + tag + " " + show + " " + df);
                // A dialog is added only when show is true and nothing holds the tag, and
                // dismissed only when show is false and one exists; a repeated value or null does
                // nothing.
                if (Boolean.TRUE.equals(show) && df == null) {
                    // No dialog is created while the activity is detached or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    df = supplier.get();
                    var transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(df, tag);
                    // commitAllowingStateLoss avoids an exception if the state was already saved,
                    // at the cost of the add not being kept in that saved state.
                    transaction.commitAllowingStateLoss();
                } else if (Boolean.FALSE.equals(show) && df != null) {
                    df.dismissAllowingStateLoss();
                }
            };
        }
        return showController;
    }

    public void showLoading(boolean b) {
        // For example, showLoading(true) adds one LoadingDialog under "dialog_loading", a second
        // true is ignored, and showLoading(false) dismisses it.
        getShowController().apply(LoadingDialog::new)
                .apply("dialog_loading")
                .onChanged(b);
    }
}

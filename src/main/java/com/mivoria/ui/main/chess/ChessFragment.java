/*
 * A chess screen fragment that passes each lifecycle event, in array order, to its two panels: the
 * board view and the cash state controller. It watches an activity-scoped ChessDialogViewModel, so
 * other fragments of the same activity share that state. Each emission starts an interstitial
 * attempt. If no interstitial is cached, or once the shown ad is closed, it clears the guide flag,
 * triggers the cash panel and resets the skip-reward-ad count. It also provides a cached, curried
 * helper that adds or dismisses a child DialogFragment by tag to match a Boolean, which setLoading
 * uses for the loading dialog.
 */
package com.mivoria.ui.main.chess;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.arch.core.util.Function;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.ui.base.SafeHandlerFragment;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.main.chess.dialog.ChessDialogViewModel;
import com.mivoria.ui.main.chess.state.ChessStateController;
import com.mivoria.ui.main.chess.view.ChessViewHolder;
import com.mivoria.util.LuckyLog;

import app.proxy.ActivityResultRouter;

import scratch.spin.raffle.luckyone.win.R;

public class ChessFragment extends SafeHandlerFragment {

    public final ChessViewHolder boardView;
    public final ChessStateController cashPanel;
    /**
     * Fixed at construction, so every fan-out loop reaches the board first and then the cash
     * panel.
     */
    private final ChessBaseFragment[] panels;
    public ChessFragment() {
        this.boardView = new ChessViewHolder();
        this.cashPanel = new ChessStateController();
        this.panels = new ChessBaseFragment[]{boardView, cashPanel};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (ChessBaseFragment board : panels) {
            // Panels get the host here, before any view exists, so setup must not touch views.
            board.onSetup(this);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chess, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (ChessBaseFragment board : panels) {
            // Panels receive the root view after ButterKnife has bound this fragment's fields in
            // onCreateView.
            board.onViewCreated(view);
        }

        // Scoped to the activity rather than this fragment, so the LiveData outlives this
        // fragment's view. The observer is tied to the view lifecycle, so it stops when the view
        // is destroyed.
        ChessDialogViewModel viewModel = new ViewModelProvider(requireActivity())
                .get(ChessDialogViewModel.class);
        dialogViewModel = viewModel;
        viewModel.getVisible().observe(getViewLifecycleOwner(), (show) -> {
            tryShowInterstitial(show);
        });
    }

    private ChessDialogViewModel dialogViewModel;

    private void tryShowInterstitial(Boolean guideShouldShow) {
        String tag = "ChessFragment";
        // With no cached ad, the same reset that runs after an ad closes happens at once, so the
        // flow never waits on an ad.
        if (!ApplovinOutTimeAdCtrl.INSTANCE.isInterCached(AdCodes.INSTANCE.getInterstitialCode())) {
            ChessViewHolder.guideShown = false;
            cashPanel.triggerAction();
            LuckyLog.debug(tag, "tryShowInterstitial: 没有插屏广告缓存");
            PrefsHub.getChessPrefs().resetSkipRewardAdCount();
            return;
        }
        // The ad callback runs in the view's lifecycle scope, so it is tied to the current view.
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
        ApplovinOutTimeAdCtrl
                .INSTANCE
                .setTag("ChessFragmentTAG");

        ApplovinOutTimeAdCtrl
                .INSTANCE
                .processInterAd(
                        AdCodes.INSTANCE.getInterstitialCode(),
                        8,
                        lifecycleScope,
                        (dismissed) -> {
                            ChessViewHolder.guideShown = false;
                            cashPanel.triggerAction();
                            LuckyLog.debug(tag, "tryShowInterstitial: 插屏广告关闭，重置跳过激励广告的次数");
                            PrefsHub.getChessPrefs().resetSkipRewardAdCount();
                            return null;
                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the panels through ActivityResultRouter rather than being handled here.
        ActivityResultRouter.dispatchActivityResult(panels, requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (ChessBaseFragment board : panels) {
            board.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (ChessBaseFragment board : panels) {
            // The raw hidden flag is passed on, so true means the fragment has just been hidden.
            board.onVisibilityChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (ChessBaseFragment board : panels) {
            board.onViewDestroyed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ChessBaseFragment board : panels) {
            // Panels get onDetach from this fragment's onDestroy, not from its own onDetach.
            board.onDetach();
        }
    }

    private Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> dialogShowController;
    /**
     * Builds a function once and caches it: supplier, then tag, then an Observer for a visibility
     * Boolean. True adds the supplied dialog under the tag if none exists; false dismisses the
     * existing one; null does nothing. For example, setLoading(true) called twice adds one
     * LoadingDialog tagged "dialog_loading", and setLoading(false) then dismisses it.
     */
    public Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> getHandler() {
        if (dialogShowController == null) {
            dialogShowController = (supplier) -> (tag) -> (visible) -> {
                // Flushes earlier commits so a dialog added just before is found by tag and not
                // added a second time.
                getChildFragmentManager().executePendingTransactions();
                DialogFragment dialog = (DialogFragment) getChildFragmentManager().findFragmentByTag(tag);
                LuckyLog.debug("ChessFragment", "dialogShowController: " + tag + " " + visible + " " + dialog);
                if (Boolean.TRUE.equals(visible) && dialog == null) {
                    // Skips adding while the activity is gone or finishing;
                    // commitAllowingStateLoss below still lets the add go through after state has
                    // been saved.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogFragment dlg = supplier.get();
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.add(dlg, tag);
                        transaction.commitAllowingStateLoss();
                    }
                } else if (Boolean.FALSE.equals(visible) && dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
            };
        }
        return dialogShowController;
    }

    public void setLoading(boolean show) {
        getHandler().apply(LoadingDialog::new).apply("dialog_loading").onChanged(show);
    }

}

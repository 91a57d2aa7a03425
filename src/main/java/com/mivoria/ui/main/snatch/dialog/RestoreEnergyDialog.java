/*
 * Offers the player a fixed 50 energy for watching a rewarded video. The static show method passes
 * an entry type in the fragment arguments, and onCreate reads it to pick the text and tag the
 * analytics. The restore button checks the shared energy state, the reward ad limit and the ad
 * pool before showing a cached ad. Energy is added only when the ad closes, through a listener
 * attached before the ad is shown. The dialog dismisses itself right after starting the ad.
 */
package com.mivoria.ui.main.snatch.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivoria.ad.cache.RewardRequester;
import com.mivoria.ad.cache.RewardVideoAdPool;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.main.snatch.state.Energy;
import com.mivoria.ui.main.snatch.state.SnatchMoneyHelper;
import com.mivoria.data.AdShowCounter;
import com.mivoria.util.LuckyLog;

import app.core2.ToastUtils;
import ad.loader2.AdRequester;

import scratch.spin.raffle.luckyone.win.R;

// 抢钱页-恢复体力弹窗
public class RestoreEnergyDialog extends BaseDialogFragment {

    /**
     * Entry type from the "entry" argument. A value of 1 picks the "restore directly" text and any
     * other value picks the plain restore text; both cases report it to the show and click
     * statistics.
     */
    private int entryType;

    public static void show(FragmentManager manager, int entry) {
        FragmentTransaction transaction = manager.beginTransaction();
        RestoreEnergyDialog dialog = new RestoreEnergyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("entry", entry);
        dialog.setArguments(bundle);
        // Committing while allowing state loss lets show run even after the host has saved its
        // state. The dialog may then be missing after the activity is recreated.
        transaction.add(dialog, DialogFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the dialog behaves as entry type 1.
        entryType = args != null ? args.getInt("entry") : 1;
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
        LuckyStatistics.snatchHpShow(entryType);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_restore_energy, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置内容文字
        TextView textView = view.findViewById(R.id.textView_restoreEnergyDlg_content);
        // The 50 here is both the formatted argument and the energy granted in onAdClosed, so the
        // two must change together. The string is parsed as HTML so that its markup is applied.
        String text = entryType == 1 ? textView.getContext().getString(R.string.restore_energy_directly, String.valueOf(50))
                : textView.getContext().getString(R.string.restore_energy, String.valueOf(50));
        textView.setText(Html.fromHtml(text));
        // 设置按钮文字
        TextView btnText = view.findViewById(R.id.textView_restoreEnergyDlg_btn_text);
        btnText.setText(String.valueOf(50));
        view.findViewById(R.id.imageView_restoreEnergyDlg_close).setOnClickListener(v -> onCloseClick(v));
        // The root view is passed along so that onRestoreClick has a context for its toasts.
        view.findViewById(R.id.linearLayout_restoreEnergyDlg_btn).setOnClickListener(v -> onRestoreClick(view, v));
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Reads the current energy from SnatchMoneyHelper, then takes a ready requester from the ad
     * pool. It returns with a retry toast when energy is not loaded, or when no ad is cached, in
     * which case it also asks the pool to load the next ad and reports a failure. It returns
     * silently when the reward ad limit is reached.
     */
    private void onRestoreClick(View view, View btn) {
        LuckyStatistics.snatchHpClick(entryType);
        SnatchMoneyHelper snatchMoneyHelper = SnatchMoneyHelper.getInstance();
        Energy energy = snatchMoneyHelper.getEnergyLiveData().getValue();
        if (energy == null) {
            LuckyLog.debug("RestoreEnergyDialog", "onViewCreated: 体力数据异常");
            ToastUtils.show(view.getContext(), R.string.try_again);
            return;
        }
        RewardRequester requester = RewardVideoAdPool.getInstance().pollReadyRequester();
        if (AdShowCounter.INSTANCE.isRewardLimitReached()) {
            return;
        }
        if (requester == null) {
            // 未缓存，播放广告失败
            LuckyLog.debug("RestoreEnergyDialog", "onViewCreated: 激励视频未缓存");
            RewardVideoAdPool.getInstance().preLoadNext();
            ToastUtils.show(view.getContext(), R.string.try_again);
            LuckyStatistics.videoAdFail(0, 7);
            return;
        }
        // The listener is added before show2 so the shown, requested and closed callbacks are all
        // caught. The reward and total ad counters go up in onAdRequested, and the same value 7 is
        // passed to every video statistic in this dialog.
        requester.addListener(new AdRequester.AdListener() {
            @Override
            public void onAdShowed(AdRequester adRequester) {
                super.onAdShowed(adRequester);
                LuckyStatistics.videoAdAction(7);
            }

            @Override
            public void onAdRequested(AdRequester adRequester) {
                super.onAdRequested(adRequester);
                LuckyStatistics.videoAdShow(7);
                AdShowCounter.INSTANCE.incrementRewardAdShownCount();
                AdShowCounter.INSTANCE.incrementTotalAdShownCount();
            }

            @Override
            public void onAdClosed(AdRequester adRequester) {
                LuckyLog.debug("RestoreEnergyDialog", "onAdClosed: 观看完视频，增加体力");
                // Energy is granted on close, to the object read when the button was tapped. The
                // pool then preloads another ad so that a later tap can find one ready.
                energy.addEnergy(50);
                RewardVideoAdPool.getInstance().preLoadNext();
            }
        });
        requester.show2(getActivity(), getActivity());
        // The dialog goes away at once, but the listener keeps its reference to energy and still
        // runs when the ad closes.
        dismiss();
    }
}

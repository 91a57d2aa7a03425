/*
 * Shows a reward dialog for the chess board that cannot be cancelled, and hands every screen state
 * to a RewardStrategy object. newInstance packs the reward type and two models into arguments, and
 * onCreate parses them back. onViewCreated starts with WatchAdStrategy; strategies then call
 * switchStrategy to move on, while the fragment's click handlers only forward to whichever
 * strategy is current. A rotating glow runs alongside, paused and resumed with the fragment and
 * stopped with the view. Show and close events are counted with type 1 for reward type 1 and type
 * 2 for anything else.
 */
package com.mivoria.ui.main.chess.dialog.reward;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ui.main.chess.dialog.AbsChessDialogFragment;
import com.mivoria.ui.main.chess.dialog.DoubleSelectView;
import com.mivoria.util.LuckyLog;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 飞行棋奖励弹窗
 */
public class ChessRewardFragment extends AbsChessDialogFragment {

    /**
     * Argument keys. The two models travel as strings, written with toString() in newInstance and
     * read back with fromJson in onCreate, so those two must stay in step.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_NORMAL_RESP = "normal_resp";
    private static final String ARG_DOUBLE_EVENT = "double_event";

    private int rewardType;
    private RewardStrategy strategy;
    private LotteryResult rewardResponse;
    private ActivityItem doubleEvent;
    /**
     * Drives the endless rotation of mGlowLight; it is created in onViewCreated and stopped in
     * onDestroyView.
     */
    ValueAnimator glowAnimator;

    @BindView(R.id.imageView_reward_type) ImageView mRewardIconView;
    @BindView(R.id.textView_reward_content) TextView mRewardValView;
    @BindView(R.id.view_multiple_selector) DoubleSelectView mSelectView;
    @BindView(R.id.imageView_close) View mCloseView;
    @BindView(R.id.textView_thanks) View mThankView;
    @BindView(R.id.imageView_watch) View mButtonIcon;
    @BindView(R.id.textView_button) TextView mButtonText;
    @BindView(R.id.imageView_light) View mGlowLight;

    public static ChessRewardFragment newInstance(
            int type,
            LotteryResult normalResp,
            ActivityItem doubleEvent
    ) {
        ChessRewardFragment fragment = new ChessRewardFragment();
        Bundle args = fragment.getArgs();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_NORMAL_RESP, normalResp.toString());
        args.putString(ARG_DOUBLE_EVENT, doubleEvent.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArgs();
        // -1 marks a missing type; a missing type or a failed parse of either model makes the
        // dialog dismiss itself right away.
        rewardType = args.getInt(ARG_TYPE, -1);
        String normalDataJson = args.getString(ARG_NORMAL_RESP);
        rewardResponse = LotteryResult.fromJson(normalDataJson);
        String doubleEventJson = args.getString(ARG_DOUBLE_EVENT);
        doubleEvent = ActivityItem.fromJson(doubleEventJson);

        if (rewardType == -1 || rewardResponse == null || doubleEvent == null) {
            LuckyLog.debug("ChessRewardFragment", "onCreate: 数据异常");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int type = rewardType == 1 ? 1 : 2;
        LuckyStatistics.diceRewardShow(type);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With cancelling off for both the back press and outside touches, the dialog closes only
        // through the strategies' buttons or their own dismiss calls.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.dialog_chess_reward, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every showing starts in the watch-ad state with the parsed arguments; later states are
        // reached only through switchStrategy calls made by the strategies.
        switchStrategy(
                WatchAdStrategy.class,
                new WatchAdStrategy.WatchAdArgs(rewardType, rewardResponse, doubleEvent)
        );

        // Stops an animator left from an earlier view before a new one replaces it.
        if (glowAnimator != null) {
            glowAnimator.cancel();
        }

        glowAnimator = ValueAnimator.ofFloat(0, 360f);
        glowAnimator.addUpdateListener(animator -> updateGlow(animator));
        glowAnimator.setDuration(5 * 1000);
        glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        glowAnimator.start();
    }

    private void updateGlow(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        mGlowLight.setRotation(value);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (glowAnimator != null) {
            glowAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (glowAnimator != null) {
            glowAnimator.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (glowAnimator != null) {
            // Listeners are removed before cancelling, so no further updateGlow call touches
            // mGlowLight once the view is gone; only the current strategy is released.
            glowAnimator.removeAllUpdateListeners();
            glowAnimator.cancel();
        }
        if (strategy != null) {
            strategy.release();
        }
    }

    @Optional
    @OnClick(R.id.layout_cool)
    void onButtonClick() {
        // Clicks rely on onViewCreated having already set strategy. The same button acts as watch
        // in the first state, does nothing in the multiplier state and means OK in the result
        // state.
        strategy.onWatchClick();
    }

    @Optional
    @OnClick(R.id.imageView_close)
    void onCloseClick() {
        strategy.onCloseClick();
    }

    @Optional
    @OnClick(R.id.textView_thanks)
    void onThankExitClick() {
        strategy.onThankClick();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        int type = rewardType == 1 ? 1 : 2;
        LuckyStatistics.diceRewardClose(type);
    }

    /**
     * 切换奖励策略
     *
     * @param strategyClass 奖励策略类型
     * @param args 入参
     */
    void switchStrategy(Class<? extends RewardStrategy> strategyClass, Object args) {
        // Classes are compared by identity, so any class other than DoubleSelectStrategy or
        // ResultStrategy, including WatchAdStrategy itself, gets a new WatchAdStrategy.
        if (strategyClass == DoubleSelectStrategy.class) {
            strategy = new DoubleSelectStrategy();
        } else if (strategyClass == ResultStrategy.class) {
            strategy = new ResultStrategy();
        } else {
            strategy = new WatchAdStrategy();
        }
        // Order matters: attach gives the strategy its fragment, setArgs casts the argument object
        // to that strategy's own args type, and show reads both, so a mismatched args object fails
        // with a ClassCastException here.
        strategy.attach(this);
        strategy.setArgs(args);
        strategy.show();
    }
}

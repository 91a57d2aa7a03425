/*
 * Runs a one-shot roulette over eight item tiles and reports the reward of the tile where it
 * stops. onCreateView binds the tiles and builds the animator; half a second later it starts, and
 * each animated value lights one tile through highlightItem, which keeps the current tile and its
 * reward in shared fields. When the animator ends, a further one-second delay dismisses the dialog
 * and hands selectedReward to the listener. onDestroyView strips the listeners and cancels the
 * animator, so a roll cut short reports nothing.
 */
package com.mivoria.ui.main.raffle.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.application.LuckyApplication;
import com.mivoria.ui.dialog.FullscreenDialogFragment;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;

import java.util.Random;

import scratch.spin.raffle.luckyone.win.R;

/**
 * The dialog cannot be closed by the user; only the end of the roll dismisses it.
 */
public class MarqueeDialog extends FullscreenDialogFragment {

    @BindView(R.id.item_1)
    LinearLayout mItem1;
    @BindView(R.id.item_2)
    LinearLayout mItem2;
    @BindView(R.id.item_3)
    LinearLayout mItem3;
    @BindView(R.id.item_4)
    LinearLayout mItem4;
    @BindView(R.id.item_5)
    LinearLayout mItem5;
    @BindView(R.id.item_6)
    LinearLayout mItem6;
    @BindView(R.id.item_7)
    LinearLayout mItem7;
    @BindView(R.id.item_8)
    LinearLayout mItem8;

    /**
     * Built in initAnimator during onCreateView, so it is not null once the view exists.
     */
    ValueAnimator animator;
    // Reward of each of the eight items, in item order
    int[] rewardValues = new int[]{1, 2, 4, 2, 3, 2, 2, 1};
    /**
     * Tile currently painted with the selected background, so the next step can restore it; null
     * before the first step.
     */
    View selectedItem;
    /**
     * Holds -1 until the first animation step picks a tile, then always one of rewardValues.
     */
    int selectedReward = -1;

    /**
     * Receives the final reward; may stay null, in which case the result is only logged.
     */
    private RollNumberListener listener;

    /**
     * Adds the dialog through a transaction that may commit after state is saved, so the call also
     * works late in the host's lifecycle. The listener is set on the instance, and the argument
     * bundle is empty.
     */
    public static void show(FragmentManager fragmentManager, RollNumberListener listener) {
        MarqueeDialog dialog = new MarqueeDialog();
        dialog.setRollNumberListener(listener);
        Bundle args = new Bundle();
        dialog.setArguments(args);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, MarqueeDialog.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_marguee, container, false);
        ButterKnife.bind(this, inflate);
        initAnimator();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The roll ends with its view; the listeners go first so the cancel reports nothing.
        animator.removeAllListeners();
        animator.cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        Dialog dialog = super.onCreateDialog(state);
        // Turning off cancel and outside touch leaves the roll's own end as the only way out.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The animator counts from zero up to startNumber, so the final tile is startNumber % 8. For
     * example, 27 stops on tile 4 (27 % 8 = 3) with reward rewardValues[3] = 2.
     */
    private void initAnimator() {
        // Runs through at least three full rounds of the eight items
        int startNumber = new Random().nextInt(8) + 24;
        animator = ValueAnimator.ofInt(startNumber);
        animator.setDuration(3000);
        // Deceleration makes the tile steps slow toward the end, like a wheel running down.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this::highlightItem);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Holds the last tile lit for a second before closing, so the result can be seen.
                ThreadMode2.mainThread.executeDelayed(this::onRollFinished, 1000L);
            }

            private void onRollFinished() {
                // The dismissal uses the state-loss variant because it runs from a delayed task
                // that may fire after the host's state is saved.
                dismissAllowingStateLoss();
                LuckyLog.debug("MarqueeDialog", "onAnimationEnd: 抽中了：" + selectedReward);
                if (listener != null) {
                    listener.onRollNumber(selectedReward);
                }
            }
        });
        // Delays the start briefly so the roll begins after the dialog has appeared.
        ThreadMode2.mainThread.executeDelayed(this::startAnimation, 500);
    }

    /**
     * Runs on every frame; frames can skip or repeat values, but each one repaints the tile for
     * value % 8 and updates the reward. The last frame carries the end value, so the result
     * matches startNumber.
     */
    private void highlightItem(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        // Counts are never negative, so the remainder is always 0 to 7 and the default branch is
        // not reached.
        switch (value % 8) {
            case 0:
                // Restores the previous tile first so that only one tile is lit at a time; on a
                // repeated value it repaints the same tile.
                clearSelection();
                mItem1.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_select));
                selectedItem = mItem1;
                selectedReward = rewardValues[0];
                break;
            case 1:
                clearSelection();
                mItem2.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_select));
                selectedItem = mItem2;
                selectedReward = rewardValues[1];
                break;
            case 2:
                clearSelection();
                mItem3.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_select));
                selectedItem = mItem3;
                selectedReward = rewardValues[2];
                break;
            case 3:
                clearSelection();
                mItem4.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_select));
                selectedItem = mItem4;
                selectedReward = rewardValues[3];
                break;
            case 4:
                clearSelection();
                mItem5.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_select));
                selectedItem = mItem5;
                selectedReward = rewardValues[4];
                break;
            case 5:
                clearSelection();
                mItem6.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_select));
                selectedItem = mItem6;
                selectedReward = rewardValues[5];
                break;
            case 6:
                clearSelection();
                mItem7.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_select));
                selectedItem = mItem7;
                selectedReward = rewardValues[6];
                break;
            case 7:
                clearSelection();
                mItem8.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_select));
                selectedItem = mItem8;
                selectedReward = rewardValues[7];
                break;
            default:
                break;
        }
    }

    private void startAnimation() {
        animator.start();
    }

    private void clearSelection() {
        // Null only before the first step, when there is nothing to restore.
        if (selectedItem != null) {
            selectedItem.setBackground(ContextCompat.getDrawable(LuckyApplication.getContext(), R.drawable.bg_marguee_shadow));
        }
    }

    public void setRollNumberListener(RollNumberListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the reward value of the tile where the roll stopped.
     */
    public interface RollNumberListener {
        void onRollNumber(int number);
    }

}

/*
 * Runs a cancellable five-star rating dialog. Each star click stores the score, shows that many
 * stars as selected, logs the score, and then posts a follow-up on the handler after delayMillis.
 * Scores 1 to 3 open FeedbackFragment; 4 dismisses with a toast; 5 dismisses and calls
 * AppRater.rate. Both of the last two mark the score as given in CtrlConfig. The handler is
 * created in onCreate and cleared in onDestroy, so no posted follow-up runs after destruction, and
 * the close button dismisses and records the close time.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.core2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.config3.CtrlConfig;
import com.mivoria.util.AppRater;

import scratch.spin.raffle.luckyone.win.R;

public class ScoreFragment extends FullscreenDialogFragment {
    /**
     * A 100 ms pause lets the newly selected stars appear before the dialog moves on; the value is
     * static and shared by all instances.
     */
    private static long delayMillis = 100;
    @BindView(R.id.imageView_star1)
    ImageView mStar1;
    @BindView(R.id.imageView_star2)
    ImageView mStar2;
    @BindView(R.id.imageView_star3)
    ImageView mStar3;
    @BindView(R.id.imageView_star4)
    ImageView mStar4;
    @BindView(R.id.imageView_star5)
    ImageView mStar5;
    private Handler handler;
    /**
     * Holds 1 to 5 once a star has been clicked and 0 before that; highlightStars reads it as the
     * number of stars to fill.
     */
    private int score;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created in onCreate on the main thread, so posted actions run on the main
        // looper and may touch views.
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_score, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback, and the null field then makes the click
            // paths skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @OnClick
    void onCloseClick() {
        dismiss();
        CtrlConfig.getInstance().setScoreCloseTime(System.currentTimeMillis());
    }

    @OnClick
    void onStar1Click() {
        score = 1;
        highlightStars();

        postShowFeedback();
    }

    @OnClick
    void onStar2Click() {
        score = 2;
        highlightStars();

        postShowFeedback();
    }

    @OnClick
    void onStar3Click() {
        score = 3;
        highlightStars();

        postShowFeedback();
    }

    @OnClick
    void onStar4Click() {
        score = 4;
        highlightStars();

        ScoreFragment self = this;
        // This posts to the handler field, so onDestroy removes it. The same applies to the
        // five-star path.
        if (handler != null) {
            // Four stars end without feedback: the follow-up shows a toast and marks the score as
            // given.
            handler.postDelayed(self::dismissWithToast, delayMillis);
        }
    }

    private void dismissWithToast() {
        dismiss();
        ToastUtils.show(getContext(), R.string.score_dialog_toast);
        CtrlConfig.getInstance().markScoreGiven();
    }

    @OnClick
    void onStar5Click() {
        score = 5;
        highlightStars();

        ScoreFragment self = this;
        if (handler != null) {
            handler.postDelayed(self::dismissAndRate, delayMillis);
        }
    }

    private void dismissAndRate() {
        dismiss();
        AppRater.rate(getContext());
        CtrlConfig.getInstance().markScoreGiven();
    }

    private void highlightStars() {
        ImageView[] images = new ImageView[5];
        images[0] = mStar1;
        images[1] = mStar2;
        images[2] = mStar3;
        images[3] = mStar4;
        images[4] = mStar5;

        // Fills stars 1 through score; for a score of 3, indexes 0 to 2 get the selected image.
        for (int i = 0; i < score; i++) {
            images[i].setImageResource(R.mipmap.ic_star_selected);
        }

        LuckyStatistics.rateStarClick(String.valueOf(score));
    }

    // Low ratings lead to the feedback dialog.
    private void postShowFeedback() {
        if (handler != null) {
            ScoreFragment self = this;
            handler.postDelayed(self::showFeedback, delayMillis);
        }
    }

    private void showFeedback() {
        FragmentActivity activity = getActivity();
        // If the activity is gone or finishing, nothing happens and this dialog stays open.
        if (activity != null && !activity.isFinishing()) {
            // Feedback is added before this dialog is dismissed, so the user goes straight from
            // one dialog to the next.
            FeedbackFragment.show(activity.getSupportFragmentManager());
            dismiss();
        }
    }
}

/*
 * Shows the outcome of a redemption: a win panel with the reward count, or a miss panel. On a win,
 * the main button can double the count once through a rewarded video. The count goes to the
 * callback when the user confirms or closes. A banner ad is loaded into the bottom area while the
 * dialog is created and released in onDestroy. The light behind the reward rotates only while the
 * dialog is resumed.
 */
package com.mivoria.ui.main.raffle.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applovin.mediation.ads.MaxAdView;
import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.ad.cache.BannerRequester;
import com.mivoria.ad.cache.CachedAdLoader;
import com.mivoria.ads.AdCodes;
import com.mivoria.ads.RewardAdManager;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.ui.dialog.FullscreenDialogFragment;
import com.safedk.android.internal.special.SpecialsBridge;

import ad.loader2.AdLoadInfo;
import app.core.util.callback.Callback;
import app.core2.ToastUtils;

import scratch.spin.raffle.luckyone.win.R;

public class RedeemResultDialog extends FullscreenDialogFragment {

    @BindView(R.id.succeed)
    RelativeLayout mSucceedRoot;
    @BindView(R.id.missed)
    RelativeLayout mMissed;
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.miss_close)
    ImageView mCloseMissed;
    @BindView(R.id.btn)
    LinearLayout mBtn;
    @BindView(R.id.btn_icon)
    ImageView mBtnIcon;
    @BindView(R.id.btn_text)
    TextView mBtnText;
    @BindView(R.id.miss_btn)
    TextView mBtnMiss;
    @BindView(R.id.number)
    TextView mNumber;
    @BindView(R.id.bottom_ad)
    LinearLayout mAdArea;
    @BindView(R.id.reward_light)
    ImageView mLight;

    /**
     * Set only when a loaded banner is a MaxAdView; onDestroy destroys it.
     */
    MaxAdView adView;

    /**
     * The state fields come from the arguments in onCreateView and are changed only by a
     * successful double.
     */
    private boolean won;
    private int rewardCount;
    private boolean doubleAvailable;

    /**
     * The method references are kept in fields so that the same listener object is attached to
     * each button.
     */
    View.OnClickListener onConfirmClick = this::onConfirmClick;
    View.OnClickListener onCloseClick = this::onCloseClick;
    CachedAdLoader adLoader;

    Callback callback;

    /**
     * The double option is offered only when AppConfig reports a paid-channel install. The caller
     * then shows the dialog with show() and may set the callback first.
     */
    public static RedeemResultDialog newInstance(boolean won, int rewardCount) {
        RedeemResultDialog dialog = new RedeemResultDialog();
        Bundle args = new Bundle();
        args.putBoolean("result", won);
        args.putInt("count", rewardCount);
        boolean paid = AppConfig.getInstance().isFromPaidChannel();
        args.putBoolean("type_double", paid);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, RedeemResultDialog.class.getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * type_double is never put here, so getBoolean reads false and the doubling button never
     * appears. The instance is not returned, so no callback can be set and the result is not
     * reported.
     */
    public static void showWithResult(FragmentManager fragmentManager, boolean won, int count) {
        RedeemResultDialog dialog = new RedeemResultDialog();
        Bundle args = new Bundle();
        args.putBoolean("result", won);
        args.putInt("count", count);
        dialog.setArguments(args);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, RedeemResultDialog.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        Dialog dialog = super.onCreateDialog(state);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * While doubling is offered, a press asks for rewarded video 6 and leaves the dialog open.
     * Once doubling is spent or was never offered, a press reports the count and closes.
     */
    private void onConfirmClick(View v) {
        if (doubleAvailable) {
            RewardAdManager.getInstance().showRewardAd(6, getActivity(), this::onRewardVideoResult);
            LuckyStatistics.bonusAction(3);
        } else {
            if (callback != null) {
                callback.onCall(rewardCount);
            }
            dismiss();
        }
    }

    private void onRewardVideoResult(boolean success) {
        // The count doubles only once; for example, 3 becomes 6 and the label shows "x 6".
        // doubleAvailable then turns false, so the next press reports 6 and dismisses.
        if (success) {
            LogUtils.i("RedeemResultDialog", "翻倍奖励: ");
            rewardCount = rewardCount * 2;
            mNumber.setText("x " + rewardCount);
            playNumberAnimation();
            doubleAvailable = false;
            updateButton();
            LuckyStatistics.bonusReward(3);
        } else {
            LogUtils.i("RedeemResultDialog", "激励视频没有准备好: ");
            ToastUtils.show(getContext(), R.string.video_not_ready, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The OK branch hides the icon, but the text keeps whatever visibility it already had.
     */
    private void updateButton() {
        if (doubleAvailable) {
            mBtnIcon.setVisibility(View.VISIBLE);
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("DOUBLE");
        } else {
            mBtnIcon.setVisibility(View.GONE);
            mBtnText.setText("OK");
        }
    }

    private void showSucceed() {
        mSucceedRoot.setVisibility(View.VISIBLE);
        // A count of zero or less leaves the number text as the layout defines it.
        if (rewardCount > 0) {
            mNumber.setText("x " + rewardCount);
        }
        updateButton();
        mBtn.setOnClickListener(onConfirmClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_redeem_result, container, false);
        ButterKnife.bind(this, inflate);
        // Both factories set arguments, so the bundle is present; a key that was never put reads
        // as false or 0.
        Bundle bundle = getArguments();
        won = bundle.getBoolean("result");
        rewardCount = bundle.getInt("count");
        doubleAvailable = bundle.getBoolean("type_double");
        if (won) {
            showSucceed();
        } else {
            mMissed.setVisibility(View.VISIBLE);
        }
        // All three close controls share one handler, so a win is reported the same way whichever
        // is used.
        mClose.setOnClickListener(onCloseClick);
        mCloseMissed.setOnClickListener(onCloseClick);
        mBtnMiss.setOnClickListener(onCloseClick);

        adLoader = CachedAdLoader.getInstance(getContext(),
                AdCodes.getAdRequestCode(),
                "RedeemResult",
                (adLoadInfo, requester) -> {
                    showBannerAd(adLoadInfo, requester);
                }).consume4(3);

        return inflate;
    }

    private void showBannerAd(AdLoadInfo adLoadInfo, BannerRequester requester) {
        // Clears the previous banner first so that only one ad is shown; a non-MaxAdView result
        // leaves the area empty.
        mAdArea.removeAllViews();
        if (adLoadInfo.adObject instanceof MaxAdView) {
            adView = (MaxAdView) adLoadInfo.adObject;
            mAdArea.addView(adView);
            requester.setPosition(3);
            LuckyStatistics.bannerAdShow(3);
            requester.show();
        }
    }

    /**
     * Pops the number from nothing to 120% and back to full size over 500 ms, with both axes
     * scaled together.
     */
    public void playNumberAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mNumber, "scaleX", 0, 1.2f, 1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mNumber, "scaleY", 0, 1.2f, 1);
        animatorSet.setDuration(500);
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        startLightRotation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLight.animate().cancel();
    }

    /**
     * Each 360° turn takes 5 s at a constant speed and restarts itself from its end action. The
     * lifecycle check ends the loop once the dialog is below STARTED; a cancel in onPause stops
     * the turn without running the end action, and onResume starts it again.
     */
    private void startLightRotation() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        mLight.animate().withEndAction(RedeemResultDialog.this::startLightRotation)
                .rotationBy(360f)
                .setInterpolator(new LinearInterpolator())
                .setDuration(5000L)
                .start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adLoader is set in onCreateView, so this check also skips cleanup when the view was
        // never created.
        if (adLoader != null) {
            if (adView != null) {
                SpecialsBridge.maxAdViewDestroy(adView);
            }
            adLoader.reset();
        }
    }

    private void onCloseClick(View v2) {
        // Close reports the count after a win, whether or not it was doubled; a loss reports
        // nothing.
        if (won) {
            if (callback != null) {
                callback.onCall(rewardCount);
            }
        }
        dismiss();
    }

    public void setResultCallback(Callback callback) {
        this.callback = callback;
    }

}

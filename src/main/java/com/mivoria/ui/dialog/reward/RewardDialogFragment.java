/*
 * Shows a reward dialog that cannot be cancelled. It reads a RewardParam from its arguments,
 * displays the cash and token amounts, sends the OK, double-bonus and close clicks to listeners
 * the caller sets, and spins a light view while started. When the params allow ads, onViewCreated
 * picks one of three ad kinds from the app ad config, and onDestroyView frees the same kind; the
 * adType field carries that choice between the two. A promotional banner may also appear, decided
 * by A/B settings and a stored show counter that onAttach raises before the view exists.
 */
package com.mivoria.ui.dialog.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.AdControllerManager;
import com.mivoria.ad.applovin.ApplovinMercsCommonController;
import com.mivoria.ad.applovin.ApplovinNativeController;
import com.mivoria.ad.applovin.ApplovinNativeRequester;
import com.mivoria.ad.cache.ApplovinMercsRequester;
import com.mivoria.ad.cache.BannerRequester;
import com.mivoria.ad.cache.CachedAdLoader;
import com.mivoria.ext.priority_window.PriorityWindow;
import com.mivoria.ext.priority_window.WindowDismissCallback;
import com.mivoria.data.AppConfig;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config3.CtrlConfig;
import com.mivoria.analytics.Analytics;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.EntryDialog;
import com.mivoria.ui.main.MainStateHolder;
import com.mivoria.util.AppRater;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;
import com.mivoria.event.AnimatedAmount;
import com.mivoria.event.UserInfoManager;
import com.safedk.android.internal.special.SpecialsBridge;

import ad.loader2.AdLoadInfo;
import app.core2.RandomUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 奖励
 */
public class RewardDialogFragment extends EntryDialog implements View.OnClickListener, PriorityWindow {
    /**
     * Static, so every instance shares it. It turns true when a view is created and false when
     * that view is destroyed, so other code can check whether a reward dialog currently has a
     * view.
     */
    public static boolean visible = false;
    private View closeButton;
    private View lightView;
    private View normalOkButton;
    private View doubleOkButton;
    private View doubleBonusButton;
    private ImageView bringBanner;
    private ViewGroup adContainer;
    /**
     * Cached from the arguments by getParams. It stays null if withParams was never called; then
     * onCreate dismisses and onViewCreated stops right after wiring the close button.
     */
    private RewardParam params;
    /**
     * Records which ad kind was loaded so releaseAdByType frees the same one. It stays -1 when ads
     * are off, and -1 matches no release case.
     */
    private int adType = -1;
    private CachedAdLoader maxAdLoader;
    private MaxAdView maxAdView;
    private ApplovinNativeController nativeAd;
    private ApplovinMercsCommonController mercsAd;

    /**
     * Puts the params in the argument bundle so they survive fragment recreation, and records the
     * params position as the entry used for ad placement and statistics. Call it before showing;
     * it returns this for chaining.
     */
    public RewardDialogFragment withParams(RewardParam params) {
        Bundle args = getArgs();
        args.putParcelable("params", params);
        setEntry(params.getPosition());
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Counted here, before onViewCreated runs, so showBringBanner sees a total that already
        // includes this dialog.
        CtrlConfig.getInstance().incrementRewardShowTimes();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getParams();
        if (params == null) {
            dismiss();
        }
    }

    /**
     * Reads the parcelable from the arguments on first use only; later calls return the cached
     * field.
     */
    public RewardParam getParams() {
        if (params == null) {
            params = getArgs().getParcelable("params");
        }
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_reward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        visible = true;

        closeButton = view.findViewById(R.id.reward_close);
        closeButton.setOnClickListener(this);
        lightView = view.findViewById(R.id.reward_light);
        if (params == null) {
            return;
        }
        bringBanner = view.findViewById(R.id.imageView_bring);
        showBringBanner();

        ImageView cashIcon = view.findViewById(R.id.imageView_rewardDlg_cash);
        TextView cashValue = view.findViewById(R.id.reward_cash);
        TextView scoreValue = view.findViewById(R.id.reward_token);
        // An amount string such as "0.00" parses to zero and hides the cash icon and value. A
        // non-numeric string makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(params.getAmount()) || Double.parseDouble(params.getAmount()) == 0) {
            cashIcon.setVisibility(View.GONE);
            cashValue.setVisibility(View.GONE);
        } else {
            CurrencyUnit unit = CurrencyUnit.fromSymbol(params.getUnit());
            cashIcon.setImageResource(unit.iconRes);
            cashValue.setText(NumberFormatter.formatNumber(Double.parseDouble(params.getAmount())));
        }
        // The null test must come first, because comparing a null Integer with 0 unboxes it and
        // throws NullPointerException.
        if (params.getTokens() == null || params.getTokens() == 0) {
            scoreValue.setVisibility(View.GONE);
        } else {
            scoreValue.setText(NumberFormatter.formatNumber(params.getTokens()));
        }

        setupOkButtons(view);

        if (params.isAdEnabled()) {
            loadAd(view);
        }

        bindCashViews(view);
    }

    private void bindCashViews(View view) {
//        用户信息展示
        ImageView imgCashIcon = view.findViewById(R.id.imageView_main_cash);
        TextView tvCash = view.findViewById(R.id.cash_value);
        TextView tv_token = view.findViewById(R.id.score_value);

        // Observing with the view lifecycle owner ties updates to the view, so the header cash,
        // icon and token fields follow the animated balance only while the view exists.
        UserInfoManager.getInstance().getAnimatedUserInfo().observe(getViewLifecycleOwner(), animatedAmount -> {
            bindMainCash(imgCashIcon, tvCash, tv_token, animatedAmount);
        });


    }

    /**
     * A null emission leaves the previous icon and texts as they were.
     */
    private static void bindMainCash(ImageView imgCashIcon, TextView tvCash, TextView tvToken, AnimatedAmount amount) {
        if (amount != null) {
            imgCashIcon.setImageResource(CurrencyUnit.fromSymbol(amount.getLabel()).iconRes);
            tvCash.setText(amount.getFormattedValue());
            tvToken.setText(amount.getFormattedCount());
        }
    }

    private void setupOkButtons(View view) {
        // Only one button layout is shown: either the double group with its OK and bonus buttons,
        // or the single OK button. The fields for the unused layout stay null, and onClick only
        // compares views against them by identity.
        if (params.isDoubleReward()) {
            View group = view.findViewById(R.id.linearLayout_rewardDlg_ok_double);
            group.setVisibility(View.VISIBLE);
            doubleOkButton = group.findViewById(R.id.textView_rewardDlg_double_ok);
            doubleOkButton.setOnClickListener(this);
            doubleBonusButton = group.findViewById(R.id.linearLayout_rewardDlg_double_bonus);
            doubleBonusButton.setOnClickListener(this);
        } else {
            normalOkButton = view.findViewById(R.id.textView_rewardDlg_normal_ok);
            normalOkButton.setVisibility(View.VISIBLE);
            normalOkButton.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CallbackUtil.call(voidCallback);
        // The tab bar is set visible here and set back to hidden in onDismiss, so these two calls
        // bracket the dialog's lifetime.
        MainStateHolder.getInstance().setTabBarVisible(true);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        MainStateHolder.getInstance().setTabBarVisible(false);
        // Runs the callback installed by setDismissListener, which forwards to the priority
        // window's dismiss callback.
        CallbackUtil.call(callback3, this);
    }


    private Callback<BaseDialogFragment> callback3;
    private Callback<Void> voidCallback;

    private void setCallback3(Callback<BaseDialogFragment> callback) {
        callback3 = callback;
    }

    /***
     * 展示带量banner
     *
     * 展示逻辑：
     * 1.conduct_switch为0时，不展示，为1时，展示
     * 2.累计展示show_time次奖励弹窗后，展示带量
     * 3.每累计展示show_space次奖励弹窗后，展示带量
     * 4.show_space为0时，累计展示show_time次奖励弹窗后展示带量
     *
     */
    private void showBringBanner() {
        if (AbConfigManager2.getInstance().getSettings().getConductSwitch() == 0) {
            LuckyLog.debug("RewardDialogFragment", "conduct_switch为0，不展示带量banner");
            return;
        }
        int showTime = AbConfigManager2.getInstance().getSettings().getShowTime();
        LuckyLog.debug("RewardDialogFragment", "showTime = " + showTime);
        if (showTime <= 0) {
            LuckyLog.debug("RewardDialogFragment", "show_time小于等于0，不展示带量banner");
            return;
        }
        long rewardShowTimes = CtrlConfig.getInstance().getRewardShowTimes();
        LuckyLog.debug("RewardDialogFragment", "rewardShowTimes = " + rewardShowTimes);
        if (rewardShowTimes < showTime) {
            LuckyLog.debug("RewardDialogFragment", "当前展示次数小于show_time，不展示带量banner");
            return;
        }
        int showSpace = AbConfigManager2.getInstance().getSettings().getShowSpace();
        LuckyLog.debug("RewardDialogFragment", "showSpace = " + showSpace);
        // Example with show_time 3 and show_space 5. Counts 1 and 2 returned above. Count 3 equals
        // show_time, so the banner shows and 3 is stored. Counts 4 to 7 match neither 3 nor 3+5,
        // so they return. Count 8 equals the stored 3 plus 5, so it shows and 8 is stored, making
        // 13 the next. With show_space 0 this check is skipped and every count from 3 on shows.
        if (showSpace != 0) {
            long bringNextShowTime = CtrlConfig.getInstance().getBringShowTimes() + showSpace;
            if (rewardShowTimes != showTime && rewardShowTimes != bringNextShowTime) {
                LuckyLog.debug("RewardDialogFragment", "根据AB配置，当次不展示带量banner");
                return;
            }
        }
        bringBanner.setVisibility(View.VISIBLE);
        // Picks one of three images; the else branch takes any value other than 0 and 1. The index
        // plus one is reported both here and on click, so show and click events name the same
        // image.
        int random = RandomUtils.nextInt(3);
        if (random == 0) {
            bringBanner.setImageResource(R.mipmap.img_bring_banner1);
        } else if (random == 1) {
            bringBanner.setImageResource(R.mipmap.img_bring_banner2);
        } else {
            bringBanner.setImageResource(R.mipmap.img_bring_banner3);
        }
        LuckyStatistics.gameShow(random + 1);
        // Stores the count at which the banner appeared; the next interval-based showing is
        // measured from this value.
        CtrlConfig.getInstance().setBringShowTimes(rewardShowTimes);

        bringBanner.setOnClickListener(v -> {
            onBringBannerClick(random, v);
        });
    }

    private void onBringBannerClick(int random, View v) {
        // Opens the store page through AppRater, then logs the click with the same image index as
        // the show event.
        AppRater.openStore(getContext());
        LuckyStatistics.gameAction(random + 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming starts the rotation chain again, since it stops once the lifecycle falls below
        // STARTED.
        startRotation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        visible = false;
        // Cancels the light view's running rotation when the view goes away.
        lightView.animate().cancel();
        // Frees whichever ad kind loadAd recorded in adType.
        releaseAdByType();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither the back key nor an outside touch closes the dialog, so closing is left to the
        // listeners the caller sets.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void startRotation() {
        // Each five-second full turn schedules the next one from its end action, which gives a
        // steady linear spin. When the lifecycle drops below STARTED, no further turn is
        // scheduled.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            lightView.animate().withEndAction(this::startRotation)
                    .rotationBy(360.0f).setInterpolator(new LinearInterpolator()).setDuration(5000)
                    .start();
        }
    }

    private View.OnClickListener bonusListener;
    private View.OnClickListener okListener;
    private View.OnClickListener closeListener;

    public void setBonusListener(View.OnClickListener bonusListener) {
        this.bonusListener = bonusListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. A close click with no close listener matches no branch and
        // does nothing, and both OK buttons go to the same okListener. Nothing here dismisses the
        // dialog, so a listener has to do that when needed.
        if (v == closeButton && closeListener != null) {
            closeListener.onClick(v);
        } else if (v == doubleOkButton || v == normalOkButton) {
            if (okListener != null) {
                okListener.onClick(v);
            }
        } else if (v == doubleBonusButton && bonusListener != null) {
            bonusListener.onClick(v);
        }
    }

    @Override
    public String getName() {
        return RewardDialogFragment.class.getSimpleName();
    }

    @Override
    public void show(Activity activity, FragmentManager fm) {
        // Uses the simple class name as the fragment tag; the Activity argument is not used.
        show(fm, getName());
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

    @Override
    public void setDismissListener(WindowDismissCallback windowDismissCallback) {
        // Wraps the window callback so onDismiss can report the dismissal. A later call replaces
        // the earlier wrapper, and a null callback makes the wrapper do nothing.
        setCallback3(o -> {
            if (windowDismissCallback != null) {
                windowDismissCallback.onDismiss();
            }
        });
    }

    // 1: native, 2: banner, 3: mercs
    private void loadAd(View view) {
        // Any value other than 1, 2 or 3 loads no ad, and releaseAdByType frees nothing for it
        // either.
        adType = AppConfig.getInstance().getAdConfig().getAdType();
        switch (adType) {
            case 1:
                loadNativeAd(view);
                break;
            case 2:
                loadMaxAd(view);
                break;
            case 3:
                loadMercsAd(view);
                break;
        }
    }

    private void releaseAdByType() {
        switch (adType) {
            case 1:
                releaseNativeAd();
                break;
            case 2:
                destroyMaxAd();
                break;
            case 3:
                destroyMercsAd();
                break;
        }
    }

    private void loadMaxAd(View view) {
        int unitId = AdCodes.getAdRequestCode();
        adContainer = view.findViewById(R.id.reward_ad_container);
        // Gets the loader for this unit id with onMaxAdLoaded as its delivery callback, then calls
        // consume4 with the dialog's entry. The result is kept so destroyMaxAd can release it.
        maxAdLoader = CachedAdLoader.getInstance(getContext(), unitId, "RewardDialog", this::onMaxAdLoaded)
                .consume4(getEntry());
    }

    private void onMaxAdLoaded(AdLoadInfo adLoadInfo, BannerRequester adRequester) {
        // The cast expects the loaded object to be a MaxAdView. The requester gets the entry
        // position before show, and the banner statistic uses the normalised entry index.
        maxAdView = (MaxAdView) adLoadInfo.adObject;
        adContainer.addView(maxAdView);
        adRequester.setPosition(getEntry());
        adRequester.show();
        LuckyStatistics.bannerAdShow(LuckyStatistics.normalizeIndex(getEntry()));
    }

    private void destroyMaxAd() {
        if (maxAdView != null) {
            SpecialsBridge.maxAdViewDestroy(maxAdView);
        }
        // The container and loader are only set up on the ads-enabled path, so their cleanup is
        // limited to that case.
        if (params.isAdEnabled()) {
            adContainer.removeAllViews();
            maxAdLoader.release();
        }
    }

    private void loadNativeAd(View view) {
        int adId = AdCodes.AdIds.getNativeId();
        LuckyLog.debug("RewardDialogFragment", "准备展示native广告 " + adId);
        adContainer = view.findViewById(R.id.native_ad_container);
        // The controller comes from a shared manager keyed by ad id. Position falls back to 0 when
        // params are missing, and the same value is used for request, success, failure and click
        // events.
        nativeAd = AdControllerManager.INSTANCE.getNativeController(requireContext(), adId);
        int position = getParams() != null ? getParams().getPosition() : 0;
        Analytics.operation.nativeRequest(position);

        nativeAd.onAdRequested(new ApplovinNativeController.NativeListener() {
            @Override
            public void onAdLoaded(MaxNativeAdView adView) {
                LuckyLog.debug("RewardDialogFragment", "加载成功，展示native广告");
                // Clearing first keeps at most one ad view in the container if this callback fires
                // again.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                ApplovinNativeRequester requester = (ApplovinNativeRequester) nativeAd.getAd();
                requester.show();
                Analytics.operation.nativeSuccess(position);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Error code 17 is reported as failure code 1; every other code is reported as 3.
                int code = errorCode == 17 ? 1 : 3;
                Analytics.operation.nativeFail(position, code);
            }

            @Override
            public void onAdClicked() {
                Analytics.operation.nativeClick(position);
            }
        });
    }

    private void releaseNativeAd() {
        if (params.isAdEnabled()) {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (nativeAd != null) {
                // Clears the listener set in loadNativeAd before releasing the controller.
                nativeAd.clearCallbacks();
                nativeAd.release();
            }
        }
    }

    private void loadMercsAd(View view) {
        int adId = AdCodes.AdIds.getMercsId();
        LuckyLog.debug("RewardDialogFragment", "准备展示mercs广告 " + adId);
        adContainer = view.findViewById(R.id.native_ad_container);
        mercsAd = AdControllerManager.INSTANCE.getMercsCommonController(requireContext(), adId);
        // Same flow as the native path, but it uses the mercs id and controller, and the mercs
        // analytics events.
        int position = getParams() != null ? getParams().getPosition() : 0;
        Analytics.operation.mercsRequest(position);

        mercsAd.onAdRequested(new ApplovinMercsCommonController.MercsCommonListener() {
            @Override
            public void onAdLoaded(MaxAdView adView) {
                adContainer.removeAllViews();
                adContainer.addView(adView);
                ApplovinMercsRequester requester = (ApplovinMercsRequester) mercsAd.getAd();
                requester.show();
                Analytics.operation.mercsSuccess(position);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Unlike the native path, the raw error code goes to the blank-event report, with
                // no position and no code mapping.
                LuckyStatistics.blankEventReport(errorCode, 0);
            }

            @Override
            public void onAdClicked() {
                Analytics.operation.mercsClick(position);
            }
        });
    }

    private void destroyMercsAd() {
        if (params.isAdEnabled()) {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            // The controller is null when loading never reached this type, so the check avoids
            // calling clearCallbacks on nothing.
            if (mercsAd != null) {
                mercsAd.clearCallbacks();
                mercsAd.release();
            }
        }
    }

}

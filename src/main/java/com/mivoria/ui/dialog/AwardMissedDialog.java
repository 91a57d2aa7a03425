/*
 * Shows a full-screen, non-cancelable message with OK and close buttons and a banner ad below. The
 * title comes from the "text" argument, so it survives recreation, and falls back to a string
 * resource. When the view is created, a shared CachedAdLoader delivers a banner through loadAd
 * into the container. onDestroyView tears that banner down and resets the loader. Either button
 * reports a boolean to the result callback and then dismisses.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.internal.special.SpecialsBridge;
import com.mivoria.ad.cache.BannerRequester;
import com.mivoria.ad.cache.CachedAdLoader;
import com.mivoria.ads.AdCodes;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;
import ad.loader2.AdLoadInfo;

import scratch.spin.raffle.luckyone.win.R;

public class AwardMissedDialog extends FullscreenDialogFragment {

    private View okButton;
    private View closeButton;
    private TextView titleView;
    private CachedAdLoader adLoader;
    private ViewGroup adContainer;
    MaxAdView adView;
    Callback<Boolean> resultCallback;

    /**
     * Stores the title in the argument bundle rather than a field, so it must be set before the
     * fragment's state is saved to be kept; returns this for chaining.
     */
    public AwardMissedDialog setText(String text) {
        getArgs().putString("text", text);
        return this;
    }

    public String getTextArg() {
        return getArgs().getString("text");
    }

    public AwardMissedDialog setResultCallback(Callback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_award_missed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okButton = view.findViewById(R.id.ok);
        closeButton = view.findViewById(R.id.close);
        titleView = view.findViewById(R.id.title);
        okButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        if (getTextArg() != null) {
            titleView.setText(getTextArg());
        } else {
            titleView.setText(R.string.not_won_the_prize);
        }

        adContainer = view.findViewById(R.id.reward_ad_container);
        adLoader = CachedAdLoader.getInstance(getContext()
                , AdCodes.getAdRequestCode(), "AwardMissedDialogFragment"
                , this::loadAd).consumeDefault();
    }

    // Entry used by AwardMissedDialogAdListener: the same as the loader's this::loadAd.
    static void onAdParsed(AwardMissedDialog dialog, AdLoadInfo info, BannerRequester requester) {
        dialog.loadAd(info, requester);
    }

    private void loadAd(AdLoadInfo info, BannerRequester requester) {
        // Assumes the loaded ad object is a MaxAdView and fails with ClassCastException otherwise;
        // the view is also kept in adView so onDestroyView can destroy it.
        MaxAdView maxAd = adView = (MaxAdView) info.adObject;
        adContainer.addView(maxAd);
        requester.show();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id of the clicked view decides the value, so OK reports true and close reports
            // false; the callback runs before the dialog is dismissed.
            CallbackUtil.call(resultCallback, v.getId() == R.id.ok);
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so the two buttons are the
        // only way out.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adView stays null until a banner has arrived, so the destroy call is skipped when none
        // was shown.
        if (adView != null) {
            SpecialsBridge.maxAdViewDestroy(adView);
        }
        adContainer.removeAllViews();
        adLoader.reset();
    }
}

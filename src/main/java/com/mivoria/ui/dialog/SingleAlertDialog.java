/*
 * Full-screen, non-cancelable alert keyed by the inherited entry value, with OK and close buttons,
 * a title and a banner ad. The entry must be set before creation, because onCreate, onViewCreated
 * and loadAd all read it through requireArguments. Title and listeners may be set before the view
 * exists: they are held in fields and applied in onViewCreated, so they are lost on recreation.
 * Each view lifetime asks a shared loader for a banner and releases it in onDestroyView.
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
import com.mivoria.analytics.LuckyStatistics;
import ad.loader2.AdLoadInfo;

import scratch.spin.raffle.luckyone.win.R;

public class SingleAlertDialog extends EntryDialog {
    private View okView;
    private View closeView;
    private TextView titleView;
    private CachedAdLoader adLoader;
    private ViewGroup adContainer;
    private String pendingTitle;
    MaxAdView adView;
    private View.OnClickListener okListener;
    private View.OnClickListener closeListener;

    {
        pendingTitle = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so each creation, including recreation, counts one popup for this
        // entry.
        LuckyStatistics.notReadyPopup(getEntry());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_single_alert, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okView = view.findViewById(R.id.ok);
        okView.setOnClickListener(okListener);
        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(closeListener);
        titleView = view.findViewById(R.id.title);
        // A title given to setTitle before the view was bound wins; otherwise the default string
        // resource is shown.
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
        } else {
            titleView.setText(getResources().getString(R.string.video_not_ready));
        }

        adContainer = view.findViewById(R.id.reward_ad_container);
        // Passes the normalized entry index to the loader, while loadAd gives the requester the
        // raw entry as its position.
        adLoader = CachedAdLoader.getInstance(getContext()
                , AdCodes.getAdRequestCode(), "RewardDialog"
                , this::loadAd).consume4(LuckyStatistics.normalizeIndex(getEntry()));
    }

    // Entry used by SingleAlertDialogAdListener: the same as the loader's this::loadAd.
    static void onAdParsed(SingleAlertDialog dialog, AdLoadInfo info, BannerRequester requester) {
        dialog.loadAd(info, requester);
    }

    private void loadAd(AdLoadInfo info, BannerRequester requester) {
        // Needs the view bound, since the banner goes into adContainer; the cast assumes the
        // loaded ad is a MaxAdView.
        MaxAdView maxAd = adView = (MaxAdView) info.adObject;
        adContainer.addView(maxAd);
        requester.show();
        requester.setPosition(getEntry());
        LuckyStatistics.bannerAdShow(LuckyStatistics.normalizeIndex(getEntry()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adView is null until a banner arrived, so nothing is destroyed when none was shown.
        if (adView != null) {
            SpecialsBridge.maxAdViewDestroy(adView);
        }
        adContainer.removeAllViews();
        adLoader.reset();
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        if (okView != null) {
            okView.setOnClickListener(okListener);
        }
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
        if (closeView != null) {
            closeView.setOnClickListener(closeListener);
        }
    }

    /**
     * Once the view is bound the text goes straight to the TextView and pendingTitle is left
     * unchanged.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            pendingTitle = title;
        }
    }
}

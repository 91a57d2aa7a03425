/*
 * Shows a full-screen dialog offering two choices, watching a video or discarding anyway, with a
 * banner ad below them. Click listeners may be set before or after the view exists, since each
 * setter stores a wrapped listener that onViewCreated attaches. The banner is requested when the
 * view is created and torn down in onDestroyView.
 */
package com.mivoria.ui.main.home.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.ads.MaxAdView;
import com.mivoria.ads.AdCodes;
import com.mivoria.ad.cache.BannerRequester;
import com.mivoria.ad.cache.CachedAdLoader;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ui.dialog.FullscreenDialogFragment;
import com.safedk.android.internal.special.SpecialsBridge;

import ad.loader2.AdLoadInfo;

import scratch.spin.raffle.luckyone.win.R;

public class DiscardTicketDialogFragment extends FullscreenDialogFragment {
  private View watchVideoButton;
  private View discardAnywayButton;
  private OnClickListener watchVideoListener;
  private OnClickListener discardAnywayListener;
  /**
   * Kept so onDestroyView can destroy the banner that onAdLoaded placed; it stays null if no ad
   * arrived.
   */
  MaxAdView adView;
  private CachedAdLoader adLoader;
  private ViewGroup adContainer;

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_discard_ticket, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    watchVideoButton = view.findViewById(R.id.discard_watch_video);
    watchVideoButton.setOnClickListener(watchVideoListener);
    discardAnywayButton = view.findViewById(R.id.discard_anyway);
    discardAnywayButton.setOnClickListener(discardAnywayListener);

    adContainer = view.findViewById(R.id.reward_ad_container);

    int code = AdCodes.getAdRequestCode();
    // The loader handle is kept because onDestroyView resets it, and onAdLoaded is the callback
    // that receives the banner.
    adLoader = CachedAdLoader.getInstance(getContext(), code, "RewardDialog",
        this::onAdLoaded).consume4(1);
  }

  private void onAdLoaded(AdLoadInfo adInfo, BannerRequester requester) {
    MaxAdView adView = (MaxAdView) adInfo.adObject;
    this.adView = adView;
    // The banner is added to the container before requester.show() runs, and the position and
    // statistics calls both pass 1.
    adContainer.addView(adView);
    requester.setPosition(1);
    LuckyStatistics.bannerAdShow(1);
    requester.show();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (adView != null) {
      SpecialsBridge.maxAdViewDestroy(adView);
    }
    adContainer.removeAllViews();
    adLoader.reset();
  }

  public void setWatchVideoListener(OnClickListener listener) {
    // The stored wrapper runs the caller's listener first and then records the dismiss statistic;
    // onViewCreated attaches this stored value when the view is built later.
    this.watchVideoListener = (v) -> {
      listener.onClick(v);
      LuckyStatistics.dismissUnlock();
    };
    if (watchVideoButton != null) {
      watchVideoButton.setOnClickListener(listener);
    }
  }

  public void setDiscardAnywayListener(OnClickListener listener) {
    this.discardAnywayListener = (v) -> {
      listener.onClick(v);
      LuckyStatistics.dismissDiscard();
    };
    if (discardAnywayButton != null) {
      discardAnywayButton.setOnClickListener(listener);
    }
  }
}

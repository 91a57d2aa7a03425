/*
 * Shows a full-screen alert that counts down until the daily cards expire, with a banner ad below
 * it. A lifecycle-bound timer is created on attach and registered by setExpireInfo, so that setter
 * must run after onAttach. On each tick the timer formats the remaining time, taken from the card
 * data's server clock, into the title text. OK and Close both just dismiss, and the banner is
 * loaded when the view is created and destroyed with it.
 */
package com.mivoria.ui.main.home.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.applovin.mediation.ads.MaxAdView;
import com.mivoria.ads.AdCodes;
import com.mivoria.ad.cache.BannerRequester;
import com.mivoria.ad.cache.CachedAdLoader;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.ui.base.LifeCircleEvent;
import com.mivoria.ui.dialog.FullscreenDialogFragment;
import com.mivoria.util.LuckyLog;
import com.safedk.android.internal.special.SpecialsBridge;

import ad.loader2.AdLoadInfo;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import scratch.spin.raffle.luckyone.win.R;

public class ExpireDialogFragment extends FullscreenDialogFragment {
  private ExpireLifeCircleEvent timer;
  private ServerTimeAware cardData;
  private long expireTime;
  MaxAdView adView;
  private CachedAdLoader adLoader;
  private TextView timerText;
  private ViewGroup adContainer;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The fragment is the timer's LifecycleOwner, and setExpireInfo relies on this field being set
    // here.
    timer = new ExpireLifeCircleEvent(this);
    LuckyStatistics.countPopup();
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_single_alert, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View ok = view.findViewById(R.id.ok);
    View cancel = view.findViewById(R.id.close);
    ok.setOnClickListener(this::onOkClick);
    cancel.setOnClickListener(this::onCloseClick);
    timerText = view.findViewById(R.id.title);
    // The title starts blank; the timer's beforeSchedule fills in the countdown once data is set.
    timerText.setText("");

    adContainer = view.findViewById(R.id.reward_ad_container);

    int code = AdCodes.getAdRequestCode();
    adLoader = CachedAdLoader.getInstance(getContext(), code, "RewardDialog",
        this::onAdLoaded).consume4(1);
  }

  private void onOkClick(View view) {
    dismiss();
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  private void onAdLoaded(AdLoadInfo adInfo, BannerRequester requester) {
    MaxAdView adView = (MaxAdView) adInfo.adObject;
    this.adView = adView;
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

  public void setExpireInfo(ServerTimeAware cardData, long expireTime) {
    this.cardData = cardData;
    this.expireTime = expireTime;
    // Registration starts the countdown with the values just stored, which getDelayMillis and
    // beforeSchedule read.
    timer.register();
  }

  private class ExpireLifeCircleEvent extends LifeCircleEvent {
    /**
     * GMT+0 keeps the formatted hours from being shifted by the device zone, since the calendar
     * holds a duration rather than a date.
     */
    final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
    ExpireLifeCircleEvent(LifecycleOwner owner) {
      super(owner);
    }

    // Delay until the remaining time crosses the next whole second.
    @Override
    public long getDelayMillis() {
      if (cardData == null) return -1;
      // Example: with 3,725,400 ms left this returns 400, so the next update lands when the
      // remaining time reaches 3,725,000; with no card data it returns -1.
      return (expireTime - cardData.getServerTime()) % 1000;
    }

    @Override
    public void beforeSchedule() {
      LuckyLog.d("ExpireDialogFragment", "set time");
      // Skips formatting until onViewCreated has bound the title.
      if (timerText == null) return;
      // The calendar is set to the remaining duration, so 3,725,400 ms prints as 01:02:05.
      calendar.setTimeInMillis(expireTime - cardData.getServerTime());
      timerText.setText(String.format(Locale.US, "Your daily cards will expire in %tH:%tM:%tS",
          calendar, calendar, calendar));
    }
  }
}

/*
 * Connects the ask dialog's views to its click handlers, with the claim button optional and the
 * abandon text required, and detaches them in unbind.
 */
package com.mivoria.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 亚马逊碎片提示视频领取.
 */
public class AmazonAskDialog_ViewBinding implements Unbinder {
  private AmazonAskDialog target;

  private View claimButton;
  private View abandonButton;

  public AmazonAskDialog_ViewBinding(AmazonAskDialog target, View source) {
    this.target = target;

    View claim = source.findViewById(R.id.button_amazonAskDlg_claim);
    if (claim != null) {
      claimButton = claim;
      // The debouncing listener drops a rapid second tap, so a callback does not fire twice.
      claim.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClaimClick();
        }
      });
    }
    // Throws if the view is absent, naming the handler in the message.
    abandonButton = Utils.findRequiredView(source, R.id.textView_amazonAskDlg_bottom_text,
        "method 'onAbandonClick'");
    abandonButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbandonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the target and the listeners stops the views from keeping the dialog alive after
    // unbind.
    target = null;
    if (claimButton != null) {
      claimButton.setOnClickListener(null);
      claimButton = null;
    }
    if (abandonButton != null) {
      abandonButton.setOnClickListener(null);
      abandonButton = null;
    }
  }
}

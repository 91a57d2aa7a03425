/*
 * Fills the piece dialog's three view fields and wires the optional close and OK buttons to
 * onCloseClick and onOkClick; unbind undoes all of it.
 */
package com.mivoria.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoria.ui.main.collection.view.RewardView;
import com.mivoria.widget.TopBarView;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 亚马逊碎片点击获得提示.
 */
public class AmazonPieceDialog_ViewBinding implements Unbinder {
  private AmazonPieceDialog target;

  private View closeButton;
  private View okButton;

  public AmazonPieceDialog_ViewBinding(AmazonPieceDialog target, View source) {
    this.target = target;

    // Required views throw, naming the field, if absent or of the wrong type.
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.view_amazonPieceDlg_topBar, "field 'mTopBarView'", TopBarView.class);
    target.mRewardView = Utils.findRequiredViewAsType(source, R.id.view_amazonPieceDlg_reward, "field 'mRewardView'", RewardView.class);
    target.mLightView = Utils.findRequiredViewAsType(source, R.id.imageView_amazonPieceDlg_light, "field 'mLightView'", ImageView.class);

    // Close and OK are looked up without failing, matching the handlers' @Optional, so a layout
    // may leave either out.
    View close = source.findViewById(R.id.imageButton_amazonPieceDlg_close);
    if (close != null) {
      closeButton = close;
      close.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseClick();
        }
      });
    }

    View ok = source.findViewById(R.id.button_amazonPieceDlg_ok);
    if (ok != null) {
      okButton = ok;
      ok.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onOkClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Nulling the fields lets the dialog release its views; the target check keeps a second unbind
    // from throwing.
    if (target != null) {
      target.mTopBarView = null;
      target.mRewardView = null;
      target.mLightView = null;
      target = null;
    }
    if (closeButton != null) {
      closeButton.setOnClickListener(null);
      closeButton = null;
    }
    if (okButton != null) {
      okButton.setOnClickListener(null);
      okButton = null;
    }
  }
}

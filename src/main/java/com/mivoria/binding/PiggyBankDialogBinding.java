/*
 * Inflates or binds the piggy-bank dialog layout and holds sixteen of its child views plus the
 * ConstraintLayout root in final fields. inflate creates the layout from dialog_user_piggy_bank
 * and then calls bind. bind looks up each child by ID in a fixed order: it stops at the first one
 * not found and throws a NullPointerException with that ID's resource name, and otherwise passes
 * every view to the private constructor. The today and yesterday parts come as matching pairs of
 * DoubleSelectView, container and text fields, each pair told apart only by ID.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivoria.ui.main.chess.dialog.DoubleSelectView;

import scratch.spin.raffle.luckyone.win.R;

public final class PiggyBankDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final TextView withdrawButton;

  @NonNull
  public final TextView withdrawTomorrowButton;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final LinearLayout todayContainer;

  @NonNull
  public final DoubleSelectView todaySelectView;

  @NonNull
  public final DoubleSelectView yesterdaySelectView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView lightImage;

  @NonNull
  public final ImageView piggyBankImage;

  @NonNull
  public final LinearLayout piggyBankContainer;

  @NonNull
  public final LinearLayout yesterdayContainer;

  @NonNull
  public final TextView todaySavingsText;

  @NonNull
  public final TextView todayDoubleText;

  @NonNull
  public final TextView todaySavingsTitle;

  @NonNull
  public final TextView yesterdaySavingText;

  /**
   * Parameters are assigned positionally from bind. Several neighbours share a type, such as the
   * two DoubleSelectView parameters and the four trailing TextView parameters, so swapping two
   * arguments still compiles but binds the wrong views.
   */
  private PiggyBankDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton helpButton,
      @NonNull TextView withdrawButton, @NonNull TextView withdrawTomorrowButton,
      @NonNull CardView cardContainer, @NonNull LinearLayout todayContainer,
      @NonNull DoubleSelectView todaySelectView, @NonNull DoubleSelectView yesterdaySelectView,
      @NonNull ImageView closeImage, @NonNull ImageView lightImage,
      @NonNull ImageView piggyBankImage, @NonNull LinearLayout piggyBankContainer,
      @NonNull LinearLayout yesterdayContainer, @NonNull TextView todaySavingsText,
      @NonNull TextView todayDoubleText, @NonNull TextView todaySavingsTitle,
      @NonNull TextView yesterdaySavingText) {
    this.rootView = rootView;
    this.helpButton = helpButton;
    this.withdrawButton = withdrawButton;
    this.withdrawTomorrowButton = withdrawTomorrowButton;
    this.cardContainer = cardContainer;
    this.todayContainer = todayContainer;
    this.todaySelectView = todaySelectView;
    this.yesterdaySelectView = yesterdaySelectView;
    this.closeImage = closeImage;
    this.lightImage = lightImage;
    this.piggyBankImage = piggyBankImage;
    this.piggyBankContainer = piggyBankContainer;
    this.yesterdayContainer = yesterdayContainer;
    this.todaySavingsText = todaySavingsText;
    this.todayDoubleText = todayDoubleText;
    this.todaySavingsTitle = todaySavingsTitle;
    this.yesterdaySavingText = yesterdaySavingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A true attachToParent needs a non-null parent, which receives addView. Attaching happens
   * before bind, so if a child is missing, the exception is thrown with the view already added.
   */
  @NonNull
  public static PiggyBankDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false uses parent only for layout parameters and leaves attaching to the
    // check below.
    View root = inflater.inflate(R.layout.dialog_user_piggy_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PiggyBankDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Sixteen lookups run in the same order as the fields are declared, from btn_help to
    // textView_yesterday_saving. The first failure ends the block, and later lookups are skipped.
    missingId: {
      id = R.id.btn_help;
      ImageButton helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.btn_withdraw;
      TextView withdrawButton = rootView.findViewById(id);
      if (withdrawButton == null) {
        break missingId;
      }

      id = R.id.btn_withdraw_tomorrow;
      TextView withdrawTomorrowButton = rootView.findViewById(id);
      if (withdrawTomorrowButton == null) {
        break missingId;
      }

      id = R.id.cardView_container;
      CardView cardContainer = rootView.findViewById(id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.constraintLayout_piggy_bank_today;
      LinearLayout todayContainer = rootView.findViewById(id);
      if (todayContainer == null) {
        break missingId;
      }

      // The today and yesterday selectors share a type; each is found through its own ID, and the
      // constructor receives them in this order.
      id = R.id.doubleSelectedView_today;
      DoubleSelectView todaySelectView = rootView.findViewById(id);
      if (todaySelectView == null) {
        break missingId;
      }

      id = R.id.doubleSelectedView_yesterday;
      DoubleSelectView yesterdaySelectView = rootView.findViewById(id);
      if (yesterdaySelectView == null) {
        break missingId;
      }

      id = R.id.imageView_close;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.imageView_light;
      ImageView lightImage = rootView.findViewById(id);
      if (lightImage == null) {
        break missingId;
      }

      id = R.id.imageView_piggy_bank;
      ImageView piggyBankImage = rootView.findViewById(id);
      if (piggyBankImage == null) {
        break missingId;
      }

      id = R.id.linearLayout_piggy_bank_container;
      LinearLayout piggyBankContainer = rootView.findViewById(id);
      if (piggyBankContainer == null) {
        break missingId;
      }

      id = R.id.linearLayout_piggy_bank_yesterday;
      LinearLayout yesterdayContainer = rootView.findViewById(id);
      if (yesterdayContainer == null) {
        break missingId;
      }

      id = R.id.textView_today_savings;
      TextView todaySavingsText = rootView.findViewById(id);
      if (todaySavingsText == null) {
        break missingId;
      }

      id = R.id.textView_today_savings_double_times;
      TextView todayDoubleText = rootView.findViewById(id);
      if (todayDoubleText == null) {
        break missingId;
      }

      id = R.id.textView_today_savings_title;
      TextView todaySavingsTitle = rootView.findViewById(id);
      if (todaySavingsTitle == null) {
        break missingId;
      }

      id = R.id.textView_yesterday_saving;
      TextView yesterdaySavingText = rootView.findViewById(id);
      if (yesterdaySavingText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child is found. A root of
      // another type therefore fails with ClassCastException rather than with the missing-ID
      // error.
      return new PiggyBankDialogBinding((ConstraintLayout) rootView, helpButton, withdrawButton,
          withdrawTomorrowButton, cardContainer, todayContainer, todaySelectView,
          yesterdaySelectView, closeImage, lightImage, piggyBankImage, piggyBankContainer,
          yesterdayContainer, todaySavingsText, todayDoubleText, todaySavingsTitle,
          yesterdaySavingText);
    }
    // id holds the last ID assigned before the break. For example, if both imageView_close and
    // textView_today_savings are missing, the imageView_close name is reported because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_one_pen_token_reward layout, a LinearLayout root and fifteen children including
 * textViewLevelClear and a DoubleSelectView, into final public fields. Callers use inflate to
 * create the tree, or bind to wrap a tree already inflated; inflate ends by calling bind. bind
 * walks the ids in a fixed order and bails out on the first missing view. Otherwise it hands all
 * sixteen references to the private constructor.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivoria.ui.main.chess.dialog.DoubleSelectView;

import scratch.spin.raffle.luckyone.win.R;

public final class DialogOnePenTokenRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView btnWatchAd;

  @NonNull
  public final ImageView imageViewClose;

  @NonNull
  public final ImageView imageViewCrown;

  @NonNull
  public final ImageView imageViewLight;

  @NonNull
  public final ImageView imageViewRewardType;

  @NonNull
  public final LinearLayout layoutRewardContent;

  @NonNull
  public final Space rewardPlaceholder;

  @NonNull
  public final TextView textViewDesc;

  @NonNull
  public final TextView textViewLevelClear;

  @NonNull
  public final TextView textViewRewardContent;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewBg;

  @NonNull
  public final DoubleSelectView viewMultipleSelector;

  /**
   * Stores the references exactly as given, without checks; bind is the only caller and has
   * already rejected nulls.
   */
  private DialogOnePenTokenRewardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnClose, @NonNull TextView btnOk, @NonNull TextView btnWatchAd,
      @NonNull ImageView imageViewClose, @NonNull ImageView imageViewCrown,
      @NonNull ImageView imageViewLight, @NonNull ImageView imageViewRewardType,
      @NonNull LinearLayout layoutRewardContent, @NonNull Space rewardPlaceholder,
      @NonNull TextView textViewDesc, @NonNull TextView textViewLevelClear,
      @NonNull TextView textViewRewardContent, @NonNull TextView textViewTitle,
      @NonNull View viewBg, @NonNull DoubleSelectView viewMultipleSelector) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.btnWatchAd = btnWatchAd;
    this.imageViewClose = imageViewClose;
    this.imageViewCrown = imageViewCrown;
    this.imageViewLight = imageViewLight;
    this.imageViewRewardType = imageViewRewardType;
    this.layoutRewardContent = layoutRewardContent;
    this.rewardPlaceholder = rewardPlaceholder;
    this.textViewDesc = textViewDesc;
    this.textViewLevelClear = textViewLevelClear;
    this.textViewRewardContent = textViewRewardContent;
    this.textViewTitle = textViewTitle;
    this.viewBg = viewBg;
    this.viewMultipleSelector = viewMultipleSelector;
  }

  /**
   * Returns the root stored by bind, the same view that inflate may have added to the parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnePenTokenRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater give the root matching layout params. The false flag
    // defers attaching, so bind receives the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_one_pen_token_reward, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnePenTokenRewardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The first null result breaks out with id still holding that view's id, and the views after
    // it are never searched. For example, if only imageView_crown is absent, the exception names
    // imageView_crown.
    missingId: {
      id = R.id.btnClose;
      // A view found under this id that is not a TextView makes the cast throw ClassCastException,
      // not the missing-view exception.
      TextView btnClose = (TextView) rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = (TextView) rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnWatchAd;
      TextView btnWatchAd = (TextView) rootView.findViewById(id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.imageView_close;
      ImageView imageViewClose = (ImageView) rootView.findViewById(id);
      if (imageViewClose == null) {
        break missingId;
      }

      id = R.id.imageView_crown;
      ImageView imageViewCrown = (ImageView) rootView.findViewById(id);
      if (imageViewCrown == null) {
        break missingId;
      }

      id = R.id.imageView_light;
      ImageView imageViewLight = (ImageView) rootView.findViewById(id);
      if (imageViewLight == null) {
        break missingId;
      }

      id = R.id.imageView_reward_type;
      ImageView imageViewRewardType = (ImageView) rootView.findViewById(id);
      if (imageViewRewardType == null) {
        break missingId;
      }

      id = R.id.layout_reward_content;
      LinearLayout layoutRewardContent = (LinearLayout) rootView.findViewById(id);
      if (layoutRewardContent == null) {
        break missingId;
      }

      id = R.id.reward_placeholder;
      // The Space is required like every other child. It must be present and be a Space, or bind
      // fails.
      Space rewardPlaceholder = (Space) rootView.findViewById(id);
      if (rewardPlaceholder == null) {
        break missingId;
      }

      id = R.id.textView_desc;
      TextView textViewDesc = (TextView) rootView.findViewById(id);
      if (textViewDesc == null) {
        break missingId;
      }

      // textView_level_clear is searched between textView_desc and textView_reward_content. Moving
      // a lookup changes which id is reported when several are missing.
      id = R.id.textView_level_clear;
      TextView textViewLevelClear = (TextView) rootView.findViewById(id);
      if (textViewLevelClear == null) {
        break missingId;
      }

      id = R.id.textView_reward_content;
      TextView textViewRewardContent = (TextView) rootView.findViewById(id);
      if (textViewRewardContent == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = (TextView) rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      // No cast is applied, so any view type with id view_bg satisfies this lookup.
      View viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.view_multiple_selector;
      DoubleSelectView viewMultipleSelector = (DoubleSelectView) rootView.findViewById(id);
      if (viewMultipleSelector == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast after all children
      // were found.
      return new DialogOnePenTokenRewardBinding((LinearLayout) rootView, btnClose, btnOk, btnWatchAd,
          imageViewClose, imageViewCrown, imageViewLight, imageViewRewardType, layoutRewardContent,
          rewardPlaceholder, textViewDesc, textViewLevelClear, textViewRewardContent, textViewTitle,
          viewBg, viewMultipleSelector);
    }
    // getResourceName converts the id left by the break into its package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

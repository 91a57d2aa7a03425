/*
 * Collects the views of the dialog_one_pen_prompt_reward layout, a LinearLayout root plus fourteen
 * children, into one object with final fields. inflate creates the view tree and forwards its root
 * to bind. bind searches the tree once per child, in a fixed order, and constructs the binding
 * only after every lookup succeeds. Callers then reach the dialog's buttons, images, texts and the
 * DoubleSelectView through the public fields and getRoot.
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

public final class DialogOnePenPromptRewardBinding implements ViewBinding {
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
  public final TextView textViewRewardContent;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewBg;

  @NonNull
  public final DoubleSelectView viewMultipleSelector;

  /**
   * Private, so instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private DialogOnePenPromptRewardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnClose, @NonNull TextView btnOk, @NonNull TextView btnWatchAd,
      @NonNull ImageView imageViewClose, @NonNull ImageView imageViewCrown,
      @NonNull ImageView imageViewLight, @NonNull ImageView imageViewRewardType,
      @NonNull LinearLayout layoutRewardContent, @NonNull Space rewardPlaceholder,
      @NonNull TextView textViewDesc, @NonNull TextView textViewRewardContent,
      @NonNull TextView textViewTitle, @NonNull View viewBg,
      @NonNull DoubleSelectView viewMultipleSelector) {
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
    this.textViewRewardContent = textViewRewardContent;
    this.textViewTitle = textViewTitle;
    this.viewBg = viewBg;
    this.viewMultipleSelector = viewMultipleSelector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnePenPromptRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. The false
    // flag keeps the root detached until the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_one_pen_prompt_reward, parent, false);
    if (attachToParent) {
      // parent is marked nullable but must be non-null whenever attachToParent is true, or this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnePenPromptRewardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A break leaves id naming the first missing view, and no later views are searched. For
    // example, a layout lacking textView_desc fails with that name even if textView_title is also
    // absent.
    missingId: {
      id = R.id.btnClose;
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
      // findViewById returns whatever view has this id. If it is not an ImageView, the cast throws
      // ClassCastException instead of the missing-view exception below.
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
      Space rewardPlaceholder = (Space) rootView.findViewById(id);
      if (rewardPlaceholder == null) {
        break missingId;
      }

      id = R.id.textView_desc;
      TextView textViewDesc = (TextView) rootView.findViewById(id);
      if (textViewDesc == null) {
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
      // viewBg is kept as a plain View with no cast, so any view type carrying view_bg is
      // accepted.
      View viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.view_multiple_selector;
      // A view with this id that is not a DoubleSelectView fails the cast with ClassCastException.
      DoubleSelectView viewMultipleSelector = (DoubleSelectView) rootView.findViewById(id);
      if (viewMultipleSelector == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout. This cast is checked only after all fourteen
      // children have been found.
      return new DialogOnePenPromptRewardBinding((LinearLayout) rootView, btnClose, btnOk,
          btnWatchAd, imageViewClose, imageViewCrown, imageViewLight, imageViewRewardType,
          layoutRewardContent, rewardPlaceholder, textViewDesc, textViewRewardContent, textViewTitle,
          viewBg, viewMultipleSelector);
    }
    // Reached only through a break. getResourceName turns the integer id into its
    // package:type/name form, so the message names the missing view; an id unknown to the
    // resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

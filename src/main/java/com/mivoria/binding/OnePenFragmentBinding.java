/*
 * Inflates or binds the one-pen fragment layout and holds nine of its views plus the root as final
 * fields. inflate creates the layout with fragment_one_pen and hands it to bind. bind looks up
 * eight children by ID in a fixed order, reads the root itself as contentLayout, and either builds
 * the holder or throws a NullPointerException naming the first missing ID. This makes
 * contentLayout and getRoot return the same object.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivoria.ui.main.one_pen.core.widget.OnePenGridView;

import scratch.spin.raffle.luckyone.win.R;

public final class OnePenFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView levelTitleText;

  @NonNull
  public final LinearLayout levelTitleView;

  @NonNull
  public final CardView miniGameContainer;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final OnePenGridView miniGamePlayView;

  @NonNull
  public final TextView promptsBadge;

  @NonNull
  public final LinearLayout promptsButton;

  private OnePenFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuideline, @NonNull Guideline topGuideline,
      @NonNull TextView levelTitleText, @NonNull LinearLayout levelTitleView,
      @NonNull CardView miniGameContainer, @NonNull ConstraintLayout contentLayout,
      @NonNull OnePenGridView miniGamePlayView, @NonNull TextView promptsBadge,
      @NonNull LinearLayout promptsButton) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.topGuideline = topGuideline;
    this.levelTitleText = levelTitleText;
    this.levelTitleView = levelTitleView;
    this.miniGameContainer = miniGameContainer;
    this.contentLayout = contentLayout;
    this.miniGamePlayView = miniGamePlayView;
    this.promptsBadge = promptsBadge;
    this.promptsButton = promptsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent set to true requires a non-null parent, because addView is called on it
   * directly. The root is attached before bind checks its children, so a failing bind leaves the
   * new view already added to parent.
   */
  @NonNull
  public static OnePenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout parameters for the root; attaching is then
    // done by hand just below.
    View root = inflater.inflate(R.layout.fragment_one_pen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnePenFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The order of these lookups decides which ID the error reports: the two guidelines are
      // checked first, and promptsButton last.
      id = R.id.guidelineBottom;
      Guideline bottomGuideline = rootView.findViewById(id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.levelTitleText;
      TextView levelTitleText = rootView.findViewById(id);
      if (levelTitleText == null) {
        break missingId;
      }

      id = R.id.levelTitleView;
      LinearLayout levelTitleView = rootView.findViewById(id);
      if (levelTitleView == null) {
        break missingId;
      }

      id = R.id.miniGameContainer;
      CardView miniGameContainer = rootView.findViewById(id);
      if (miniGameContainer == null) {
        break missingId;
      }

      // This is the root itself, not a looked-up child. Because the cast happens midway, a root of
      // the wrong type fails with ClassCastException only after the first five children were
      // found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.miniGamePlayView;
      OnePenGridView miniGamePlayView = rootView.findViewById(id);
      if (miniGamePlayView == null) {
        break missingId;
      }

      id = R.id.promptsBadge;
      TextView promptsBadge = rootView.findViewById(id);
      if (promptsBadge == null) {
        break missingId;
      }

      id = R.id.promptsButton;
      LinearLayout promptsButton = rootView.findViewById(id);
      if (promptsButton == null) {
        break missingId;
      }

      return new OnePenFragmentBinding((ConstraintLayout) rootView, bottomGuideline, topGuideline,
          levelTitleText, levelTitleView, miniGameContainer, contentLayout, miniGamePlayView,
          promptsBadge, promptsButton);
    }
    // id names the check that failed. For example, if miniGamePlayView and promptsBadge are both
    // missing, the block exits at miniGamePlayView, and only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the home screen's ConstraintLayout root and validates it in one pass: plain views are
 * looked up by id, while included sub-layouts are found by their include id and handed to their
 * own binding's bind, so a HomeBinding nests child bindings. There is no inflate; the caller
 * supplies an inflated tree. Lookups run in a fixed order and the first absent view aborts the
 * whole bind with an exception, so no partial binding is returned. The root is exposed twice,
 * through getRoot and the container field.
 */
package com.mivoria.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import scratch.spin.raffle.luckyone.win.R;

public final class HomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cashValue;

  @NonNull
  public final LinearLayout cashValueLayout;

  /**
   * Typed as plain View, so any view class carrying this id in the layout is accepted.
   */
  @NonNull
  public final View dimAll;

  @NonNull
  public final View dimTabBar;

  @NonNull
  public final View dimTopBar;

  @NonNull
  public final ImageView drawerMenu;

  /**
   * Child binding over the fl_float_wallet_entrance include; its inner views are reached through
   * it, e.g. floatWallet.availableToken, not through HomeBinding fields.
   */
  @NonNull
  public final FloatDailyMissionBinding floatWallet;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FloatCollectEntranceBinding floatCollect;

  @NonNull
  public final FloatDailyMissionEntranceBinding floatDailyMission;

  @NonNull
  public final FloatNewUserRewardBinding floatNewUserReward;

  @NonNull
  public final ImageView mainCashIcon;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final FrameRootBinding floatAppLuck;

  /**
   * This and the next field use the same binding class on two different include roots, so they are
   * separate instances with separate views.
   */
  @NonNull
  public final FloatOpenRewardBinding floatFixPaypal;

  @NonNull
  public final FloatOpenRewardBinding floatMovePaypal;

  @NonNull
  public final FloatOkSpinEntranceBinding okSpinEntrance;

  @NonNull
  public final LinearLayout floatGroup;

  @NonNull
  public final ImageView mainBg;

  /**
   * Holds the same object as rootView; it is not looked up, so it has no id check.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final LinearLayout scoreValueLayout;

  @NonNull
  public final View scratchBg;

  @NonNull
  public final View tabBg;

  @NonNull
  public final View tabBgPurple;

  @NonNull
  public final BottomNavigationBar tabLayout;

  private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cashValue,
      @NonNull LinearLayout cashValueLayout, @NonNull View dimAll, @NonNull View dimTabBar,
      @NonNull View dimTopBar, @NonNull ImageView drawerMenu,
      @NonNull FloatDailyMissionBinding floatWallet, @NonNull FrameLayout fragmentContainer,
      @NonNull FloatCollectEntranceBinding floatCollect,
      @NonNull FloatDailyMissionEntranceBinding floatDailyMission,
      @NonNull FloatNewUserRewardBinding floatNewUserReward, @NonNull ImageView mainCashIcon,
      @NonNull TextView infoText, @NonNull FrameRootBinding floatAppLuck,
      @NonNull FloatOpenRewardBinding floatFixPaypal,
      @NonNull FloatOpenRewardBinding floatMovePaypal,
      @NonNull FloatOkSpinEntranceBinding okSpinEntrance, @NonNull LinearLayout floatGroup,
      @NonNull ImageView mainBg, @NonNull ConstraintLayout container,
      @NonNull TextView scoreValue, @NonNull LinearLayout scoreValueLayout,
      @NonNull View scratchBg, @NonNull View tabBg, @NonNull View tabBgPurple,
      @NonNull BottomNavigationBar tabLayout) {
    this.rootView = rootView;
    this.cashValue = cashValue;
    this.cashValueLayout = cashValueLayout;
    this.dimAll = dimAll;
    this.dimTabBar = dimTabBar;
    this.dimTopBar = dimTopBar;
    this.drawerMenu = drawerMenu;
    this.floatWallet = floatWallet;
    this.fragmentContainer = fragmentContainer;
    this.floatCollect = floatCollect;
    this.floatDailyMission = floatDailyMission;
    this.floatNewUserReward = floatNewUserReward;
    this.mainCashIcon = mainCashIcon;
    this.infoText = infoText;
    this.floatAppLuck = floatAppLuck;
    this.floatFixPaypal = floatFixPaypal;
    this.floatMovePaypal = floatMovePaypal;
    this.okSpinEntrance = okSpinEntrance;
    this.floatGroup = floatGroup;
    this.mainBg = mainBg;
    this.container = container;
    this.scoreValue = scoreValue;
    this.scoreValueLayout = scoreValueLayout;
    this.scratchBg = scratchBg;
    this.tabBg = tabBg;
    this.tabBgPurple = tabBgPurple;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // id tracks every id looked up here, including include ids; the child bindings' inner ids are
    // checked inside their own bind, which throws its own exception before this method can report
    // anything.
    int id;
    missingId: {
      id = R.id.cash_value;
      TextView cashValue = rootView.findViewById(id);
      if (cashValue == null) {
        break missingId;
      }

      id = R.id.cash_value_layout;
      LinearLayout cashValueLayout = rootView.findViewById(id);
      if (cashValueLayout == null) {
        break missingId;
      }

      id = R.id.dim_all;
      View dimAll = rootView.findViewById(id);
      if (dimAll == null) {
        break missingId;
      }

      id = R.id.dim_tab_bar;
      View dimTabBar = rootView.findViewById(id);
      if (dimTabBar == null) {
        break missingId;
      }

      id = R.id.dim_top_bar;
      View dimTopBar = rootView.findViewById(id);
      if (dimTopBar == null) {
        break missingId;
      }

      id = R.id.drawer_menu;
      ImageView drawerMenu = rootView.findViewById(id);
      if (drawerMenu == null) {
        break missingId;
      }

      // Include roots are fetched as plain View first so a null result can be reported with the
      // include's id; only a found root is passed on.
      id = R.id.fl_float_wallet_entrance;
      View flFloatWalletEntrance = rootView.findViewById(id);
      if (flFloatWalletEntrance == null) {
        break missingId;
      }
      // A missing inner view throws from FloatDailyMissionBinding.bind, naming e.g.
      // tv_available_token, so that failure surfaces before fragment_container is checked.
      FloatDailyMissionBinding floatWallet = FloatDailyMissionBinding.bind(flFloatWalletEntrance);

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_float_collect_entrance;
      View frameLayoutFloatCollectEntrance = rootView.findViewById(id);
      if (frameLayoutFloatCollectEntrance == null) {
        break missingId;
      }
      FloatCollectEntranceBinding floatCollect = FloatCollectEntranceBinding.bind(frameLayoutFloatCollectEntrance);

      id = R.id.frameLayout_float_daily_mission_entrance;
      View frameLayoutFloatDailyMissionEntrance = rootView.findViewById(id);
      if (frameLayoutFloatDailyMissionEntrance == null) {
        break missingId;
      }
      FloatDailyMissionEntranceBinding floatDailyMission = FloatDailyMissionEntranceBinding.bind(frameLayoutFloatDailyMissionEntrance);

      id = R.id.frameLayout_float_new_user_reward_entrance;
      View frameLayoutFloatNewUserRewardEntrance = rootView.findViewById(id);
      if (frameLayoutFloatNewUserRewardEntrance == null) {
        break missingId;
      }
      FloatNewUserRewardBinding floatNewUserReward = FloatNewUserRewardBinding.bind(frameLayoutFloatNewUserRewardEntrance);

      id = R.id.imageView_main_cash;
      ImageView mainCashIcon = rootView.findViewById(id);
      if (mainCashIcon == null) {
        break missingId;
      }

      // The field name differs from its id, information, so search the layout by the id when
      // changing it.
      id = R.id.information;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      // This include is bound with FrameRootBinding, whose checks live in that class, not here.
      id = R.id.layout_float_app_luck;
      View layoutFloatAppLuck = rootView.findViewById(id);
      if (layoutFloatAppLuck == null) {
        break missingId;
      }
      FrameRootBinding floatAppLuck = FrameRootBinding.bind(layoutFloatAppLuck);

      id = R.id.layout_float_fix_paypal;
      View layoutFloatFixPaypal = rootView.findViewById(id);
      if (layoutFloatFixPaypal == null) {
        break missingId;
      }
      FloatOpenRewardBinding floatFixPaypal = FloatOpenRewardBinding.bind(layoutFloatFixPaypal);

      id = R.id.layout_float_move_paypal;
      View layoutFloatMovePaypal = rootView.findViewById(id);
      if (layoutFloatMovePaypal == null) {
        break missingId;
      }
      // Because FloatOpenRewardBinding.bind searches only inside its argument, both include roots
      // may each contain their own iv_float_open_reward without the two lookups colliding.
      FloatOpenRewardBinding floatMovePaypal = FloatOpenRewardBinding.bind(layoutFloatMovePaypal);

      id = R.id.layout_ok_spin_entrance;
      View layoutOkSpinEntrance = rootView.findViewById(id);
      if (layoutOkSpinEntrance == null) {
        break missingId;
      }
      FloatOkSpinEntranceBinding okSpinEntrance = FloatOkSpinEntranceBinding.bind(layoutOkSpinEntrance);

      id = R.id.ll_float_group;
      LinearLayout floatGroup = rootView.findViewById(id);
      if (floatGroup == null) {
        break missingId;
      }

      id = R.id.main_bg;
      ImageView mainBg = rootView.findViewById(id);
      if (mainBg == null) {
        break missingId;
      }

      // The root needs no lookup, so this step cannot break out; this cast and the one at
      // construction are the same check on the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Nineteen lookups have succeeded by this point and six remain; if, say, both scratch_bg and
      // tab_layout are missing, the message names scratch_bg since lookups stop at the first null.
      id = R.id.score_value;
      TextView scoreValue = rootView.findViewById(id);
      if (scoreValue == null) {
        break missingId;
      }

      id = R.id.score_value_layout;
      LinearLayout scoreValueLayout = rootView.findViewById(id);
      if (scoreValueLayout == null) {
        break missingId;
      }

      id = R.id.scratch_bg;
      View scratchBg = rootView.findViewById(id);
      if (scratchBg == null) {
        break missingId;
      }

      id = R.id.tab_bg;
      View tabBg = rootView.findViewById(id);
      if (tabBg == null) {
        break missingId;
      }

      id = R.id.tab_bg_purple;
      View tabBgPurple = rootView.findViewById(id);
      if (tabBgPurple == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // The tab_layout element must be a BottomNavigationBar or a subclass, or this assignment
      // throws ClassCastException.
      BottomNavigationBar tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only after all 25 lookups and every nested bind succeeded, so every field of the
      // new binding is non-null.
      return new HomeBinding((ConstraintLayout) rootView, cashValue, cashValueLayout, dimAll,
          dimTabBar, dimTopBar, drawerMenu, floatWallet, fragmentContainer, floatCollect,
          floatDailyMission, floatNewUserReward, mainCashIcon, infoText, floatAppLuck,
          floatFixPaypal, floatMovePaypal, okSpinEntrance, floatGroup, mainBg, container, scoreValue,
          scoreValueLayout, scratchBg, tabBg, tabBgPurple, tabLayout);
    }
    // id here is always one of this method's own ids, never an inner id of a child binding, since
    // those failures throw from the child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

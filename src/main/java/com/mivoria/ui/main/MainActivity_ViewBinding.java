/*
 * Binds MainActivity's views and click handlers in the Butter Knife style. The constructor looks
 * up each required view in the source, assigns it to the activity's fields, and attaches debounced
 * click listeners. All but one listener forward to onMenuItemClick(View). Every clickable view is
 * also kept in a private field so that unbind can detach its listener. unbind then clears the
 * activity's fields and may run only once per binding.
 */
package com.mivoria.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import scratch.spin.raffle.luckyone.win.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind. Once it is null, a later unbind knows the
   * bindings are already cleared.
   */
  private MainActivity target;

  /**
   * These fields keep each clickable view so unbind can remove its listener. Some of these views
   * are never assigned to any field on the activity.
   */
  private View viewRaffleTickets;

  private View viewLuckySlot;

  private View viewCollection;

  private View viewSnatchMoney;

  private View viewSignIn;

  private View viewRedeemRewards;

  private View viewCashOut;

  private View viewMediationDebugger;

  private View viewMenu;

  private View viewSettings;

  private View viewScore;

  private View viewDebug;

  private View viewCrashDebug;

  private View viewAppLuckCreative;

  private View viewDrawerMenu;

  /**
   * Each lookup throws if the id is missing from source. The quoted description names the field or
   * method for that error message, so a layout without one of these ids fails at bind time.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // A reused local that holds the view currently being wired before it is stored in its private
    // field.
    View view;
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mUserHeadIcon = Utils.findRequiredViewAsType(source, R.id.imageView_user_avatar, "field 'mUserHeadIcon'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.textView_user_name, "field 'mUserName'", TextView.class);
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mBottomNavigationView'", BottomNavigationBar.class);
    // These two use findRequiredView without a type, so the activity fields get plain View
    // references with no cast check.
    target.mTabBackgroundView = Utils.findRequiredView(source, R.id.tab_bg, "field 'mTabBackgroundView'");
    target.mTabSnatchBackgroundView = Utils.findRequiredView(source, R.id.tab_bg_purple, "field 'mTabSnatchBackgroundView'");
    target.mCurrencyView = Utils.findRequiredViewAsType(source, R.id.imageView_main_cash, "field 'mCurrencyView'", ImageView.class);
    target.mCashValueView = Utils.findRequiredViewAsType(source, R.id.cash_value, "field 'mCashValueView'", TextView.class);
    target.mScoreValueView = Utils.findRequiredViewAsType(source, R.id.score_value, "field 'mScoreValueView'", TextView.class);
    target.mCashOutIcon = Utils.findRequiredViewAsType(source, R.id.imageView_main_menu_cash_out, "field 'mCashOutIcon'", ImageView.class);
    target.mCarouselView = Utils.findRequiredViewAsType(source, R.id.information, "field 'mCarouselView'", TextView.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.main_bg, "field 'mBg'", ImageView.class);
    // The same view serves as both a field and a click target. It is looked up once and then cast,
    // which is why the description lists both.
    view = Utils.findRequiredView(source, R.id.ll_raffletickets, "field 'mRaffleTicketsMenuItem' and method 'onMenuItemClick'");
    // castView checks that the found view is a LinearLayout and fails with the given description
    // if it is not.
    target.mRaffleTicketsMenuItem = Utils.castView(view, R.id.ll_raffletickets, "field 'mRaffleTicketsMenuItem'", LinearLayout.class);
    viewRaffleTickets = view;
    // The debouncing listener filters rapid repeat clicks and then passes the clicked view on.
    // onMenuItemClick must tell the entries apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_LuckySlot, "field 'mSlotMenuItem' and method 'onMenuItemClick'");
    target.mSlotMenuItem = Utils.castView(view, R.id.ll_LuckySlot, "field 'mSlotMenuItem'", LinearLayout.class);
    viewLuckySlot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_collection, "field 'mCollectionMenuItem' and method 'onMenuItemClick'");
    target.mCollectionMenuItem = Utils.castView(view, R.id.ll_collection, "field 'mCollectionMenuItem'", LinearLayout.class);
    viewCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_snatchMoney, "field 'mSnatchMoneyMenuItem' and method 'onMenuItemClick'");
    target.mSnatchMoneyMenuItem = Utils.castView(view, R.id.ll_snatchMoney, "field 'mSnatchMoneyMenuItem'", LinearLayout.class);
    viewSnatchMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sign_in, "field 'mSignInMenuItem' and method 'onMenuItemClick'");
    target.mSignInMenuItem = Utils.castView(view, R.id.ll_sign_in, "field 'mSignInMenuItem'", LinearLayout.class);
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    // This entry is stored without castView, so mRedeemRewardsMenuEntry is a plain View. The same
    // holds for mCashOutMenuEntry below.
    view = Utils.findRequiredView(source, R.id.ll_redeemrewards, "field 'mRedeemRewardsMenuEntry' and method 'onMenuItemClick'");
    target.mRedeemRewardsMenuEntry = view;
    viewRedeemRewards = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cashout, "field 'mCashOutMenuEntry' and method 'onMenuItemClick'");
    target.mCashOutMenuEntry = view;
    viewCashOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_Mediation_debugger, "field 'mMediationDebugger' and method 'onMenuItemClick'");
    target.mMediationDebugger = Utils.castView(view, R.id.ll_Mediation_debugger, "field 'mMediationDebugger'", LinearLayout.class);
    viewMediationDebugger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    // These cover views are bound as fields only and get no click handler.
    target.mTopBarCover = Utils.findRequiredView(source, R.id.dim_top_bar, "field 'mTopBarCover'");
    target.mTabCover = Utils.findRequiredView(source, R.id.dim_tab_bar, "field 'mTabCover'");
    target.mScratchBg = Utils.findRequiredView(source, R.id.scratch_bg, "field 'mScratchBg'");
    // Views from here on are bound for clicks only. The activity gets no field for them, and the
    // private field exists solely so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.imageView_menu, "method 'onMenuItemClick'");
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_Settings, "method 'onMenuItemClick'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_score, "method 'onMenuItemClick'");
    viewScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_debug, "method 'onMenuItemClick'");
    viewDebug = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_crash_debug, "method 'onMenuItemClick'");
    viewCrashDebug = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app_luck_creative, "method 'onMenuItemClick'");
    viewAppLuckCreative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuItemClick(v);
      }
    });
    // Unlike the other views, drawer_menu calls onMenuClick() with no argument.
    view = Utils.findRequiredView(source, R.id.drawer_menu, "method 'onMenuClick'");
    viewDrawerMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is discarded here.
        target.onMenuClick();
      }
    });
  }

  /**
   * Reads target into a local and nulls the field before clearing anything. A second call
   * therefore throws IllegalStateException instead of running on stale state.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every bound view from the activity stops it from holding views after unbind.
    target.mDrawer = null;
    target.mUserHeadIcon = null;
    target.mUserName = null;
    target.mBottomNavigationView = null;
    target.mTabBackgroundView = null;
    target.mTabSnatchBackgroundView = null;
    target.mCurrencyView = null;
    target.mCashValueView = null;
    target.mScoreValueView = null;
    target.mCashOutIcon = null;
    target.mCarouselView = null;
    target.mBg = null;
    target.mRaffleTicketsMenuItem = null;
    target.mSlotMenuItem = null;
    target.mCollectionMenuItem = null;
    target.mSnatchMoneyMenuItem = null;
    target.mSignInMenuItem = null;
    target.mRedeemRewardsMenuEntry = null;
    target.mCashOutMenuEntry = null;
    target.mMediationDebugger = null;
    target.mTopBarCover = null;
    target.mTabCover = null;
    target.mScratchBg = null;

    // Each listener is an anonymous class that captures target. Removing it stops the views from
    // calling into the activity after unbind. The fields are then nulled to release the views.
    viewRaffleTickets.setOnClickListener(null);
    viewRaffleTickets = null;
    viewLuckySlot.setOnClickListener(null);
    viewLuckySlot = null;
    viewCollection.setOnClickListener(null);
    viewCollection = null;
    viewSnatchMoney.setOnClickListener(null);
    viewSnatchMoney = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewRedeemRewards.setOnClickListener(null);
    viewRedeemRewards = null;
    viewCashOut.setOnClickListener(null);
    viewCashOut = null;
    viewMediationDebugger.setOnClickListener(null);
    viewMediationDebugger = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewScore.setOnClickListener(null);
    viewScore = null;
    viewDebug.setOnClickListener(null);
    viewDebug = null;
    viewCrashDebug.setOnClickListener(null);
    viewCrashDebug = null;
    viewAppLuckCreative.setOnClickListener(null);
    viewAppLuckCreative = null;
    viewDrawerMenu.setOnClickListener(null);
    viewDrawerMenu = null;
  }
}

/*
 * Hosts the cash-out and redeem screens: a header with the cash and point balances, plus one
 * fragment chosen by the "key_cash_out_type" extra. Type 1 is cash, 2 is points (the default) and
 * 3 is a single product passed as JSON. onCreate binds views, asks the activity-scoped
 * CashOutViewModel to load data for the type, and observes its balance, loading and error
 * LiveData. Loading and error states show or hide tagged dialogs; retry from the error dialog
 * reloads with the current intent's type. Notification extras are handled both on creation and on
 * a new intent.
 */
package com.mivoria.ui.main.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.application.LuckyApplication;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.push.headsup.HeadsUpScheduler;
import com.mivoria.ui.base.OrientationFixActivity;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.main.proactive_reward.util.ProactiveRewardUtil;
import com.mivoria.ui.main.spin.view.GradientTextView;
import com.mivoria.util.ActivityLauncher;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;

import app.core2.JsonUtils;

import scratch.spin.raffle.luckyone.win.R;

public class CashOutActivity extends OrientationFixActivity {
  @BindView(R.id.iv_back) ImageView back;
  @BindView(R.id.cash_value) TextView cashValue;
  @BindView(R.id.score_value) TextView scoreValue;
  @BindView(R.id.fragment_container) FrameLayout frameLayout;
  @BindView(R.id.tv_cash) GradientTextView title;
  @BindView(R.id.imageView_cash_title) ImageView mCurrencyView;
  private CashOutViewModel viewModel;

  /**
   * Cash screen, type 1. It launches through ActivityLauncher rather than calling startActivity
   * directly.
   */
  public static void startCashOut(Context activity) {
    Intent intent = new Intent(activity, CashOutActivity.class);
    intent.putExtra("key_cash_out_type", 1);
    ActivityLauncher.launch(activity, intent);
  }

  /**
   * Points screen, type 2, which is also what a missing type extra falls back to.
   */
  public static void startRedeem(Context activity) {
    Intent intent = new Intent(activity, CashOutActivity.class);
    intent.putExtra("key_cash_out_type", 2);
    ActivityLauncher.launch(activity, intent);
  }

  /**
   * Product screen, type 3. The JSON must parse as a Product, because onCreate hands it to
   * CashFormatFragment.
   */
  public static void startGoodsRedeem(Context activity, String json) {
    Intent intent = new Intent(activity, CashOutActivity.class);
    intent.putExtra("key_cash_out_type", 3);
    intent.putExtra("good_key", json);
    ActivityLauncher.launch(activity, intent);
  }

  // The other callers' names for the same three screens: cash (1), points (2), one product (3).

  public static void start(Context activity) {
    startCashOut(activity);
  }

  public static void startCash(Context activity) {
    startCashOut(activity);
  }

  public static void startAlt(Context activity) {
    startRedeem(activity);
  }

  public static void startScore(Context activity) {
    startRedeem(activity);
  }

  /** The top bar's coin value is the point balance. */
  public static void startCoinOut(Context activity) {
    startRedeem(activity);
  }

  /** The mission progress bar counts points toward the next points product. */
  public static void startNextLevel(Context activity) {
    startRedeem(activity);
  }

  public static void start(Context activity, String json) {
    startGoodsRedeem(activity, json);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fades in place of the default window transition.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    setContentView(R.layout.cash_main);
    // Must run before any bound field is used; the fields stay null until it does.
    ButterKnife.bind(this);
    // 1 = cash, 2 = points (default), 3 = goods
    int costType = getIntent().getIntExtra("key_cash_out_type", 2);
    back.setOnClickListener(this::onBackClick);
    // Only type 1 gets the cash-out title; types 2 and 3 share the redeem title.
    title.setText(costType == 1 ? R.string.cash_title_out : R.string.cash_title_redeem);
    viewModel = new ViewModelProvider(this).get(CashOutViewModel.class);
    // Observed with the activity as owner, so header updates stop once the activity is destroyed.
    viewModel.userInfoLiveData.observe(this, this::updateUserInfo);
    cashValue.setOnClickListener(this::onCashValueClick);
    scoreValue.setOnClickListener(this::onScoreValueClick);
    // Loading starts before the content fragment is added. The fragment reads the result from the
    // same shared view model.
    viewModel.loadData(costType);

    // Type 3 shows the product passed in "good_key". Types 1 and 2 share CashOutFragment, which is
    // told which one it is.
    if (costType == 3) {
      CashFormatFragment fragment = new CashFormatFragment();
      fragment.setGoodsArguments(
          JsonUtils.fromJson(getIntent().getStringExtra("good_key"), Product.class), costType);
      getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    } else {
      CashOutFragment cashOutFragment = new CashOutFragment();
      cashOutFragment.setCostType(costType);
      getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, cashOutFragment).commit();
    }
    // Each observer shows the dialog for its tag when the LiveData is true and dismisses it when
    // false. The tags must match the ones checked in onAttachFragment and toggleDialog.
    viewModel.loadingLiveData.observe(this,
        dialogFactory(LoadingDialog::new).apply("dialog_loading_u363"));
    viewModel.errorLiveData.observe(this,
        dialogFactory(NetworkErrorDialog::new).apply("dialog_network_retry"));
    if (costType == 2) {
      LuckyStatistics.redeemShow();
    } else {
      LuckyStatistics.cashShow();
    }
    // Runs on the launching intent here, and on later intents from onNewIntent.
    handleIntent(getIntent());
    ProactiveRewardUtil.saveIsBackFromCastOut(true);
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * The header shows points as an integer and cash parsed from its string. The currency icon is
   * looked up from the balance's currency symbol.
   */
  private void updateUserInfo(UserInfo info) {
    scoreValue.setText(NumberFormatter.formatNumber(info.getPoint()));
    cashValue.setText(NumberFormatter.formatNumber(Double.parseDouble(info.getCash())));
    mCurrencyView.setImageResource(CurrencyUnit.fromSymbol(info.getCurrency()).iconRes);
  }

  /**
   * Finishing first and starting the cash screen swaps this screen for the cash one instead of
   * stacking another copy on top.
   */
  private void onCashValueClick(View view) {
    finish();
    startCashOut(view.getContext());
  }

  /**
   * Same as onCashValueClick but opens the points screen.
   */
  private void onScoreValueClick(View view) {
    finish();
    startRedeem(view.getContext());
  }

  /**
   * Curried so one helper serves both dialogs: the supplier fixes the dialog class, then apply
   * fixes its tag.
   */
  private Function<String, Observer<Boolean>> dialogFactory(
      Supplier<DialogFragment> dialogSupplier) {
    return tag -> dialogObserver(dialogSupplier, tag);
  }

  private Observer<Boolean> dialogObserver(Supplier<DialogFragment> dialogSupplier, String tag) {
    return show -> toggleDialog(tag, dialogSupplier, show);
  }

  /**
   * Runs pending transactions first, so a dialog shown moments ago is found by its tag. Without
   * this, two quick true values could each see no dialog and add two. A true value shows a dialog
   * only if none has that tag; false dismisses only an existing one; null does nothing.
   */
  private void toggleDialog(String tag, Supplier<DialogFragment> dialogSupplier,
      Boolean show) {
    getSupportFragmentManager().executePendingTransactions();
    DialogFragment loadingDialog =
        (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
    LuckyLog.debug("CashOutActivity", "dialogShowController: " + tag + " " + show + " " + loadingDialog);
    if (Boolean.TRUE.equals(show) && loadingDialog == null) {
      dialogSupplier.get().show(getSupportFragmentManager(), tag);
    } else if (Boolean.FALSE.equals(show) && loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Called for every fragment attached to this activity, including the retry dialog whether it was
   * just shown or restored by the fragment manager. Either way the dialog gets its retry listener.
   */
  @Override
  public void onAttachFragment(@NonNull Fragment fragment) {
    super.onAttachFragment(fragment);
    String tag = fragment.getTag();
    if ("dialog_network_retry".equals(tag)) {
      NetworkErrorDialog dialog = (NetworkErrorDialog) fragment;
      dialog.setRetryListener(v -> onRetryClick(dialog, v));
    }
  }

  /**
   * Reloads with the type from the current intent, which onNewIntent keeps up to date. Posting
   * false clears the error state, so the error observer does not show the dialog again until a new
   * error arrives.
   */
  private void onRetryClick(NetworkErrorDialog dialog, View v) {
    viewModel.loadData(getIntent().getIntExtra("key_cash_out_type", 2));
    dialog.dismiss();
    viewModel.errorLiveData.postValue(false);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent is needed so that later getIntent calls, such as in onRetryClick, read the new
    // extras rather than the original ones.
    setIntent(intent);
    handleIntent(intent);
  }

  /**
   * A persistent notification records window name "2"; a heads-up notification records "3" and
   * flags HeadsUpScheduler as interrupted. Both flags can be set on one intent, in which case the
   * heads-up values are written last. A missing push style id is logged as "1".
   */
  private void handleIntent(Intent intent) {
    if (intent != null) {
      if (intent.getBooleanExtra("from_persistent_ntf", false)) {
        LuckyApplication.getInstance().getActivityMonitor().setLastWindowName("2");
        LuckyStatistics.localPushClick(intent.getStringExtra("persistent_ntf_cli_entrance"));
      }
      if (intent.getBooleanExtra("from_heads_up_ntf", false)) {
        HeadsUpScheduler.interrupted = true;
        LuckyApplication.getInstance().getActivityMonitor().setLastWindowName("3");
        LuckyStatistics.notiPushClick(String.valueOf(intent.getIntExtra("push_style_id", 1)));
      }
    }
  }
}

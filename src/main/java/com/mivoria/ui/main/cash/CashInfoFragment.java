/*
 * Shows the detail card for one product, read as JSON from the "key_goods" argument, and fills it
 * in from the user's balance. The card image and the analytics event depend on the "key_cost_type"
 * argument. Whether the card shows the cash or the points layout depends on the product's redeem
 * way. When the balance covers the price, the button offers redemption; otherwise it shows the
 * shortfall and offers "play more", which closes the host activity. The CashOutViewModel is scoped
 * to the activity, so this fragment reads the same balance LiveData as any activity code that asks
 * for that model.
 */
package com.mivoria.ui.main.cash;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.ui.dialog.RedeemDepleteDialogFragment;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.NumberFormatter;

import app.core2.JsonUtils;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Objects;

import scratch.spin.raffle.luckyone.win.R;

public class CashInfoFragment extends Fragment {

  TextView redeemPriceView;
  ImageView redeemIconView;
  TextView priceView;
  TextView countView;
  TextView needMoreView;
  TextView playMoreButton;
  TextView descriptionView;
  ImageView backgroundView;
  private CashOutViewModel viewModel;
  private Product goods;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Scoping the model to the activity rather than the fragment is what makes the balance shared.
    // requireNonNull makes a detached fragment fail here, not later.
    viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(CashOutViewModel.class);
    // The fragment must be created with arguments holding "key_goods". Without them requireNonNull
    // throws while the fragment is attaching.
    goods = JsonUtils.fromJson(Objects.requireNonNull(getArguments()).getString("key_goods"), Product.class);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cash_info, container, false);
    redeemPriceView = view.findViewById(R.id.tv_redeem_price);
    redeemIconView = view.findViewById(R.id.img_redeem_icon);
    priceView = view.findViewById(R.id.tv_price);
    countView = view.findViewById(R.id.tv_count);
    needMoreView = view.findViewById(R.id.cash_need_more);
    playMoreButton = view.findViewById(R.id.cash_play_more_btn);
    descriptionView = view.findViewById(R.id.cash_out_description);
    backgroundView = view.findViewById(R.id.iv_bg);

    // The cost type only picks the card image and the analytics event. The cash or points layout
    // is chosen later from the product's redeem way.
    int costType =
        Objects.requireNonNull(getArguments()).getInt("key_cost_type");
    // Cost type 1 gets one card image; every other value, including the default 0 for a missing
    // key, gets the other.
    if (costType == 1) {
      backgroundView.setBackgroundResource(R.mipmap.card_paypal);
    } else {
      backgroundView.setBackgroundResource(R.mipmap.card_amazon);
    }

    // User info may load after the view is created, so the card is filled in when it arrives.
    viewModel.userInfoLiveData.observe(getViewLifecycleOwner(), balance -> {
      if (balance != null) showUserInfo(costType, balance);
    });

    // Cost type 2 logs the redeem detail view; any other value logs the cash detail view.
    if (costType == 2) {
      LuckyStatistics.redeemDetailShow();
    } else {
      LuckyStatistics.cashDetailShow();
    }
    return view;
  }

  /**
   * Runs each time the balance LiveData emits, so the layout, the button action and its listener
   * are reset on every update.
   */
  private void showUserInfo(int costType, UserInfo balance) {
    // The balance cash is a decimal string. A value BigDecimal can't parse throws
    // NumberFormatException.
    BigDecimal amount = new BigDecimal(balance.getCash());
    int points = balance.getPoint();

    // redeem ways 0 and 2 are paid in cash, the others in points
    if (goods.getRedeemWay() == 0 || goods.getRedeemWay() == 2) {
      showCashInfo(amount);
    } else {
      showPointInfo(costType, points);
    }
    priceView.setText(goods.getName());
    String countFormat = "%d left";
    // Locale.US keeps the digits ASCII whatever the device locale, so a stock of 3 gives "3 left".
    countView.setText(String.format(Locale.US, countFormat, goods.getStock()));
    goods.getStock();
  }

  /**
   * Price and balance are both decimal strings. The shortfall is computed in BigDecimal so that,
   * for example, "10.00" minus "7.50" is exactly 2.50.
   */
  private void showCashInfo(BigDecimal amount) {
    redeemPriceView.setText(NumberFormatter.formatNumber(Double.parseDouble(goods.getPrice())));
    redeemIconView.setImageResource(CurrencyUnit.fromSymbol(goods.getCurrency()).iconRes);
    descriptionView.setText(R.string.cash_description);
    BigDecimal needMore = new BigDecimal(goods.getPrice()).subtract(amount);
    // compareTo ignores scale where equals would not, so a price of 5.00 against a balance of 5.0
    // counts as covered. For example, a price of 10.00 with 12 in cash gives -2, which shows the
    // redeem button.
    if (needMore.compareTo(BigDecimal.ZERO) <= 0) {
      needMoreView.setVisibility(View.INVISIBLE);
      playMoreButton.setText(R.string.redeem);
      playMoreButton.setOnClickListener(this::onRedeemClick);
    } else {
      //需要赚更多
      needMoreView.setVisibility(View.VISIBLE);
      needMoreView.setText(getString(R.string.cash_need_more, NumberFormatter.formatNumber(needMore)));
      playMoreButton.setText(R.string.play_more);
      playMoreButton.setOnClickListener(this::onPlayMoreClick);
    }
  }

  /**
   * The redeem action logs action code 2 for the cash detail screen.
   */
  private void onRedeemClick(View view) {
    showRedeemDialog();
    LuckyStatistics.cashDetailAction(2);
  }

  /**
   * Finishing the activity sends the user back to earn more; this logs action code 1.
   */
  private void onPlayMoreClick(View view) {
    Objects.requireNonNull(getActivity()).finish();
    LuckyStatistics.cashDetailAction(1);
  }


  /**
   * Same flow as showCashInfo, in whole points. For example, a point price of 5000 with 3200
   * points gives a shortfall of 1800, so "play more" is shown.
   */
  private void showPointInfo(int costType, int score) {
    redeemPriceView.setText(NumberFormatter.formatNumber(goods.getPointPrice()));
    redeemIconView.setImageResource(R.mipmap.score);
    descriptionView.setText(R.string.cash_out_point_description);
    int needMore = goods.getPointPrice() - score;
    if (needMore <= 0) {
      needMoreView.setVisibility(View.INVISIBLE);
      playMoreButton.setText(R.string.redeem);
      playMoreButton.setOnClickListener(this::onRedeemPointsClick);
    } else {
      //需要赚更多
      needMoreView.setVisibility(View.VISIBLE);
      needMoreView.setText(getString(R.string.cash_need_more, NumberFormatter.formatNumber(needMore)));
      playMoreButton.setText(R.string.play_more);
      playMoreButton.setOnClickListener(this::onPlayMorePointsClick);
    }
  }

  /**
   * Points counterpart of onRedeemClick. It logs under the redeem detail event with code 2.
   */
  private void onRedeemPointsClick(View view) {
    showRedeemDialog();
    LuckyStatistics.redeemDetailAction(2);
  }

  /**
   * Points counterpart of onPlayMoreClick, logged with code 1.
   */
  private void onPlayMorePointsClick(View view) {
    Objects.requireNonNull(getActivity()).finish();

    LuckyStatistics.redeemDetailAction(1);
  }

  /**
   * Both redeem paths open the same dialog in the child fragment manager. The dialog's lifetime is
   * therefore tied to this fragment.
   */
  private void showRedeemDialog() {
    RedeemDepleteDialogFragment.Companion.show(getChildFragmentManager());
  }
}

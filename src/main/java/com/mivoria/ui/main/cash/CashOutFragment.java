/*
 * Shows the user's cash and token balances with a list of cash-out products, and answers a product
 * tap with an alert saying whether the balance reaches its price. Products and user info arrive
 * through LiveData on an activity-scoped CashOutViewModel, and the token text comes from a shared
 * WalletViewModel. The cost type, passed as a fragment argument, decides which tip row and wallet
 * badge are shown and whether a tap compares cash or points. Two radio groups act as one
 * payment-method choice: checking one clears the other, logs the method, and swaps the icon the
 * adapter draws on each row.
 */
package com.mivoria.ui.main.cash;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.analytics.Analytics;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.abtest.AbConfigManager;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.ui.dialog.TitleDialogFragment;
import com.mivoria.ui.main.reward.piggybank.UserPiggyBankDialogFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class CashOutFragment extends Fragment {

    /**
     * Argument key for the cost type; setCostType writes it and onViewCreated reads it back.
     */
    private static final String KEY_COST_TYPE = "args_cost_type_9090";
    private static final int COST_TYPE_CASH_TO_CASH = 1;
    private static final int COST_TYPE_TOKEN_TO_CASH = 2;

    private TextView cashBalanceText;
    private TextView cashToCashText;
    private RecyclerView goodsList;
    private CashOutAdapter adapter;
    /**
     * The adapter holds this same list, so updateGoods refills it in place and never replaces it.
     */
    private List<Product> goodsData;
    private CashOutViewModel viewModel;
    private WalletViewModel walletViewModel;
    private RadioGroup cashGroup;
    private RadioGroup cardGroup;
    private RadioButton paypalRadio;
    private RadioButton stripeRadio;
    private RadioButton linePayRadio;
    private RadioButton cashAppRadio;
    private RadioButton masterCardRadio;
    private RadioButton visaRadio;
    private TextView tokenBalanceText;
    private TextView tokenToCashText;
    /**
     * Stays null until the first user-info emission; both eligibility checks return early while it
     * is null.
     */
    private UserInfo userInfo;
    private int costType;
    private View walletLayout;
    private TextView availableTokenText;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Scoping to the activity lets this fragment share the same ViewModel instances with
        // anything else in that activity, so data loaded elsewhere shows up here.
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        viewModel = provider.get(CashOutViewModel.class);
        walletViewModel = provider.get(WalletViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cash_out, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getInt returns 0 when the key is absent, and 0 matches neither cost type, so every
        // switch on it falls to its default branch.
        costType = requireArguments().getInt(KEY_COST_TYPE);
        // bindViews reads costType to choose visibility, so it must run after the line above.
        bindViews(view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        goodsList.setLayoutManager(layoutManager);
        goodsData = new ArrayList<>();
        adapter = new CashOutAdapter(goodsData, costType, getContext());
        // With no radio button checked this id is -1, which getPaymentIcon maps to the PayPal
        // icon.
        adapter.setIconRes(getPaymentIcon(cashGroup.getCheckedRadioButtonId()));
        goodsList.setAdapter(adapter);
        adapter.setOnItemClickListener((itemView, position) -> onItemClick(itemView, position));
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment survives.
        walletViewModel.getWalletToken().observe(getViewLifecycleOwner(), this::showAvailableToken);
        viewModel.userInfoLiveData.observe(getViewLifecycleOwner(), this::updateUserInfo);
        viewModel.goodsLiveData.observe(getViewLifecycleOwner(), this::updateGoods);
        bindListeners();
    }

    private void onItemClick(View itemView, int position) {
        // position indexes goodsData, the same list the adapter draws, so the two stay in step.
        Product data = goodsData.get(position);
        switch (costType) {
            case COST_TYPE_CASH_TO_CASH:
                checkCashOutEligibility(data);
                break;
            case COST_TYPE_TOKEN_TO_CASH:
                checkTokenEligibility(data);
                break;
            default:
                // NO-Op
                break;
        }
    }

    private void showAvailableToken(String token) {
        availableTokenText.setText(token);
    }

    /**
     * Stores the user so later taps check the newest balance, redraws the balance texts, asks the
     * wallet model for the token value, and hands the balance to the adapter for its rows.
     */
    private void updateUserInfo(UserInfo info) {
        this.userInfo = info;
        refreshBalances();
        walletViewModel.getWalletToken(info);
        adapter.setBalance(info);
        adapter.notifyDataSetChanged();
    }

    private void updateGoods(List<Product> goods) {
        // A null list clears the rows rather than leaving the old products on screen.
        goodsData.clear();
        if (goods != null) {
            goodsData.addAll(goods);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be called before the fragment is shown, because onViewCreated reads the value through
     * requireArguments, which throws when no arguments were set.
     */
    public void setCostType(int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_COST_TYPE, type);
        setArguments(args);
    }

    private void bindViews(View root) {
        goodsList = root.findViewById(R.id.recycler_goods);
        cashGroup = root.findViewById(R.id.cash_out_group1);
        cardGroup = root.findViewById(R.id.cash_out_group2);
        paypalRadio = root.findViewById(R.id.rb_paypal);
        stripeRadio = root.findViewById(R.id.rb_stripe);
        linePayRadio = root.findViewById(R.id.rb_line_pay);
        cashAppRadio = root.findViewById(R.id.rb_cash_app);
        masterCardRadio = root.findViewById(R.id.rb_master_card);
        visaRadio = root.findViewById(R.id.rb_visa);
        tokenBalanceText = root.findViewById(R.id.tv_user_token);
        tokenToCashText = root.findViewById(R.id.tv_user_token_to_cash);
        cashBalanceText = root.findViewById(R.id.tv_user_cash);
        cashToCashText = root.findViewById(R.id.tv_user_cash_to_cash);
        walletLayout = root.findViewById(R.id.layout_float_wallet);
        availableTokenText = walletLayout.findViewById(R.id.tv_available_token);
        // Tips use INVISIBLE, not GONE, so the hidden row still takes its space and the layout
        // does not shift between the two modes.
        switch (costType) {
            case COST_TYPE_CASH_TO_CASH:
                root.findViewById(R.id.ll_cash_tip).setVisibility(View.VISIBLE);
                root.findViewById(R.id.ll_token_tip).setVisibility(View.INVISIBLE);
                walletLayout.setVisibility(View.INVISIBLE);
                break;
            case COST_TYPE_TOKEN_TO_CASH:
                root.findViewById(R.id.ll_cash_tip).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.ll_token_tip).setVisibility(View.VISIBLE);
                // In token mode the wallet badge appears only when the piggy flag is on; otherwise
                // it keeps its layout default.
                if (AbConfigManager.INSTANCE.getConfig().isPiggyEnabled()) {
                    walletLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void refreshBalances() {
        // Cash goes into two texts: the bare amount, and the currency prefix joined to the amount.
        cashBalanceText.setText(String.format("%s", userInfo.getCash()));
        cashToCashText.setText(String.format("%s%s", userInfo.getCurrency(), userInfo.getCash()));
        // Token balance converted to currency at the configured exchange rate
        double rate = AbConfigManager2.getInstance().getSettings().getNewComer().getExchangeRatio();
        // Points are divided by the ratio and cut to two places, never rounded up; for example
        // 1005 points at a ratio of 1000 gives 1.005, shown as 1.00.
        BigDecimal rateValue = BigDecimal.valueOf(userInfo.getPoint() / rate).setScale(2, BigDecimal.ROUND_DOWN);
        tokenBalanceText.setText(String.format("%s", userInfo.getPoint()));
        tokenToCashText.setText(String.format("%s%s", userInfo.getCurrency(), rateValue));
    }

    private void bindListeners() {
        // Each listener clears the other group on a real selection; that clear fires the other
        // listener with id -1, which goes to its default branch and does nothing more, so the two
        // never bounce.
        cashGroup.setOnCheckedChangeListener((group, checkedId) -> onCashGroupChecked(group, checkedId));
        cardGroup.setOnCheckedChangeListener((group, checkedId) -> onCardGroupChecked(group, checkedId));
        walletLayout.setOnClickListener(this::showPiggyBankDialog);
    }

    private void onCashGroupChecked(RadioGroup group, int checkedId) {
        // Stays true only when the id is one of this group's buttons and that button is now
        // checked, so a clear (-1) or an uncheck neither logs nor clears the other group.
        boolean reportCheckedItem = true;
        switch (checkedId) {
            case R.id.rb_paypal:
                if (paypalRadio.isChecked()) {
                    // The number passed identifies the method: 1 to 4 for this group's buttons and
                    // 5 and 6 for the card group.
                    Analytics.INSTANCE.trackPaymentMethod(1);
                } else {
                    reportCheckedItem = false;
                }
                break;
            case R.id.rb_stripe:
                if (stripeRadio.isChecked()) {
                    Analytics.INSTANCE.trackPaymentMethod(2);
                } else {
                    reportCheckedItem = false;
                }
                break;
            case R.id.rb_line_pay:
                if (linePayRadio.isChecked()) {
                    Analytics.INSTANCE.trackPaymentMethod(3);
                } else {
                    reportCheckedItem = false;
                }
                break;
            case R.id.rb_cash_app:
                if (cashAppRadio.isChecked()) {
                    Analytics.INSTANCE.trackPaymentMethod(4);
                } else {
                    reportCheckedItem = false;
                }
                break;
            default:
                reportCheckedItem = false;
                break;
        }
        if (reportCheckedItem) {
            // Only one of the two groups may hold a selection, so picking here drops any card
            // choice.
            cardGroup.clearCheck();
            adapter.setIconRes(getPaymentIcon(checkedId));
            adapter.notifyDataSetChanged();
        }
    }

    private void onCardGroupChecked(RadioGroup group, int checkedId) {
        boolean reportCheckedItem = true;
        switch (checkedId) {
            case R.id.rb_master_card:
                if (masterCardRadio.isChecked()) {
                    Analytics.INSTANCE.trackPaymentMethod(5);
                } else {
                    reportCheckedItem = false;
                }
                break;
            case R.id.rb_visa:
                if (visaRadio.isChecked()) {
                    Analytics.INSTANCE.trackPaymentMethod(6);
                } else {
                    reportCheckedItem = false;
                }
                break;
            default:
                reportCheckedItem = false;
                break;
        }
        if (reportCheckedItem) {
            cashGroup.clearCheck();
            adapter.setIconRes(getPaymentIcon(checkedId));
            adapter.notifyDataSetChanged();
        }
    }

    private void showPiggyBankDialog(View view) {
        // Opened on the child fragment manager so the dialog belongs to this fragment.
        UserPiggyBankDialogFragment.newInstance(3).show(getChildFragmentManager(), "UserPiggyBankDialogFragment");
    }

    private void checkCashOutEligibility(Product product) {
        if (userInfo == null) {
            return;
        }
        BigDecimal cash = new BigDecimal(userInfo.getCash());
        // need is price minus cash; for example price 10.00 and cash 7.50 give 2.50, which is
        // above zero, so the not-reached alert is shown and result 1 is logged; exact equality
        // falls to the else branch.
        BigDecimal need = new BigDecimal(product.getPrice()).subtract(cash);
        if (need.compareTo(BigDecimal.ZERO) > 0) {
            LuckyStatistics.trackCashRedeemResult(1);
            showAlert(getString(R.string.cash_out_not_reached));
        } else {
            showAlert(getString(R.string.Redeem_res_deplete));
            LuckyStatistics.trackCashRedeemResult(2);
        }
    }

    private void checkTokenEligibility(Product product) {
        if (userInfo == null) {
            return;
        }
        int coins = userInfo.getPoint();
        // Same rule in points: a price of 5000 against 6000 points gives -1000, so the else branch
        // runs and logs result 2.
        int need = product.getPointPrice() - coins;
        if (need > 0) {
            LuckyStatistics.trackTokenRedeemResult(1);
            showAlert(getString(R.string.cash_out_not_reached));
        } else {
            showAlert(getString(R.string.Redeem_res_deplete));
            LuckyStatistics.trackTokenRedeemResult(2);
        }
    }

    private void showAlert(String message) {
        TitleDialogFragment dialog = new TitleDialogFragment();
        dialog.setTitle(message);
        dialog.show(getChildFragmentManager(), "tag-single_alert_u23d2d");
    }

    /**
     * The default label falls through to the PayPal case, so -1 or any unknown id gets the PayPal
     * icon.
     */
    private int getPaymentIcon(int checkedId) {
        switch (checkedId) {
            case R.id.rb_master_card:
                return R.mipmap.item_master;
            case R.id.rb_visa:
                return R.mipmap.item_visa;
            case R.id.rb_cash_app:
                return R.mipmap.item_cash_app;
            case R.id.rb_stripe:
                return R.mipmap.item_stripe;
            case R.id.rb_line_pay:
                return R.mipmap.item_line_pay;
            default:
            case R.id.rb_paypal:
                return R.mipmap.item_cash_paypal;
        }
    }
}

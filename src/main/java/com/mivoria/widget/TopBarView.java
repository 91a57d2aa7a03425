/*
 * Header bar showing the user's cash amount with a currency icon, a coin count and a back button.
 * Child views are looked up in onFinishInflate, so the public methods work only after inflation
 * has finished. Values come from UserInfoManager LiveData, observed plain or animated with a
 * caller's LifecycleOwner. Taps on the two containers open the cash-out or coin-out screen.
 */
package com.mivoria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.model.UserInfo;
import com.mivoria.event.AnimatedAmount;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.NumberFormatter;

import app.core2.ArrayUtils;

import scratch.spin.raffle.luckyone.win.R;

public class TopBarView extends ConstraintLayout implements View.OnClickListener {
    private View backButton;
    private ImageView cashIcon;
    private TextView cashValue, coinValue;

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = findViewById(R.id.imageView_topBar_back);
        cashIcon = findViewById(R.id.imageView_topBar_cash_icon);
        cashValue = findViewById(R.id.textView_topBar_cash_val);
        coinValue = findViewById(R.id.textView_topBar_coin_val);
        findViewById(R.id.linearLayout_topBar_cash_container).setOnClickListener(this);
        findViewById(R.id.linearLayout_topBar_coin_container).setOnClickListener(this);
    }

    /**
     * 隐藏返回
     */
    public void hideBackButton() {
        backButton.setVisibility(INVISIBLE);
    }

    public void setupInfo(LifecycleOwner owner) {
        observeInfo(owner, false);
    }

    /**
     * Pick one source per owner: either plain user info, formatted here, or the animated amount,
     * whose texts arrive already formatted. Observing both would let two observers write the same
     * views.
     */
    public void observeInfo(LifecycleOwner owner, boolean animation) {
        if (!animation) {
            UserInfoManager.getInstance().getUserInfo().observe(owner, this::bindCashInfo);
        } else {
            UserInfoManager.getInstance().getAnimatedUserInfo().observe(owner, this::bindRewardSummary);
        }
    }

    private void bindCashInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // The currency field is a symbol that is mapped to an icon. Cash passes through
            // BigDecimal before formatting, while points are formatted as they are. A null value
            // leaves the previous texts in place.
            cashIcon.setImageResource(CurrencyUnit.fromSymbol(userInfo.getCurrency()).iconRes);
            cashValue.setText(NumberFormatter.formatNumber(ArrayUtils.toBigDecimal(userInfo.getCash())));
            coinValue.setText(NumberFormatter.formatNumber(userInfo.getPoint()));
        }
    }

    private void bindRewardSummary(AnimatedAmount target) {
        if (target != null) {
            cashIcon.setImageResource(CurrencyUnit.fromSymbol(target.getLabel()).iconRes);
            cashValue.setText(target.getFormattedValue());
            coinValue.setText(target.getFormattedCount());
        }
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Clicks on either container are ignored unless the app config reports a paid channel.
        if(!AppConfig.getInstance().isFromPaidChannel()){
            return;
        }
        // Only the two containers have this listener, so any id other than the cash container is
        // the coin container.
        if(v.getId()==R.id.linearLayout_topBar_cash_container){
            //cash点击
            LuckyStatistics.topAction(1);
            CashOutActivity.startCashOut(getContext());
        } else {
            //coin
            LuckyStatistics.topAction(2);
            CashOutActivity.startCoinOut(getContext());
        }
    }
}

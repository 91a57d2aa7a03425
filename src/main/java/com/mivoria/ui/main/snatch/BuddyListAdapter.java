/*
 * Shows the helper's buddy list as rows, each with an avatar, a label, a cash value converted into
 * the given currency, a coin count and a snatch button. Rows refresh on their own because the
 * constructor observes the helper's buddy-list LiveData. Every button shares this adapter as its
 * click listener. A click passes a chain of guards in order: fast click, already snatched, energy
 * known, at least 20 energy, event not loading, event loaded. Only then does it open the snatch
 * dialog and clear the first-play flag.
 */
package com.mivoria.ui.main.snatch;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.db.model.ItemRecord;
import com.mivoria.data.firstplay.FirstPlayUtil;
import com.mivoria.data.model.CurrencyRate;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.cash.adapter.CashAdapter;
import com.mivoria.ui.main.cash.adapter.CashViewHolder;
import com.mivoria.ui.main.snatch.dialog.RestoreEnergyDialog;
import com.mivoria.ui.main.snatch.dialog.SnatchBoxDialog;
import com.mivoria.ui.main.snatch.state.Energy;
import com.mivoria.ui.main.snatch.state.SnatchMoneyHelper;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;
import com.mivoria.util.TimeUtils;

import app.core2.ToastUtils;

import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 好友列表控制
 */
public class BuddyListAdapter extends CashAdapter<ItemRecord> implements View.OnClickListener {
    private final FragmentManager mFragmentManager;
    private final CurrencyRate mCurrency;

    public BuddyListAdapter(FragmentActivity activity, CurrencyRate currency) {
        super(activity, R.layout.item_snatch_money_buddy_list);
        mFragmentManager = activity.getSupportFragmentManager();
        mCurrency = currency;
        LuckyLog.debug("BuddyListAdapter", "BuddyListAdapter: mCurrency="+currency);
        // The observer is bound to the activity's lifecycle, so updates stop when the activity is
        // destroyed; null lists are ignored by onListChanged.
        SnatchMoneyHelper.getInstance().getBuddyListLiveData().observe(activity, this::onListChanged);
    }

    private void onListChanged(List<ItemRecord> list) {
        if (list != null) {
            setItems(list);
        }
    }

    @Override
    public void convert(CashViewHolder holder, ItemRecord item, int position) {
        ((ImageView) holder.findView(R.id.imageView_buddyList_head)).setImageResource(item.getLevelTitle());
        ((TextView) holder.findView(R.id.textView_buddyList_userId)).setText(item.getLabel());

        ImageView imageCashIcon = (ImageView) holder.findView(R.id.textView_buddyList_cash_icon);
        TextView textCash = (TextView) holder.findView(R.id.textView_buddyList_cash);
        TextView textCoin = (TextView) holder.findView(R.id.textView_buddyList_coin);
        imageCashIcon.setImageResource(CurrencyUnit.fromSymbol(mCurrency.getCurrency()).iconRes);

        // The ratio is divided by the currency scale and then multiplied by the dollar rate, e.g.
        // ratio 5000, scale 1000, rate 1.5 gives 7.5, shown as "7.50".
        double cash = (item.getRatio() / mCurrency.getScale()) * mCurrency.getDollarCurrencyRate();
        LuckyLog.debug("BuddyListAdapter", "bindViewHolder: before cash="+item.getRatio()+",  after cash="+cash);
        // String.format without a Locale uses the default locale, so the decimal separator may be
        // a comma on some devices.
        textCash.setText(String.format("%.2f",cash));
        textCoin.setText(NumberFormatter.formatNumber(item.getCount()));

        TextView textButton = (TextView) holder.findView(R.id.textView_buddyList_button);
        textButton.setOnClickListener(this);
        // The tag carries the row's record, because the one shared listener has no other way to
        // know which row was clicked.
        textButton.setTag(item);

        // An enabled record counts as already snatched: the button shows the snatched label and
        // gray background, and onClick returns early for it.
        textButton.setText(item.isEnabled() ? R.string.snatched : R.string.snatch);
        textButton.setBackgroundResource(item.isEnabled() ? R.drawable.ic_gray_btn : R.drawable.ic_pink_btn);
    }

    @Override
    public void onClick(View view) {
        if (TimeUtils.isFastClick()) {
            return;
        }
        final ItemRecord itemRecord = (ItemRecord) view.getTag();
        if (itemRecord.isEnabled()) {
            return;
        }

        final Energy energy = SnatchMoneyHelper.getInstance().getEnergyLiveData().getValue();
        if (energy == null) {
            LuckyLog.debug("BuddyListAdapter", "onClick: 数据异常");
            ToastUtils.show(getContext(), R.string.snatch_try_again);
            return;
        }

        // Snatching needs 20 energy; with less, the restore dialog opens with argument 2 (the
        // fragment's add button passes 1) and the click is logged as statistic 1.
        if (!energy.canSpend(20)) {
            RestoreEnergyDialog.show(
                    mFragmentManager, 2);
            LuckyStatistics.snatchClick(1);
            return;
        }

        LuckyStatistics.snatchClick(2);
        // The click is logged as statistic 2 before this check, so it is counted even when the
        // user is then asked to retry.
        if (SnatchMoneyHelper.getInstance().isEventLoading()) {
            ToastUtils.show(getContext(),R.string.snatch_try_again);
            return;
        }
        ActivityItem eventItem = SnatchMoneyHelper.getInstance().getSnatchMoneyEventLiveData().getValue();
        // With no event loaded yet, a fetch is started and the user is asked to retry, so a later
        // click can proceed.
        if (eventItem == null) {
            SnatchMoneyHelper.getInstance().fetchSnatchMoneyEvent();
            ToastUtils.show(getContext(), R.string.snatch_try_again);
        } else {
            SnatchBoxDialog.show(
                    mFragmentManager, itemRecord, eventItem);

            // Marks the first play as done; SnatchMoneyFragment observes this flag to stop
            // scheduling its guide.
            FirstPlayUtil.saveFirstPlaySnatchMoney(false);
        }
    }
}

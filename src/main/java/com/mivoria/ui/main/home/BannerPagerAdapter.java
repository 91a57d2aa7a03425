/*
 * Supplies the pages of the home banner carousel. Each page is a BannerItem that picks its own
 * background, fills its own title and handles its own clicks. Paid-channel installs get five tiles
 * in the order chess, slot, snatch, daily, spin; other installs get none. Tiles with live titles
 * observe LiveData, using the hosting fragment as lifecycle owner. They keep the title view only
 * once bindTitle runs, so updates that arrive earlier are ignored and bindTitle draws from current
 * values. Each click first logs the tile's type through the base onClick, then navigates.
 */
package com.mivoria.ui.main.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.model.CurrencyRate;
import com.mivoria.data.model.UserInfo;
import com.mivoria.event.CurrencyManager;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.DailyDialogFragment;
import com.mivoria.ui.daily.sign.SignManager;
import com.mivoria.ui.daily.sign.model.SignRecord;
import com.mivoria.ui.main.MainStateHolder;
import com.mivoria.ui.slot.SlotActivity;
import com.mivoria.util.CenteredImageSpan;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.NumberFormatter;
import com.mivoria.widget.ItemPagerAdapter;

import com.mivoria.util.ScreenUtil;

import java.util.ArrayList;

import scratch.spin.raffle.luckyone.win.R;

public class BannerPagerAdapter extends ItemPagerAdapter<BannerPagerAdapter.BannerItem> {

    /**
     * Lifecycle owner for every observer the tiles register, and the source of the activity,
     * context and strings used by clicks and titles.
     */
    private final HomeFragment fragment;

    public BannerPagerAdapter(HomeFragment fragment) {
        this.fragment = fragment;
        // The order added here is the page order, so index 0 (chess) is the first page shown and
        // the first one HomeBannerFragment reports.
        if (AppConfig.getInstance().isFromPaidChannel()) {
            ArrayList items = new ArrayList();
            items.add(new ChessBannerItem());
            items.add(new SlotBannerItem());
            items.add(new SnatchBannerItem());
            items.add(new DailyBannerItem());
            items.add(new SpinBannerItem());
            addItems((BannerItem[]) items.toArray(new BannerItem[0]));
        } else {
            // An empty array leaves the pager with zero pages.
            addItems(new BannerItem[]{});
        }
    }

    @Override
    protected View createItemView(Context context, LayoutInflater inflater, ViewGroup container, int position, BannerItem item) {
        // The layout root must be a FrameLayout or the cast fails. The item itself is the click
        // listener, so its type is logged before it navigates.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.view_home_banner, container, false);
        root.setBackgroundResource(item.getBackgroundRes());
        root.setOnClickListener(item);
        item.bindTitle((TextView) root.findViewById(R.id.textView_home_banner_title));
        return root;
    }

    private class BannerOriginItem extends BannerItem {
        public BannerOriginItem() {
            super(1);
        }

        public void onClick(View v) {
        }

        public int getBackgroundRes() {
            return R.mipmap.home_banner_empty;
        }

        void bindTitle(TextView textView) {
            textView.setText(R.string.home_banner_origin);
        }
    }

    /**
     * Type 1 tile that switches the main screen to tab 1.
     */
    private class SpinBannerItem extends BannerItem {
        public SpinBannerItem() {
            super(1);
        }

        public void onClick(View v) {
            super.onClick(v);
            MainStateHolder.getInstance().setSelectedTab(1);
        }

        public int getBackgroundRes() {
            return R.mipmap.home_banner;
        }

        void bindTitle(TextView textView) {
            textView.setText(R.string.spin_win);
        }
    }

    /**
     * Type 6 tile whose title shows three slot icons and a prize of 150 converted into the current
     * currency. It re-renders whenever the currency LiveData changes.
     */
    private class SlotBannerItem extends BannerItem {
        TextView titleView;

        public SlotBannerItem() {
            super(6);
            final CurrencyManager currencyManager = CurrencyManager.getInstance();
            // The observer is bound to the fragment's lifecycle, so LiveData drops it once the
            // fragment is destroyed.
            currencyManager.getCurrencyLiveData().observe(fragment, rate -> onPrizeChanged(rate));
        }

        private void onPrizeChanged(CurrencyRate rate) {
            renderPrize(rate);
        }

        public void onClick(View v) {
            super.onClick(v);
            SlotActivity.start(fragment.getActivity());
        }

        int getBackgroundRes() {
            return R.mipmap.home_banner_slot;
        }

        void bindTitle(TextView textView) {
            titleView = textView;
            // Renders from the current value right away, since an earlier observer call found no
            // view and returned.
            renderPrize(CurrencyManager.getInstance().getCurrencyLiveData().getValue());
        }

        void renderPrize(CurrencyRate rate) {
            if (titleView == null || rate == null) {
                return;
            }
            // The int cast truncates the converted amount; for example, 1234.7 becomes "1234".
            String prizeStr = String.valueOf((int) rate.convertAmount(150.0));
            // The two markers go in as format arguments so their positions can be found in the
            // localized text and covered with images.
            String string = titleView.getContext().getString(R.string.match_and_win, "▲▲▲", "◉" + prizeStr);
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            // If the localized text lacks the marker, nothing is set and the view keeps its
            // earlier text.
            int i = string.indexOf("▲▲▲");
            if (i < 0) {
                return;
            }
            // each placeholder character is replaced by the slot icon
            for (int i2 = 0; i2 < 3; i2++) {
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; each span covers exactly one
                // character.
                builder.setSpan(new CenteredImageSpan(titleView.getContext(), R.mipmap.home_banner_slot_icon), i + i2, (i + i2) + 1, 33);
            }
            // Only the marker character before the digits is covered by the currency icon, so the
            // amount itself stays as text.
            int i3 = string.lastIndexOf("◉" + prizeStr);
            if (i3 < 0) {
                return;
            }
            // The icon comes from the rate's currency symbol. Its bounds are set to 20dp square
            // because an image span draws within the drawable's bounds.
            int iconRes = CurrencyUnit.fromSymbol(rate.getCurrency()).iconRes;
            Drawable icon = ContextCompat.getDrawable(titleView.getContext(), iconRes);
            icon.setBounds(0, 0, ScreenUtil.dpToPx(20.0F), ScreenUtil.dpToPx(20.0F));
            builder.setSpan(new CenteredImageSpan(icon), i3, i3 + 1, 33);
            titleView.setText(builder);
        }
    }

    /**
     * Type 3 tile showing the user's currency followed by a formatted conversion of 10. It needs
     * both the rate and the user info, so each observer pairs its new value with the other
     * source's current value.
     */
    private class SnatchBannerItem extends BannerItem {
        private TextView titleView;
        public SnatchBannerItem() {
            super(3);
            final CurrencyManager currencyManager = CurrencyManager.getInstance();
            currencyManager.getCurrencyLiveData().observe(fragment, rate -> onPrizeChanged(rate));
            final UserInfoManager userInfoManager = UserInfoManager.getInstance();
            userInfoManager.getUserInfo().observe(fragment, info -> onProfileChanged(info));
        }

        private void onPrizeChanged(CurrencyRate rate) {
            renderSnatchTip(rate, UserInfoManager.getInstance().getUserInfo().getValue());
        }

        private void onProfileChanged(UserInfo info) {
            renderSnatchTip(CurrencyManager.getInstance().getCurrencyLiveData().getValue(), info);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Besides the banner action from super, this also reports a snatch view with argument
            // 1.
            MainStateHolder.getInstance().setSelectedTab(6);
            LuckyStatistics.snatchShow(1);
        }

        @Override
        int getBackgroundRes() {
            return R.mipmap.home_banner_snatch;
        }

        @Override
        void bindTitle(TextView textView) {
            titleView=textView;
            renderSnatchTip(CurrencyManager.getInstance().getCurrencyLiveData().getValue(),
                    UserInfoManager.getInstance().getUserInfo().getValue());
        }

        void renderSnatchTip(CurrencyRate rate, UserInfo me) {
            // If any input is missing, the title stays unchanged until a later update supplies it.
            if (titleView == null || rate == null || me == null) return;
            String reward = NumberFormatter.formatNumber(rate.convertAmount(10.0));
            // The prefix is the user's currency, not the rate's.
            final String tip = me.getCurrency() + reward;
            titleView.setText(fragment.getString(R.string.snatch_reward_tip_other, tip));
        }
    }

    /**
     * Type 2 tile whose title follows the sign-in record. It observes only the sign data, so a
     * currency change alone does not refresh it.
     */
    private class DailyBannerItem extends BannerItem {
        TextView titleView;

        public DailyBannerItem() {
            super(2);
            SignManager.getInstance().getSignData().observe(fragment, this::renderRewardTip);
        }

        public void onClick(View v) {
            super.onClick(v);
            DailyDialogFragment.newSignDialog(fragment.getContext(), 2)
                    .showInActivity(fragment.requireActivity());
        }

        public int getBackgroundRes() {
            return R.mipmap.home_banner_daily;
        }

        void bindTitle(TextView textView) {
            titleView = textView;
            renderRewardTip(SignManager.getInstance().getSignData().getValue());
        }

        /**
         * Picks one of three titles. Count 1 with a broken streak shows the tomorrow tip. Counts 2
         * to 6, or 7 with the streak intact, show the seventh-day tip. Anything else, such as 7
         * with a broken streak, 1 with an intact streak, or 0, shows the claim text.
         */
        void renderRewardTip(SignRecord record) {
            if (titleView == null || record == null) return;
            int count = record.getDisplayCount();
            if (count == 1 && record.isStreakBroken()) {
                CurrencyRate rate = CurrencyManager.getInstance().getCurrencyLiveData().getValue();
                if (rate != null) {
                    // The raw double is concatenated, so the amount prints with its decimal part,
                    // for example 10.0. If no rate is loaded yet, the title stays as it was.
                    String reward = rate.getCurrency() + rate.convertAmount(10.0);
                    String tip = fragment.getString(R.string.sign_reward_tip_tomorrow, reward);
                    titleView.setText(tip);
                }
            } else if (count >= 2 && count < 7 || count == 7 && !record.isStreakBroken()) {
                CurrencyRate rate = CurrencyManager.getInstance().getCurrencyLiveData().getValue();
                if (rate != null) {
                    String reward = rate.getCurrency() + rate.convertAmount(10.0);
                    String tip = fragment.getString(R.string.sign_reward_tip_7th_day, reward);
                    titleView.setText(tip);
                }
            } else {
                titleView.setText(R.string.sign_claim_bonus);
            }
        }
    }

    /**
     * Type 5 tile with fixed text that switches to tab 7.
     */
    private class ChessBannerItem extends BannerItem {

        public ChessBannerItem() {
            super(5);
        }

        @Override
        void bindTitle(TextView textView) {
            textView.setText(R.string.roll_and_have_fun);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            MainStateHolder.getInstance().setSelectedTab(7);
        }

        @Override
        int getBackgroundRes() {
            return R.mipmap.home_banner_chess;
        }
    }

    /**
     * Base for every tile. The type identifies the tile to analytics, both on click here and when
     * HomeBannerFragment reports a page as shown. Subclasses call super.onClick first so the
     * action is logged before they navigate.
     */
    public abstract class BannerItem implements View.OnClickListener {
        public final int type;

        public BannerItem(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            LuckyStatistics.bannerAction(type);
        }

        /**
         * Mipmap resource used as the page background.
         */
        abstract int getBackgroundRes();

        /**
         * Called for each page view the adapter creates; tiles with live titles keep this view so
         * later updates can reach it.
         */
        abstract void bindTitle(TextView textView);

    }
}

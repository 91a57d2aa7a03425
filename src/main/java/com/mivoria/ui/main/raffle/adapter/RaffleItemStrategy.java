/*
 * Binds each ActivityItem row of the raffle list and runs its ticket state machine, which is kept
 * as a StateBean tag on the row's title view: 1 offers a free draw, 2 offers an ad for more
 * tickets, 3 means no more tickets, and 4 means stored tickets are ready to reveal. Row groups 31
 * to 34 choose an hourly, daily, weekly or monthly period, and calcRemainMillis turns that period
 * into the countdown's end. Every read or write of the row's TimerRecord runs on
 * ThreadMode2.localIO and posts its result to ThreadMode2.mainThread before any view changes.
 * Button taps pass through the shared clicked lock. Row taps open RaffleDetailActivity and then
 * wait for a StateEvent on the event bus, which onSolve applies to the remembered row.
 */
package com.mivoria.ui.main.raffle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.db.LuckyDatabase;
import com.mivoria.data.db.model.TimerRecord;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.SingleAlertDialog;
import com.mivoria.ui.main.raffle.RaffleDetailActivity;
import com.mivoria.ui.main.raffle.RaffleFragment;
import com.mivoria.ui.main.raffle.dialog.MarqueeDialog;
import com.mivoria.ui.main.raffle.dialog.RedeemResultDialog;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.adapter.BaseViewHolder;
import com.mivoria.util.adapter.StrategyAdapter;
import com.mivoria.util.event.EventBusHolder;
import com.mivoria.util.event.Events;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scratch.spin.raffle.luckyone.win.R;

/**
 * One instance serves every row of the list, so its fields are shared by all bound holders rather
 * than kept per row.
 */
public class RaffleItemStrategy extends StrategyAdapter.ItemStrategy<ActivityItem, RaffleFragment> {
    /**
     * Captured from an inflated row view in createHolder. Every styling method reads it, so no row
     * can be bound or restyled before createHolder has run at least once.
     */
    Context context;
    /**
     * Lock shared by all rows. It is set by the first accepted button tap and cleared by the flows
     * below, mostly 500 ms after a dialog opens, so a second tap on any row in that window is
     * dropped.
     */
    private boolean clicked;
    /**
     * Row view and item from the last onItemClick, held until onSolve applies the detail screen's
     * result to them and nulls both.
     */
    private View pendingView;
    private ActivityItem pendingItem;

    /**
     * Stores the owning fragment in the inherited field. It then has RaffleStateStore check for a
     * day change before any row is bound and asks the store about free draws.
     */
    public RaffleItemStrategy(RaffleFragment fragment) {
        this.fragment = fragment;
        RaffleStateStore.getInstance().checkDayChanged();
    }

    @Override
    public BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_raffle_content, parent, false);
        context = view.getContext();
        return new BaseViewHolder<>(view);
    }

    @Override
    public boolean matches(Object item) {
        return item instanceof ActivityItem;
    }

    @Override
    public void bindItem(BaseViewHolder holder, ActivityItem activityItem, int position) {
        // Fills the award amount and icon right away, resets the timer views and wires the
        // countdown-end, touch and click handlers. The ticket count and the row state load on the
        // IO thread, so the StateBean tag appears only once applyRaffleState has run on the main
        // thread.
        LuckyLog.debug("RaffleStrategy", "bindData: " + activityItem.getId());

        TextView title = (TextView) holder.findView(R.id.raffle_title);
        LinearLayout root = (LinearLayout) holder.findView(R.id.raffle_root);
        TextView hint = (TextView) holder.findView(R.id.raffle_hint);
        TextView txtNum = (TextView) holder.findView(R.id.raffle_number);
        CountTimeTextView countTimer = (CountTimeTextView) holder.findView(R.id.raffle_time);
        LinearLayout layoutTime = (LinearLayout) holder.findView(R.id.raffle_time_parent);
        TextView btnNumber = (TextView) holder.findView(R.id.btn_number);
        RelativeLayout btnShadow = (RelativeLayout) holder.findView(R.id.btn_shadow);
        TextView btnText = (TextView) holder.findView(R.id.btn_text);
        TextView ticketTitle = (TextView) holder.findView(R.id.ticket_title);
        ImageView icon = (ImageView) holder.findView(R.id.raffle_icon);
        // The hint is hidden when RewardLabels.isHidden() returns true.
        hint.setText(context.getString(R.string.win));
        if (com.ashokvarma.bottomnavigation.utils.RewardLabels.isHidden()) {
            hint.setVisibility(View.GONE);
        }
        // Only the first award drives the icon and the amount. Type 5 shows the points icon, and
        // type 4 shows the icon of the CurrencyUnit matched from the item's currency symbol. Any
        // other type leaves the icon as it was.
        boolean isPoint = ((LotteryItem) activityItem.getAwards().get(0)).getType() == 5;
        if (isPoint) {
            icon.setBackground(context.getResources().getDrawable(R.mipmap.raffle_score));
        } else if (((LotteryItem) activityItem.getAwards().get(0)).getType() == 4) {
            int iconId = CurrencyUnit.fromSymbol(activityItem.getCurrency()).raffleIconRes;
            icon.setBackground(context.getResources().getDrawable(iconId));
        }
        StringBuilder sb = new StringBuilder();
        // Whole thousands are shortened: "5000" becomes "5K" and "0" becomes "0K", while "2500"
        // stays as is. Text that is not an integer makes the parse throw and is shown unchanged.
        String value = ((LotteryItem) activityItem.getAwards().get(0)).getContent();
        try {
            int num = Integer.valueOf(value);
            if (num % 1000 == 0) value = num / 1000 + "K";
        } catch (NumberFormatException e) {
            LuckyLog.debug("RaffleStrategy", "bindData: 产品配的什么鬼数据");
        }
        txtNum.setText(sb.append(value).toString());

        // The group picks the period style. The server time is where the countdown starts, and
        // applyTypeStyle also uses it as the base for the period end.
        int type = activityItem.getGroup();
        long limitTime = activityItem.getServerTime();
        // The reveal state hides these four views. A recycled holder that last showed a revealed
        // row therefore needs them visible again before the new state arrives.
        btnNumber.setVisibility(View.VISIBLE);
        countTimer.setVisibility(View.VISIBLE);
        ticketTitle.setVisibility(View.VISIBLE);
        layoutTime.setVisibility(View.VISIBLE);

        // Shows the stored remaining tickets, or "0" while the row has no record.
        loadCountAsync(btnNumber, activityItem);

        // When the countdown reports its result, the row's stored ticket count decides what comes
        // next. Waiting tickets switch the row to reveal; none restarts the timed style for the
        // new period.
        countTimer.setOnStateListener(new CountTimeTextView.OnStateListener() {
            @Override
            public void onResultReady() {
                // The database lookup stays off the main thread, and applyEndState is posted back
                // to the main thread because it changes views.
                ThreadMode2.localIO.execute(() -> loadStateOnEnd(title, activityItem, countTimer, btnNumber, root, btnShadow, btnText, ticketTitle, layoutTime));
            }

            private void loadStateOnEnd(TextView lblState, ActivityItem item, CountTimeTextView timerView,
                                        TextView numberView, LinearLayout root, RelativeLayout button, TextView label,
                                        TextView header, LinearLayout timerWrapper) {
                StateBean state = (StateBean) lblState.getTag();
                TimerRecord record = LuckyDatabase.getInstance().raffleDao().findById(item.getId());
                // A missing record counts as zero tickets, which sends the row down the timed
                // branch.
                int capacity = record != null ? record.getRemaining() : 0;
                ThreadMode2.mainThread.execute(() -> applyEndState(capacity, timerView, numberView, lblState, root, button, label, header, timerWrapper, item));
            }

            private void applyEndState(int capacity, CountTimeTextView timerView, TextView numberView,
                                       TextView lblState, LinearLayout root, RelativeLayout button,
                                       TextView label, TextView header, LinearLayout timerWrapper,
                                       ActivityItem item) {
                LuckyLog.debug("RaffleStrategy", "onEnd: 这种彩票的张数为：" + capacity);
                // Reveal branch: the tag moves to state 4, the row gets the yellow background and
                // the button reads "reveal". updateButtonHeight runs after the rounded background
                // is set, so its reveal image is what remains on the button.
                if (capacity > 0) {
                    timerView.setVisibility(View.GONE);
                    numberView.setVisibility(View.GONE);
                    StateBean bean = (StateBean) lblState.getTag();
                    lblState.setTag(bean.setCurrent(4));
                    root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_yellow));
                    button.setBackground(createRoundedBackground(context, "#FDA620"));
                    label.setText(R.string.ticket_reveal);
                    header.setVisibility(View.GONE);
                    timerWrapper.setVisibility(View.GONE);
                    updateButtonHeight(button, true);
                } else {
                    timerView.setVisibility(View.VISIBLE);
                    header.setVisibility(View.VISIBLE);
                    String free = context.getResources().getString(R.string.ticket_free);
                    // isFree reads the button text before applyTypeStyle rewrites it. A row still
                    // offering its free draw keeps that offer in the next period, and a row that
                    // already used it stays on the ad offer.
                    boolean isFree = label.getText().equals(free);
                    numberView.setVisibility(View.VISIBLE);
                    timerView.setVisibility(View.VISIBLE);
                    updateButtonHeight(button, false);
                    timerWrapper.setVisibility(View.VISIBLE);
                    header.setVisibility(View.VISIBLE);
                    applyTypeStyle(item.getId(), item.getGroup(), lblState, root, button, label, timerView, item.getServerTime(), isFree);
                    // The count is reloaded because the row may have changed since the tap that
                    // last refreshed it.
                    loadCountAsync(numberView, item);
                }
            }
        });

        // Dims the button to 60 percent while pressed and restores it on release or cancel.
        // Returning false leaves the event unconsumed, so the click listener still fires.
        btnText.setOnTouchListener((v, ev) -> {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
                default:
                    break;
            }
            return false;
        });
        // The tap handler receives the title view, whose tag holds the state, and the button views
        // to restyle.
        btnText.setOnClickListener(v -> onRaffleClick(title, activityItem, btnNumber, btnText, btnShadow, countTimer, layoutTime, ticketTitle, root, v));


        // The initial state comes from the stored TimerRecord. Until applyRaffleState runs on the
        // main thread, the title still carries whatever tag the recycled holder had, if any.
        ThreadMode2.localIO.execute(() -> loadRaffleState(activityItem, type, title, root, btnShadow, btnText, countTimer, limitTime, btnNumber, ticketTitle, layoutTime));
    }

    /**
     * Dispatches on the current state in the title's tag. Here label is the button text and button
     * is its rounded container.
     */
    private void onRaffleClick(TextView lblState, ActivityItem item, TextView numberView,
                               TextView label, RelativeLayout button, CountTimeTextView timerView,
                               LinearLayout timerWrapper, TextView header, LinearLayout root, View v) {
        // While clicked is true, every tap on any row ends here. The branches below clear the lock
        // at different moments: at once, 500 ms after a dialog opens, or from the ad callback.
        if (clicked) {
            LuckyLog.debug("RaffleStrategy", "点过了");
            return;
        } else {
            clicked = true;
        }
        StateBean raffleTag = (StateBean) lblState.getTag();
        LuckyLog.debug("RaffleStrategy", "bindData: " + raffleTag.toString());
        // Each accepted tap is reported with the tag's type key and state key before the dispatch.
        LuckyStatistics.raffleButton(raffleTag.getTypeKey(), raffleTag.getCurrentKey());

        switch (raffleTag.getCurrent()) {
            // State 1, the free draw. The marquee yields a number that onRollNumber stores. The
            // lock is released 500 ms after the dialog opens, not when the draw finishes.
            case 1:
                MarqueeDialog.show(((RaffleFragment) fragment).getChildFragmentManager(),
                        number -> {
                            onRollNumber(item, raffleTag, numberView, label, number);
                        });
                ThreadMode2.mainThread.executeDelayed(() -> {
                    resetClickLock();
                }, 500L);
                break;
            // State 2. Once five ads have been counted, the row drops to state 3 with the grey
            // button and no ad is shown. Below five, an ad plays and the lock stays set until
            // onAdFinished schedules its release.
            case 2:
                int count = raffleTag.getAdCount();
                if (count >= 5) {
                    LuckyLog.debug("RaffleStrategy", "bindData: 当前已经看了5次广告了，切到无票状态");
                    raffleTag.setCurrent(3);
                    label.setText(R.string.ticket_no);
                    button.setBackground(createRoundedBackground(context, "#BABABA"));
                    clicked = false;
                    break;
                } else {
                    LuckyLog.debug("RaffleStrategy", "bindData: 当前看过广告次数为：" + count);
                    RaffleAdMixer.getInstance().show(((RaffleFragment) fragment).getActivity(),
                            success -> onAdFinished(item, raffleTag, count, label, button, numberView, success));
                    break;
                }
            // State 3 offers nothing, so the tap only releases the lock.
            case 3:
                clicked = false;
                break;
            // State 4: the fragment redeems the row's stored tickets, and its callback returns the
            // row to its timer through restoreTimerState. The lock is released 500 ms after the
            // request, independent of the callback.
            case 4:
                ((RaffleFragment) fragment).redeem(item.getId(), success -> {
                    restoreTimerState(numberView, timerView, timerWrapper, header, item, lblState, root, button, label, success);
                });
                ThreadMode2.mainThread.executeDelayed(() -> {
                    clearClickLock();
                }, 500L);
                break;
        }
    }

    /**
     * Counts the draw toward the daily raffle mission, then stores it. In the paid channel, the
     * RedeemResultDialog opens first and its result callback feeds saveFreeRoll. Elsewhere,
     * saveAdRoll stores the rolled number at once and shows the result dialog afterwards.
     */
    private void onRollNumber(ActivityItem item, StateBean bean, TextView numberView, TextView label, int rolled) {
        LuckyLog.debug("RaffleStrategy", "onRollNumber: 摇中个数：" + rolled);
        refreshMissionState();
        if (AppConfig.getInstance().isFromPaidChannel()) {
            RedeemResultDialog redeemDialog = RedeemResultDialog.newInstance(true, rolled);
            redeemDialog.setCallback(d -> onRedeemDismissed(d));
            redeemDialog.setResultCallback(result -> onRollNumberSelected(item, bean, numberView, label, result));
            redeemDialog.show(((RaffleFragment) fragment).getChildFragmentManager());
        } else {
            ThreadMode2.localIO.execute(() -> saveAdRoll(item, bean, rolled, numberView, label));
        }
    }

    private static void onRedeemDismissed(BaseDialogFragment dialog) {
        RemindStore.getInstance().selectMission(6);
    }

    /**
     * The dialog hands back an Object that must be an Integer. The stored amount is the dialog's
     * value, not the rolled number passed into it.
     */
    private void onRollNumberSelected(ActivityItem item, StateBean bean, TextView numberView, TextView label, Object value) {
        final int finalRolled = ((Integer) value).intValue();
        ThreadMode2.localIO.execute(() -> saveFreeRoll(item, bean, finalRolled, numberView, label));
    }

    /**
     * A first draw creates a record with the rolled tickets, the tag's type and state, the current
     * time, and 0 where the ad paths pass 1. A later draw adds rolled to remaining and raises
     * capacity by one but keeps the stored time, so applyRaffleState's period check stays anchored
     * to the first draw. insertAll writes both the new record and the changed one.
     */
    private void saveFreeRoll(ActivityItem item, StateBean bean, int rolled, TextView numberView, TextView label) {
        TimerRecord record = LuckyDatabase.getInstance().raffleDao().findById(item.getId());
        if (record == null) {
            record = new TimerRecord(item.getId(), bean.getType(), bean.getCurrent(), rolled, 0, System.currentTimeMillis());
        } else {
            record.setRemaining(record.getRemaining() + rolled);
            record.setCapacity(record.getCapacity() + 1);
        }
        LuckyDatabase.getInstance().raffleDao().insertAll(record);
        ThreadMode2.mainThread.execute(() -> showFreeRollResult(numberView, item, bean, label, rolled));
    }

    /**
     * Back on the main thread, this reloads the count and clears the hourly or daily free flag in
     * RaffleStateStore. It then moves the tag to state 2 with the "more" text, so the row's next
     * tap plays an ad. Only groups 31 and 32 ever reach state 1, so any other type just logs.
     */
    private void showFreeRollResult(TextView numberView, ActivityItem item, StateBean bean, TextView label, int rolled) {
        loadCountAsync(numberView, item);
        if (bean.getType() == 31) {
            RaffleStateStore.getInstance().clearFreeHours();
        } else if (bean.getType() == 32) {
            RaffleStateStore.getInstance().clearFreeDay();
        } else {
            LuckyLog.debug("RaffleStrategy", "bindData: 不存在的情况");
        }
        bean.setCurrent(2);
        label.setText(R.string.ticket_more);
        LuckyStatistics.raffleDraw(rolled);
    }

    /**
     * Same storage steps as saveFreeRoll. This path serves the free draw outside the paid channel,
     * where no dialog has been shown yet.
     */
    private void saveAdRoll(ActivityItem item, StateBean bean, int rolled, TextView numberView, TextView label) {
        TimerRecord record = LuckyDatabase.getInstance().raffleDao().findById(item.getId());
        if (record == null) {
            record = new TimerRecord(item.getId(), bean.getType(), bean.getCurrent(), rolled, 0, System.currentTimeMillis());
        } else {
            record.setRemaining(record.getRemaining() + rolled);
            record.setCapacity(record.getCapacity() + 1);
        }
        LuckyDatabase.getInstance().raffleDao().insertAll(record);
        ThreadMode2.mainThread.execute(() -> showAdRollResult(numberView, item, bean, label, rolled));
    }

    /**
     * Does what showFreeRollResult does, then opens the result dialog with the rolled count, since
     * this path stored the draw before showing anything.
     */
    private void showAdRollResult(TextView numberView, ActivityItem item, StateBean bean, TextView label, int rolled) {
        loadCountAsync(numberView, item);
        if (bean.getType() == 31) {
            RaffleStateStore.getInstance().clearFreeHours();
        } else if (bean.getType() == 32) {
            RaffleStateStore.getInstance().clearFreeDay();
        } else {
            LuckyLog.debug("RaffleStrategy", "bindData: 不存在的情况");
        }
        bean.setCurrent(2);
        label.setText(R.string.ticket_more);
        LuckyStatistics.raffleDraw(rolled);
        RedeemResultDialog.showWithResult(((RaffleFragment) fragment).getChildFragmentManager(), true, rolled);
    }

    /**
     * Released 500 ms after the free-draw marquee opens.
     */
    private void resetClickLock() {
        clicked = false;
    }

    /**
     * Runs when the ad reports back. If the fragment's activity is gone or finishing, or the
     * fragment is detached, nothing else happens. A completed ad opens the marquee, whose number
     * goes to showRedeemDialog. An incomplete ad opens a SingleAlertDialog with entry 3. Both
     * branches release the lock after 500 ms.
     */
    private void onAdFinished(ActivityItem item, StateBean bean, int adCount, TextView label, RelativeLayout button, TextView numberView, boolean completed) {
        FragmentActivity activity = ((RaffleFragment) fragment).getActivity();
        if (activity == null || activity.isFinishing() || !((RaffleFragment) fragment).isAdded()) {
            LuckyLog.debug("RaffleStrategy", "bindData: 执行到广告结束的时候activity已经被销毁，不做后续处理");
            return;
        }
        if (completed) {
            LuckyLog.debug("RaffleStrategy", "onAdFinish: 广告播放结束");
            MarqueeDialog.show(((RaffleFragment) fragment).getChildFragmentManager(),
                    number -> {
                        showRedeemDialog(activity, item, bean, adCount, label, button, numberView, number);
                    });
            ThreadMode2.mainThread.executeDelayed(() -> {
                releaseClickLock();
            }, 500L);
        } else {
            SingleAlertDialog dialog = new SingleAlertDialog();
            dialog.setEntry(3);
            // The alert is added through a transaction committed with commitAllowingStateLoss, so
            // the commit does not throw if the fragment's state has already been saved.
            FragmentTransaction ft = ((RaffleFragment) fragment).getChildFragmentManager().beginTransaction();
            ft.add(dialog, SingleAlertDialog.class.getName());
            ft.commitAllowingStateLoss();
            ThreadMode2.mainThread.executeDelayed(() -> {
                unlockClick();
            }, 500L);
        }
    }

    /**
     * Advances the raffle mission, then stores the ad draw. In the paid channel, the result dialog
     * must open first, and its callback does the storing. Elsewhere, the draw is reported, the
     * result dialog opens with the rolled number, and persistAdRoll stores it straight away.
     */
    private void showRedeemDialog(FragmentActivity activity, ActivityItem item, StateBean bean, int adCount, TextView label, RelativeLayout button, TextView numberView, int rolled) {
        refreshMissionState();
        if (AppConfig.getInstance().isFromPaidChannel()) {
            // Prefers the fragment's child manager and falls back to the activity's. If the
            // fragment is detached and the activity is finishing, no dialog opens and this draw is
            // never stored.
            FragmentManager fm = ((RaffleFragment) fragment).isAdded() ? ((RaffleFragment) fragment).getChildFragmentManager() : null;
            if (fm == null) {
                fm = !activity.isFinishing() ? activity.getSupportFragmentManager() : null;
            }
            if (fm == null) {
                LuckyLog.debug("RaffleStrategy", "bindData: 无法获取到正确的 FragmentManager，无法展示奖励对话框");
                return;
            }
            RedeemResultDialog redeemDialog = RedeemResultDialog.newInstance(true, rolled);
            redeemDialog.setCallback(d -> onRewardDismissed(d));
            redeemDialog.setResultCallback(v -> onRollNumberReceived(item, bean, adCount, label, button, numberView, v));
            redeemDialog.show(fm);
        } else {
            LuckyLog.debug("RaffleStrategy", "onRollNumber: 摇中个数：" + rolled);
            LuckyStatistics.raffleDraw(rolled);
            RedeemResultDialog.showWithResult(((RaffleFragment) fragment).getChildFragmentManager(), true, rolled);
            ThreadMode2.localIO.execute(() -> persistAdRoll(item, bean, rolled, adCount, label, button, numberView));
        }
    }

    private static void onRewardDismissed(BaseDialogFragment dialog) {
        RemindStore.getInstance().selectMission(6);
    }

    /**
     * The dialog's value must be an Integer. It is reported, then stored by saveRewardRoll
     * together with the ad count read at tap time.
     */
    private void onRollNumberReceived(ActivityItem item, StateBean bean, int adCount, TextView label, RelativeLayout button, TextView numberView, Object value) {
        int rolled = ((Integer) value).intValue();
        LuckyLog.debug("RaffleStrategy", "onRollNumber: 摇中个数：" + rolled);
        LuckyStatistics.raffleDraw(rolled);
        ThreadMode2.localIO.execute(() -> saveRewardRoll(item, bean, rolled, adCount, label, button, numberView));
    }

    /**
     * Same record update as saveFreeRoll, except a new record is built with 1 where saveFreeRoll
     * passes 0. applyRaffleState later reads capacity back as the row's ad count.
     */
    private void saveRewardRoll(ActivityItem item, StateBean bean, int rolled, int adCount, TextView label, RelativeLayout button, TextView numberView) {
        TimerRecord record = LuckyDatabase.getInstance().raffleDao().findById(item.getId());
        if (record == null) {
            record = new TimerRecord(item.getId(), bean.getType(), bean.getCurrent(), rolled, 1, System.currentTimeMillis());
        } else {
            record.setRemaining(record.getRemaining() + rolled);
            record.setCapacity(record.getCapacity() + 1);
        }
        LuckyDatabase.getInstance().raffleDao().insertAll(record);
        ThreadMode2.mainThread.execute(() -> onAdWatched(bean, adCount, label, button, numberView, item));
    }

    /**
     * The new count is the one read at tap time plus one. For example, a tap at count 4 sets 5,
     * which moves the row to state 3 with the grey button; that is the same limit onRaffleClick
     * checks before playing an ad.
     */
    private void onAdWatched(StateBean bean, int adCount, TextView label, RelativeLayout button, TextView numberView, ActivityItem item) {
        bean.setAdCount(adCount + 1);
        if (bean.getAdCount() >= 5) {
            LuckyLog.debug("RaffleStrategy", "这是第5次看广告。切换到无票状态");
            bean.setCurrent(3);
            label.setText(R.string.ticket_no);
            button.setBackground(createRoundedBackground(context, "#BABABA"));
        }
        loadCountAsync(numberView, item);
    }

    /**
     * Same storage as saveRewardRoll, for the path outside the paid channel where the rolled
     * number is stored without waiting for the dialog.
     */
    private void persistAdRoll(ActivityItem item, StateBean bean, int rolled, int adCount, TextView label, RelativeLayout button, TextView numberView) {
        TimerRecord record = LuckyDatabase.getInstance().raffleDao().findById(item.getId());
        if (record == null) {
            record = new TimerRecord(item.getId(), bean.getType(), bean.getCurrent(), rolled, 1, System.currentTimeMillis());
        } else {
            record.setRemaining(record.getRemaining() + rolled);
            record.setCapacity(record.getCapacity() + 1);
        }
        LuckyDatabase.getInstance().raffleDao().insertAll(record);
        ThreadMode2.mainThread.execute(() -> onAdWatchedCount(bean, adCount, label, button, numberView, item));
    }

    /**
     * Identical to onAdWatched: raises the count by one, switches to state 3 at five, and reloads
     * the ticket count.
     */
    private void onAdWatchedCount(StateBean bean, int adCount, TextView label, RelativeLayout button, TextView numberView, ActivityItem item) {
        bean.setAdCount(adCount + 1);
        if (bean.getAdCount() >= 5) {
            LuckyLog.debug("RaffleStrategy", "这是第5次看广告。切换到无票状态");
            bean.setCurrent(3);
            label.setText(R.string.ticket_no);
            button.setBackground(createRoundedBackground(context, "#BABABA"));
        }
        loadCountAsync(numberView, item);
    }

    /**
     * Released 500 ms after the post-ad marquee opens.
     */
    private void releaseClickLock() {
        clicked = false;
    }

    /**
     * Released 500 ms after the incomplete-ad alert is committed.
     */
    private void unlockClick() {
        clicked = false;
    }

    /**
     * Returns a redeemed row to its timed look: countdown views shown, style chosen through
     * applyTypeStyleWithQuota so the free offer comes from RaffleStateStore, and normal button
     * height. The record is then deleted on the IO thread, and the count reloads as "0".
     */
    private void restoreTimerState(TextView numberView, CountTimeTextView timerView, LinearLayout timerWrapper,
                                   TextView header, ActivityItem item, TextView lblState, LinearLayout root,
                                   RelativeLayout button, TextView label, Boolean success) {
        numberView.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.VISIBLE);
        timerWrapper.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);
        applyTypeStyleWithQuota(item.getId(), item.getGroup(), lblState, root, button, label, timerView, item.getServerTime());
        updateButtonHeight(button, false);
        ThreadMode2.localIO.execute(() -> clearRecordAndRefresh(item, numberView));
    }

    /**
     * With the record gone, the next bind finds no record and applyRaffleState treats the row as
     * having no draws this period.
     */
    private void clearRecordAndRefresh(ActivityItem item, TextView numberView) {
        TimerRecord record = LuckyDatabase.getInstance().raffleDao().findById(item.getId());
        if (record != null) {
            LuckyDatabase.getInstance().raffleDao().delete(record);
        }
        ThreadMode2.mainThread.execute(() -> refreshLabel(numberView, item));
    }

    private void refreshLabel(TextView numberView, ActivityItem item) {
        loadCountAsync(numberView, item);
    }

    /**
     * Released 500 ms after the redeem request is sent.
     */
    private void clearClickLock() {
        clicked = false;
    }

    /**
     * In this chain label receives the row title and lblState the button text, so the StateBean
     * tag lands on the title as onRaffleClick expects.
     */
    private void loadRaffleState(ActivityItem item, int group, TextView label, LinearLayout root,
                                 RelativeLayout button, TextView lblState, CountTimeTextView timerView,
                                 long limitTime, TextView numberView, TextView header, LinearLayout layout) {
        TimerRecord record = LuckyDatabase.getInstance().raffleDao().findById(item.getId());
        ThreadMode2.mainThread.execute(() -> applyRaffleState(record, item, group, label, root, button, lblState, timerView, limitTime, numberView, header, layout));
    }

    private void applyRaffleState(TimerRecord record, ActivityItem item, int group, TextView label,
                                  LinearLayout root, RelativeLayout button, TextView lblState,
                                  CountTimeTextView timerView, long limitTime, TextView numberView,
                                  TextView header, LinearLayout layout) {
        // No stored draw: the row gets its timed style, with the hourly or daily free offer
        // decided by RaffleStateStore.
        if (record == null) {
            applyTypeStyleWithQuota(item.getId(), group, label, root, button, lblState, timerView, limitTime);
            return;
        }
        // The period is measured from the record's stored time, not the server time. For example,
        // an hourly record written at 14:25:10 gets 2,090,000 ms, so it stays current until
        // 15:00:00 local time, after which the row shows reveal.
        long remainMillis = calcRemainMillis(record.getUpdatedAt(), item.getGroup());
        boolean isFuture = System.currentTimeMillis() < record.getUpdatedAt() + remainMillis;
        if (isFuture) {
            LuckyLog.debug("RaffleStrategy", "bindData: ");
            applyTypeStyleWithQuota(item.getId(), group, label, root, button, lblState, timerView, limitTime);
            StateBean bean = (StateBean) label.getTag();
            // Capacity is read back as the ad count, so a row that reached five ads stays in state
            // 3 after a rebind.
            bean.setAdCount(record.getCapacity());
            if (bean.getAdCount() >= 5) {
                bean.setCurrent(3);
                lblState.setText(R.string.ticket_no);
                button.setBackground(createRoundedBackground(context, "#BABABA"));
            }
        } else {
            // Period over with a record present: the row shows the reveal state without checking
            // how many tickets remain.
            timerView.setVisibility(View.GONE);
            numberView.setVisibility(View.GONE);
            // This tag carries the row's group as its type. setTypeTitle below restores
            // only the title text.
            label.setTag(new StateBean(4, group, item.getId()));
            root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_yellow));
            button.setBackground(createRoundedBackground(context, "#FDA620"));
            lblState.setText(R.string.ticket_reveal);
            header.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            updateButtonHeight(button, true);
            setTypeTitle(group, label);
        }
    }

    /**
     * Advances the raffle mission's progress when mission data is already held, and skips it
     * otherwise.
     */
    private void refreshMissionState() {
        MissionRegistry missions = (MissionRegistry) DailyMissionHelper.getInstance().getMissionData().getValue();
        if (missions != null) {
            missions.getRaffle().advanceProgress();
        }
    }

    /**
     * resetDensity runs before dip2px so the conversion uses this button's context. Reveal gets 44
     * dp and the reveal image, which replaces any background set before. Otherwise the button gets
     * 26 dp and keeps its background. The cast requires the button's parent to be a LinearLayout.
     */
    private void updateButtonHeight(RelativeLayout button, boolean isReveal) {
        com.cs.bd.commerce.util.DrawUtils.resetDensity(button.getContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        if (isReveal) {
            params.height = com.cs.bd.commerce.util.DrawUtils.dip2px(44.0F);
            button.setBackground(context.getResources().getDrawable(R.mipmap.reveal_now_btn));
        } else {
            params.height = com.cs.bd.commerce.util.DrawUtils.dip2px(26.0F);
        }
        button.setLayoutParams(params);
        button.requestLayout();
    }

    /**
     * Restores only the period title for groups 31 to 34. Any other group leaves the text
     * unchanged.
     */
    private void setTypeTitle(int type, TextView label) {
        switch (type) {
            case 31:
                label.setText(context.getResources().getText(R.string.hours_raffle));
                break;
            case 32:
                label.setText(context.getResources().getText(R.string.daily_raffle));
                break;
            case 33:
                label.setText(context.getResources().getText(R.string.week_raffle));
                break;
            case 34:
                label.setText(context.getResources().getText(R.string.month_raffle));
                break;
            default:
                break;
        }
    }

    /**
     * Restyles a timed row and replaces its tag with a new StateBean. Hourly rows get the green
     * background and the others the red one. Only hourly and daily rows can start in state 1,
     * chosen by isFree; weekly and monthly rows always start in state 2. A group outside 31 to 34
     * changes nothing and leaves the old tag.
     */
    private void applyTypeStyle(int itemId, int group, TextView lblState,
                                LinearLayout root, RelativeLayout button, TextView label, CountTimeTextView timerView,
                                long limitTime, boolean isFree) {
        switch (group) {
            case 31:
                lblState.setText(context.getResources().getText(R.string.hours_raffle));
                root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_green));
                button.setBackground(createRoundedBackground(context, "#52C3AA"));
                if (isFree) {
                    label.setText(R.string.ticket_free);
                    lblState.setTag(new StateBean(1, 31, itemId));
                } else {
                    label.setText(R.string.ticket_more);
                    lblState.setTag(new StateBean(2, 31, itemId));
                }
                // The countdown runs from limitTime to the end of its hour. For example, a
                // limitTime of 14:25:10 adds 2,090,000 ms, ending at 15:00:00.
                timerView.startCountdown(limitTime, calcRemainMillis(limitTime, 31) + limitTime);
                timerView.setTextColor(Color.parseColor("#52C3AA"));
                break;
            case 32:
                lblState.setText(context.getResources().getText(R.string.daily_raffle));
                root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_red));
                button.setBackground(createRoundedBackground(context, "#F35888"));
                if (isFree) {
                    label.setText(R.string.ticket_free);
                    lblState.setTag(new StateBean(1, 32, itemId));
                } else {
                    label.setText(R.string.ticket_more);
                    lblState.setTag(new StateBean(2, 32, itemId));
                }
                timerView.startCountdown(limitTime, calcRemainMillis(limitTime, 32) + limitTime);
                timerView.setTextColor(Color.parseColor("#F35888"));
                break;
            case 33:
                lblState.setText(context.getResources().getText(R.string.week_raffle));
                root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_red));
                button.setBackground(createRoundedBackground(context, "#F35888"));
                label.setText(R.string.ticket_more);
                lblState.setTag(new StateBean(2, 33, itemId));
                timerView.startCountdown(limitTime, calcRemainMillis(limitTime, 33) + limitTime);
                timerView.setTextColor(Color.parseColor("#F35888"));
                break;
            case 34:
                lblState.setText(context.getResources().getText(R.string.month_raffle));
                root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_red));
                button.setBackground(createRoundedBackground(context, "#F35888"));
                label.setText(R.string.ticket_more);
                lblState.setTag(new StateBean(2, 34, itemId));
                timerView.startCountdown(limitTime, calcRemainMillis(limitTime, 34) + limitTime);
                timerView.setTextColor(Color.parseColor("#F35888"));
                break;
            default:
                break;
        }
    }

    /**
     * Same styling as applyTypeStyle, except the hourly and daily free choice comes from
     * RaffleStateStore at styling time instead of a passed flag. It is used on first load and
     * after redeeming.
     */
    private void applyTypeStyleWithQuota(int itemId, int group, TextView lblState, LinearLayout root,
                                         RelativeLayout button, TextView label, CountTimeTextView timerView,
                                         long limitTime) {
        switch (group) {
            case 31:
                lblState.setText(context.getResources().getText(R.string.hours_raffle));
                root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_green));
                button.setBackground(createRoundedBackground(context, "#52C3AA"));
                if (RaffleStateStore.getInstance().consumeFreeHours()) {
                    label.setText(R.string.ticket_free);
                    lblState.setTag(new StateBean(1, 31, itemId));
                } else {
                    label.setText(R.string.ticket_more);
                    lblState.setTag(new StateBean(2, 31, itemId));
                }
                timerView.startCountdown(limitTime, calcRemainMillis(limitTime, 31) + limitTime);
                timerView.setTextColor(Color.parseColor("#52C3AA"));
                break;
            case 32:
                lblState.setText(context.getResources().getText(R.string.daily_raffle));
                root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_red));
                button.setBackground(createRoundedBackground(context, "#F35888"));
                if (RaffleStateStore.getInstance().consumeFreeDay()) {
                    label.setText(R.string.ticket_free);
                    lblState.setTag(new StateBean(1, 32, itemId));
                } else {
                    label.setText(R.string.ticket_more);
                    lblState.setTag(new StateBean(2, 32, itemId));
                }
                timerView.startCountdown(limitTime, calcRemainMillis(limitTime, 32) + limitTime);
                timerView.setTextColor(Color.parseColor("#F35888"));
                break;
            case 33:
                lblState.setText(context.getResources().getText(R.string.week_raffle));
                root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_red));
                button.setBackground(createRoundedBackground(context, "#F35888"));
                label.setText(R.string.ticket_more);
                lblState.setTag(new StateBean(2, 33, itemId));
                timerView.startCountdown(limitTime, calcRemainMillis(limitTime, 33) + limitTime);
                timerView.setTextColor(Color.parseColor("#F35888"));
                break;
            case 34:
                lblState.setText(context.getResources().getText(R.string.month_raffle));
                root.setBackground(context.getResources().getDrawable(R.mipmap.raffle_lisy_bg_red));
                button.setBackground(createRoundedBackground(context, "#F35888"));
                label.setText(R.string.ticket_more);
                lblState.setTag(new StateBean(2, 34, itemId));
                timerView.startCountdown(limitTime, calcRemainMillis(limitTime, 34) + limitTime);
                timerView.setTextColor(Color.parseColor("#F35888"));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the record on the IO thread and sets the text on the main thread. The helpers are
     * static, so they hold no reference to the strategy.
     */
    private void loadCountAsync(TextView numberView, ActivityItem item) {
        ThreadMode2.localIO.execute(() -> loadCountFromDb(item, numberView));
    }

    private static void loadCountFromDb(ActivityItem item, TextView numberView) {
        TimerRecord record = LuckyDatabase.getInstance().raffleDao().findById(item.getId());
        ThreadMode2.mainThread.execute(() -> setCountText(numberView, record));
    }

    /**
     * A missing record shows "0". Otherwise the text is the stored remaining count.
     */
    private static void setCountText(TextView numberView, TimerRecord record) {
        String text = record == null ? "0" : record.getRemaining() + "";
        numberView.setText(text);
    }

    /**
     * Needs the row's tag to be in place already. It reports the tap and opens the detail screen
     * with the user's cash and points and the first award's content, type and currency. If no user
     * info is held, nothing opens and nothing is remembered. The isRegistered check stops repeated
     * taps from registering twice.
     */
    @Override
    public void onItemClick(View view, int position, ActivityItem data) {
        StateBean bean = (StateBean) view.findViewById(R.id.raffle_title).getTag();
        LuckyStatistics.raffleButton(bean.getTypeKey(), bean.getCurrentKey());
        LotteryItem lotteryItem = (LotteryItem) data.getAwards().get(0);
        UserInfo info = (UserInfo) UserInfoManager.getInstance().getUserInfo().getValue();
        if (info != null) {
            String cash = info.getCash();
            int score = info.getPoint();
            RaffleDetailActivity.start(view.getContext(), bean, cash, score, lotteryItem.getContent(), lotteryItem.getType(), lotteryItem.getCurrency());
            pendingView = view;
            pendingItem = data;
            if (!EventBusHolder.getInstance().isRegistered(this)) {
                EventBusHolder.getInstance().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSolve(Events.StateEvent event) {
        EventBusHolder.getInstance().unregister(this);
        StateBean bean = event.state;
        int state = bean.getCurrent();
        switch (state) {
            case 1:
            case 2:
                // With extra 4, the views that the reveal state hides come back, and the row is
                // restyled with isFree taken from the event's state.
                if (bean.getExtra() == 4) {
                    pendingView.findViewById(R.id.btn_number).setVisibility(View.VISIBLE);
                    pendingView.findViewById(R.id.raffle_time).setVisibility(View.VISIBLE);
                    pendingView.findViewById(R.id.ticket_title).setVisibility(View.VISIBLE);
                    updateButtonHeight(pendingView.findViewById(R.id.btn_shadow), false);
                    pendingView.findViewById(R.id.raffle_time_parent).setVisibility(View.VISIBLE);
                    boolean isFree = bean.getCurrent() == 1;
                    applyTypeStyle(pendingItem.getId(), pendingItem.getGroup(),
                            pendingView.findViewById(R.id.raffle_title),
                            pendingView.findViewById(R.id.raffle_root),
                            pendingView.findViewById(R.id.btn_shadow),
                            pendingView.findViewById(R.id.btn_text),
                            pendingView.findViewById(R.id.raffle_time),
                            pendingItem.getServerTime(), isFree);
                    loadCountAsync(pendingView.findViewById(R.id.btn_number), pendingItem);
                } else {
                    ((CountTimeTextView) pendingView.findViewById(R.id.raffle_time)).stopTimer();
                    TextView lblState = pendingView.findViewById(R.id.raffle_title);
                    int adCount = ((StateBean) lblState.getTag()).getAdCount();
                    applyTypeStyle(pendingItem.getId(), pendingItem.getGroup(),
                            pendingView.findViewById(R.id.raffle_title),
                            pendingView.findViewById(R.id.raffle_root),
                            pendingView.findViewById(R.id.btn_shadow),
                            pendingView.findViewById(R.id.btn_text),
                            pendingView.findViewById(R.id.raffle_time),
                            pendingItem.getServerTime(), bean.getCurrent() == 1);
                    ((StateBean) lblState.getTag()).setAdCount(adCount);
                    loadCountAsync(pendingView.findViewById(R.id.btn_number), pendingItem);
                }
                break;
            case 3:
                // State 3 greys the row and sets the "no ticket" text unless the event's extra is
                // 3.
                if (bean.getExtra() != 3) {
                    ((StateBean) pendingView.findViewById(R.id.raffle_title).getTag()).setCurrent(3);
                    ((TextView) pendingView.findViewById(R.id.btn_text)).setText(R.string.ticket_no);
                    pendingView.findViewById(R.id.btn_shadow).setBackground(createRoundedBackground(context, "#BABABA"));
                }
                break;
            default:
                break;
        }
        // Cleared so the next tap starts fresh and the finished row is not kept alive.
        pendingView = null;
        pendingItem = null;
    }

    @Override
    public void onItemLongClick(View view, int position, ActivityItem data) {
    }

    /**
     * Builds a solid shape with 20 dp corners in the given colour. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public static GradientDrawable createRoundedBackground(Context context, String colorStr) {
        com.cs.bd.commerce.util.DrawUtils.resetDensity(context);
        int cornerRadius = com.cs.bd.commerce.util.DrawUtils.dip2px(20.0F);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(cornerRadius);
        shape.setColor(Color.parseColor(colorStr));
        return shape;
    }

    // Milliseconds from baseTime to the end of its hour (31), day (32), week (33) or month (34).
    public static long calcRemainMillis(long baseTime, int type) {
        // The Date getters read hours, minutes and seconds in the default time zone, so each
        // period ends at local midnight or the top of the local hour.
        Date baseDate = new Date(baseTime);
        long remaining = 0;
        // Hourly example: 14:25:10 gives 3600 − 1500 − 10 = 2090 s.
        if (type == 31) {
            remaining = 3600 - baseDate.getMinutes() * 60 - baseDate.getSeconds();
        } else if (type == 32) {
            // Daily example: 14:25:10 gives 86400 − 50400 − 1500 − 10 = 34490 s, which lands on
            // the next midnight.
            remaining = 86400 - baseDate.getHours() * 3600 - baseDate.getMinutes() * 60 - baseDate.getSeconds();
        } else if (type == 33) {
            remaining = 86400 - baseDate.getHours() * 3600 - baseDate.getMinutes() * 60 - baseDate.getSeconds();
            // Weekly example: a Wednesday has weekday index 3, so 4 more days are added and the
            // end falls on Monday 00:00. A Sunday adds nothing.
            remaining += (7 - weekdayIndex(baseDate)) * 86400;
        } else if (type == 34) {
            remaining = 86400 - baseDate.getHours() * 3600 - baseDate.getMinutes() * 60 - baseDate.getSeconds();
            // Monthly example: the 28th of a 30-day month adds 2 days to the end of the day, which
            // lands on the 1st at 00:00.
            remaining += daysLeftInMonth(baseDate) * 86400;
        } else {
            // Any other type throws. applyRaffleState passes the item's group whenever a record
            // exists, so every stored row needs a group from 31 to 34.
            throw new RuntimeException("时间类型配置错误");
        }
        // Converts the seconds above to milliseconds.
        return remaining * 1000;
    }

    /**
     * Monday maps to 1 through Saturday to 6, and Sunday to 7, because Calendar numbers Sunday 1
     * and Monday 2.
     */
    public static int weekdayIndex(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK) != 1 ? cal.get(Calendar.DAY_OF_WEEK) - 1 : 7;
    }

    /**
     * Days after today in the current month: the 28th of a 30-day month gives 2, and the last day
     * gives 0.
     */
    public static int daysLeftInMonth(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
    }
}

/*
 * Shows one raffle ticket from the intent extras written by start and moves it through numeric
 * states (1, 2, 3, 4). The state is held in ticketState and mirrored into raffleState. A button
 * click branches on that state: 1 rolls through MarqueeDialog and stores the hit count in a
 * TimerRecord; 2 plays an ad and then rolls, counting ad views until the fifth switches to 3; 4
 * claims the prize through RaffleClaimAction. Database work runs on ThreadMode2.localIO, and view
 * updates go back to ThreadMode2.mainThread. clickLocked and redeeming block repeated clicks and
 * repeated claims, and finish posts raffleState so other screens see the changes.
 */
package com.mivoria.ui.main.raffle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.action.ActionException;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.db.LuckyDatabase;
import com.mivoria.data.db.model.TimerRecord;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.base.OrientationFixActivity;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.dialog.SingleAlertDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.ui.main.raffle.adapter.RaffleAdMixer;
import com.mivoria.ui.main.raffle.adapter.RaffleItemStrategy;
import com.mivoria.ui.main.raffle.adapter.RaffleStateStore;
import com.mivoria.ui.main.raffle.adapter.StateBean;
import com.mivoria.ui.main.raffle.dialog.MarqueeDialog;
import com.mivoria.ui.main.raffle.dialog.RedeemResultDialog;
import com.mivoria.util.ActivityLauncher;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.event.Events;

import java.text.DecimalFormat;

import scratch.spin.raffle.luckyone.win.R;

public class RaffleDetailActivity extends OrientationFixActivity {

    /**
     * 彩票的Id
     */
    private int raffleId;
    /**
     * Ticket parcel read from the "key" extra. Clicks change its current state and ad count, and
     * finish posts it.
     */
    StateBean raffleState;
    /**
     * Working copy of raffleState.getCurrent() that onRedeemClick switches on. It is updated
     * alongside raffleState whenever the ticket changes state.
     */
    private int ticketState;
    private String cash;
    /**
     * Defaults to -1 when the "token" extra is absent, which onCreate treats as invalid. A
     * successful claim overwrites it together with cash.
     */
    private int token;
    private String award;
    private String currency;
    private int awardType;
    /**
     * Set on each redeem click and cleared by the delayed unlock tasks or directly in state 3, so
     * taps in between are dropped.
     */
    private boolean clickLocked;
    @BindView(R.id.ticket)
    LinearLayout mTicket;
    @BindView(R.id.btn_txt)
    TextView mBtn;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.imageView_raffle_detail_cash)
    ImageView mCurrencyView;
    @BindView(R.id.cash_value)
    TextView mCashView;
    @BindView(R.id.score_value)
    TextView mTokenView;
    @BindView(R.id.award)
    TextView mAwardView;
    @BindView(R.id.award_type)
    ImageView mAwardTypeView;
    @BindView(R.id.textView_raffleDetail_title)
    TextView mAwardTypeTitleVieww;

    /**
     * Set when a claim starts. It is cleared only on failures other than error 10004, so a won or
     * missed claim cannot be sent twice.
     */
    private boolean redeeming = false;

    /**
     * The extra keys here must match those read in onCreate. The StateBean travels as a parcelable
     * under "key".
     */
    public static void start(Context context, StateBean raffleState, String cash, int token,
                             String award, int awardType, String currency) {
        Intent intent = new Intent(context, RaffleDetailActivity.class);
        intent.putExtra("key", raffleState);
        intent.putExtra("cash", cash);
        intent.putExtra("award", award);
        intent.putExtra("token", token);
        intent.putExtra("award_type", awardType);
        intent.putExtra("currency", currency);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SingleAlertDialog) {
            fragment.getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner, event) -> {
                if (event.equals(Lifecycle.Event.ON_START)) {
                    View.OnClickListener onClickListener = (view) -> {
                        SingleAlertDialog rollDialog = (SingleAlertDialog) fragment;
                        rollDialog.dismiss();
                    };
                    SingleAlertDialog rollDialog = (SingleAlertDialog) fragment;
                    rollDialog.setCloseListener(onClickListener);
                    rollDialog.setOkListener(onClickListener);
                }
            });
        }

        if (fragment instanceof RewardDialogFragment) {
            fragment.getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner, event) -> {
                if (event.equals(Lifecycle.Event.ON_START)) {
                    View.OnClickListener onClickListener = v -> {
                        RewardDialogFragment rewardDialogFragment = (RewardDialogFragment) fragment;
                        rewardDialogFragment.dismiss();
                    };
                    RewardDialogFragment rewardDialogFragment = (RewardDialogFragment) fragment;
                    rewardDialogFragment.setCloseListener(onClickListener);
                    rewardDialogFragment.setOkListener(onClickListener);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_detail);
        ButterKnife.bind(this);
        raffleState = getIntent().getParcelableExtra("key");
        cash = getIntent().getStringExtra("cash");
        // The -1 default marks a missing token so the check below can reject it.
        token = getIntent().getIntExtra("token", -1);
        award = getIntent().getStringExtra("award");
        awardType = getIntent().getIntExtra("award_type", 0);
        currency = getIntent().getStringExtra("currency");
        raffleId = raffleState.getId();
        // A zero ticket id or a missing token closes the screen, and finish still posts
        // raffleState.
        if (raffleId == 0 || token == -1) {
            LuckyLog.debug("RaffleDetailActivity", "id错误或者积分错误");
            finish();
        }

        if (com.ashokvarma.bottomnavigation.utils.RewardLabels.isHidden()) {
            mAwardTypeTitleVieww.setVisibility(View.GONE);
        }

        // Set award display based on type
        if (awardType == 4) {
            CurrencyUnit currencyUnit = CurrencyUnit.fromSymbol(currency);
            mAwardTypeView.setBackground(getResources().getDrawable(currencyUnit.raffleIconRes));
            // For award type 4 the award text must parse as a float; it is then shown through
            // formatAmount next to the currency's raffle icon. Non-numeric text makes
            // Float.valueOf throw NumberFormatException.
            mAwardView.setText(formatAmount(Float.valueOf(award)));
        } else if (awardType == 5) {
            mAwardTypeView.setBackground(getResources().getDrawable(R.mipmap.raffle_score));
            // For type 5 the award must parse as an int and gets the score icon. Any other type
            // leaves both award views as laid out.
            mAwardView.setText(formatCount(Integer.valueOf(award)));
        }

        // Set currency and values
        CurrencyUnit currencyUnit = CurrencyUnit.fromSymbol(currency);
        mCurrencyView.setImageResource(currencyUnit.iconRes);
        mCashView.setText(cash);
        mTokenView.setText(NumberFormatter.formatNumber(token));
        // The state read here is also stored as the extra on raffleState, keeping the value the
        // ticket had when the screen opened.
        ticketState = raffleState.getCurrent();
        raffleState.setExtra(ticketState);
        // Only on the paid channel do the cash and token values open CashOutActivity, with start
        // and startAlt respectively.
        if (AppConfig.getInstance().isFromPaidChannel()) {
            mCashView.setOnClickListener(this::onCashClick);
            mTokenView.setOnClickListener(this::onTokenClick);
        }

        // 统计：展示详情
        LuckyStatistics.raffleDetailShow(raffleState.getTypeKey());
        // 根据免费类型设置背景
        int type = raffleState.getType();
        // 根据状态设置UI：背景和按钮显示文本
        switch (ticketState) {
            // States 1, 2 and 3 pick the background by raffle type. State 4 always uses the yellow
            // background, and unknown states keep the layout's default text and background.
            case 1:
                // 根据免费类型设置背景
                updateTicketBackground(type);
                mBtn.setText(R.string.ticket_free);
                break;

            case 3:
                mBtn.setText(R.string.ticket_no);
                updateTicketBackground(type);
                break;

            case 2://更多
                mBtn.setText(R.string.ticket_more);
                updateTicketBackground(type);
                break;

            case 4://等待开奖
                mBtn.setText(R.string.ticket_reveal);
                mTicket.setBackground(getResources().getDrawable(R.mipmap.raffle_detail_bg_yellw));
                break;

            default:
                break;
        }

        mBack.setOnClickListener(this::onBackClick);
        // The touch listener returns false, so the click listener registered next still receives
        // the tap.
        mBtn.setOnTouchListener((v, event) -> onButtonTouch(v, event));
        mBtn.setOnClickListener(this::onRedeemClick);
    }

    private void onCashClick(View view) {
        CashOutActivity.start(this);
    }

    private void onTokenClick(View view) {
        CashOutActivity.startAlt(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Dims the button to 0.6 alpha while pressed and restores it on release or cancel. Returning
     * false leaves the event unconsumed, so the click still fires.
     */
    private static boolean onButtonTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        return false;
    }

    private void onRedeemClick(View view) {
        // Statistics are logged before the lock check, so taps dropped by clickLocked are still
        // counted.
        LuckyStatistics.raffleDetailAction(raffleState.getTypeKey(), raffleState.getCurrentKey());
        // 禁止快速点击
        if (clickLocked) return;
        clickLocked = true;
        switch (ticketState) {
            case 1:
                // State 1 rolls once. On the paid channel the result dialog comes first and the
                // record is saved from its result callback. Otherwise the record is saved first
                // and the result dialog is shown afterwards on the main thread.
                MarqueeDialog.show(getSupportFragmentManager(), rollNumber -> {
                    refreshMissionTask();
                    //保存抽奖信息，更新状态
                    if (AppConfig.getInstance().isFromPaidChannel()) {
                        RedeemResultDialog resultDialog = RedeemResultDialog.newInstance(true, rollNumber);
                        resultDialog.setCallback(baseDialogFragment -> {
                            completeDailyMission(baseDialogFragment);
                        });
                        resultDialog.setResultCallback(o -> {
                            // The result callback delivers the hit count as an Integer; any other
                            // type throws ClassCastException here.
                            int resultNumber = (Integer) o;
                            LuckyLog.debug("RaffleDetailActivity", "onRollNumber: 摇中个数：" + resultNumber);
                            ThreadMode2.localIO.execute(() -> {
                                TimerRecord timerRecord = LuckyDatabase.getInstance().raffleDao().findById(raffleState.getId());
                                // A first roll creates a record with remaining equal to the hit
                                // count and capacity 0. Later rolls add to remaining and bump
                                // capacity. Example: remaining 3, capacity 1, a roll of 2 gives
                                // remaining 5, capacity 2.
                                if (timerRecord == null) {
                                    timerRecord = new TimerRecord(
                                            raffleState.getId(),
                                            raffleState.getType(),
                                            raffleState.getCurrent(),
                                            resultNumber,
                                            0, System.currentTimeMillis()
                                    );
                                } else {
                                    timerRecord.setRemaining(timerRecord.getRemaining() + resultNumber);
                                    timerRecord.setCapacity(timerRecord.getCapacity() + 1);
                                }
                                LuckyDatabase.getInstance().raffleDao().insertAll(timerRecord);
                                // View and state changes go back to the main thread. Type 31
                                // clears the hourly free ticket, type 32 the daily one, and the
                                // ticket then moves to state 2.
                                ThreadMode2.mainThread.execute(() -> {
                                    if (raffleState.getType() == 31) {
                                        RaffleStateStore.getInstance().clearFreeHours();
                                    } else if (raffleState.getType() == 32) {
                                        RaffleStateStore.getInstance().clearFreeDay();
                                    } else {
                                        LuckyLog.debug("RaffleDetailActivity", "bindData: 不存在的情况");
                                    }
                                    raffleState.setCurrent(2);
                                    ticketState = 2;
                                    mBtn.setText(R.string.ticket_more);
                                    LuckyStatistics.raffleDraw(resultNumber);
                                });
                            });
                        });
                        resultDialog.show(getSupportFragmentManager());
                    } else {
                        LuckyLog.debug("RaffleDetailActivity", "onRollNumber: 摇中个数：" + rollNumber);
                        ThreadMode2.localIO.execute(() -> {
                            TimerRecord timerRecord = LuckyDatabase.getInstance().raffleDao().findById(raffleState.getId());
                            if (timerRecord == null) {
                                timerRecord = new TimerRecord(
                                        raffleState.getId(),
                                        raffleState.getType(),
                                        raffleState.getCurrent(),
                                        rollNumber,
                                        0, System.currentTimeMillis()
                                );
                            } else {
                                timerRecord.setRemaining(timerRecord.getRemaining() + rollNumber);
                                timerRecord.setCapacity(timerRecord.getCapacity() + 1);
                            }
                            LuckyDatabase.getInstance().raffleDao().insertAll(timerRecord);
                            ThreadMode2.mainThread.execute(() -> {
                                if (raffleState.getType() == 31) {
                                    RaffleStateStore.getInstance().clearFreeHours();
                                } else if (raffleState.getType() == 32) {
                                    RaffleStateStore.getInstance().clearFreeDay();
                                } else {
                                    LuckyLog.debug("RaffleDetailActivity", "bindData: 不存在的情况");
                                }
                                raffleState.setCurrent(2);
                                ticketState = 2;
                                mBtn.setText(R.string.ticket_more);
                                LuckyStatistics.raffleDraw(rollNumber);
                                RedeemResultDialog.showWithResult(getSupportFragmentManager(), true, rollNumber);
                            });
                        });
                    }
                });
                // The lock is released 500 ms after the roll dialog is shown, whether or not the
                // roll has finished.
                ThreadMode2.mainThread.executeDelayed(this::unlockAfterRoll, 500);
                break;
            //查看更多
            case 2:
                // The ad count is read before the ad plays. At 5 or more the ticket drops straight
                // to state 3 with a grey button and no ad; otherwise the ad result decides whether
                // a roll follows.
                int currentCount = raffleState.getAdCount();
                if (currentCount >= 5) {
                    LuckyLog.debug("RaffleDetailActivity", "bindData: 当前已经看了5次广告了，切到无票状态");
                    // 切换到无票状态
                    raffleState.setCurrent(3);
                    ticketState = 3;
                    mBtn.setText(R.string.ticket_no);
                    mBtn.setBackground(RaffleItemStrategy.createRoundedBackground(getApplicationContext(), "#BABABA"));
                } else {
                    LuckyLog.debug("RaffleDetailActivity", "bindData: 当前看过广告次数为：" + currentCount);
                    RaffleAdMixer.getInstance().show(this, complete -> {
                        showRollDialog(currentCount, complete);
                    });
                }
                break;
            case 3:
                // State 3 has nothing to do, so the lock is released at once.
                clickLocked = false;
                break;
            case 4:
                // A claim already started or finished ends the click here.
                if (redeeming) {
                    LuckyLog.debug("RaffleDetailActivity", "onClick: 正在兑换或已经兑换完成");
                    return;
                }
                // The disable callback runs with true on a win and false on error 10004. The lock
                // is released 500 ms later regardless of the claim's outcome.
                redeem(raffleId, this::disableRedeemButton);
                ThreadMode2.mainThread.executeDelayed(this::unlockAfterError, 500);
                break;
            default:
                break;
        }
    }

    private void unlockAfterRoll() {
        clickLocked = false;
    }

    /**
     * A completed ad leads to a roll. An incomplete one shows a SingleAlertDialog with entry 3,
     * and commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
     * activity state is saved.
     */
    private void showRollDialog(int currentCount, boolean complete) {
        if (complete) {
            // 显示摇奖弹框
            MarqueeDialog.show(getSupportFragmentManager(), rollNumber -> onRollResult(currentCount, rollNumber));
        } else {
            SingleAlertDialog rollDialog = new SingleAlertDialog();
            rollDialog.setEntry(3);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(rollDialog, SingleAlertDialog.class.getName());
            transaction.commitAllowingStateLoss();
        }
        ThreadMode2.mainThread.executeDelayed(this::unlockAfterSkip, 500L);
    }

    /**
     * Marks daily mission progress, then follows the same two channel paths as state 1. The
     * ad-count update happens only after the record is saved.
     */
    private void onRollResult(int currentCount, int rollNumber) {
        refreshMissionTask();
        //保存抽奖信息，更新状态
        if (AppConfig.getInstance().isFromPaidChannel()) {
            RedeemResultDialog resultDialog = RedeemResultDialog.newInstance(true, rollNumber);
            resultDialog.setCallback(RaffleDetailActivity::completeDailyMission);
            resultDialog.setResultCallback(o -> onRollNumberReceived(currentCount, o));
            resultDialog.show(getSupportFragmentManager());
        } else {
            LuckyLog.debug("RaffleDetailActivity", "onRollNumber: 摇中个数：" + rollNumber);
            LuckyStatistics.raffleDraw(rollNumber);
            RedeemResultDialog.showWithResult(getSupportFragmentManager(), true, rollNumber);
            ThreadMode2.localIO.execute(() -> saveRollRecordAndRefresh(rollNumber, currentCount));
        }
    }

    /**
     * The dialog argument is ignored; the call only selects mission 6 in RemindStore.
     */
    private static void completeDailyMission(BaseDialogFragment baseDialogFragment) {
        RemindStore.getInstance().selectMission(6);
    }

    /**
     * Paid-channel path after the result dialog: logs the count, then saves the record off the
     * main thread.
     */
    private void onRollNumberReceived(int currentCount, Object o2) {
        int rollNumber = (Integer) o2;
        LuckyLog.debug("RaffleDetailActivity", "onRollNumber: 摇中个数：" + rollNumber);
        LuckyStatistics.raffleDraw(rollNumber);
        ThreadMode2.localIO.execute(() -> saveRollRecord(rollNumber, currentCount));
    }

    /**
     * Runs on localIO and uses the same create-or-accumulate rule as state 1, keyed by the
     * raffleId field. It then hands the ad count captured before the ad to the main thread.
     */
    private void saveRollRecord(int rollNumber, int currentCount) {
        TimerRecord timerRecord = LuckyDatabase.getInstance().raffleDao().findById(raffleId);
        if (timerRecord == null) {
            timerRecord = new TimerRecord(raffleId, raffleState.getType(), raffleState.getCurrent(),
                    rollNumber, 0, System.currentTimeMillis());
        } else {
            timerRecord.setRemaining(timerRecord.getRemaining() + rollNumber);
            timerRecord.setCapacity(timerRecord.getCapacity() + 1);
        }
        LuckyDatabase.getInstance().raffleDao().insertAll(timerRecord);
        ThreadMode2.mainThread.execute(() -> recordAdWatch(currentCount));
    }

    /**
     * Stores one more ad view than the count captured before the ad. A captured 4 means this was
     * the fifth, so adCount becomes 5 and the ticket switches to state 3 with a grey button.
     */
    private void recordAdWatch(int currentCount) {
        raffleState.setAdCount((currentCount + 1));
        if (currentCount >= 4) {
            LuckyLog.debug("RaffleDetailActivity", "这是第5次看广告。切换到无票状态");
            raffleState.setCurrent(3);
            ticketState = 3;
            mBtn.setText(R.string.ticket_no);
            mBtn.setBackground(RaffleItemStrategy.createRoundedBackground(getApplicationContext(), "#BABABA"));
        }
    }

    /**
     * Non-paid path, run after the result dialog is already showing. Same record rule as
     * saveRollRecord.
     */
    private void saveRollRecordAndRefresh(int rollNumber, int currentCount) {
        TimerRecord timerRecord = LuckyDatabase.getInstance().raffleDao().findById(raffleId);
        if (timerRecord == null) {
            timerRecord = new TimerRecord(raffleId, raffleState.getType(), raffleState.getCurrent(),
                    rollNumber, 0, System.currentTimeMillis());
        } else {
            timerRecord.setRemaining(timerRecord.getRemaining() + rollNumber);
            timerRecord.setCapacity(timerRecord.getCapacity() + 1);
        }
        LuckyDatabase.getInstance().raffleDao().insertAll(timerRecord);
        ThreadMode2.mainThread.execute(() -> recordAdWatched(currentCount));
    }

    /**
     * Same rule as recordAdWatch: captured count 4 yields adCount 5 and state 3.
     */
    private void recordAdWatched(int currentCount) {
        raffleState.setAdCount((currentCount + 1));
        if (currentCount >= 4) {
            LuckyLog.debug("RaffleDetailActivity", "这是第5次看广告。切换到无票状态");
            raffleState.setCurrent(3);
            ticketState = 3;
            mBtn.setText(R.string.ticket_no);
            mBtn.setBackground(RaffleItemStrategy.createRoundedBackground(getApplicationContext(), "#BABABA"));
        }
    }

    private void unlockAfterSkip() {
        clickLocked = false;
    }

    /**
     * Ignores the win flag. It dims and disables the button and reports the ticket as state 2,
     * while ticketState stays 4.
     */
    private void disableRedeemButton(Boolean res) {
        mBtn.setAlpha(0.6f);
        mBtn.setClickable(false);
        raffleState.setCurrent(2);
    }

    private void unlockAfterError() {
        clickLocked = false;
    }

    private void refreshMissionTask() {
        // Skipped when the mission data holds no value yet; otherwise the raffle mission's
        // progress advances by one.
        MissionRegistry raffleFreeBean = DailyMissionHelper.getInstance().getMissionData().getValue();
        if (raffleFreeBean != null) {
            raffleFreeBean.getRaffle().advanceProgress();
        }
    }

    /**
     * The state is posted on every exit so other screens can pick up the changes made here.
     * redeeming stays true once a claim is won or missed, so a state 4 ticket is then reported as
     * 2.
     */
    @Override
    public void finish() {
        if (redeeming) {
            raffleState.setCurrent(2);
        }
        Events.StateEvent.post(raffleState);
        UserInfoManager.getInstance().refreshUserInfo();
        super.finish();
    }

    /**
     * 更新彩票背景
     *
     * @param type Raffle类型
     */
    private void updateTicketBackground(int type) {
        // Type 31 gets the green background; every other type gets the red one.
        if (type == 31) {
            mTicket.setBackground(getResources().getDrawable(R.mipmap.raffle_detail_bg_green));
        } else {
            mTicket.setBackground(getResources().getDrawable(R.mipmap.raffle_detail_bg_red));
        }
    }

    /**
     * 格式化金额
     */
    public String formatAmount(float amount) {
        // 大于等于1时保留2位小数，去掉末尾的".00"
        if (amount >= 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###.00");
            String value = decimalFormat.format(amount);
            if (value.endsWith(".00")) {
                return value.substring(0, value.length() - 3);
            }
            return value;
        }
        return NumberFormatter.formatNumber((new DecimalFormat("0.##").format(amount)));
    }

    /**
     * 格式化数量
     */
    public String formatCount(int count) {
        // Groups thousands before passing the string on, so 12345 becomes "12,345".
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return NumberFormatter.formatNumber(decimalFormat.format(count));
    }

    /**
     * 领取彩票的奖励。调用兑换接口
     *
     * @param lotteryId 彩票的id
     */
    public void redeem(int lotteryId, Callback<Boolean> callback) {
        // redeeming is set before the request so a second call returns early. Callbacks are
        // registered on the builder before execute sends the claim.
        if (redeeming) {
            LuckyLog.debug("RaffleDetailActivity", "go2Redeem: is redeeming");
            return;
        }
        redeeming = true;
        new RaffleClaimAction(lotteryId).prepare().create().onSuccess(new CallbackUtil() {
            @Override
            public void onCall(Object o) {
                RaffleClaimAction.RaffleClaimResult result = (RaffleClaimAction.RaffleClaimResult) o;
                handleResult(result);
            }

            public void handleResult(RaffleClaimAction.RaffleClaimResult result) {
                // A win counts toward the redeem total, reports true through the callback and
                // removes the stored roll record on localIO.
                RaffleStateStore.getInstance().incrementRedeemCount();
                Boolean success = true;
                LuckyLog.debug("RaffleDetailActivity", "onCall: redeem win");
                new Pair<>(success, result);
                callback.onCall(success);
                ThreadMode2.localIO.execute(this::deleteRecord);
                // do show rewards dialog
                RewardDialogFragment rewardDialogFragment = new RewardDialogFragment();
                RewardParam rewardParam = new RewardParam(3);
                // Only the first prize item is read, so the result must carry at least one item or
                // get(0) throws.
                int type = result.raffle.getItems().get(0).getType();
                String content = result.raffle.getItems().get(0).getContent();
                // The claim's cash and token totals replace the extras passed in and are shown at
                // once.
                cash = result.claimResult.getCash();
                token = result.claimResult.getTokens();
                mCashView.setText(cash);
                mTokenView.setText(NumberFormatter.formatNumber(token));
                rewardParam.setScoreText(cash);
                rewardParam.setBonusTokens(Integer.valueOf(token));

                // 奖励类型统计
                LuckyStatistics.raffleReward(1, RaffleStateStore.getInstance().getRedeemCount()); // 第多少次领取
                // Type 4 shows an amount with the claim's unit. Type 5 parses the content as an
                // int token count. Other types log and show no dialog.
                if (type == 4) {
                    rewardParam.setUnit(result.claimResult.getUnit());
                    rewardParam.setAmount(content);
                    rewardDialogFragment.withParams(rewardParam);
                    rewardDialogFragment.show(getSupportFragmentManager(), RaffleDetailActivity.class.getName());
                } else if (type == 5) {
                    rewardParam.setTokens(Integer.valueOf(content));
                    rewardDialogFragment.withParams(rewardParam);
                    rewardDialogFragment.show(getSupportFragmentManager(), RaffleDetailActivity.class.getName());
                } else {
                    LuckyLog.debug("RaffleDetailActivity", "未知类型的中奖 ");
                }
            }

            private void deleteRecord() {
                // Deleting the record means the claimed ticket keeps no stored roll totals.
                TimerRecord timerRecord = LuckyDatabase.getInstance().raffleDao().findById(raffleId);
                if (timerRecord != null) {
                    LuckyDatabase.getInstance().raffleDao().delete(timerRecord);
                }
            }
        }).onFailure(new CallbackUtil() {
            @Override
            public void onCall(Object o) {
                Throwable t = (Throwable) o;
                handleError(t);
            }

            public void handleError(Throwable t) {
                // Error 10004 is treated as a missed draw: it is counted, reports false, deletes
                // the record and shows the result dialog with -1. Other ActionException codes only
                // reset redeeming, allowing another try.
                if (t instanceof ActionException) {
                    int errorCode = ((ActionException) t).errorCode;
                    if (errorCode != 10004) {
                        redeeming = false;
                        return;
                    }
                    LuckyLog.debug("RaffleDetailActivity", "onCall: redeem missed");

                    RaffleStateStore.getInstance().incrementRedeemCount();
                    callback.onCall(false);
                    LuckyLog.debug("RaffleDetailActivity", "兑奖未成功");
                    ThreadMode2.localIO.execute(this::deleteRecord);
                    RedeemResultDialog.showWithResult(getSupportFragmentManager(), false, -1);

                    // 奖励类型统计 2：未中奖
                    LuckyStatistics.raffleReward(2, RaffleStateStore.getInstance().getRedeemCount());
                } else {
                    // Non-ActionException failures reset redeeming and show a network error dialog
                    // whose retry button only dismisses it.
                    LuckyLog.debug("RaffleDetailActivity", "onCall: redeem failed");
                    redeeming = false;
                    NetworkErrorDialog networkErrorDialog = new NetworkErrorDialog();
                    final View.OnClickListener onClickListener = v -> {
                        NetworkErrorDialog dialog = networkErrorDialog;
                        dialog.dismiss();
                    };
                    networkErrorDialog.setRetryListener(onClickListener);
                    networkErrorDialog.show(getSupportFragmentManager(), NetworkErrorDialog.class.getName());
                }
            }

            private void deleteRecord() {
                TimerRecord timerRecord = LuckyDatabase.getInstance().raffleDao().findById(raffleId);
                if (timerRecord != null) {
                    LuckyDatabase.getInstance().raffleDao().delete(timerRecord);
                }
            }
        }).execute();
    }
}

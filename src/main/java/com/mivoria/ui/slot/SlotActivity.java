/*
 * Runs the slot-machine screen: it shows the user's cash and points, starts spins on the slot
 * view, and plays an interstitial or rewarded ad when the view model reports no spin available. A
 * spin click calls startSpin and blocks touches; the slot view's listener fills the three reel
 * stops from the reward position, and on completion bumps the "key_slot_count" preference,
 * restores touch and shows a reward or miss dialog. Spins are day-scoped: "day_last_time" holds
 * the next local midnight, and a creation or spin click after it resets the count. When no spins
 * remain, a countdown to midnight replaces the spin button.
 */
package com.mivoria.ui.slot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.mivoria.ad.cache.InterSlotController;
import com.mivoria.ad.cache.InterSlotRequester;
import com.mivoria.ad.cache.RewardRequester;
import com.mivoria.ad.cache.RewardVideoAdPool;
import com.mivoria.ad.loader.CallbackAdLoader;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.AdShowCounter;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.UserInfo;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.base.OrientationFixActivity;
import com.mivoria.ui.daily.mission.remind.RemindInjector;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.dialog.SingleAlertDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainViewModel;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.slot.MarginPressListener;
import com.mivoria.ui.main.slot.SlotViewModel;
import com.mivoria.util.ActivityLauncher;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;
import com.mivoria.util.event.EventBusHolder;
import com.mivoria.util.event.Events;
import com.mivoria.ui.main.spin.PressScaleTouchListener;
import com.mivoria.widget.slot.SlotConfig;
import com.mivoria.widget.slot.SlotMachineViewV2;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scratch.spin.raffle.luckyone.win.R;

public class SlotActivity extends OrientationFixActivity {
    private final static String TAG = "SlotActivity";
    private MainViewModel mainViewModel;
    private SlotViewModel slotViewModel;
    /**
     * Both this field and slotViewModel come from the same ViewModelProvider with the same class,
     * so they refer to one SlotViewModel instance.
     */
    private SlotViewModel spinViewModel;
    /**
     * Counts spin clicks in this activity instance; it scales the multiple of the symbol count
     * added to each reel stop in resolveResult and fillResult.
     */
    private int spinCount = 0;
    @BindView(R.id.btn_spin)
    LinearLayout btn_spin;
    @BindView(R.id.tv_slotCount)
    TextView tv_slotCount;
    @BindView(R.id.slot_matchine_view)
    SlotMachineViewV2 mSlotMachine;
    @BindView(R.id.btn_Free)
    LinearLayout btn_Free;
    @BindView(R.id.btn_Reciprocal)
    LinearLayout btn_Reciprocal;
    @BindView(R.id.tv_residueTime)
    TextView tv_residueTime;
    @BindView(R.id.tv_Reciprocal)
    TextView tv_Reciprocal;
    @BindView(R.id.slot_txt)
    TextView mText;
    @BindView(R.id.slot_icon)
    ImageView mIcon;
    @BindView(R.id.imageView_cash)
    ImageView mImageViewCash;
    @BindView(R.id.cash_value)
    TextView mCashValue;
    @BindView(R.id.score_value)
    TextView mScoreValue;


    @BindView(R.id.view)
    ImageView view;
    private CountDownTimer countDownTimer;
    /**
     * Holds "key_slot_count" (spins finished in the current day window) and "day_last_time" (the
     * local midnight that ends that window), shared by the day-reset checks, onCompleted and the
     * countdown.
     */
    private final SharedPreferences prefs = ConfigStore.getDefaultPreferences();

    public static void start(Context context) {
        final Intent i = new Intent(context, SlotActivity.class);
        ActivityLauncher.launch(context, i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot);
        ButterKnife.bind(this);
        // Order matters: initViewModel must run before initView and initSlotMachine, since both
        // use slotViewModel.
        initUserInfo();
        initViewModel();
        initView();
        initSlotMachine();

        // Handles the launching intent here; later intents to an existing instance arrive through
        // onNewIntent.
        handleLaunchIntent(getIntent());
    }


    private void initUserInfo() {
        UserInfoManager.getInstance().getUserInfo().observe(this, userInfo -> updateUserInfo(userInfo));
    }

    private void updateUserInfo(UserInfo userInfo) {
        // A null user value from the observed LiveData is ignored, so the header keeps its last
        // values.
        if (null == userInfo) {
            return;
        }
        CurrencyUnit currencyUnit = CurrencyUnit.fromSymbol(userInfo.getCurrency());

        mImageViewCash.setImageResource(currencyUnit.iconRes);
        mCashValue.setText(userInfo.getCash());
        mScoreValue.setText(NumberFormatter.formatNumber(userInfo.getPoint()));
    }

    private void initViewModel() {
        LuckyLog.debug(TAG, "initViewModel()");
        ViewModelProvider provider = new ViewModelProvider(this);
        mainViewModel = provider.get(MainViewModel.class);
        spinViewModel = provider.get(SlotViewModel.class);
        slotViewModel = provider.get(SlotViewModel.class);
        // slotViewModel and spinViewModel are the same instance, so rewards set up here are the
        // ones startSpin later uses.
        slotViewModel.initRewards(mainViewModel.getEvents());
        spinViewModel.setCollectionViewModel(CollectionHelper.getInstance());
        //老虎机抽中结果
        spinViewModel.getSpecialReward().observe(this, lotteryItem -> showAward(lotteryItem));

        // A creation after the stored day has ended resets "key_slot_count" and stores the next
        // local midnight. isDayWindowActive() stays true only until then, and a spin after that
        // resets "key_slot_count".
        if (!isDayWindowActive()) {
            prefs.edit().putInt("key_slot_count", 0).putLong("day_last_time", getEndOfDayMillis()).apply();
        }
        // The reward dialog shown from here gets its close and OK listeners in onAttachFragment,
        // keyed by "dialog_reward_501".
        spinViewModel.getRewardParam().observe(this, rewardParam -> showRewardParamDialog(rewardParam));
        spinViewModel.getClaimEnabled().observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean aBoolean) {
                openMainActivity(aBoolean);
            }

            public void openMainActivity(Boolean aBoolean) {
                MainActivity.start3(SlotActivity.this);
            }
        });
        mainViewModel.checkUpdate();

    }

    /*
     * 展示老虎机抽中的奖励
     * */
    private void showAward(LotteryItem eventAward) {
        // Type 5 shows the score icon and type 4 a currency icon from the item's symbol; any other
        // type leaves the icon as it was but still updates the text.
        if (eventAward != null) {
            LuckyLog.debug(TAG, "eventAward != null");
            if (eventAward.getType() == 5) {
                mIcon.setBackground(getResources().getDrawable(R.mipmap.score));

            } else if (eventAward.getType() == 4) {
                CurrencyUnit currencyUnit = CurrencyUnit.fromSymbol(eventAward.getCurrencySymbol());

                mIcon.setBackground(getResources().getDrawable(currencyUnit.iconRes));
            }
            mText.setText(eventAward.getContent());
        } else {
            LuckyLog.debug(TAG, "eventAward is null");
        }
    }

    private void showRewardParamDialog(RewardParam param) {
        RewardDialogFragment dialog = new RewardDialogFragment().withParams(param);
        // A static method reference keeps the callback from holding this activity; closing the
        // dialog selects mission 5 in RemindStore.
        dialog.setCallback(SlotActivity::onRewardDialogClosed);
        dialog.show(getSupportFragmentManager(), "dialog_reward_501");
    }

    private static void onRewardDialogClosed(BaseDialogFragment dialog) {
        RemindStore.getInstance().selectMission(5);
    }

    /**
     * Setting HOUR_OF_DAY to 24 on the lenient default Calendar rolls over to 00:00:00.000 of the
     * next day, so a call at 15:20 returns the coming local midnight.
     */
    public static Long getEndOfDayMillis() {
        Calendar endOfDay = Calendar.getInstance();

        endOfDay.set(Calendar.HOUR_OF_DAY, 24);
        endOfDay.set(Calendar.SECOND, 0);
        endOfDay.set(Calendar.MINUTE, 0);
        endOfDay.set(Calendar.MILLISECOND, 0);


        return endOfDay.getTimeInMillis();
    }

    private void initSlotMachine() {
        SlotActivity activity = this;
        mSlotMachine.setListener(new SlotMachineViewV2.SlotListener() {
            // One observer instance is kept so that repeated observe calls in onCompleted with the
            // same owner are ignored by LiveData instead of stacking observers.
            private final Observer<Integer> remainingObserver = this::updateRemaining;

            @Override
            public void onIdle() {
                LuckyLog.debug(TAG, "onIdle: ");
            }

            @Override
            public void onGetResult(int[] remoteResult) {
                // Removing this owner's earlier observers first keeps a previous spin's callback
                // from writing into a new result array; the new observer gets the current reward
                // position once the activity is at least started.
                slotViewModel.getRewardPosition().removeObservers(activity);
                slotViewModel.getRewardPosition().observe(activity, integer -> resolveResult(remoteResult, integer));
                LuckyLog.debug(TAG, "onGetResult: " + remoteResult[0] + remoteResult[1] + remoteResult[2]);
            }

            private void resolveResult(int[] remoteResult, Integer index) {
                // An index of -1 means no fixed reward, so random stops are used; any other index
                // makes all three reels land on that symbol via fillResult.
                if (index != -1) {
                    fillResult(remoteResult, index);
                } else {
                    for (int i = 0; i < remoteResult.length; i++) {
                        // The remainder modulo the symbol count picks the symbol, and the multiple
                        // grows with spinCount and reel index. With n symbols and spinCount 2,
                        // reel 0 gets 4n+r0, reel 1 gets 6n+r1 and reel 2 gets 8n+r2, each r
                        // random in 0..n-1.
                        remoteResult[i] = SlotConfig.SYMBOLS.length * (spinCount * 2 + spinCount * i) + new Random().nextInt(SlotConfig.SYMBOLS.length);
                    }
                    // If all three remainders match, the middle stop is moved one further, so a
                    // random result never shows three equal symbols; when its remainder was n-1
                    // the step wraps it to 0, which still differs.
                    if (remoteResult[0] % SlotConfig.SYMBOLS.length == remoteResult[1] % SlotConfig.SYMBOLS.length && remoteResult[1] % SlotConfig.SYMBOLS.length == remoteResult[2] % SlotConfig.SYMBOLS.length) {
                        remoteResult[1] = remoteResult[1] + 1;
                    }
                }

            }

            @Override
            public void onStartRunning() {
                LuckyLog.debug(TAG, "onStartRunning: ");
            }

            @Override
            public void onCompleted(int eventId) {
                LuckyLog.debug(TAG, "onCompleted: " + eventId);
                // isAtLeast(INITIALIZED) is false only in the DESTROYED state, so a spin finishing
                // after the activity is destroyed touches no prefs or dialogs.
                if (!activity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.INITIALIZED)) {
                    LuckyLog.debug(TAG, "onCompleted: 老虎机结束当时此时状态异常");
                    return;
                }
                // Read-and-add keeps a running count of finished spins for the day window; an
                // absent key counts as 0.
                prefs.edit().putInt("key_slot_count", prefs.getInt("key_slot_count", 0) + 1).apply();
                slotViewModel.refreshReward();
                // Clears the FLAG_NOT_TOUCHABLE that each spin start sets on the window, letting
                // the user touch the screen again.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                slotViewModel.getRemainingSpins().observe(activity, remainingObserver);
                // 0xFFFFFFFF is the int -1; that event id shows the missed-award dialog instead of
                // the view model's reward dialog.
                if (eventId == 0xFFFFFFFF) {

                    getFragmentManager().executePendingTransactions();
                    AwardMissedDialog dialog = new AwardMissedDialog();

                    dialog.show(getSupportFragmentManager(), "dialog_miss");
                } else {
                    slotViewModel.showRewardDialog(getSupportFragmentManager());
                }

            }

            private void updateRemaining(Integer remaining) {
                // Zero or fewer remaining spins swaps the spin button for the countdown, which
                // runs until the next local midnight from getEndOfDayMillis.
                if (remaining <= 0) {
                    btn_spin.setVisibility(View.GONE);
                    btn_Reciprocal.setVisibility(View.VISIBLE);
                    startCountDown(getEndOfDayMillis() - System.currentTimeMillis());
                }


                tv_residueTime.setText(getApplicationContext().getString(R.string.chances, remaining));
            }
        });
    }

    @OnClick
    void onBackClick(View view) {
        finish();
    }

    @OnClick
    void onCashClick(View view) {
        // One handler serves both header areas: the cash layout opens the cash tab of
        // CashOutActivity and the score layout opens the score tab.
        int id = view.getId();
        if (id == R.id.cash_value_layout) {
            CashOutActivity.startCash(this);
        } else if (id == R.id.score_value_layout) {
            CashOutActivity.startScore(this);

        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        // Listeners are set here by tag, so a dialog the FragmentManager restores after recreation
        // gets them as well as a newly shown one.
        super.onAttachFragment(fragment);
        final String tag = fragment.getTag();
        if ("dialog_reward_501".equals(tag)) {
            final RewardDialogFragment dialog = (RewardDialogFragment) fragment;
            dialog.setCloseListener(view -> onRewardCloseClick(dialog, view));
            dialog.setOkListener(view -> onRewardOkClick(dialog, view));
        } else if ("dialog_video_caching_5645".equals(tag)) {
            final SingleAlertDialog dialog = (SingleAlertDialog) fragment;
            dialog.setOkListener(view -> onCachingOkClick(dialog, view));
            dialog.setCloseListener(view -> onCachingCloseClick(dialog, view));
        } else if ("dialog_network_retry_7043".equals(tag)) {
            NetworkErrorDialog dialog = (NetworkErrorDialog) fragment;
            dialog.setRetryListener(view -> onRetryClick(dialog, view));
        }
    }

    private void onRewardCloseClick(RewardDialogFragment dialog, View view) {
        dialog.dismiss();
        // Both reward buttons dismiss the dialog and then refresh the reward so the next spin has
        // a fresh one.
        slotViewModel.refreshReward();
    }

    private void onRewardOkClick(RewardDialogFragment dialog, View view) {
        dialog.dismiss();
        slotViewModel.refreshReward();
    }

    private static void onCachingOkClick(SingleAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onCachingCloseClick(SingleAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onRetryClick(NetworkErrorDialog dialog, View view) {
        dialog.dismiss();
    }

    private void startCountDown(Long countDownTime) {
        //倒计时 以毫秒为单位

        SlotActivity activity = this;
        // Cancelling the old timer first keeps only one countdown writing to tv_Reciprocal.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only logged; the display uses hour, minute and second below.
                int remainTime = (int) (millisUntilFinished / 1000);
                // Splits the remaining time into fields, e.g. 3,725,000 ms gives hour 1, minute 2
                // and second 5, shown as "01:02:05".
                int hour = (int) millisUntilFinished / (1000 * 60 * 60);
                int minute = (int) (millisUntilFinished - (long) hour * (1000 * 60 * 60)) / (1000 * 60);
                int second = (int) (millisUntilFinished - (long) hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000;
                tv_Reciprocal.setText(formatTwoDigits(hour) + ":" + formatTwoDigits(minute) + ":" + formatTwoDigits(second));
                LuckyLog.error(TAG, "======remainTime=====" + remainTime);
            }

            @Override
            public void onFinish() {
                // At midnight the day's count resets and the spin button returns; "day_last_time"
                // is left for the next click or creation to move forward.
                prefs.edit().putInt("key_slot_count", 0).apply();
                slotViewModel.refreshReward();
                slotViewModel.getRemainingAndTotal().observe(activity, pair -> updateSlotCount(pair));
                btn_spin.setVisibility(View.VISIBLE);
                btn_Reciprocal.setVisibility(View.GONE);
            }

            private void updateSlotCount(Pair pair) {
                tv_slotCount.setText(String.format(Locale.getDefault(), "(%d/%s)", pair.first, pair.second));
            }
        }.start();


    }

    private void initView() {
        LuckyLog.debug(TAG, "initView()");
        new RemindInjector(this).observeMissions(this);

        // Curries a dialog factory and a tag into a Boolean observer: true shows a dialog made by
        // the factory under that tag, false dismisses it. checkAdsAndCache uses it for the caching
        // dialog.
        Function<Supplier, Function<String, Observer<Boolean>>> makeMakeObserver = mFactory -> makeObserverFactory(mFactory);

        view.setOnTouchListener(new PressScaleTouchListener());

        slotViewModel.getSpinState().observe(this, this::applySpinState);


        btn_Free.setOnTouchListener(new MarginPressListener());

        // The free button starts a spin without asking the view model whether one is available,
        // unlike onSpinClick.
        btn_Free.setOnClickListener(view -> onFreeSpinClick(view));
        //老虎机剩余次数
        slotViewModel.getUsedAndTotal().observe(this, pair -> bindSpinButton(pair));

        // requestRefresh from onSpinClick lands here; only a true value goes on to try the ads.
        slotViewModel.getRefreshRequested().observe(this, run -> {
            checkAdsAndCache(makeMakeObserver, run);

        });
        //申请插屏广告缓存
        InterSlotController.getInstance().preload();
    }

    private Function<String, Observer<Boolean>> makeObserverFactory(Supplier mFactory) {
        return tag -> makeDialogObserver(mFactory, tag);
    }

    private Observer<Boolean> makeDialogObserver(Supplier mFactory, String tag) {
        return run -> toggleDialog(tag, mFactory, run);
    }

    private void toggleDialog(String tag, Supplier mFactory, Boolean run) {
        // Flushing pending transactions makes a dialog shown a moment ago findable by tag, so a
        // second true does not show a duplicate.
        getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        // Only two cases act: true with no dialog shows a new one, false with a dialog dismisses
        // it; a true with the dialog already up, or a false with none, does nothing.
        if (Boolean.TRUE.equals(run) && dialog == null) {
            ((DialogFragment) mFactory.get()).show(getSupportFragmentManager(), tag);
        } else if (Boolean.FALSE.equals(run) && dialog != null) {
            // Dismissing while allowing state loss avoids an exception if this runs after the
            // activity state was saved.
            dialog.dismissAllowingStateLoss();
        }
    }

    private void applySpinState(SlotViewModel.SpinState slotState) {
        if (slotState == null) {
            LuckyLog.debug(TAG, "initView(), slotState is null");
            return;
        }
        // Each state sets the visibility of the three buttons itself, so exactly one of free, spin
        // and countdown is visible after the switch.
        btn_Free.setVisibility(View.VISIBLE);
        LuckyLog.debug(TAG, "slotState = " + slotState);
        switch (slotState) {
            case FREE:
                btn_Free.setVisibility(View.VISIBLE);
                btn_spin.setVisibility(View.GONE);
                btn_Reciprocal.setVisibility(View.GONE);
                //免费次数
                slotViewModel.getRemainingSpins().observe(this, integer -> showFreeChances(integer));

                break;

            case NORMAL:
                btn_Free.setVisibility(View.GONE);
                btn_spin.setVisibility(View.VISIBLE);
                btn_Reciprocal.setVisibility(View.GONE);
                //付费次数

                slotViewModel.getRemainingAndTotal().observe(this, pair -> showSlotCount(pair));

                slotViewModel.getRemainingSpins().observe(this, integer -> showNormalChances(integer));

                break;

            case EXPIRED:
                btn_Free.setVisibility(View.GONE);
                btn_spin.setVisibility(View.GONE);
                btn_Reciprocal.setVisibility(View.VISIBLE);

                slotViewModel.getRemainingSpins().observe(this, integer -> showExpiredChances(integer));

                // The expired state starts the countdown right away, as updateRemaining does when
                // remaining spins reach zero.
                startCountDown(SlotActivity.getEndOfDayMillis() - System.currentTimeMillis());
                break;
        }
    }

    private void showFreeChances(Integer integer) {
        tv_residueTime.setText(getApplicationContext().getString(R.string.chances, integer));
    }

    private void showSlotCount(Pair pair) {
        tv_slotCount.setText(String.format(Locale.getDefault(), "(%d/%s)", pair.first, pair.second));
    }

    private void showNormalChances(Integer integer) {
        tv_residueTime.setText(getApplicationContext().getString(R.string.chances, integer));
    }

    private void showExpiredChances(Integer integer) {
        tv_residueTime.setText(getApplicationContext().getString(R.string.chances, integer));
    }

    private void onFreeSpinClick(View view) {
        LuckyLog.debug(TAG, "btn_Free onClick");
        // Resets the day window before the spin so a click after midnight starts a fresh day
        // count.
        if (!isDayWindowActive()) {
            prefs.edit().putInt("key_slot_count", 0).putLong("day_last_time", getEndOfDayMillis()).apply();
        }
        spinCount++;
        spinViewModel.startSpin(mSlotMachine);
        LuckyStatistics.slotStart(1);
        // Blocks all touches on the window until onCompleted clears the flag, so a second tap
        // cannot start another spin mid-run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    private void bindSpinButton(Pair pair) {

        btn_spin.setOnTouchListener(new MarginPressListener());
        btn_spin.setOnClickListener(view -> onSpinClick(pair, view));
    }

    private void onSpinClick(Pair pair, View view) {
        LuckyLog.debug(TAG, "btn_spin onClick");
        if (!isDayWindowActive()) {
            prefs.edit().putInt("key_slot_count", 0).putLong("day_last_time", getEndOfDayMillis()).apply();
        }
        spinCount++;
        // first and second of the latest pair from getUsedAndTotal are passed in; a false result
        // means no spin is free and ads are tried via requestRefresh.
        final boolean available = slotViewModel.updateSpinState((int) pair.first, (int) pair.second);

        if (!available) {
            slotViewModel.requestRefresh();
            LuckyLog.debug(TAG, "btn_spin watchADToSpin");
        } else {
            LuckyLog.debug(TAG, "btn_spin startSlot");
            spinViewModel.startSpin(mSlotMachine);
            LuckyStatistics.slotStart(2);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        // Observing with the shared slotCountObserver field means repeated clicks add it once per
        // owner instead of one new observer per click.
        slotViewModel.getRemainingAndTotal().observe(this, slotCountObserver);
    }

    /**
     * Declared after use but still initialised during construction, before any click can reach
     * onSpinClick.
     */
    private final Observer<Pair<Integer, Integer>> slotCountObserver = this::updateSlotCount;

    private void updateSlotCount(Pair pair1) {
        tv_slotCount.setText(String.format(Locale.getDefault(), "(%d/%s)", pair1.first, pair1.second));
    }


    private void checkAdsAndCache(Function<Supplier, Function<String, Observer<Boolean>>> makeMakeObserver, Boolean run) {
        // A false or null refresh signal is ignored, so only an actual request tries to show an
        // ad.
        if (!Boolean.TRUE.equals(run)) {
            return;
        }
        //展示广告缓存对话框
        final Function<String, Observer<Boolean>> cacheDialogObserver = makeMakeObserver.apply(SlotActivity::createCachingDialog);
        final Supplier<Boolean> showInterstitial = this::tryShowInterstitial;
        final Supplier<Boolean> showReward = this::tryShowRewardVideo;
        // The && short-circuits: the rewarded video is tried only when no interstitial was shown,
        // and the caching dialog appears only when neither was.
        if (!showInterstitial.get() && !showReward.get()) {
            LuckyStatistics.videoAdFail(0, 5);
            LuckyStatistics.interstitialFail(0, 5);
            // Builds the observer for the caching dialog's tag and fires it with true, which shows
            // the dialog if one is not already up.
            cacheDialogObserver.apply("dialog_video_caching_5645").onChanged(true);
        }
    }

    /*
     * 处理插屏广告展示
     */
    private Boolean tryShowInterstitial() {
        LuckyLog.debug(TAG, "onViewCreated: 判断插屏广告");
        InterSlotController interSlot = InterSlotController.getInstance();
        // Without a cached interstitial this returns false so the caller falls back to the
        // rewarded video.
        if (!interSlot.hasCache()) {
            LuckyLog.debug(TAG, "onViewCreated: 插屏广告未缓存");
            return false;
        }
        // Earlier callbacks are cleared first so a previous spin's handler does not also start a
        // spin.
        interSlot.clearCallbacks();
        InterSlotController.getInstance().addCallback(new CallbackAdLoader.Callback<InterSlotRequester>() {

            MaxInterstitialAd maxAd;
            // 处理有插屏广告
            @Override
            protected boolean canHandle(AdLoadInfo info) {
                // Only MaxInterstitialAd results are handled by this callback.
                return info.adObject instanceof MaxInterstitialAd;
            }

            @Override
            protected boolean handle(AdLoadInfo info, InterSlotRequester requester) {
                maxAd = (MaxInterstitialAd) info.adObject;
                requester.addListener(new AdRequester.AdListener() {
                    @Override
                    public void onAdRequested(AdRequester requester) {
                        super.onAdRequested(requester);

                    }

                    @Override
                    public void onAdShowed(AdRequester requester) {
                        super.onAdShowed(requester);
                    }

                    @Override
                    public void onAdClicked2(AdRequester requester) {
                        super.onAdClicked2(requester);
                        LuckyLog.debug(TAG, "onFinish: 插屏广告结束");
                        // The spin starts from this listener method, with touches blocked as for a
                        // normal spin.
                        spinViewModel.startSpin(mSlotMachine);
                        LuckyStatistics.slotStart(2);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
                LuckyLog.debug(TAG, "onViewCreated: 展示");

                maxAd.showAd();
                return true;
            }

            @Override
            protected void onDetached() {
                LuckyLog.debug(TAG, "onDestroy: destroy");
                // Destroys the ad object stored in handle, once this callback is detached.
                maxAd.destroy();
            }

        });
        LuckyLog.debug(TAG, "onViewCreated: 有插屏广告,并展示");
        interSlot.consume3();
        // Returns true once the callback is registered, before the ad itself has shown.
        return true;
    }


    private Boolean tryShowRewardVideo() {
        LuckyLog.debug(TAG, "onViewCreated: 判断激励视频");
        // A null requester means no cached video; the failure is recorded and the caller shows the
        // caching dialog.
        RewardRequester rvAd = RewardVideoAdPool.getInstance().pollReadyRequester();
        if (rvAd == null) {

            LuckyLog.debug(TAG, "onViewCreated: 激励视频未缓存");
            //激励视频展现率上报-无广告
            LuckyStatistics.videoAdFail(0, 5);
            return false;
        }

        // When the reward-ad limit is reached, no video is shown and the caller shows the caching
        // dialog.
        if (AdShowCounter.INSTANCE.isRewardLimitReached()) {

            return false;
        }
        RewardRequester finalRvAd = rvAd;
        rvAd.addListener(new AdRequester.AdListener() {
            private long startTimeMillis;
            private boolean rewardReceived;
            private boolean videoFinished;

            @Override
            public void onAdRequested(AdRequester requester) {
                LuckyLog.debug(TAG, "onAdShown: 视频展示");

                super.onAdRequested(requester);
                LuckyStatistics.videoAdShow(5);
                startTimeMillis = System.currentTimeMillis();
                // Registering on the event bus only once the ad is requested ties the reward
                // events to this showing; since the subscriber is sticky, an event already posted
                // is delivered as soon as registration happens.
                EventBusHolder.getInstance().register(this);
                AdShowCounter.INSTANCE.incrementRewardAdShownCount();
                AdShowCounter.INSTANCE.incrementTotalAdShownCount();

            }

            @Override
            public void onAdFailed(AdRequester requester, int errorCode) {
                super.onAdFailed(requester, errorCode);


            }

            @Override
            public void onAdShowed(AdRequester requester) {
                super.onAdShowed(requester);
                LuckyStatistics.videoAdAction(5);
            }

            // Any event marks the reward as received. A true value is removed from the sticky
            // store so it is not replayed; a false value starts the spin only if more than 5000 ms
            // passed since the request or the video already closed, e.g. a close 3 s in with the
            // video still open does nothing.
            @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
            public void onFbRewardEvent(Events.BooleanEvent event) {
                rewardReceived = true;
                if (event.getValue()) {
                    LuckyLog.debug(TAG, "onFbRewardEvent: fb(ironSource)激励视频展示");
                    EventBusHolder.getInstance().removeStickyEvent(event);
                    return;
                }

                LuckyLog.debug(TAG, "onFbRewardEvent: fb(ironSource)激励视频关闭");

                if (System.currentTimeMillis() - startTimeMillis > 5000 || videoFinished) {

                    spinViewModel.startSpin(mSlotMachine);
                    finalRvAd.removeListener(this);
                    EventBusHolder.getInstance().unregister(this);
                    RewardVideoAdPool.getInstance().preLoadNext();
                }
            }

            @Override
            public void onAdClosed(AdRequester requester) {
                super.onAdClosed(requester);
                // With no reward event seen, closing the ad starts the spin itself and releases
                // the listener and bus; otherwise it only marks the video finished so a later
                // false event can start the spin.
                if (!rewardReceived) {

                    spinViewModel.startSpin(mSlotMachine);
                    LuckyStatistics.slotStart(2);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    finalRvAd.removeListener(this);
                    EventBusHolder.getInstance().unregister(this);
                    RewardVideoAdPool.getInstance().preLoadNext();
                } else {
                    videoFinished = true;
                    LuckyLog.debug(TAG, "onAdVideoFinished: fb激励视频播放完");
                }

            }

            @Override
            public void onAdClicked2(AdRequester requester) {
                LuckyLog.debug(TAG, "onAdClosed: 视频结束");
                // Without a reward event, this preloads the next video and leaves the event bus,
                // but keeps the listener.
                if (!rewardReceived) {

                    RewardVideoAdPool.getInstance().preLoadNext();
                    EventBusHolder.getInstance().unregister(this);
                } else {

                    LuckyLog.debug(TAG, "onAdClosed: fb激励视频关闭");
                }
            }

        });
        LuckyLog.debug(TAG, "onViewCreated: 视频有缓存,展示");
        // The requester is given this activity twice, as its two arguments.
        rvAd.show2(this, this);
        return true;
    }


    private static DialogFragment createCachingDialog() {
        SingleAlertDialog dialog = new SingleAlertDialog();

        // Entry 2 selects the alert's content; it is shown under the "dialog_video_caching_5645"
        // tag, whose buttons only dismiss it.
        dialog.setEntry(2);

        return dialog;
    }

    public String formatTwoDigits(int value) {
        // Pads single digits for the countdown clock, e.g. 7 becomes "07" and 12 stays "12".
        if (value >= 10) {
            return String.valueOf(value);
        } else {
            return "0" + value;
        }
    }


    public int[] fillResult(int[] results, int index) {
        // Every reel gets the same remainder, so all three land on the symbol at index. With n
        // symbols, spinCount 2 and index 3 the stops are 4n+3, 6n+3 and 8n+3.
        for (int i = 0; i < results.length; i++) {
            results[i] = SlotConfig.SYMBOLS.length * (spinCount * 2 + spinCount * i) + index;
        }
        return results;
    }

    public boolean isDayWindowActive() {
        long now = System.currentTimeMillis();
        // A missing key reads as 0, so on first use the window counts as ended and callers reset
        // the count.
        long endOfDayTime = prefs.getLong("day_last_time", 0L);
        return endOfDayTime > now;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views and prefs after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent return this newest intent for later reads.
        setIntent(intent);
        handleLaunchIntent(intent);
    }

    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only intents flagged as coming from the persistent notification record the click and set
        // the activity monitor's last window name.
        if (intent.getBooleanExtra("from_persistent_ntf", false)) {
            LuckyApplication.getInstance().getActivityMonitor().setLastWindowName("2");
            LuckyStatistics.localPushClick(intent.getStringExtra("persistent_ntf_cli_entrance"));
        }
    }

}

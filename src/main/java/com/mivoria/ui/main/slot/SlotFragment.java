/*
 * Drives a slot-machine screen: it keeps a per-day spin count in shared preferences, lets the
 * player spin either for free or after an ad, and shows a reward or miss dialog when the reels
 * stop. Two SlotViewModel instances feed it. The activity-scoped one supplies specials, reward
 * params and claim events, and starts spins. The fragment-scoped one supplies spin state,
 * remaining counts and the reward position. A spin click blocks touch on the window and starts the
 * machine; the machine listener sets the reel targets, and onCompleted bumps the stored count,
 * restores touch and opens a dialog. When spins run out, a CountDownTimer runs to the next local
 * midnight and then resets the count.
 */
package com.mivoria.ui.main.slot;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.mivoria.ad.cache.InterSlotController;
import com.mivoria.ad.cache.InterSlotRequester;
import com.mivoria.ad.cache.RewardRequester;
import com.mivoria.ad.cache.RewardVideoAdPool;
import com.mivoria.ad.loader.CallbackAdLoader;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AdShowCounter;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.dialog.SingleAlertDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainViewModel;
import com.mivoria.ui.main.collection.CollectionActivity;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.event.EventBusHolder;
import org.greenrobot.eventbus.EventBus;
import com.mivoria.util.event.Events;
import com.mivoria.ui.main.spin.PressScaleTouchListener;
import com.mivoria.widget.slot.SlotMachineViewV2;
import com.mivoria.widget.slot.SlotConfig;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scratch.spin.raffle.luckyone.win.R;

public class SlotFragment extends Fragment {

    private static final String TAG = "SlotFragment";
    /**
     * Preference key for the epoch millis of the next local midnight; while the clock is before it
     * the stored spin count is kept, and once it has passed the count is reset to 0 and the
     * deadline moves on.
     */
    private static final String DAY_LAST_TIME = "day_last_time";
    /**
     * Preference key for the number of spins finished in the current day; onCompleted adds one,
     * and a passed deadline or a finished countdown sets it back to 0.
     */
    private static final String SLOT_COUNT = "key_slot_count";
    /**
     * Fragment tags for the dialogs. onAttachFragment matches the reward, caching and network tags
     * to wire buttons, so these strings must stay identical to the ones passed to show().
     */
    private static final String DIALOG_REWARD = "dialog_reward_501";
    private static final String DIALOG_MISS = "dialog_miss";
    private static final String DIALOG_VIDEO_CACHING = "dialog_video_caching_5645";
    private static final String DIALOG_NETWORK_ERROR2 = "dialog_network_retry_7043";

    @BindView(R.id.btn_Reciprocal)
    LinearLayout btn_Reciprocal;

    @BindView(R.id.btn_spin)
    LinearLayout btn_spin;

    @BindView(R.id.btn_Free)
    LinearLayout btn_Free;

    @BindView(R.id.slot_matchine_view)
    SlotMachineViewV2 mSlotMachine;

    @BindView(R.id.tv_Reciprocal)
    TextView tv_Reciprocal;

    @BindView(R.id.tv_residueTime)
    TextView tv_residueTime;

    @BindView(R.id.tv_slotCount)
    TextView tv_slotCount;

    @BindView(R.id.view)
    ImageView view;

    @BindView(R.id.slot_icon)
    ImageView mIcon;

    @BindView(R.id.slot_txt)
    TextView mText;

    /**
     * Shared with the host activity; onAttach only uses it to seed the fragment view model's
     * rewards.
     */
    private MainViewModel mainViewModel;
    /**
     * Scoped to this fragment, so it is a separate instance from activityViewModel even though
     * both are SlotViewModel.
     */
    private SlotViewModel fragmentViewModel;
    /**
     * Scoped to the host activity, so any other ViewModelProvider on the same activity returns
     * this same instance.
     */
    SlotViewModel activityViewModel;

    /**
     * Incremented on every spin click and used as a multiplier in fillReels and applyResult, so
     * each new spin gets larger reel target positions than the one before.
     */
    private int spinAttempts = 0;

    /**
     * Read once when the fragment is constructed; every spin-count and deadline read or write in
     * this class goes through this instance.
     */
    private SharedPreferences prefs = ConfigStore.getDefaultPreferences();

    /**
     * Only one countdown runs at a time: startCountdown cancels the previous timer, and onDestroy
     * cancels the last one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Kept in a field so repeated observe calls from onSpinClicked pass the same instance;
     * LiveData ignores a second registration of the same observer with the same owner.
     */
    private final Observer<Pair<Integer, Integer>> slotCountObserver = this::showSlotCountText;

    /**
     * Gets the view models before any view exists, because onCreateView and its observers use them
     * right away. Rewards are initialised on the private fragment-scoped model from the main view
     * model's events, and the collection helper is attached to the activity-scoped one.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // Fails with a NullPointerException if the fragment has no host activity at this point.
        Objects.requireNonNull(activity);
        ViewModelProvider activityScoped = new ViewModelProvider(activity);
        mainViewModel = activityScoped.get(MainViewModel.class);
        activityViewModel = activityScoped.get(SlotViewModel.class);
        fragmentViewModel = new ViewModelProvider(this).get(SlotViewModel.class);
        fragmentViewModel.initRewards(mainViewModel.getEvents());
        activityViewModel.setCollectionViewModel(CollectionHelper.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_play_card_v2, container, false);
        // ButterKnife fills the @BindView fields here; they are null before this call, so nothing
        // that touches views may run earlier.
        ButterKnife.bind(this, view);
        // Tied to the view lifecycle, so the observer stops when the view is destroyed and is
        // added again for a new view.
        activityViewModel.getSpecialReward().observe(getViewLifecycleOwner(), new Observer<LotteryItem>() {
            @Override
            public void onChanged(LotteryItem lotteryItem) {
                showLottery(lotteryItem);
            }

            private void showLottery(LotteryItem lotteryItem) {
                // Type 5 shows the score icon and type 4 a currency icon looked up from the item's
                // currency symbol; other types keep the current icon but still update the text.
                if (lotteryItem != null) {
                    if (lotteryItem.getType() == 5) {
                        mIcon.setBackground(getResources().getDrawable(R.mipmap.score));
                    } else if (lotteryItem.getType() == 4) {
                        mIcon.setBackground(getResources().getDrawable(CurrencyUnit.fromSymbol(lotteryItem.getCurrencySymbol()).iconRes));
                    }
                    mText.setText("" + lotteryItem.getContent());
                }
            }
        });
        // spin count is reset once this time has passed
        if (!isSpinLimitActive()) {
            // Starts a fresh day: the count goes to 0 and the deadline moves to the next local
            // midnight, so later checks keep counting until then.
            prefs.edit().putInt(SLOT_COUNT, 0).putLong(DAY_LAST_TIME, getDayEndMillis()).apply();
        }
        // Needs the bound views and the view lifecycle owner, so it runs after ButterKnife.bind.
        bindClickListeners();
        activityViewModel.getRewardParam().observe(getViewLifecycleOwner(), new Observer<RewardParam>() {

            @Override
            public void onChanged(RewardParam rewardParam) {
                openRewardDialog(rewardParam);
            }

            // Each emitted parameter shows a new dialog under DIALOG_REWARD in the child manager,
            // which lets onAttachFragment attach its close and ok listeners.
            private void openRewardDialog(RewardParam rewardParam) {
                RewardDialogFragment frag = new RewardDialogFragment();
                frag.withParams(rewardParam);
                frag.show(getChildFragmentManager(), DIALOG_REWARD);
            }
        });
        activityViewModel.getClaimEnabled().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                openCollection(aBoolean);
            }

            // The emitted flag is not read; every emission opens the collection screen with the
            // argument 2.
            private void openCollection(Boolean collectEnable) {
                CollectionActivity.start(getActivity(), 2);
            }

        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity and view lifecycle owner are captured here and used by every callback of
        // the listener below.
        MainActivity activity = (MainActivity) getActivity();
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        mSlotMachine.setListener(new SlotMachineViewV2.SlotListener() {
            // Held in a field of the listener so each onCompleted re-observes with the same
            // instance instead of adding another observer.
            private final Observer<Integer> residueObserver = this::updateResidue;

            @Override
            public void onIdle() {
                Log.d(TAG, "onIdle: ");
            }

            @Override
            public void onStartRunning(int[] reels) {
                // Removes the previous spin's observer first, so only the reels array of the
                // current spin receives the reward position.
                fragmentViewModel.getRewardPosition().removeObservers(lifecycleOwner);
                fragmentViewModel.getRewardPosition().observe(lifecycleOwner, integer -> this.applyResult(reels, integer));
                Log.d(TAG, "onStartRunning: " + reels[0] + reels[1] + reels[2]);
            }

            // Fills the machine's reels array in place. A reward of -1 gets a random symbol per
            // reel; any other value puts that symbol on every reel through fillReels.
            private void applyResult(int[] reels, Integer reward) {
                if (reward != -1) {
                    fillReels(reels, reward);
                } else {
                    for (int i = 0; i < reels.length; i++) {
                        // Each reel is offset by whole strips, len * attempts * (2 + i), plus a
                        // random symbol index below len.
                        reels[i] = SlotConfig.symbols.length * (spinAttempts * 2 + spinAttempts * i) + new Random().nextInt(SlotConfig.symbols.length);
                    }
                    // If all three reels would show the same symbol, the middle one moves by one
                    // position. Example with 6 symbols: 14, 20 and 26 all give 2 modulo 6, so
                    // reels[1] becomes 21 and shows 3.
                    if (reels[0] % SlotConfig.symbols.length == reels[1] % SlotConfig.symbols.length && reels[1] % SlotConfig.symbols.length == reels[2] % SlotConfig.symbols.length) reels[1]++;
                }
            }

            @Override
            public void onSpinStart() {
                Log.d(TAG, "onStartRunning: ");

            }

            @Override
            public void onCompleted(int currentSymbolPosition) {
                Log.d(TAG, "onCompleted: " + currentSymbolPosition);
                Lifecycle lifecycle = lifecycleOwner.getLifecycle();
                // isAtLeast(INITIALIZED) is false only in the DESTROYED state, so this skips all
                // the work once the view has been torn down.
                if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                    Log.d(TAG, "onCompleted: 老虎机结束当时此时状态异常");
                    return;
                }
                // Counts the finished spin for today.
                int currentValue = prefs.getInt(SLOT_COUNT, 0);
                prefs.edit().putInt(SLOT_COUNT, currentValue + 1).apply();

                fragmentViewModel.refreshReward();

                // Restores the touch input that was blocked when the spin started.
                activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                // Watches the remaining spins so the spin button gives way to the countdown when
                // none are left.
                fragmentViewModel.getRemainingSpins().observe(lifecycleOwner, residueObserver);

                if (currentSymbolPosition == -1) {
                    // Runs pending transactions before looking up the dialog by tag.
                    getFragmentManager().executePendingTransactions();
                    AwardMissedDialog dialog = (AwardMissedDialog) getFragmentManager().findFragmentByTag(DIALOG_MISS);
                    dialog = new AwardMissedDialog();
                    // The miss dialog goes to this fragment's own fragment manager rather than the
                    // child manager, so onAttachFragment here does not see it.
                    dialog.show(getFragmentManager(), DIALOG_MISS);
                } else {
                    fragmentViewModel.showRewardDialog(getChildFragmentManager());
                }
            }

            // At zero or fewer spins, hides the spin button, shows the countdown button and starts
            // a timer to the next local midnight; for example, at 22:30 the timer gets 5,400,000
            // ms. The chances text is updated in every case.
            private void updateResidue(Integer residue) {
                if (residue <= 0) {
                    btn_spin.setVisibility(View.GONE);
                    btn_Reciprocal.setVisibility(View.VISIBLE);
                    startCountdown(getDayEndMillis() - System.currentTimeMillis());
                }
                tv_residueTime.setText(getContext().getString(R.string.chances, residue));
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        MainActivity host = (MainActivity) getActivity();

        // A curried dialog toggler: given a dialog factory and then a tag, it yields an observer
        // that shows or dismisses that dialog.
        Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> prepareDialogType = this::createDialogLookup;

        // This image only gets the press-scale effect; no click handler is attached to it here.
        view.setOnTouchListener(new PressScaleTouchListener());

        fragmentViewModel.getSpinState().observe(getViewLifecycleOwner(), this::updateModeUi);

        btn_Free.setOnTouchListener(new MarginPressListener());
        btn_Free.setOnClickListener(v -> onFreeSpinClicked(host, v));

        // Every used/total pair emitted rebinds btn_spin's listeners with that pair, so a click
        // always uses the latest values.
        fragmentViewModel.getUsedAndTotal().observe(getViewLifecycleOwner(), pair -> bindSpinButton(host, pair));

        // handleNoAdsAvailable acts only on a true value; it tries ads and falls back to the
        // caching dialog.
        fragmentViewModel.getRefreshRequested().observe(getViewLifecycleOwner(), refresh -> handleNoAdsAvailable(host, prepareDialogType, refresh));
        // Asks the controller to load an interstitial ahead of time, so hasCache in
        // tryShowInterstitial can find one.
        InterSlotController.getInstance().preload();
    }

    private Function<String, Observer<Boolean>> createDialogLookup(Supplier<DialogFragment> dialogCreator) {
        return (tag) -> createDialogToggleObserver(dialogCreator, tag);
    }

    private Observer<Boolean> createDialogToggleObserver(Supplier<DialogFragment> dialogCreator, String tag) {
        return visibility -> toggleDialog(tag, dialogCreator, visibility);
    }

    /**
     * A true value shows a new dialog only if none with the tag exists, and a false value
     * dismisses an existing one. A null value, a true with a dialog already showing, or a false
     * with none showing does nothing, so the same true arriving twice never stacks two copies.
     */
    private void toggleDialog(String tag, Supplier<DialogFragment> dialogCreator, Boolean visibility) {
        FragmentManager fragmentManager = getChildFragmentManager();
        DialogFragment frag = (DialogFragment) fragmentManager.findFragmentByTag(tag);
        if (Boolean.TRUE.equals(visibility) && frag == null) {
            frag = dialogCreator.get();
            frag.show(fragmentManager, tag);
        } else if (Boolean.FALSE.equals(visibility) && frag != null) {
            frag.dismiss();
        }
    }

    /**
     * Null states are ignored. Each state leaves one of the three buttons visible and attaches a
     * chances observer; EXPIRED also starts the countdown to the next local midnight.
     */
    private void updateModeUi(SlotViewModel.SpinState spinState) {
        if (spinState == null) return;
        btn_Free.setVisibility(View.VISIBLE);
        Log.d(TAG, "onViewCreated: " + spinState);
        switch (spinState) {
            case FREE:
                btn_Free.setVisibility(View.VISIBLE);
                btn_spin.setVisibility(View.GONE);
                btn_Reciprocal.setVisibility(View.GONE);
                fragmentViewModel.getRemainingSpins().observe(getViewLifecycleOwner(), this::showChancesFromFree);
                break;
            case NORMAL:
                btn_Free.setVisibility(View.GONE);
                btn_spin.setVisibility(View.VISIBLE);
                btn_Reciprocal.setVisibility(View.GONE);
                fragmentViewModel.getRemainingAndTotal().observe(getViewLifecycleOwner(), this::showSlotCountLabel);
                fragmentViewModel.getRemainingSpins().observe(getViewLifecycleOwner(), this::showChancesNormal);
                break;
            case EXPIRED:
                btn_Free.setVisibility(View.GONE);
                btn_spin.setVisibility(View.GONE);
                btn_Reciprocal.setVisibility(View.VISIBLE);
                fragmentViewModel.getRemainingSpins().observe(getViewLifecycleOwner(), this::showChancesExpired);
                startCountdown(getDayEndMillis() - System.currentTimeMillis());
                break;
        }

    }

    private void showChancesNormal(Integer residue) {
        String format = getContext().getString(R.string.chances, residue);
        tv_residueTime.setText(format);
    }

    /**
     * Example: the pair (3, 10) is shown as "(3/10)"; the first value is formatted with %d, so it
     * must be an Integer, while the second is printed with %s.
     */
    private void showSlotCountLabel(Pair<Integer, Integer> countPair) {
        @SuppressLint("StringFormatInvalid")
        String text = String.format(Locale.getDefault(), "(%d/%s)", countPair.first, countPair.second);
        tv_slotCount.setText(text);
    }

    private void showChancesFromFree(Integer integer) {
        String format = getContext().getString(R.string.chances, integer);
        tv_residueTime.setText(format);
    }

    private void showChancesExpired(Integer residue) {
        String format = getContext().getString(R.string.chances, residue);
        tv_residueTime.setText(format);
    }

    //免费转
    private void onFreeSpinClicked(MainActivity activity, View view) {
        // Same rollover check as in onCreateView, so a screen left open past midnight starts the
        // new day on the next click.
        if (!isSpinLimitActive()) {
            prefs.edit().putInt(SLOT_COUNT, 0).putLong(DAY_LAST_TIME, getDayEndMillis()).apply();
        }
        spinAttempts++;
        // The machine's listener in onViewCreated takes over from here and sets the reel targets
        // in onStartRunning.
        activityViewModel.startSpin(mSlotMachine);
        LuckyStatistics.slotStart(1);
        //重复性禁止触
        activity.getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
    }

    private void bindSpinButton(MainActivity activity, Pair<Integer, Integer> spinState) {
        // The touch and click listeners are replaced each time a new pair arrives, so the
        // spinState captured here is the latest one.
        btn_spin.setOnTouchListener(new MarginPressListener());
        btn_spin.setOnClickListener(v -> onSpinClicked(spinState, activity, v));
    }

    private void onSpinClicked(Pair<Integer, Integer> spinState, MainActivity activity, View v) {
        if (!isSpinLimitActive()) {
            prefs.edit().putInt(SLOT_COUNT, 0).putLong(DAY_LAST_TIME, getDayEndMillis()).apply();
        }
        spinAttempts++;
        // updateSpinState decides from the used and total values whether a spin may start at once.
        // When it returns false, a refresh is requested, and the refresh observer from
        // bindClickListeners turns a true value into an ad. Only the direct path starts the reels
        // and blocks touch here.
        boolean alreadySpinned = fragmentViewModel.updateSpinState(spinState.first, spinState.second);
        if (!alreadySpinned) {
            fragmentViewModel.requestRefresh();
            Log.d(TAG, "onViewCreated: watchADToSpin:showAD");
        } else {
            activityViewModel.startSpin(mSlotMachine);
            LuckyStatistics.slotStart(2);
            //重复性禁止触
            activity.getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
        }
        // Uses the shared observer field, so clicking again does not add another observer.
        fragmentViewModel.getRemainingAndTotal().observe(getViewLifecycleOwner(), slotCountObserver);
    }

    private void showSlotCountText(Pair<Integer, Integer> remainingAndTotal) {
        @SuppressLint("StringFormatInvalid")
        String slotStr = String.format(Locale.getDefault(), "(%d/%s)", remainingAndTotal.first, remainingAndTotal.second);
        tv_slotCount.setText(slotStr);
    }

    /**
     * Only a true value acts. The interstitial is tried first; because && short-circuits, the
     * rewarded video is tried only when no interstitial was shown. If neither is shown, both
     * failures are logged and the caching alert is shown by feeding true into the curried toggler.
     */
    private void handleNoAdsAvailable(MainActivity activity, Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> prepareDialogType, Boolean refresh) {
        if (!Boolean.TRUE.equals(refresh)) return;

        Supplier<Boolean> interParam = () -> tryShowInterstitial(activity);
        Supplier<Boolean> videoParam = () -> tryShowRewardedVideo(activity);

        if (!interParam.get() && !videoParam.get()) {
            LuckyStatistics.videoAdFail(0, 5);
            LuckyStatistics.interstitialFail(0, 5);

            Function<String, Observer<Boolean>> showVideoAd = prepareDialogType.apply(SlotFragment::createCachingDialog);
            showVideoAd.apply(DIALOG_VIDEO_CACHING).onChanged(true);
        }
    }

    /**
     * Returns false and does nothing else when the controller has nothing cached. Otherwise it
     * installs a callback that accepts only MaxInterstitialAd objects and shows the ad. On
     * onAdClicked2 that callback starts the spin and blocks touch. The method calls consume3 and
     * returns true as soon as the callback is in place.
     */
    private Boolean tryShowInterstitial(MainActivity activity) {
        Log.d(TAG, "onViewCreated: 判断插屏广告");
        boolean cached = InterSlotController.getInstance().hasCache();
        if (!cached) {
            Log.d(TAG, "onViewCreated: 插屏广告未缓存");
            return false;
        } else {
            // Clearing first leaves this as the only callback, so callbacks from earlier taps
            // cannot also start a spin.
            InterSlotController.getInstance().clearCallbacks();
            InterSlotController.getInstance().addCallback(new CallbackAdLoader.Callback<InterSlotRequester>() {
                MaxInterstitialAd maxAd;

                @Override
                protected boolean canHandle(AdLoadInfo adLoadInfo) {
                    return adLoadInfo.adObject instanceof MaxInterstitialAd;
                }

                @Override
                protected boolean handle(AdLoadInfo adLoadInfo, InterSlotRequester requester) {
                    maxAd = (MaxInterstitialAd) adLoadInfo.adObject;
                    requester.addListener(new AdRequester.AdListener() {
                        @Override
                        public void onAdRequested(AdRequester adRequester) {
                            super.onAdRequested(adRequester);
                            // Counts this interstitial toward the total number of ads shown when
                            // it is requested.
                            AdShowCounter.INSTANCE.incrementTotalAdShownCount();
                        }

                        @Override
                        public void onAdShowed(AdRequester adRequester) {
                            super.onAdShowed(adRequester);

                        }

                        @Override
                        public void onAdClicked2(AdRequester adRequester) {
                            super.onAdClicked2(adRequester);
                            Log.d(TAG, "onFinish: 插屏广告结束");
                            activityViewModel.startSpin(mSlotMachine);
                            LuckyStatistics.slotStart(2);
                            //重复性禁止触
                            activity.getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
                        }
                    });

                    Log.d(TAG, "onViewCreated: 展示");
                    maxAd.showAd();
                    return true;
                }

                @Override
                protected void onDetached() {
                    Log.d(TAG, "onDestroy: destroy");
                    // Releases the ad object once the callback is detached from the controller.
                    maxAd.destroy();
                }
            });
            Log.d(TAG, "onViewCreated: 有插屏广告,并展示");
            InterSlotController.getInstance().consume3();
            return true;
        }
    }


    /**
     * Returns false when the reward-ad limit in AdShowCounter is reached or the pool has no ready
     * requester. Otherwise it attaches a listener that decides when to grant the spin, shows the
     * ad and returns true.
     */
    private Boolean tryShowRewardedVideo(MainActivity activity) {
        Log.d(TAG, "onViewCreated: 判断激励视频");
        RewardRequester readyRequester = RewardVideoAdPool.getInstance().pollReadyRequester();

        if (AdShowCounter.INSTANCE.isRewardLimitReached()) {
            return false;
        } else if (readyRequester == null) {
            Log.d(TAG, "onViewCreated: 激励视频未缓存");
            LuckyStatistics.videoAdFail(0, 5);
            return false;
        } else {
            readyRequester.addListener(new AdRequester.AdListener() {
                // rewarded is set by the first event-bus event, videoFinished when the ad closes
                // after such an event, and shownAt holds the time of the start event.
                private boolean rewarded;
                private boolean videoFinished;
                private long shownAt;

                @Override
                public void onAdRequested(AdRequester adRequester) {
                    Log.d(TAG, "onAdShown: 视频展示");
                    super.onAdRequested(adRequester);
                    LuckyStatistics.videoAdShow(5);

                    final EventBus eventBusHolder = EventBusHolder.getInstance();
                    // Registers this listener on the event bus so onFbRewardEvent receives the
                    // start and end events of the video.
                    eventBusHolder.register(this);

                    // The rewarded ad counts toward both the reward limit checked above and the
                    // total shown count.
                    AdShowCounter.INSTANCE.incrementRewardAdShownCount();
                    AdShowCounter.INSTANCE.incrementTotalAdShownCount();
                }

                @Override
                public void onAdFailed(AdRequester adRequester, int failedInfo) {
                    super.onAdFailed(adRequester, failedInfo);
                }

                @Override
                public void onAdShowed(AdRequester adRequester) {
                    super.onAdShowed(adRequester);
                    LuckyStatistics.videoAdAction(5);
                }

                // With sticky = true, EventBus delivers the last posted sticky BooleanEvent as
                // soon as register is called, as well as later ones, on the main thread.
                @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
                public void onFbRewardEvent(Events.BooleanEvent event) {
                    rewarded = true;
                    if (event.getValue()) {//视频开始
                        Log.d(TAG, "onFbRewardEvent: fb(ironSource)激励视频展示");
                        shownAt = System.currentTimeMillis();
                    } else { //视频结束
                        Log.d(TAG, "onFbRewardEvent: fb(ironSource)激励视频关闭");
                        // The end event grants the spin when more than 5000 ms have passed since
                        // the start event, or when onAdClosed already ran; for example, a start at
                        // 10,000 and an end at 16,000 gives 6,000, which is more than 5000.
                        boolean needReward = System.currentTimeMillis() - shownAt > 5000;
                        if (needReward || videoFinished) {
                            activityViewModel.startSpin(mSlotMachine);
                            // Detaches from both the requester and the bus so this listener grants
                            // at most one spin, then asks the pool to load the next video.
                            readyRequester.removeListener(this);
                            final EventBus eventBusHolder = EventBusHolder.getInstance();
                            eventBusHolder.unregister(this);
                            RewardVideoAdPool.getInstance().preLoadNext();
                        }
                    }
                }

                @Override
                public void onAdClosed(AdRequester adRequester) {
                    super.onAdClosed(adRequester);
                    // With no event-bus event, the close itself grants the spin and cleans up.
                    // After an event it only records videoFinished, so a later end event grants
                    // the spin even inside 5000 ms.
                    if (!rewarded) {
                        activityViewModel.startSpin(mSlotMachine);
                        LuckyStatistics.slotStart(2);
                        //重复性禁止触
                        activity.getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
                        readyRequester.removeListener(this);
                        EventBus eventBusHolder = EventBusHolder.getInstance();
                        eventBusHolder.unregister(this);
                        RewardVideoAdPool.getInstance().preLoadNext();
                    } else {
                        videoFinished = true;
                        Log.d(TAG, "onAdVideoFinished: fb激励视频播放完");
                    }
                }

                @Override
                public void onAdClicked2(AdRequester adRequester) {
                    Log.d(TAG, "onAdClosed: 视频结束");
                    // When no event has arrived, this only preloads the next video and leaves the
                    // bus; it does not start a spin.
                    if (!rewarded) {
                        RewardVideoAdPool.getInstance().preLoadNext();
                        EventBus eventBusHolder = EventBusHolder.getInstance();
                        eventBusHolder.unregister(this);
                    } else {
                        Log.d(TAG, "onAdClosed: fb激励视频关闭");
                    }
                }

            });

            Log.d(TAG, "onViewCreated: 视频有缓存,展示");
            // The same activity is passed as both arguments of show2.
            readyRequester.show2(getActivity(), getActivity());
            return true;
        }
    }


    /**
     * Used as toggleDialog's factory: each call returns a new SingleAlertDialog with entry 2.
     */
    private static DialogFragment createCachingDialog() {
        final SingleAlertDialog dialog = new SingleAlertDialog();
        dialog.setEntry(2);
        return dialog;
    }

    /**
     * Called whenever a child dialog attaches, including one the framework recreates, so button
     * listeners, which are not saved with a fragment, are wired again each time. Children are
     * matched by tag, and other tags are ignored.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        String tag = childFragment.getTag();
        if (DIALOG_REWARD.equals(tag)) {
            RewardDialogFragment reward = (RewardDialogFragment) childFragment;
            reward.setCloseListener(v -> onRewardCloseClick(reward, v));
            reward.setOkListener(v -> onRewardOkClick(reward, v));
        } else if (DIALOG_VIDEO_CACHING.equals(tag)) {
            SingleAlertDialog caching = (SingleAlertDialog) childFragment;
            caching.setOkListener(v -> onCachingOkClick(caching, v));
            caching.setCloseListener(v -> onCachingCloseClick(caching, v));
        } else if (DIALOG_NETWORK_ERROR2.equals(tag)) {
            NetworkErrorDialog caching = (NetworkErrorDialog) childFragment;
            caching.setRetryListener(v -> onNetworkRetryClick(caching, v));
        }
    }

    /**
     * Close and OK behave the same: both dismiss the dialog and refresh the reward.
     */
    private void onRewardCloseClick(RewardDialogFragment reward, View v) {
        reward.dismiss();
        fragmentViewModel.refreshReward();
    }

    private void onRewardOkClick(RewardDialogFragment reward, View v) {
        reward.dismiss();
        fragmentViewModel.refreshReward();
    }

    private static void onCachingOkClick(SingleAlertDialog caching, View v) {
        caching.dismiss();
    }

    private static void onCachingCloseClick(SingleAlertDialog caching, View v) {
        caching.dismiss();
    }

    private static void onNetworkRetryClick(NetworkErrorDialog caching, View v) {
        caching.dismiss();
    }

    /**
     * Ticks once a second and shows the remaining time as HH:MM:SS; for example, 5,025,000 ms
     * gives 1 hour, 23 minutes and 45 seconds, shown as "01:23:45".
     */
    private void startCountdown(Long mill) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(mill, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                FragmentActivity activity = getActivity();
                // Ticks that arrive after the fragment has left its activity are skipped.
                if (activity == null) return;
                int remainTime = (int) (millisUntilFinished / 1000);
                int hours = (int) millisUntilFinished / (1000 * 60 * 60);
                int minutes = (int) (millisUntilFinished - hours * 1000 * 60 * 60) / (1000 * 60);
                int seconds = (int) (millisUntilFinished - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;
                tv_Reciprocal.setText(padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds));
                Log.e("dev", "======remainTime=====" + remainTime);
            }

            @Override
            public void onFinish() {
                // The count is reset before the view check, so the reset happens even when no view
                // exists; the UI part runs only while a view exists.
                prefs.edit().putInt(SLOT_COUNT, 0).apply();
                fragmentViewModel.refreshReward();
                if (getView() == null) return;
                fragmentViewModel.getRemainingAndTotal().observe(getViewLifecycleOwner(), this::showSlotCount);
                btn_spin.setVisibility(View.VISIBLE);
                btn_Reciprocal.setVisibility(View.GONE);
            }

            private void showSlotCount(Pair<Integer, Integer> countPair) {
                @SuppressLint("StringFormatInvalid")
                String text = String.format(Locale.getDefault(), "(%d/%s)", countPair.first, countPair.second);
                tv_slotCount.setText(text);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Setting HOUR_OF_DAY to 24 on a lenient Calendar rolls over to 00:00 of the next day in the
     * default time zone, so at 15:20 this returns the coming midnight.
     */
    public static Long getDayEndMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Example: 7 becomes "07" and 12 stays "12".
     */
    public String padTwoDigits(int data) {
        if (data < 10) {
            return "0"+String.valueOf(data);
        }
        return String.valueOf(data);
    }

    /**
     * Puts the reward symbol on every reel, offset by whole strips of len * attempts * (2 + i).
     * Example with 6 symbols, attempts 2 and value 4: 28, 40 and 52, each 4 modulo 6.
     */
    public int[] fillReels(int[] array,int value) {
        for (int i = 0; i < array.length; i++) {
            array[i] = SlotConfig.symbols.length * (spinAttempts * 2 + spinAttempts * i) + value;
        }
        return array;
    }

    /**
     * True while the stored deadline is still in the future; a missing key reads as 0, so the
     * first check on a fresh install always resets the count.
     */
    public boolean isSpinLimitActive() {
        Long time = prefs.getLong(DAY_LAST_TIME, 0L);
        if (time > System.currentTimeMillis()) {
            return true;
        } else {
            return false;
        }
    }
}

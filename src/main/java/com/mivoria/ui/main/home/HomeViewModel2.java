/*
 * Runs the home screen's scratch-card flow and exposes each step as LiveData for the UI to
 * observe. observeEvent feeds an ActivityGroup through eventMediator into initEvent, which builds
 * three card queues capped by the event card's daily allowance. Once the queues are ready,
 * scheduleUnlock restores today's saved lock and extra serials and arms a reload at the next
 * server midnight. refreshState then picks the next phase: a bonus collect card, an extra scratch,
 * a lock, or a RaffleAction load whose result fills the shared UNSCRATCH and SCRATCHED state
 * objects. After a scratch, a claim action pays out, applyReward marks cards used in CardStore,
 * and onFlowFinished chooses between the extra dialog, an interstitial and the next refreshState.
 */
package com.mivoria.ui.main.home;

import android.app.Application;
import android.util.Log;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.AppConfig;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.action.RaffleAction;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.action.SafeClaimAction;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.data.config3.EventUsedConfig;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.dialog.SingleAlertDialog;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.collection.CollectDialogLauncher;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.home.state.ScratchExtraState;
import com.mivoria.ui.main.home.state.ScratchReward;
import com.mivoria.ui.main.home.state.ScratchedState;
import com.mivoria.ui.main.home.state.UnScratchState;
import com.mivoria.ui.main.home.store.CardStore;
import com.mivoria.event.UserInfoManager;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;

import app.task.DialogController;
import app.core2.ArrayUtils;
import app.core2.RandomUtils;
import app.core2.ToastUtils;
import app.core.util.callback.Callback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import scratch.spin.raffle.luckyone.win.R;

/**
 * Drives the home screen's scratch card state.
 */
public class HomeViewModel2 extends AndroidViewModel {
    /**
     * Recomputed through calcRemainingChances whenever the card queues or today's record count
     * change.
     */
    private final MutableLiveData<Integer> remainingChances = new MutableLiveData<>();
    /**
     * Pairs the event with the millisecond start of the next server day; set once per
     * scheduleUnlock.
     */
    private final MutableLiveData<Pair<ServerTimeAware, Long>> unlockTime = new MutableLiveData<>();
    /**
     * Current phase; observeEvent resets it to NONE before the queues are rebuilt.
     */
    private final MutableLiveData<ScratchPhase> scratchState = new MutableLiveData<>();
    /**
     * Set to true by onFlowFinished when shouldShowInterstitial says an ad is due at today's
     * scratch count.
     */
    private final MutableLiveData<Boolean> interstitialEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> collectRefresh = new MutableLiveData<>();
    /**
     * True while a collect-card scratch (interstitial flag) is on screen; applyReward clears it
     * after the claim.
     */
    private final MutableLiveData<Boolean> busy = new MutableLiveData<>();
    private final MutableLiveData<RewardParam> rewardParam = new MutableLiveData<>();
    private final MutableLiveData<Long> lastCollectTime = new MutableLiveData<>();
    private final MutableLiveData<Boolean> lockRequest = new MutableLiveData<>();
    private final MutableLiveData<Boolean> unlockState = new MutableLiveData<>();
    /**
     * Shared by the DialogController of both claim actions: showDialog and hideDialog post here,
     * and isBlocking reads it back.
     */
    private final MutableLiveData<Boolean> adShowing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> extraDialogRequest = new MutableLiveData<>();
    /**
     * Emits true once initEvent has rebuilt the queues and false for a null group; the observers
     * added in observeEvent and refreshCollectCard act only on true and then detach.
     */
    private final MediatorLiveData<Boolean> eventMediator = new MediatorLiveData<>();
    private final Random random = new Random();
    private final MutableLiveData<Boolean> extraUnlockLive = new MutableLiveData<>();
    /**
     * One observer instance, so the same pair can be added and removed again on eventSource across
     * reloads.
     */
    private final Observer<ActivityGroup> eventObserver;
    CollectionHelper collectionHelper;
    private LiveData<ActivityGroup> eventSource;
    private ServerTimeAware event;
    private ActivityItem eventCard;
    /**
     * normalCards holds unused collect cards, shuffledCards holds one copy per remaining daily use
     * of each scratch card, and queuedCards holds up to three cards served last; peek and poll
     * always try them in that order.
     */
    private List<ActivityItem> normalCards, shuffledCards, queuedCards;
    /**
     * Starts at -1 so the first increment in onScratchResult selects reward type 0.
     */
    private int cardIndex = -1;
    /**
     * Today's record count at which a lock was lifted, or -1; shouldShowLock skips the lock at
     * exactly this count.
     */
    private int unlockedSerial = -1;
    /**
     * queuedCards size at which an extra scratch was granted, or -1; compared against the queue
     * size by bonusCount and shouldStartExtraScratch.
     */
    private int extraSerial = -1;
    private boolean forceInterstitial = false;
    /**
     * Set when a collect-card scratch loads and consumed by the next onFlowFinished.
     */
    private boolean pendingInterstitial = false;
    /**
     * True once a collect-card round has finished today; it hides the collect card and shifts the
     * lock and ad thresholds by one.
     */
    private boolean sameDay = false;
    private final EventUsedConfig cardRepository;
    private CardStore progressStore;
    /**
     * Guards observeEvent against double subscription; reload clears it to force a rebuild.
     */
    private boolean observing = false;
    private List<ScratchReward> cardTypes;
    /**
     * The midnight reload runnable, kept so onCleared can cancel it.
     */
    private Runnable timerTask;

    public HomeViewModel2(Application app) {
        super(app);
        // Every ActivityGroup emission from eventSource goes to initEvent while the source is
        // attached.
        eventObserver = value -> initEvent(value);
        cardRepository = EventUsedConfig.getInstance();
        progressStore = CardStore.getInstance();
        cardTypes = ScratchReward.getRewards();
    }

    public MutableLiveData<Boolean> getExtraUnlockLive() {
        return extraUnlockLive;
    }

    public LiveData<Integer> getRemainingChances() {
        return remainingChances;
    }

    public LiveData<Pair<ServerTimeAware, Long>> getUnlockTime() {
        return unlockTime;
    }

    public LiveData<ScratchPhase> getScratchState() {
        return scratchState;
    }

    public LiveData<RewardParam> getRewardParam() {
        return rewardParam;
    }

    public LiveData<Long> getLastCollectTime() {
        return lastCollectTime;
    }

    public LiveData<Boolean> getAdShowing() {
        return adShowing;
    }

    public LiveData<Boolean> getUnlockState() {
        return unlockState;
    }

    public LiveData<Boolean> getLockRequest() {
        return lockRequest;
    }

    public LiveData<Boolean> getInterstitialEvent() {
        return interstitialEvent;
    }

    public LiveData<Boolean> getCollectRefresh() {
        return collectRefresh;
    }

    public LiveData<Boolean> getBusy() {
        return busy;
    }

    public MutableLiveData<Boolean> getExtraDialogRequest() {
        return extraDialogRequest;
    }

    public void setCollectionHelper(CollectionHelper helper) {
        collectionHelper = helper;
    }

    /**
     * Rebuilds all three queues from the group and CardStore, then signals readiness. A null group
     * only emits false and leaves the previous queues and event untouched.
     */
    private void initEvent(ActivityGroup activity) {
        if (activity == null) {
            eventMediator.setValue(false);
            return;
        }
        event = activity;
        eventCard = activity.getEventCard();

        // With collection enabled, every unused collect card is kept. Otherwise a card is kept
        // only if it has a first award whose type is not 2. The capacity is only a sizing hint.
        boolean purchased = AppConfig.getInstance().isCollectionEnabled();
        normalCards = new ArrayList<>(purchased ? 3 : 2);
        for (ActivityItem item : activity.getCollectCards()) {
            if (!progressStore.isUsedById(item.getId())) {
                if (purchased) {
                    normalCards.add(item);
                } else if (item.getFirstAward() != null && item.getFirstAward().getType() != 2) {
                    normalCards.add(item);
                }
            }
        }

        shuffledCards = new ArrayList<>();
        // Each scratch card adds one copy per use left today. If used reaches or exceeds the daily
        // max, remaining is zero or negative and the loop adds nothing.
        for (ActivityItem item : activity.getScratchCards()) {
            int used = progressStore.getUsedCount(activity, item.getId());
            int remaining = item.getMaxLotteryCountPerDay() - used;
            for (int j = 0; j < remaining; j++) {
                shuffledCards.add(item.copy());
            }
        }
        Collections.shuffle(shuffledCards);

        // Trims the queues to what the event card still allows today, removing from shuffledCards
        // first so collect cards survive longest. Example: 2 normal and 5 shuffled with 4 event
        // uses left gives excess 3, leaving 2 normal and 2 shuffled. If excess exceeds both lists,
        // both are emptied.
        int usedEventCount = progressStore.getUsedCount(event, eventCard.getId());
        int availableEventCount = eventCard.getMaxLotteryCountPerDay() - usedEventCount;
        int excess = normalCards.size() + shuffledCards.size() - availableEventCount;
        Iterator<ActivityItem> it = shuffledCards.iterator();
        while (excess > 0 && it.hasNext()) {
            it.next();
            it.remove();
            excess--;
        }
        it = normalCards.iterator();
        while (excess > 0 && it.hasNext()) {
            it.next();
            it.remove();
            excess--;
        }

        // Moves up to three cards from the tail of shuffledCards into queuedCards. The
        // extra-scratch logic counts on these being served after everything else.
        queuedCards = new ArrayList<>();
        for (int i = 0; i < 3 && !shuffledCards.isEmpty(); i++) {
            queuedCards.add(shuffledCards.remove(shuffledCards.size() - 1));
        }
        // Detaching the source stops later emissions from rebuilding the queues mid-session;
        // refreshCollectCard and reload attach it again. postValue delivers the true signal later,
        // on the main thread.
        eventMediator.removeSource(eventSource);
        eventMediator.postValue(true);
        Log.d("HomeViewModel", "initEvent: " + normalCards.size() + " " + normalCards);
        Log.d("HomeViewModel", "initEvent: " + shuffledCards.size() + " " + shuffledCards);
        Log.d("HomeViewModel", "initEvent: " + queuedCards.size() + " " + queuedCards);
        Log.d("HomeViewModel", "initEvent:  " + eventCard);
    }

    /**
     * Does nothing while already observing; a null source throws. The forever observer runs
     * scheduleUnlock on the first true and then removes itself, while a false from a null group
     * leaves it waiting.
     */
    public void observeEvent(LiveData<ActivityGroup> source) {
        if (observing) return;
        scratchState.setValue(ScratchPhase.NONE);
        eventSource = Objects.requireNonNull(source);
        eventMediator.addSource(source, eventObserver);
        eventMediator.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                if (ready) {
                    scheduleUnlock();
                    eventMediator.removeObserver(this);
                }
            }
        });
        observing = true;
    }

    /**
     * Restores today's progress and arms the midnight reload. If server time is already past the
     * next day start, it reloads at once and skips the restore.
     */
    private void scheduleUnlock() {
        // Schedule a reload at the start of the next day
        Long nextDay = nextDayStart(event);
        unlockTime.setValue(Pair.create(event, nextDay));
        timerTask = () -> onUnlockTimeout();
        long delay = nextDay - event.getServerTime();
        if (delay <= 0) {
            onUnlockTimeout();
        } else {
            ThreadMode2.mainThread.executeDelayed(timerTask, delay);
            // Restore persisted progress
            Calendar todayCal = event.getServerCalendar();
            long lastExtra = progressStore.getLastExtraTime();
            // sameDay becomes true when the saved last-extra time falls on the same year and day
            // of year as the server's today; a zero time skips the check.
            if (lastExtra > 0) {
                Calendar extraCal = (Calendar) todayCal.clone();
                extraCal.setTimeInMillis(lastExtra);
                sameDay = extraCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)
                        && extraCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR);
            }
            // Records are keyed by the server day's midnight, so a record from any other day
            // leaves its serial at -1. Example: an unlock record of (today's midnight, 4) restores
            // unlockedSerial 4, so no lock is shown while the record count is 4.
            Calendar dayStart = (Calendar) todayCal.clone();
            dayStart.set(Calendar.HOUR_OF_DAY, 0);
            dayStart.set(Calendar.MINUTE, 0);
            dayStart.set(Calendar.SECOND, 0);
            dayStart.set(Calendar.MILLISECOND, 0);
            long dayTimestamp = dayStart.getTimeInMillis();
            unlockedSerial = -1;
            extraSerial = -1;
            Pair<Long, Integer> unlockRecord = progressStore.getUnlockRecord();
            if (unlockRecord.first != null && unlockRecord.first.equals(dayTimestamp)) {
                unlockedSerial = Objects.requireNonNull(unlockRecord.second);
            }
            Pair<Long, Integer> extraRecord = progressStore.getExtraRecord();
            if (extraRecord.first != null && extraRecord.first.equals(dayTimestamp)) {
                extraSerial = Objects.requireNonNull(extraRecord.second);
            }
            ((ScratchExtraState) ScratchPhase.EXTRA_UNLOCK.getState()).setExtraCount(3);
            remainingChances.setValue(calcRemainingChances());
            refreshState();
        }
    }

    private long nextDayStart(ServerTimeAware activity) {
        // Adding one to the day of month relies on Calendar's lenient mode, the default, to roll
        // an overflow such as day 32 into the next month.
        Calendar cal = activity.getServerCalendar();
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Regular chances are the cards outside the queue plus any bonus, capped by the event card's
     * uses left minus the queued cards, and never negative. Example: 1 normal, 3 shuffled, no
     * bonus, a max of 10 with 4 recorded and 3 queued gives min(4, 3) = 3.
     */
    private int calcRemainingChances() {
        int base = normalCards.size() + shuffledCards.size() + bonusCount();
        int maxScratches = eventCard.getMaxLotteryCountPerDay() - cardRepository.getRecordCount(event, eventCard.getId());
        return Math.max(0, Math.min(base, maxScratches - queuedCards.size()));
    }

    /**
     * Grants one chance while the queue size still equals the size at which an extra scratch was
     * granted.
     */
    private int bonusCount() {
        return queuedCount() == extraSerial ? 1 : 0;
    }

    private int queuedCount() {
        return queuedCards.size();
    }

    /**
     * Looks at the head using the same order as pollNextCard. It returns null if that head has no
     * first award, so loadScratch reports EXPIRED even though cards remain.
     */
    private ActivityItem peekNextCard() {
        ActivityItem card = !normalCards.isEmpty() ? normalCards.get(0)
                : !shuffledCards.isEmpty() ? shuffledCards.get(0)
                : !queuedCards.isEmpty() ? queuedCards.get(0) : null;
        if (card != null && card.getFirstAward() == null) {
            return null;
        }
        return card;
    }

    /**
     * Removes the card peekNextCard would return, or returns null when all three lists are empty.
     */
    private ActivityItem pollNextCard() {
        return !normalCards.isEmpty() ? normalCards.remove(0)
                : !shuffledCards.isEmpty() ? shuffledCards.remove(0)
                : !queuedCards.isEmpty() ? queuedCards.remove(0) : null;
    }

    private boolean shouldShowCollectCard() {
        return !sameDay && AppConfig.getInstance().isDailyBonusEnabled() && !normalCards.isEmpty();
    }

    /**
     * An extra scratch starts only when no regular chance is left, queued cards remain, and none
     * was already granted at this queue size.
     */
    private boolean shouldStartExtraScratch() {
        return calcRemainingChances() <= 0 && queuedCount() > 0
                && queuedCount() != extraSerial;
    }

    /**
     * Locks at the count lockTime - 1 (plus one when sameDay), then every lockSpace + 1 scratches.
     * Example: lockTime 3, lockSpace 2 and sameDay false lock at counts 2, 5, 8. The check is
     * skipped once only queued cards remain.
     */
    private boolean shouldShowLock() {
        LuckyLog.debug("HomeViewModel", "shouldShowLockState: 判断是否加锁");
        if ((shuffledCards == null || shuffledCards.isEmpty())
                && (normalCards == null || normalCards.isEmpty())) {
            LuckyLog.debug("HomeViewModel", "shouldShowLockState: 额外刮刮卡不参与加锁判断");
            return false;
        }
        int usedToday = cardRepository.getRecordCount(event, eventCard.getId());
        if (usedToday == unlockedSerial) {
            LuckyLog.debug("HomeViewModel", "shouldShockState: 已经被解锁了, 返回 false");
            return false;
        }
        // Clamped at zero so a lockTime of 0 or below still starts locking at count 0.
        int initSerial = Math.max(AbConfigManager2.getInstance().getSettings().getLockTime() - 1, 0);
        if (sameDay) initSerial += 1;
        LuckyLog.debug("HomeViewModel", "shouldShowLockState: 开始加锁序号 (zero base) " + initSerial);
        if (usedToday == initSerial) {
            LuckyLog.debug("HomeViewModel", "shouldShowLockState: 等于初始加锁序号, 返回 true");
            return true;
        } else if (usedToday > initSerial) {
            boolean result = (usedToday - initSerial)
                    % (AbConfigManager2.getInstance().getSettings().getLockSpace() + 1) == 0;
            LuckyLog.debug("HomeViewModel", "shouldShowLockState: 是否加锁 " + result);
            return result;
        } else {
            LuckyLog.debug("HomeViewModel", "shouldShowLockState: 小于初始序号, 返回  false");
            return false;
        }
    }

    /**
     * Same schedule shape as shouldShowLock, but the first ad falls at adTime itself. Example:
     * adTime 2, adSpace 1 and sameDay true give ads at counts 3, 5, 7.
     */
    private boolean shouldShowInterstitial() {
        LuckyLog.debug("HomeViewModel", "shouldShowInterstitialAd: 判断是否显示刮卡结束后的插屏广告");
        if ((shuffledCards == null || shuffledCards.isEmpty())
                && (normalCards == null || normalCards.isEmpty())) {
            LuckyLog.debug("HomeViewModel", "shouldShowLockState: 额外刮刮卡不参与加锁判断");
            return false;
        }
        // Checked after the empty-list test, so a forced ad stays pending while only queued cards
        // remain; once used, it is cleared.
        if (forceInterstitial) {
            LuckyLog.debug("HomeViewModel", "shouldShowInterstitialAd: 上次没展示, 强制展示广告");
            forceInterstitial = false;
            return true;
        }
        int usedToday = cardRepository.getRecordCount(event, eventCard.getId());
        LuckyLog.debug("HomeViewModel", "shouldShowInterstitialAd: 今日已经刮开的卡片 " + usedToday);
        int initSerial = Math.max(AbConfigManager2.getInstance().getSettings().getAdTime(), 0);
        if (sameDay) initSerial += 1;
        LuckyLog.debug("HomeViewModel", "shouldShowInterstitialAd: ab 获取到第一次展示序号 " + initSerial);
        if (usedToday == initSerial) {
            LuckyLog.debug("HomeViewModel", "shouldShowInterstitialAd: 已刮开刮刮卡序号等于首次展示序号, 展示广告");
            return true;
        } else if (usedToday > initSerial) {
            int interval = AbConfigManager2.getInstance().getSettings().getAdSpace();
            LuckyLog.debug("HomeViewModel", "shouldShowInterstitialAd: 广告展示间隔 " + interval);
            boolean result = (usedToday - initSerial) % (interval + 1) == 0;
            Log.d("HomeViewModel", "shouldShowInterstitialAd: 广告展示判断 " + result);
            return result;
        } else {
            LuckyLog.debug("HomeViewModel", "shouldShowInterstitialAd: 还没到首次展示序号, 不展示广告");
            return false;
        }
    }

    public void setForceInterstitial(boolean force) {
        forceInterstitial = force;
    }

    /**
     * Collect cards are tracked by id alone and the others per event, matching how initEvent reads
     * isUsedById and getUsedCount.
     */
    private void markCardUsed(ActivityItem card) {
        if (card.isCollectCard()) {
            progressStore.markUsedById(card.getId());
        } else {
            progressStore.markUsed(event, card.getId());
        }
    }

    /**
     * Priority order: the bonus collect card, then the extra scratch, then the lock, then a plain
     * load.
     */
    public void refreshState() {
        if (shouldShowCollectCard()) {
            loadScratch(true);
            LuckyStatistics.trackBonusScratchShown();
        } else if (shouldStartExtraScratch()) {
            startExtraScratch();
        } else if (shouldShowLock()) {
            showLockedState();
        } else {
            loadScratch(false);
        }
    }

    /**
     * The interstitial flag marks a collect-card round and travels to onScratchResult. The card is
     * only peeked here; applyReward removes it after a successful claim.
     */
    private void loadScratch(boolean interstitial) {
        LuckyLog.debug("HomeViewModel", "loadScratch: ");
        // Once the event card's daily uses are spent, no card can load, whatever the queues hold.
        int usedExtra = cardRepository.getRecordCount(event, eventCard.getId());
        if (eventCard.getMaxLotteryCountPerDay() - usedExtra <= 0) {
            LuckyLog.debug("HomeViewModel", "loadScratch: 额外次数没有剩余了");
            scratchState.setValue(ScratchPhase.EXPIRED);
            return;
        }
        ActivityItem card = peekNextCard();
        if (card == null) {
            LuckyLog.debug("HomeViewModel", "loadScratch: 没有刮刮卡抽奖次数了");
            scratchState.setValue(ScratchPhase.EXPIRED);
            return;
        }
        LuckyLog.debug("HomeViewModel", "loadScratch: 开始请求刮刮卡抽奖结果");
        scratchState.postValue(ScratchPhase.LOADING);
        // One raffle covers both the queued card and the event card, and findAward later picks
        // each result out by id.
        new RaffleAction(new ActivityItem[]{card, eventCard})
                .inBackground()
                .resultOnMain()
                .onSuccess(result -> onScratchResult(card, interstitial, result))
                .onError(error -> onScratchError(error))
                .execute();
    }

    /**
     * Fills both shared state objects from the raffle. prize is the number of gray decoy cells: 3
     * when the main award came back, otherwise RandomUtils.nextInt(3) + 4. A missing award also
     * shows the card's first award and stores code "0" with type 5.
     */
    private void onScratchResult(ActivityItem card, boolean interstitial, LotteryResult result) {
        LuckyLog.debug("HomeViewModel", "loadScratch: 刮刮卡抽奖结果请求成功");
        UnScratchState unScratchState = (UnScratchState) ScratchPhase.UNSCRATCH.getState();
        ScratchedState scratchedState = (ScratchedState) ScratchPhase.SCRATCHED.getState();

        LotteryRecord mainResult = result.findAward(card.getId());
        LotteryRecord extraResult = result.findAward(eventCard.getId());
        int prize = 3;
        if (mainResult == null) {
            unScratchState.setTitle(card.getFirstAward().getContent())
                    .setSubtitle(card.getName())
                    .setCost(card.getFirstAward().getType());
            scratchedState.setPrizeCode("0");
            scratchedState.setPrizeAmount(5);
            prize = RandomUtils.nextInt(3) + 4;
        } else {
            unScratchState.setTitle(mainResult.getContent())
                    .setSubtitle(card.getName())
                    .setCost(mainResult.getType());
            scratchedState.setPrizeCode(mainResult.getContent());
            scratchedState.setPrizeAmount(mainResult.getType());
        }
        // The type index rotates once per load. With collection enabled, index 2 is used once; the
        // first time marks the cover used, and later rounds skip to 3.
        cardTypes = ScratchReward.getRewards();
        cardIndex = (cardIndex + 1) % cardTypes.size();
        Log.d("HomeViewModel", "loadScratch: " + AppConfig.getInstance().isCollectionEnabled() + "\t index:" + cardIndex);
        if (AppConfig.getInstance().isCollectionEnabled() && cardIndex == 2) {
            if (EventUsedConfig.getInstance().isCoverUsed()) {
                cardIndex += 1;
            } else {
                EventUsedConfig.getInstance().markCoverUsed();
            }
        }
        unScratchState.setReward(cardTypes.get(cardIndex));
        int[] cells = unScratchState.getCells();
        // Redraws until the type differs from the winner so decoys never match; this needs at
        // least two reward types. Example: with six cells and prize 3, three gray decoys and three
        // copies of the selected icon are placed before shuffling.
        for (int k = 0; k < prize; k++) {
            int picked = cardIndex;
            while (picked == cardIndex) {
                picked = random.nextInt(cardTypes.size());
            }
            cells[k] = cardTypes.get(picked).grayIcon;
        }
        int selected = cardTypes.get(cardIndex).colorIcon;
        unScratchState.setSelectedIndex(selected);
        for (int k = prize; k < cells.length; k++) {
            cells[k] = selected;
        }
        // Fisher–Yates shuffle that scatters decoys and winning icons across the cells.
        for (int k = cells.length; k > 1; k--) {
            int swap = random.nextInt(k);
            int temp = cells[k - 1];
            cells[k - 1] = cells[swap];
            cells[swap] = temp;
        }
        // Without an extra award, the hint and prize fall back to content "0" with type 5.
        if (extraResult == null) {
            unScratchState.setHint("0");
            unScratchState.setStepCount(5);
            scratchedState.setPrizeName("0");
            scratchedState.setPrizeValue(5);
        } else {
            unScratchState.setHint(extraResult.getContent());
            unScratchState.setStepCount(extraResult.getType());
            scratchedState.setPrizeName(extraResult.getContent());
            scratchedState.setPrizeValue(extraResult.getType());
        }

        // Keeps the whole result for claimWithAd, which claims it through SafeClaimAction.
        scratchedState.setReward(result);
        scratchState.setValue(ScratchPhase.UNSCRATCH);
        if (interstitial) {
            pendingInterstitial = true;
        }
        busy.setValue(interstitial);
    }

    private void onScratchError(Throwable error) {
        LuckyLog.debug("HomeViewModel", "loadScratch: 刮刮卡抽奖结果请求失败");
        scratchState.setValue(ScratchPhase.LOAD_FAILED);
    }

    /**
     * Requires setCollectionHelper to have been called. With a config, it shows SCRATCHED and
     * claims one second later on the main thread; without one, it ends the flow directly.
     */
    public void onScratchedCard(FragmentManager fm) {
        if (collectionHelper.getConfig() != null) {
            LuckyLog.debug("HomeViewModel", "scratched: ");
            scratchState.setValue(ScratchPhase.SCRATCHED);
            ThreadMode2.mainThread.executeDelayed(() -> claimScratchReward(fm), 1000);

        } else {
            LogUtils.i("HomeViewModel", "没有配置额外奖励时间: ");
            onFlowFinished();
        }
    }

    /**
     * Claims against the collection config's id. The DialogController shows the loading dialog
     * through adShowing, and isBlocking reports whether it is already showing.
     */
    private void claimScratchReward(FragmentManager fm) {
        ScratchedState scratchedState = (ScratchedState) ScratchPhase.SCRATCHED.getState();
        final HomeViewModel2 selfRef = this;
        new RaffleClaimAction(collectionHelper.getConfig().getId())
                .inBackground()
                .resultOnMain()
                .withDialog(new DialogController() {
                    @Override
                    public boolean isBlocking() {
                        return Boolean.TRUE.equals(selfRef.adShowing.getValue());
                    }

                    @Override
                    public void showDialog() {
                        selfRef.adShowing.postValue(true);
                    }

                    @Override
                    public void hideDialog() {
                        selfRef.adShowing.postValue(false);
                    }
                })
                .onFinish((Callback<Void>) v -> onAdFinished(v))
                .onSuccess(claimResult -> handleCollectResult(fm, claimResult))
                .onError(error -> onClaimError(error))
                .execute();
    }

    private void onAdFinished(Void p1) {
        refreshDailyMission();
    }

    /**
     * Reads only the first award: type 5 content is parsed as tokens, type 4 as a decimal amount,
     * and type 2 as a card count. Non-numeric content throws. Unlike applyReward, this path marks
     * no cards used and leaves the queues as they are.
     */
    private void handleCollectResult(FragmentManager fm, RaffleClaimAction.RaffleClaimResult claimResult) {
        int prizeValue = 0;
        int cardCount = 0;
        BigDecimal billAmount = BigDecimal.ZERO;

        int claimedType = ((LotteryRecord) claimResult.raffle.getAwards().get(0)).getType();
        if (claimedType == 5) {
            prizeValue += Integer.parseInt(((LotteryRecord) claimResult.raffle.getAwards().get(0)).getContent());
        } else if (claimedType == 4) {
            billAmount = billAmount.add(new BigDecimal(((LotteryRecord) claimResult.raffle.getAwards().get(0)).getContent()));
        } else if (claimedType == 2) {
            cardCount += Integer.parseInt(((LotteryRecord) claimResult.raffle.getAwards().get(0)).getContent());
        }

        // Statistic kind 1 means no cards were won and 2 means cards were won, paired with the
        // event card's used count.
        LuckyStatistics.trackRewardClaim(cardCount == 0 ? 1 : 2, progressStore.getUsedCount(event, eventCard.getId()));
        // Cash and tokens go out through rewardParam with doubling off. A card prize opens the
        // collection dialog only when collection is enabled; otherwise it shows a failure toast
        // and ends the flow.
        if (cardCount == 0) {
            RewardParam reward = new RewardParam(1)
                    .setAmount(billAmount.toString())
                    .setTokens(Integer.valueOf(prizeValue))
                    .setScoreText(claimResult.claimResult.getCash())
                    .setDoubleReward(false);
            rewardParam.postValue(reward);
        } else if (AppConfig.getInstance().isCollectionEnabled()) {
            CollectDialogLauncher launcher = new CollectDialogLauncher();
            launcher.setProductIndex(cardCount)
                    .setFetchShardsFirst(false)
                    .setLimitCallback(dummy -> showCollectDialog(fm, dummy))
                    .setDialogCallback((Callback<CollectionDialog>) dialog -> onCollectionClaimed(dialog))
                    .setDialogListener((CollectionDialog.OnRewardClickListener) p -> onExtraChoiceLive(p))
                    .launch(fm);
        } else {
            ToastUtils.show(getApplication(), R.string.claim_failed);
            onFlowFinished();
            RemindStore.getInstance().selectMission(1);
        }
        UserInfoManager.getInstance().refreshUserInfo();
    }

    /**
     * Limit callback for the launcher; returning true reports that the dialog was handled. Either
     * button just dismisses it, and the dismiss callback ends the flow.
     */
    private Boolean showCollectDialog(FragmentManager fm, Void v) {
        SingleAlertDialog dialog = new SingleAlertDialog();
        dialog.setEntry(1);
        dialog.setCloseListener(view -> dismissOnPositive(dialog, view));
        dialog.setOkListener(view -> dismissOnNegative(dialog, view));
        dialog.setCallback(d -> onDialogDismissed((BaseDialogFragment) d));
        dialog.showInManager(fm);
        return true;
    }

    private static void dismissOnPositive(SingleAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissOnNegative(SingleAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onDialogDismissed(BaseDialogFragment parent) {
        onFlowFinished();
    }

    private void onCollectionClaimed(CollectionDialog dialog) {
        LuckyStatistics.trackCollectionDismiss(1);
        onFlowFinished();
    }

    /**
     * Only choice 2 posts extraUnlockLive; other choices are ignored.
     */
    private void onExtraChoiceLive(int p1) {
        if (p1 == 2) {
            LuckyStatistics.trackCollectionAction(1);
            extraUnlockLive.postValue(true);
        }
    }

    private void onClaimError(Throwable error) {
        showClaimFailed();
    }

    /**
     * Ad-backed variant: after the same one-second delay, the interstitial flag becomes the
     * reward's double flag.
     */
    public void scratchedWithAd(FragmentManager fm, boolean interstitial) {
        LuckyLog.debug("HomeViewModel", "scratched: ");
        scratchState.setValue(ScratchPhase.SCRATCHED);
        ThreadMode2.mainThread.executeDelayed(() -> claimWithAd(interstitial, fm), 1000);
    }

    private void claimWithAd(boolean interstitial, FragmentManager fm) {
        ScratchedState state = (ScratchedState) ScratchPhase.SCRATCHED.getState();
        final HomeViewModel2 selfRef = this;
        new SafeClaimAction(state.getReward())
                .inBackground()
                .resultOnMain()
                .withDialog(new DialogController() {
                    @Override
                    public boolean isBlocking() {
                        return Boolean.TRUE.equals(selfRef.adShowing.getValue());
                    }

                    @Override
                    public void showDialog() {
                        selfRef.adShowing.postValue(true);
                    }

                    @Override
                    public void hideDialog() {
                        selfRef.adShowing.postValue(false);
                    }
                })
                .onFinish((Callback<Void>) v -> onAdReady(v))
                .onSuccess(claimResult -> applyReward(state, interstitial, fm, claimResult))
                .onError(error -> onRewardError(error))
                .execute();
    }

    private void onAdReady(Void p1) {
        refreshDailyMission();
    }

    /**
     * Adds the main prize (type in PrizeAmount, value in PrizeCode) to the extra prize (type in
     * PrizeValue, value in PrizeName). An extra of type 5 adds tokens, and any other type is
     * parsed as cash. Example: main type 4 "0.50" plus extra type 5 "20" gives amount 0.50 and 20
     * tokens.
     */
    private void applyReward(ScratchedState state, boolean interstitial, FragmentManager fm, WalletBalance walletBalance) {
        int prizeType = state.getPrizeAmount();
        int prizeQty = 0;
        int cardQty = 0;
        BigDecimal cashAmount = BigDecimal.ZERO;

        if (prizeType == 5) {
            prizeQty += Integer.parseInt(state.getPrizeCode());
        } else if (prizeType == 4) {
            cashAmount = cashAmount.add(new BigDecimal(state.getPrizeCode()));
        } else if (prizeType == 2) {
            cardQty += Integer.parseInt(state.getPrizeCode());
        }

        if (state.getPrizeValue() == 5) {
            prizeQty += Integer.parseInt(state.getPrizeName());
        } else {
            cashAmount = cashAmount.add(new BigDecimal(state.getPrizeName()));
        }

        // Marks every item the raffle covered, normally the card and the event card, so initEvent
        // and the record counts see them as spent.
        for (ActivityItem used : state.getReward().getEvents()) {
            markCardUsed(used);
        }
        // Removes the card loadScratch peeked; this relies on the lists not changing between the
        // load and the claim.
        pollNextCard();
        remainingChances.setValue(calcRemainingChances());
        // Clears the busy flag that a collect-card load set.
        if (Boolean.TRUE.equals(busy.getValue())) {
            busy.setValue(false);
        }
        LuckyStatistics.trackRewardClaim(cardQty == 0 ? 1 : 2, progressStore.getUsedCount(event, eventCard.getId()));
        if (cardQty == 0) {
            RewardParam reward = new RewardParam(1)
                    .setAmount(cashAmount.toString())
                    .setTokens(Integer.valueOf(prizeQty))
                    .setScoreText(walletBalance.getCash())
                    .setDoubleReward(interstitial);
            rewardParam.postValue(reward);
        } else if (AppConfig.getInstance().isCollectionEnabled()) {
            CollectDialogLauncher launcher = new CollectDialogLauncher();
            launcher.setProductIndex(cardQty)
                    .setFetchShardsFirst(false)
                    .setLimitCallback(dummy -> onRewardDone(dummy))
                    .setDialogCallback((Callback<CollectionDialog>) dialog -> onCollectionResult(dialog))
                    .setDialogListener((CollectionDialog.OnRewardClickListener) p -> onExtraChoice(p))
                    .launch(fm);
        } else {
            ToastUtils.show(getApplication(), R.string.claim_failed);
            onFlowFinished();
            RemindStore.getInstance().selectMission(1);
        }
        UserInfoManager.getInstance().refreshUserInfo();
    }

    private Boolean onRewardDone(Void p1) {
        onFlowFinished();
        return true;
    }

    /**
     * The collect time uses the device clock, while progress elsewhere is stamped with server
     * time.
     */
    private void onCollectionResult(CollectionDialog dialog) {
        LuckyStatistics.trackCollectionDismiss(1);
        lastCollectTime.postValue(System.currentTimeMillis());
        onFlowFinished();
    }

    private void onExtraChoice(int p1) {
        if (p1 == 2) {
            LuckyStatistics.trackCollectionAction(1);
            extraUnlockLive.postValue(true);
        }
    }

    private void onRewardError(Throwable error) {
        showClaimFailed();
    }

    /**
     * Since the failed claim marked nothing used, refreshState loads the same head card again.
     */
    private void showClaimFailed() {
        ToastUtils.show(getApplication(), R.string.claim_failed);
        refreshState();
        RemindStore.getInstance().selectMission(1);
    }

    /**
     * Advances the scratch mission only with collection enabled and once mission data has loaded;
     * called from both claims' onFinish.
     */
    private void refreshDailyMission() {
        if (AppConfig.getInstance().isCollectionEnabled()) {
            MissionRegistry registry = (MissionRegistry) DailyMissionHelper.getInstance().getMissionData().getValue();
            if (registry != null) {
                registry.getScratch().advanceProgress();
            }
        }
    }

    /**
     * Closes a reward flow. A collect-card round sets sameDay and saves the server time so
     * scheduleUnlock can restore it later, then refreshes or asks for the extra dialog. Otherwise
     * it raises a due interstitial or loads the next card.
     */
    public void onFlowFinished() {
        if (pendingInterstitial) {
            pendingInterstitial = false;
            sameDay = true;
            progressStore.saveLastExtraTime(event.getServerTime());
            if (!AppConfig.getInstance().isCollectionEnabled()) {
                refreshState();
            } else {
                extraDialogRequest.postValue(true);
            }
        } else if (shouldShowInterstitial()) {
            interstitialEvent.setValue(true);
        } else {
            refreshState();
        }
        // Clearing the reward stops a new observer from getting the finished reward replayed,
        // since LiveData hands its last value to new observers.
        rewardParam.postValue(null);
    }

    private void showLockedState() {
        LuckyLog.debug("HomeViewModel", "lockScratch: ");
        scratchState.setValue(ScratchPhase.LOCKED);
    }

    /**
     * Stores the current record count as the unlocked serial, keyed by the event day, so the lock
     * is not shown again at this count.
     */
    private void markUnlocked() {
        unlockedSerial = cardRepository.getRecordCount(event, eventCard.getId());
        progressStore.saveUnlockRecord(event, unlockedSerial);
    }

    /**
     * Spends the head card and the event card without a raffle. The queues must not be empty, or
     * requireNonNull throws.
     */
    public void onLockedCardOpened() {
        markCardUsed(Objects.requireNonNull(pollNextCard()));
        markCardUsed(eventCard);
        remainingChances.setValue(calcRemainingChances());
        refreshState();
    }

    public void triggerLockRequest() {
        lockRequest.postValue(true);
    }

    private void startExtraScratch() {
        LuckyLog.debug("HomeViewModel", "extraScratch: ");
        ((ScratchExtraState) ScratchPhase.EXTRA_UNLOCK.getState())
                .setExtraIndex(queuedCount());
        scratchState.setValue(ScratchPhase.EXTRA_UNLOCK);
    }

    /**
     * After this, bonusCount yields one chance and shouldStartExtraScratch stays false until the
     * queue size changes.
     */
    private void markExtraSerial() {
        extraSerial = queuedCount();
        progressStore.saveExtraRecord(event, extraSerial);
    }

    public void requestCollectRefresh() {
        collectRefresh.setValue(true);
    }

    /**
     * Grants the extra scratch if one is due and otherwise records the unlock; it does not refresh
     * the phase itself.
     */
    public void refreshStateAfterScratch() {
        if (shouldStartExtraScratch()) {
            markExtraSerial();
            remainingChances.setValue(calcRemainingChances());
        } else {
            markUnlocked();
        }
    }

    private void onUnlockTimeout() {
        reload();
    }

    /**
     * Does nothing before observeEvent or while three collect cards are queued. Otherwise it
     * reattaches the source, so initEvent rebuilds and reshuffles every queue from CardStore, and
     * then recomputes chances once.
     */
    public void refreshCollectCard() {
        if (eventSource == null) return;
        if (ArrayUtils.count(normalCards) == 3) {
            LuckyLog.debug("HomeViewModel", "refreshCollectCard: 收集刮刮卡已经处于队列中");
            return;
        }
        eventMediator.addSource(eventSource, eventObserver);
        eventMediator.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                if (ready) {
                    remainingChances.setValue(calcRemainingChances());
                    eventMediator.removeObserver(this);
                }
            }
        });
    }

    /**
     * Clearing observing lets observeEvent run again, which rebuilds the queues and reruns
     * scheduleUnlock with a new timer.
     */
    public void reload() {
        observing = false;
        LiveData<ActivityGroup> source = eventSource;
        if (source != null) {
            observeEvent(source);
        }
    }

    /**
     * Detaches the event source and cancels the pending midnight reload, so neither reaches the
     * model once it is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        LuckyLog.debug("HomeViewModel", "onCleared: ");
        LiveData<ActivityGroup> source = eventSource;
        if (source != null) {
            eventMediator.removeSource(source);
        }
        if (timerTask != null) {
            ThreadMode2.mainThread.cancel(timerTask);
        }
    }

}

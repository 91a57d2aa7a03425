/*
 * Runs a weekly piece reset keyed to server time, and reads and writes a piece record stored as a
 * string in preferences. The constructor waits for the first non-null user info, keeps it as the
 * time source, runs checkWeekReset, then unsubscribes. From then on, checkWeekReset reschedules
 * itself at each week boundary. Each record method loads the stored CollectCounter, changes it and
 * saves it back, a read-modify-write with no locking.
 */
package com.mivoria.ui.main.collection;

import androidx.lifecycle.Observer;

import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.config2.CollectPrefs;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.collection.support.ExchangeStage;
import com.mivoria.ui.main.collection.bean.CollectCounter;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.TimeUtils;

import app.core2.ArrayUtils;

public class PieceManager {

    private volatile static PieceManager instance;
    /**
     * Null until the first user info arrives. checkWeekReset and scheduleWeekReset dereference it,
     * so they can only run after that.
     */
    private ServerTimeAware serverTime;

    public static PieceManager getInstance() {
        if (instance == null) {
            synchronized (PieceManager.class) {
                if (instance == null) {
                    instance = new PieceManager();
                }
            }
        }
        return instance;
    }

    private PieceManager() {
        // The first getInstance call registers this observer. observeForever keeps it alive
        // without a lifecycle owner until it removes itself.
        UserInfoManager.getInstance().getUserInfo().observeForever(new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo info) {
                handleUserInfo(info);
            }

            public void handleUserInfo(UserInfo info) {
                // The serverTime check makes the reset chain start once, even if another emission
                // arrives before the observer is removed.
                if (serverTime == null && info != null) {
                    serverTime = info;
                    checkWeekReset();
                    UserInfoManager.getInstance().getUserInfo().removeObserver(this);
                }
            }
        });
    }

    /**
     * 检查并重置数据
     */
    private void checkWeekReset() {
        // -1 means no reset time is stored yet: the first run only records the time. A reset runs
        // once the current week started after the stored time. Every path ends by scheduling the next check.
        CollectPrefs collectPrefs = PrefsHub.getCollectPrefs();
        long lastResetTime = collectPrefs.getLastResetPieceCountTime();
        if (lastResetTime == -1L) {
            LuckyLog.debug("PieceManager", "prepare: 首次加载，记录时间");
            collectPrefs.setLastResetPieceCountTime(serverTime.getServerTime());
        } else if (TimeUtils.getWeekStart(serverTime.getServerTime()) > lastResetTime) {
            LuckyLog.info("PieceManager", "prepare: 距离上一次已经过去了7天，清空碎片 ");
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo().getValue();
            if (userInfo != null) {
                // Coin text is parsed with 0 as the fallback, the recorded count is subtracted,
                // and the result is floored at 0. Coin "50" with record 20 sends 30; coin "10"
                // with record 20 sends 0. consumePiece drops this if a consume is already in
                // flight.
                int consume = Math.max(0, ArrayUtils.parseInt(userInfo.getCoin(), 0) - getPieceRecord().getCount());
                LuckyLog.debug("PieceManager", "prepare: consume the piece count:" + consume);
                CollectionHelper.getInstance().consumePiece(consume);
            }
            // The new time is stored before the counts are cleared. A later check in the same week
            // then finds the week start not after it and skips the reset.
            collectPrefs.setLastResetPieceCountTime(serverTime.getServerTime());
            resetPieces();
        }
        scheduleWeekReset();
    }

    private void scheduleWeekReset() {
        long weekStart = TimeUtils.getWeekStart(serverTime.getServerTime());
        // 604800000 ms is seven days. If now is the week start plus two days, nextStart is the
        // week start plus seven days, and the delay is five days (432000000 ms).
        long nextStart = weekStart + 604800000L;
        long delay = nextStart - serverTime.getServerTime();
        LuckyLog.debug("PieceManager", "prepareWeekResetTask: " + (delay / 1000L) + "秒后重置数据");
        ThreadMode2.mainThread.executeDelayed(() -> checkWeekReset(), delay);
    }

    public void savePiece(int which, int count) {
        PrefsHub.getCollectPrefs().addPieceCount(which, count);
    }

    /**
     * Only piece type 4 is cleared by resetPieces.
     */
    private static final Integer[] defaultTypes = {4};

    public void resetPieces() {
        for (Integer type : defaultTypes) {
            PrefsHub.getCollectPrefs().resetPieceCount(type);
        }
    }

    public ExchangeStage getPieceInfo(int sequence) {
        return ExchangeStage.fromStep(sequence);
    }

    /**
     * The counter is built from the stored text on each call, so concurrent callers can overwrite
     * each other's changes.
     */
    public void applyRecord(int gains) {
        CollectCounter pieceRecord = getPieceRecord();
        pieceRecord.addCount(gains);
        PrefsHub.getDailyMissionPrefs().saveRecord(pieceRecord.toString());
    }

    public CollectCounter getPieceRecord() {
        String recordJson = PrefsHub.getDailyMissionPrefs().getRecord();
        return CollectCounter.fromJson(recordJson);
    }

    public void consumeRecord() {
        CollectCounter pieceRecord = getPieceRecord();
        pieceRecord.increment();
        PrefsHub.getDailyMissionPrefs().saveRecord(pieceRecord.toString());
    }

    public void updateRecord() {
        CollectCounter counter = getPieceRecord();
        counter.reset();
        PrefsHub.getDailyMissionPrefs().saveRecord(counter.toString());
    }
}

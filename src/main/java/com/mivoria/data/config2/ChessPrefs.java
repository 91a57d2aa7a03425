/*
 * Persists the chess board game's state in its own preferences file: the serialized board, the
 * piece position, the round and last dice value, per-day played and rewarded counters, the
 * auto-play switch and two plain counters. Both daily counters share one stored day-start value,
 * which is compared with the server time taken from UserInfo. A counter left over from an earlier
 * day reads as 0, and it is only overwritten by the next increment or add. addMoveSteps expects
 * the new position to be stored first, because it reads that position to decide whether a round
 * has ended.
 */
package com.mivoria.data.config2;

import com.mivoria.application.LuckyApplication;
import com.mivoria.data.model.UserInfo;
import com.mivoria.ui.main.chess.state.ChessBoard;
import com.mivoria.util.TimeUtils;

import java.util.Calendar;

/**
 * 棋盘活动相关的配置
 */
public class ChessPrefs extends PrefsBase {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ChessPrefs instance;

    /**
     * Package-private, so other code reaches it through PrefsHub. It creates the instance at most
     * once, even when first calls run concurrently.
     */
    static ChessPrefs getInstance() {
        if (instance == null) {
            synchronized (ChessPrefs.class) {
                if (instance == null) {
                    instance = new ChessPrefs();
                }
            }
        }

        return instance;
    }

    private ChessPrefs() {
        super(LuckyApplication.getContext(), "config_chess_v1");
    }

    public ChessBoard getChessBoard() {
        // With no saved board, the null is handed on to ChessBoard.fromJson.
        String json = store.getString("chess_board", null);
        return ChessBoard.fromJson(json);
    }

    public void setChessBoard(ChessBoard board) {
        // The board's toString output is what gets stored as its JSON, so board must not be null.
        String json = board.toString();
        this.store.putString("chess_board", json);
    }

    public int getChessPiecePosition() {
        return store.getInt("chess_piece_position", 0);
    }

    public void setChessPiecePosition(int position) {
        store.putInt("chess_piece_position", position);
    }

    public int getTodayPlayedCount(UserInfo userInfo) {
        // Reads as -1 when no game has been counted yet.
        long today = store.getLong("chess_today_start", -1);
        int count = store.getInt("chess_today_played_count", 0);
        // A stale count is hidden rather than cleared, so the stored value stays until the next
        // increment resets it.
        return !TimeUtils.getInstance().isDifferentDay(today, userInfo.getServerTime()) ? count : 0;
    }

    public void incrementTodayPlayedCount(UserInfo userInfo) {
        long today = this.store.getLong("chess_today_start", -1);
        int count = this.store.getInt("chess_today_played_count", 0);
        Calendar cal = userInfo.getServerCalendar();

        // Example: with 3 games stored for yesterday, the count restarts at 0 and becomes 1; with
        // 3 stored for today, it becomes 4.
        if (TimeUtils.getInstance().isDifferentDay(today, cal.getTimeInMillis())) {
            count = 0;
        }

        count++;

        // The day start is rewritten on every increment, and the rewarded count is checked against
        // this same key.
        long dayStart = TimeUtils.getInstance().getDayStart(cal);
        this.store.putLong("chess_today_start", dayStart);
        this.store.putInt("chess_today_played_count", count);
    }

    public int getTodayRewardedCount(UserInfo userInfo) {
        long today = store.getLong("chess_today_start", -1);
        int count = store.getInt("chess_today_rewarded_count", 0);
        return !TimeUtils.getInstance().isDifferentDay(today, userInfo.getServerTime()) ? count : 0;
    }

    public void addTodayRewardedCount(UserInfo userInfo, int coinCount) {
        long today = store.getLong("chess_today_start", -1);
        int count = store.getInt("chess_today_rewarded_count", 0);
        Calendar cal = userInfo.getServerCalendar();

        // 每天第一次增加coin会把计数器重置, 好处是不用每天清理一次
        if (TimeUtils.getInstance().isDifferentDay(today, cal.getTimeInMillis())) {
            count = 0;
        }

        // Example: 30 coins stored for the same day plus a coinCount of 5 gives 35; 30 stored for
        // yesterday plus 5 gives 5.
        count += coinCount;

        long dayStart = TimeUtils.getInstance().getDayStart(cal);
        this.store.putLong("chess_today_start", dayStart);
        this.store.putInt("chess_today_rewarded_count", count);
    }

    public int getRound() {
        return store.getInt("chess_round", 0);
    }

    /**
     * Returns the new round, so the first call on a fresh store returns 1.
     */
    public int nextRound() {
        int round = getRound() + 1;
        store.putInt("chess_round", round);

        return round;
    }

    public int getLastDicePoint() {
        // Shows 6 until a move has been recorded.
        return store.getInt("chess_last_dice_point", 6);
    }

    public void setLastDicePoint(int point) {
        store.putInt("chess_last_dice_point", point);
    }

    /**
     * Called after each move with its step count, once the new position is saved. The dice
     * showed that count, so it is shown again on the next start. A move that ends on the start
     * cell (position 0 or 26) finishes a round.
     */
    public void addMoveSteps(int steps) {
        // Stored even when steps is 0.
        setLastDicePoint(steps);
        // Any multiple of 26 counts, not just 0 and 26. Position 52 also ends a round, position 13
        // does not, and a zero-step move never does.
        if (steps > 0 && getChessPiecePosition() % 26 == 0) {
            nextRound();
        }
    }

    public boolean isAutoPlayEnabled() {
        return store.getBoolean("chess_auto_play_enabled", false);
    }

    public void setAutoPlayEnabled(boolean enabled) {
        store.putBoolean("chess_auto_play_enabled", enabled);
    }

    public void incrementBoxSuccessCount() {
        // Starts from 0 when never set, and resetBoxSuccessCount sets it back to 0.
        int successCount = store.getInt("chess_box_success_count", 0);

        store.putInt("chess_box_success_count", successCount + 1);
    }

    public void resetBoxSuccessCount() {
        store.putInt("chess_box_success_count", 0);
    }


    /**
     * Returns the count after the increment, so the first call after a reset returns 1.
     */
    public int incrementSkipRewardAdCount() {
        int rewardAdCount = store.getInt("skip_reward_ad_count", 0);
        rewardAdCount++;
        store.putInt("skip_reward_ad_count", rewardAdCount);
        return rewardAdCount;
    }

    public void resetSkipRewardAdCount() {
        store.putInt("skip_reward_ad_count", 0);
    }

}

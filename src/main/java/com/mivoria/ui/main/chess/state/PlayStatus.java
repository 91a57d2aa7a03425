/*
 * Holds today's dice-play counts, built by CheckState and passed to the next state, together with
 * the stage rules. The free stage means the played count is below both the free count and the max
 * count. The ad stage means the free plays are used up but the played count is still below the
 * max.
 */
package com.mivoria.ui.main.chess.state;

public class PlayStatus {
    int freeCount;
    int maxPlayCount;
    int adRewardCount;
    int todayPlayedCount;
    int todayRewardedCount;
    /**
     * 当天剩余时间(毫秒数)
     */
    long todayLeftMillis;

    @Override
    public String toString() {
        return "{" +
            "\"mDailyFreeCount\":" + freeCount +
            ",\"mMaxPlayCount\":" + maxPlayCount +
            ",\"mAdRewardCount\":" + adRewardCount +
            ",\"mTodayLeftMilliseconds\":" + todayLeftMillis +
            ",\"mTodayPlayedCount\":" + todayPlayedCount +
            ",\"mTodayRewardedCount\":" + todayRewardedCount +
            '}';
    }

    boolean isFreeStage() {
        return todayPlayedCount < freeCount && todayPlayedCount < getMaxPlayCount();
    }

    boolean isAdStage() {
        return freeCount <= todayPlayedCount && todayPlayedCount < getMaxPlayCount();
    }

    int getMaxPlayCount() {
        return maxPlayCount;
    }

    /**
     * Example: max 10 and played 8 with an ad reward of 3 gives 2. Max 10 and played 4 with an ad
     * reward of 3 and a free count of 2 gives 2, capped at the free count.
     */
    int remainingAdRewards() {
        int leftPlayCount = getMaxPlayCount() - todayPlayedCount;
        // 还可以获取的次数，如果超过上限奖励次数，只奖励上限值
        if (adRewardCount > leftPlayCount) {
            return leftPlayCount;
        }
        // 每次观看最多奖励免费次数个
        return adRewardCount > freeCount ? freeCount : adRewardCount;
    }

    /**
     * Example in the ad stage: free 3, rewarded 2 and played 4 give 1 play left; outside both
     * stages the result is 0.
     */
    int remainingPlays() {
        if (isFreeStage()) {
            return freeCount - todayPlayedCount;
        } else if (isAdStage()) {
            return freeCount + todayRewardedCount - todayPlayedCount;
        }
        return 0;
    }

    int getDailyFreeCount() {
        return Math.max(0, freeCount);
    }
}

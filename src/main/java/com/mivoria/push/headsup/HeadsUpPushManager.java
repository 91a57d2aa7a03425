/*
 * Decides when to show the next heads-up push by calling HeadsUpScheduler.showNext, using counters
 * kept in the default ConfigStore preferences. start2 wires up three triggers: a one-minute
 * CountDownTimer, a screen-unlock listener that fires two seconds after unlock, and a foreground
 * listener that cancels a pending delayed push. stop tears these triggers down. Every trigger
 * leads to tryPush, which checks the enabled flag, the time window, background state, the daily
 * cap and an unlocked lit screen, then chooses a delayed first push, an immediate push or an
 * interval-gated push. recordPush advances the counters those checks read back, and all state is
 * static and shared across the process.
 */
package com.mivoria.push.headsup;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.push.util.AppStateUtil;
import com.mivoria.push.util.PushSettings;
import com.mivoria.push.util.TimeWindowUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeadsUpPushManager {
    /**
     * Master switch; while false, meetsPushConditions fails and no trigger shows anything.
     */
    public static boolean enabled = false;
    /**
     * Compared with < against today's count, so 3 lets counts 0, 1 and 2 pass, which allows three
     * pushes per day.
     */
    public static int maxDailyPushTimes = 3;
    /**
     * Minimum gap between pushes after the first push of the day; isIntervalElapsed converts it to
     * seconds, so 30 becomes 1800.
     */
    public static long intervalMinutes = 30;
    static ForegroundWatcher foregroundWatcher;
    static CountDownTimer minuteTimer;
    static ScreenStateReceiver screenUnlockWatcher;
    /**
     * Consumed by the first onTick of the minute timer; stop does not reset it.
     */
    private static boolean skipFirstTick = true;
    /**
     * Bound to the looper of the thread that first initializes this class. Message code 1000 is
     * the delayed first-install push, which tryPush and the foreground listener look up and remove
     * by that code.
     */
    private static Handler pushHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@androidx.annotation.NonNull Message msg) {
            LogUtils.v("heads_up_ntf", String.format("%s分钟时间到，执行任务",delayMillis/60000));
            HeadsUpScheduler.showNext();
        }
    };
    /**
     * 10 * 60 * 1000 = 600000 ms, which is logged as 600000 / 60000 = 10 minutes.
     */
    public static int delayMillis =  10 * 60 * 1000;

    private static boolean meetsPushConditions() {

        // All five checks are evaluated before they are combined, so each one is logged even when
        // an earlier check is false.
        boolean isTimeRange = TimeWindowUtil.isNowInRange("06:59:59", "24:00:00");
        boolean isBackground = AppStateUtil.isBackground();
        boolean maxDaily = HeadsUpPushManager.isDailyLimitNotReached();
        // The screen must be on and not locked at the same moment.
        boolean screenWithLock = PushSettings.isScreenOn() && !PushSettings.isScreenLocked();
        boolean res = enabled && isTimeRange && isBackground && maxDaily && screenWithLock;
        LogUtils.v("heads_up_ntf", String.format("满足出push的前提条件,push_type=3:%s,当前时间在7-24点:%s,应用在后台:%s,当日展示次数＜%s次:%s,亮屏且未上锁:%s", enabled, isTimeRange, isBackground , HeadsUpPushManager.maxDailyPushTimes,       maxDaily,     screenWithLock));
        return res;
    }

    /**
     * Compares whole seconds, matching saveLastPushTime, which stores seconds; -1 means no push
     * was ever recorded and passes at once. With intervalMinutes 30, a last push at 1000 and now
     * at 2800 gives 1800 >= 1800, so true; now at 2799 gives false.
     */
    private static boolean isIntervalElapsed() {
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeSeconds = currentTimeMillis / 1000;
        // 距离上一次push超过intervalMinutes分钟才可以推下一个
        long minutesInterval = HeadsUpPushManager.intervalMinutes * 60;
        long lastPushTime = ConfigStore.getDefaultPreferences().getLong("last_push_time", -1L);
        // 计算间隔
        return (lastPushTime == -1) || (currentTimeSeconds - lastPushTime) >= minutesInterval;
    }

    private static boolean isDailyLimitNotReached() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(new Date());
        // The key embeds the local calendar date, so each new day reads a fresh key that defaults
        // to 0, which resets the count. isFirstPushToday and incrementDailyPushTimes build the
        // same key and must stay in step with it.
        String keyNtf = String.format("float_push_times_%s", today);
        int appAlertTimes = ConfigStore.getDefaultPreferences().getInt(keyNtf, 0);
        // 每天弹出次数需小于maxDailyPushTimes
        LogUtils.v("heads_up_ntf", String.format("当日push次数：%s,key:%s",appAlertTimes,keyNtf));
        return appAlertTimes < HeadsUpPushManager.maxDailyPushTimes;
    }

    /**
     * 当日是否从未push过
     */
    private static boolean isFirstPushToday() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(new Date());
        String keyNtf = String.format("float_push_times_%s", today);
        // A count of 0 sends tryPush into the first-push-of-the-day branch.
        int pushTimesToday = ConfigStore.getDefaultPreferences().getInt(keyNtf, 0);
        return pushTimesToday == 0;
    }

    /**
     * A lifetime count of 0 means recordPush has never run; only then does tryPush delay the day's
     * first push by delayMillis.
     */
    public static boolean isFirstInstall() {
        SharedPreferences sharedPreferences = ConfigStore.getDefaultPreferences();
        long totalPushTimes = sharedPreferences.getLong("heads_up_ntf_total_push_times", 0);
        return totalPushTimes == 0;
    }

    /**
     * Pair each call with stop, because stop only releases the instances held in the static
     * fields.
     */
    public static void start2(){
            // 注册前后台监听
            registerForegroundWatcher();
            // 初始化定时器，每隔1分钟尝试出push
            startMinuteTimer();
            // 注册屏幕解锁监听，每次解锁尝试出push
            registerScreenUnlockWatcher();
    }

    /**
     * Each reference is null-checked, so repeated calls do nothing extra; pushHandler messages and
     * the skip flags are left as they are.
     */
    public static void stop() {
        if (foregroundWatcher != null) {
            foregroundWatcher.unregister();
            foregroundWatcher = null;
        }
        if (minuteTimer != null) {
            minuteTimer.cancel();
            minuteTimer = null;
        }
        if (HeadsUpPushManager.screenUnlockWatcher != null) {
            HeadsUpPushManager.screenUnlockWatcher.unregister();
            HeadsUpPushManager.screenUnlockWatcher = null;
        }
    }

    // 每隔1分钟尝试推送通知逻辑
    private static void startMinuteTimer() {
        LogUtils.v("heads_up_ntf", "初始化定时器，每隔1分钟尝试出push");
        // Runs for 30 years in millis and ticks every 60000 ms. 30*365*24*60*60 = 946080000 still
        // fits in an int before the multiply by 1000L promotes the result to long.
        minuteTimer = new CountDownTimer(30 * 365 * 24 * 60 * 60 * 1000L, 60 * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer calls onTick right at start(), so skipping that call puts the
                // first attempt one minute after start2.
                if(skipFirstTick){
                    skipFirstTick = false;
                    return;
                }

                LogUtils.v("heads_up_ntf", "1分钟时间到");
                tryPush(false);
            }

            @Override
            public void onFinish() {
            }
        };
        minuteTimer.start();
    }

    // 屏幕解锁监听尝试推送通知逻辑
    private static void registerScreenUnlockWatcher() {
        LogUtils.v("heads_up_ntf", "注册屏幕监听，每次亮屏尝试出push");
        screenUnlockWatcher = new ScreenStateReceiver();
        screenUnlockWatcher.register(new ScreenStateReceiver.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                // 用户解锁了屏幕
                scheduleUnlockPush();
            }

            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {

            }
        });
    }

    private static void scheduleUnlockPush() {
        // 解锁后延迟2秒
        long delay = 2000;
        // Waits 2000 ms on the main looper after unlock; the true argument only changes logging.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tryPush(true);
            }
        }, delay);
    }

    /**
     * Only the first onForeground callback after class load is skipped, because stop does not
     * reset this flag.
     */
    private static boolean skipFirstForeground = true;

    private static void registerForegroundWatcher() {
        LogUtils.v("heads_up_ntf", "注册前台后监听");
        foregroundWatcher = new ForegroundWatcher();
        foregroundWatcher.register(new ForegroundWatcher.ForegroundListener() {
            @Override
            public void onForeground() {
                if(skipFirstForeground){
                    skipFirstForeground=false;
                    return;
                }
                // app切到前台
                boolean hasTask = HeadsUpPushManager.pushHandler.hasMessages(1000);
                LogUtils.v("heads_up_ntf", String.format("切前台，有后台任务：%s",hasTask));
                if (hasTask){
                    // 取消这个任务
                    HeadsUpPushManager.pushHandler.removeMessages(1000);
                    LogUtils.v("heads_up_ntf","取消后台任务");
                }
            }

            @Override
            public void onBackground() {
                // app切到后台
                LogUtils.v("heads_up_ntf", "切后台");
            }
        });
    }

    /**
     * Every trigger ends here; the preconditions gate everything, then the first-of-day and
     * later-push cases split.
     */
    private static void tryPush(boolean isUnlock) {
        LogUtils.v("heads_up_ntf", "尝试出push");
        boolean meetsPushCondition = meetsPushConditions();
        LogUtils.v("heads_up_ntf", String.format("满足出push的前提条件:%s", meetsPushCondition));
        if (!meetsPushCondition) {
            return;
        }

        LogUtils.v("heads_up_ntf", String.format("是否解锁屏幕触发:%s",isUnlock));
        boolean isFirstPushToday = HeadsUpPushManager.isFirstPushToday();
        LogUtils.v("heads_up_ntf", String.format("当日从未过push:%s", isFirstPushToday));
        // The first push of the day ignores intervalMinutes. If message 1000 is already pending,
        // nothing new is queued, so repeated ticks during the delay do not stack messages.
        if (isFirstPushToday) {
            boolean noBgTask = !  HeadsUpPushManager.pushHandler.hasMessages(1000);
            LogUtils.v("heads_up_ntf", String.format("没有后台任务:%s",noBgTask));
            if (noBgTask) {
                // With a lifetime count of 0 the push is posted after delayMillis, and
                // handleMessage then calls showNext without rechecking the conditions; otherwise
                // the push is shown at once.
                boolean isFirstInstall = HeadsUpPushManager.isFirstInstall();
                if(isFirstInstall){
                    LogUtils.v("heads_up_ntf", String.format("提交任务，延迟%s分钟出push",delayMillis/60000));
                    HeadsUpPushManager.pushHandler.sendEmptyMessageDelayed(1000, HeadsUpPushManager.delayMillis);
                } else {
                    LogUtils.v("heads_up_ntf", "提交任务，非安装后首次push,不用延迟10分钟，直接出push");
                    HeadsUpScheduler.showNext();
                }
            }
        } else {

            // Later pushes also need at least intervalMinutes since last_push_time.
            boolean isIntervalElapsed = HeadsUpPushManager.isIntervalElapsed();
            LogUtils.v("heads_up_ntf", String.format("距离上次出push >= %s分钟:%s",HeadsUpPushManager.intervalMinutes,isIntervalElapsed));
            if (isIntervalElapsed){
                HeadsUpScheduler.showNext();
            }
        }
    }

    /**
     * 记录出push的次数,更新缓存
     */
    public static void recordPush() {
        // Writes today's count, the lifetime count and the current time in seconds, each with
        // apply. These are the values read by isDailyLimitNotReached, isFirstPushToday,
        // isFirstInstall and isIntervalElapsed, so without this call the daily cap and the
        // interval never take effect.
        incrementDailyPushTimes();
        incrementTotalPushTimes();
        saveLastPushTime();
    }

    private static void incrementTotalPushTimes() {
        SharedPreferences sharedPreferences = ConfigStore.getDefaultPreferences();
        long totalPushTimes = sharedPreferences.getLong("heads_up_ntf_total_push_times", 0);
        SharedPreferences.Editor editor = ConfigStore.getDefaultPreferences().edit();
        editor.putLong("heads_up_ntf_total_push_times", totalPushTimes + 1).apply();
    }

    private static void incrementDailyPushTimes() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(new Date());
        String keyNtf = String.format("float_push_times_%s", today);
        int appAlertTimes = ConfigStore.getDefaultPreferences().getInt(keyNtf, 0);
        SharedPreferences.Editor editor = ConfigStore.getDefaultPreferences().edit();
        editor.putInt(keyNtf, appAlertTimes + 1).apply();
    }

    /**
     * Stored in seconds rather than millis, because isIntervalElapsed compares in seconds.
     */
    private static void saveLastPushTime() {
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeSeconds = currentTimeMillis / 1000;
        SharedPreferences.Editor editor = ConfigStore.getDefaultPreferences().edit();
        editor.putLong("last_push_time", currentTimeSeconds).apply();
    }
}

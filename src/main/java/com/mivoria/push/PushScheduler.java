/*
 * Entry point for push scheduling. For users from a paid channel it starts the persistent
 * notification service and fetches A/B configs asynchronously. When a config with push type "3" is
 * present, the callback turns on heads-up pushes and copies its daily limit, interval and order
 * into static fields of HeadsUpPushManager and HeadsUpScheduler. Otherwise it stops heads-up
 * pushing. Other channels get neither step.
 */
package com.mivoria.push;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.AppConfig;
import com.mivoria.data.abtest.AbConfigLoader;
import com.mivoria.data.abtest.AbConfigs;
import com.mivoria.push.foreground.PersistentNtfForegroundService;
import com.mivoria.push.headsup.HeadsUpPushManager;
import com.mivoria.push.headsup.HeadsUpScheduler;

/**
 * 统一调度推送
 */
public class PushScheduler {

    public static void start() {
        AppConfig appConfig = AppConfig.getInstance();

        if (appConfig.isFromPaidChannel()) {
            PersistentNtfForegroundService.startIfAllowed();
            fetchHeadsUpConfig();
        }
    }

    private static void fetchHeadsUpConfig() {

        AbConfigLoader.fetch(new AbConfigLoader.AbConfigCallback() {
            @Override
            public void onResult(AbConfigs abConfigs) {
                boolean result = false;
                // Every matching entry is applied in list order, so with several type-3 entries
                // the last one's settings win.
                for (AbConfigs.PushTypeConfig typeConfig : abConfigs.getConfigs()) {
                    if ("3".equals(typeConfig.getPushType())) {
                        LogUtils.v("PushCenter", "要出提醒式push");
                        HeadsUpPushManager.enabled = true;
                        HeadsUpPushManager.maxDailyPushTimes = typeConfig.getNotiTimes();
                        // The config value is multiplied by 60 and truncated to whole minutes: 1.5
                        // gives 90 and 0.01 gives 0.
                        HeadsUpPushManager.intervalMinutes = (long) (typeConfig.getNotiIntervals() * 60.0F);

                        HeadsUpScheduler.lastOrder = typeConfig.getNotiPush();
                        HeadsUpScheduler.setOrder(typeConfig.getNotiPush());
                        result = true;
                    }
                }
                if (!result) {
                    HeadsUpPushManager.stop();
                }
            }
        });
    }

}

/*
 * Full startup for the process that AppInitializerFactory picks by name. onCreateApp, on the main
 * thread, starts push and foreground tracking and AppConfig, runs the base logger and statistics
 * setup, then records the cold start and brings up TeldeVex, the event bus, ads, A/B tests and
 * feature singletons in that order. onPostCreate runs on the thread pool, and A/B settings are
 * fetched again there whenever AppConfig's listener reports a change.
 */
package com.mivoria.application;

import android.app.Application;
import android.content.Context;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.cs.bd.commerce.util.DrawUtils;
import com.mivoria.analytics.AnalyticsEvent;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.db.LuckyDatabase;
import com.mivoria.event.UserInfoManager;
import com.mivoria.init.AdManager;
import com.mivoria.init.TeldeVexProxy;
import com.mivoria.init.ExtraSdkInitializer;
import com.mivoria.push.ForegroundTracker;
import com.mivoria.push.headsup.HeadsUpPushManager;
import com.mivoria.push.util.PushSettings;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.sign.SignManager;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.collection.PieceManager;
import com.mivoria.ui.main.snatch.state.SnatchMoneyHelper;
import com.mivoria.ui.main.snatch.state.SnatchMoneyPrefs;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.event.EventBusHolder;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.Map;

import app.core.ApplicationHolder;

public final class RaffleAppInitializer extends DefaultAppInitializer {

    @Override
    protected void onCreateApp() {
        Application application = LuckyApplication.getApplicationInstance();

        ForegroundTracker.register();
        HeadsUpPushManager.start2();
        // AppConfig is created before super.onCreateApp, whose statistics setup reads its version
        // string.
        AppConfig.getInstance();
        logStep("init AppConfig");

        super.onCreateApp();

        // Runs after super.onCreateApp has run the statistics setup, so the push-switch report
        // comes after it.
        recordColdStart();
        initTeldeVex(application);
        logStep("init Statistic19");
        EventBusHolder.getInstance();
        logStep("init EventBus");
        initAds(application);
        initAbTest();
        UserInfoManager.getInstance().refreshUserInfo();
        // Getting each singleton here creates it during startup rather than on first use.
        SnatchMoneyHelper.getInstance();
        DailyMissionHelper.getInstance();
        CollectionHelper.getInstance();
        PieceManager.getInstance();
        SnatchMoneyPrefs.getInstance().getUserInfo();
        SignManager.getInstance();

        onSetupComplete();
    }

    // 首次冷启动时上报推送开关状态, 并累加冷启动次数
    private void recordColdStart() {
        // Example: on the first launch the stored count is 0, so the push-switch state is reported
        // as "1" if notifications are enabled or "2" if not, and 1 is stored; later launches only
        // increment, 1 becoming 2.
        long coldStartCount = ConfigStore.getDefaultPreferences().getLong("cold_start_count", 0L);
        if (coldStartCount == 0) {
            LuckyStatistics.report(LuckyStatistics.startEvent(AnalyticsEvent.PushEventType.push_switch.name())
                    .withValue(PushSettings.areNotificationsEnabled2() ? "1" : "2")
                    .build());
        }
        // apply() updates the value in memory at once and writes it to disk in the background.
        ConfigStore.getDefaultPreferences().edit().putLong("cold_start_count", coldStartCount + 1).apply();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        // Getting the database instance here creates it off the main thread, because onPostCreate
        // runs on the thread pool.
        LuckyDatabase.getInstance();
        DrawUtils.resetDensity(LuckyApplication.getApplicationInstance());
    }

    private void initTeldeVex(Application application) {
        // 初始化购买渠道SDK
        TeldeVexProxy.init(application);
        logStep("init TeldeVexSdk");
    }


    private void initAds(Application application) {
        // 初始化ApplicationHolder.
        ApplicationHolder.getInstance().init(application);
        logStep("init Frame:setup");
        // 初始化广告SDK.
        AdManager.init(application);
        logStep("init AdSdk");
        logStep("init MoPubSdk");

        initAppLovin(application);
        logStep("init AppLovinSdk");
        //初始化额外的广告SDK
        initExtraSdk();
        initMBridge(application);
    }

    private void initAppLovin(Context application) {
        // All settings go to the same AppLovinSdk instance before initializeSdk is called last.
        AppLovinSdk.getInstance(application).setMediationProvider( AppLovinMediationProvider.MAX );
        AppLovinSdk.getInstance(application).getSettings().setVerboseLogging(AppConfig.isDebugEnabled());
        AppLovinSdk.getInstance(application).setUserIdentifier( AppConfig.getInstance().getGoogleAdId() );
        ArrayList<String> testDevicesList = new ArrayList<String>();
        AppLovinSdk.initializeSdk( application ); // Initialize the SDK
    }

    /**
     * 初始化额外的广告SDK
     */
    private void initExtraSdk() {
        ExtraSdkInitializer.init();
    }

    //初始化MBridge
    private void initMBridge(Context application){
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> map = sdk.getMBConfigurationMap("YOUR_MBRIDGE_APP_ID", "YOUR_MBRIDGE_APP_KEY");
        // Success and failure are only logged; startup does not wait for the result.
        sdk.init(map, application, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                LuckyLog.error("SDKInitStatus","onInitSuccess");
            }
            @Override
            public void onInitFail(String errorMsg) {
                LuckyLog.error("SDKInitStatusFail",errorMsg);
            }
        });
    }
    private void initAbTest() {
        // 刷新AB配置
        AbConfigManager2.getInstance().fetchAb(true);
        // The listener ignores its arguments and hands the refetch to the thread pool, so
        // AppConfig's callback returns at once.
        AppConfig.getInstance().addTeldeVexListener((s, i) -> onAbConfigChanged(s, i));
        logStep("init AbHandler");
    }

    private static void onAbConfigChanged(String adId, int abId) {
        ThreadMode2.threadPool.execute(() -> reloadAbConfig());
    }

    // 更新AB配置
    private static void reloadAbConfig() {
        AbConfigManager2.getInstance().fetchAb(true);
    }

    /**
     * 设置完成
     */
    private void onSetupComplete() {

    }

}

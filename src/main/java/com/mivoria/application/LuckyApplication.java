/*
 * Application entry point that keeps a static reference to itself, registers the ad tracker and
 * the foreground monitor in attachBaseContext, and in onCreate picks an initializer for the
 * current process. onCreateApp runs on the main thread while onPostCreate is handed to the shared
 * thread pool, both under one StartupTrace. Later configuration, memory and termination callbacks
 * are forwarded to that initializer, and the memory callbacks also shrink Glide's memory cache.
 */
package com.mivoria.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import androidx.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.mivoria.data.AppConfig;
import com.mivoria.ui.main.MainTabHelper;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.trace.StartupTrace;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import app.core.ApplicationHolder;
import app.core2.ActivityStack;
import app.core2.FlowLog;

public class LuckyApplication extends MultiDexApplication {

    /**
     * Set in the constructor, so the static getters work from attachBaseContext on; calling them
     * before the framework constructs the application throws NullPointerException.
     */
    private static LuckyApplication sInstance;
    private static long sStartTimeMillis;
    private AppForegroundMonitor mActivityMonitor;

    /**
     * Package-private and set in onCreate; each forwarding callback checks it for null.
     */
    DefaultAppInitializer mInitializer;

    public LuckyApplication() {
        sInstance = this;
    }

    public AppForegroundMonitor getActivityMonitor() {
        return mActivityMonitor;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        sStartTimeMillis = System.currentTimeMillis();

        // mActivityMonitor is created here because onCreate ends by calling recordStart on it.
        registerActivityLifecycleCallbacks(new AdActivityTracker());
        mActivityMonitor = new AppForegroundMonitor();
        registerActivityLifecycleCallbacks(mActivityMonitor);
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (mInitializer != null) {
            mInitializer.onTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mInitializer != null) {
            mInitializer.onConfigChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mInitializer != null) {
            mInitializer.onLowMemory();
        }
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (mInitializer != null) {
            mInitializer.onTrimMemory(level);
        }
        Glide.get(this).trimMemory(level);
    }

    public static Application getApplicationInstance() {
        return (Application) sInstance.getApplicationContext();
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    public static LuckyApplication getInstance() {
        return sInstance;
    }

    private StartupTrace mTrace;

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/mivoria/application/LuckyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        // 初始化框架
        ApplicationHolder.getInstance().init(this);
        FlowLog.setEnabled(AppConfig.isDebugEnabled());

        ActivityStack.init();

        mTrace = new StartupTrace("MivoRia", "Application-Create");
        mInitializer = AppInitializerFactory.createInitializer(this);
        mTrace.mark("createApp");

        if (mInitializer != null) {
            mInitializer.setTrace(mTrace);
            // onPostCreate is queued before onCreateApp runs, so the two overlap; the raffle
            // initializer's version opens the database and resets density while the main thread
            // continues setup.
            ThreadMode2.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    mInitializer.onPostCreate();
                }
            });

            mInitializer.onCreateApp();
        }

        // After finish the trace is detached from the initializer, so any later logStep calls,
        // including ones from the background onPostCreate, are ignored.
        mTrace.finish();
        mTrace = null;
        if (mInitializer != null) {
            mInitializer.setTrace(mTrace);
        }

        mActivityMonitor.recordStart();

        MainTabHelper.recordFirstOpenTime();
    }
}

/*
 * Base initializer driven by the application's onCreate: it sets log visibility from the debug
 * flag and starts the statistics SDK, leaving every other hook empty for subclasses. Steps are
 * marked on a StartupTrace that the application sets before onCreateApp and clears afterwards.
 */
package com.mivoria.application;

import android.app.Application;
import android.content.res.Configuration;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.AppConfig;
import com.mivoria.init.InitGuard;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.trace.StartupTrace;

public class DefaultAppInitializer extends AppLifecycleHooks {

    private StartupTrace trace;

    /**
     * Does nothing without a trace, so calls made after the application clears it are ignored.
     */
    protected final void logStep(String step) {
        if (trace != null) {
            trace.mark(step);
        }
    }

    protected final void setTrace(StartupTrace trace) {
        this.trace = trace;
    }

    @Override
    protected void onCreateApp() {
        Application application = LuckyApplication.getApplicationInstance();

        initLogger();
        initStatistics(application);
    }

    protected void onPostCreate() {

    }

    protected void onConfigChanged(Configuration newConfig) {

    }

    protected void onTerminate() {

    }

    protected void onTrimMemory(int level) {

    }

    protected void onLowMemory() {

    }

    private void initLogger() {
        LogUtils.setShowLog(AppConfig.isDebugEnabled()); // Log
        LuckyLog.setShowLog(AppConfig.isDebugEnabled()); // Log
        logStep("init initLogger");
    }

    private void initStatistics(Application application) {
        // The provider authority is the package name plus a fixed suffix.
        InitGuard.init(application, AppConfig.getInstance().getVersionString(),
                application.getPackageName(), application.getPackageName() + ".staticsdkprovider");
        logStep("init StatisticSdk");
    }
}

/*
 * Initializes the TeldeVexApi attribution SDK and reacts to its results. init pre-initializes in
 * every process, but only the main process goes on to set debug logging, build the init params
 * with refreshConfig as callback and register a listener on a background executor. Each time that
 * listener fires, applyTeldeVex stores the new value in AppConfig, reports it to Analytics, posts
 * Events.SingletonEvent (which AdManager listens for) and starts PushScheduler.
 */
package com.mivoria.init;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.teldevex.TeldeVexApi;
import com.teldevex.BuySdkInitParams;
import com.cs.bd.teldevex.teldeVex.bean.TeldeVexBean;
import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.mivoria.analytics.Analytics;
import com.mivoria.data.AppConfig;
import com.mivoria.push.PushScheduler;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.event.Events;

import java.util.Objects;

public class TeldeVexProxy {
  /**
   * Time from init to the latest listener callback, recomputed on each callback.
   */
  private static long elapsedMs;

  private static long startTime;

  public static void init(final Application app) {
    Objects.requireNonNull(app, "App is null.");
    TeldeVexApi.preInit(false, app);
		// Recorded after preInit and before the process check, so it is set in every process.
		startTime = System.currentTimeMillis();

    // The main process is the one whose name equals the package name; other processes stop here
    // after preInit.
    if (!(app.getPackageName().equals(AppUtils.getCurrProcessName(app)))) {
      LuckyLog.debug("TeldeVexProxy", "NOT main proceess, no need to init teldevex sdk.");
      return;
    } else {
      LuckyLog.debug("TeldeVexProxy", "Start init teldevex sdk.");
    }

    if (AppConfig.isDebugEnabled()) {
			AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
      TeldeVexApi.setDebugMode();
    }

		BuySdkInitParams.Builder builder = new BuySdkInitParams.Builder(AppConfig.getInstance().getVersionString(), 2259,
        "496", TeldeVexProxy::refreshConfig, false, "YOUR_APPSFLYER_DEV_KEY", "YOUR_BUY_CHANNEL_SECRET");
		builder.upLoad45Imediately(true);
		TeldeVexApi.init(app, builder.build());

    // The channel listener is registered on the executor thread named "teldevex-sdk", not the
    // caller's thread.
    CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        TeldeVexApi.registerTeldeVexListener(app, s -> {
          // Math.abs keeps the value non-negative if the wall clock moved backwards since
          // startTime.
          elapsedMs = Math.abs(System.currentTimeMillis() - startTime);
          applyTeldeVex(app);
          LuckyLog.debug("TeldeVexProxy", "Receive new teldeVex: " + s);
        });
      }
    }, "teldevex-sdk");
  }

  private static void refreshConfig() {
    // Posted as sticky, so subscribers that register later still receive the last event.
    Events.StickyClearEvent.postSticky();
  }

  public static TeldeVexBean getTeldeVexBean(Context context) {
    return TeldeVexApi.getTeldeVexBean(context);
  }

  private static void applyTeldeVex(Context context) {
    TeldeVexBean bean = getTeldeVexBean(context);
    // With no bean yet, nothing is saved or posted and PushScheduler is not started.
    if (bean == null) {
      return;
    }

    AppConfig.getInstance().saveTeldeVex(bean.getTeldeVex(), bean.getSecondUserType());
    Analytics.instance.reportTeldeVex();
		Events.SingletonEvent.post();
		PushScheduler.start();
  }
}

/*
 * Runs the statistics initializer at most once per process. The flag is set before the call, so
 * later calls return early even if that first call throws.
 */
package com.mivoria.init;

import android.app.Application;

import com.mivoria.application.StatisticsInitializer;

public class InitGuard {

  private static boolean initialized;

  public static boolean isInitialized() {
    return initialized;
  }

  public static void init(Application application, String deviceId, String channelId,
			String subChannelId) {

    if (initialized) {
      return;
    }

    initialized = true;

    StatisticsInitializer.INSTANCE.init();
    }

}

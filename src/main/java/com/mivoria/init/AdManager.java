/*
 * Sets up the ad SDK with device, user, ad-id and version data plus client params built from
 * AppConfig, then keeps it in step. A single static AdSubscriber is registered on the app event
 * bus. Each Events.SingletonEvent, which TeldeVexProxy posts after saving new data, makes that
 * subscriber push freshly built client params and the current advertising id.
 */
package com.mivoria.init;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.device.DeviceUtils;
import com.mivoria.data.AppConfig;
import com.mivoria.util.event.EventBusHolder;
import com.mivoria.util.event.Events;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdManager {
	public static void init(Context context) {
		// The test server is forced off when the package name equals the release package name; any
		// other package follows AppConfig.useTestServer().
		AdSdkApi.setTestServer("scratch.spin.raffle.luckyone.win".equals(context.getPackageName()) ? false : AppConfig.getInstance().useTestServer());
        AdSdkApi.initSDK(context, DeviceUtils.getDeviceId(context), AppConfig.getInstance().getUserId(), AppConfig.getInstance().getGoogleAdId(), AppConfig.getInstance().getVersionString(), buildAdConfig());
        // The subscriber is created once and reused, and the isRegistered check lets init run
        // again without registering the same subscriber twice.
        if (listener == null) {
			listener = new AdSubscriber(context);
		}
		if (!EventBusHolder.getInstance().isRegistered(listener)) {
			EventBusHolder.getInstance().register(listener);
		}
	}

	private static AdSubscriber listener;

	public static class AdSubscriber {
		private final Context appContext;
		AdSubscriber(Context context) {
			// Holds the application context because the subscriber lives in a static field for the
			// rest of the process.
			appContext = context.getApplicationContext();
		}

		/**
		 * ASYNC mode runs this handler on an EventBus background thread rather than on the posting
		 * thread.
		 */
		@Subscribe(threadMode = ThreadMode.ASYNC)
        public void onTeldeVexChangedEvent(Events.SingletonEvent event) {
			AdSdkApi.setClientParams(appContext, buildAdConfig());
            AdSdkApi.setGoogleAdId(appContext, AppConfig.getInstance().getGoogleAdId());
        }
	}

	private static ClientParams buildAdConfig() {
		AppConfig config = AppConfig.getInstance();
		Integer type = config.getTeldeVexType();
		// A null type becomes an empty string; otherwise the number is turned into text, e.g. 3
		// becomes "3".
		final String typeText = type == null ? "" : type.toString();
		ClientParams configModule = new ClientParams(
			config.getTeldeVex(), config.getInstallTime(), config.isUpgraded()).setTeldeVexType(typeText);
		return configModule;
	}
}

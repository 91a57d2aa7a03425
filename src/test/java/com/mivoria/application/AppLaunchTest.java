package com.mivoria.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.mivoria.data.AdShowCounter;
import com.mivoria.data.AppConfig;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import com.mivoria.data.StandInServer;

/**
 * Starts the app the way Android does: the manifest's Application, then the launcher SplashActivity,
 * which hands over to MainActivity, against the stand-in game server on 127.0.0.1. Each screen it
 * shows is saved as a PNG under target/screens (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunchTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // before the Application is made: its start-up chain sends the first requests
        StandInServer.startServer();
    }

    @Test
    public void theSplashShowsTheOpenAdAndHandsOverToTheMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LuckyApplication);

        ActivityController<MainActivity> controller = launch();
        MainTestSupport.runUntil(() -> UserInfoManager.getInstance().getUserInfo().getValue() != null);
        saveScreen(controller.get(), "2-main");
        // the screens observe process-wide holders: end them so later tests start clean
        controller.pause().stop().destroy();
    }

    /** AppConfig is instrumented so that its wall-clock reads follow Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "com.mivoria.data.AppConfig")
    public void aReturnFromTheBackgroundPastTheOpenAdIntervalReSplashes() throws Exception {
        // Android makes the manifest's providers as the process starts; Robolectric leaves that to
        // the test
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<MainActivity> main = launch();
        Application app = RuntimeEnvironment.getApplication();
        long firstAd = ConfigStore.getDefaultPreferences().getLong("last_open_ad_showed_time", 0);

        // back sooner than two minutes after the open ad: no splash
        main.pause().stop();
        MainTestSupport.runUntil(() -> AppConfig.getInstance().isAppBackgrounded());
        assertTrue(AppConfig.getInstance().isAppBackgrounded());
        main.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        main.restart();
        Intent reSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), reSplash.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, reSplash).setup();
        MainTestSupport.runUntil(() -> splash.get().isFinishing());
        // ReSplashUnitV2 shows an open ad and returns to the screen beneath
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, AdShowCounter.INSTANCE.getTotalAdShownCount());
        assertTrue(ConfigStore.getDefaultPreferences().getLong("last_open_ad_showed_time", 0) >= firstAd + 120_000);
        splash.pause().stop().destroy();
        main.resume().pause().stop().destroy();
    }

    /** Starts the launcher splash, which shows the open ad and then opens MainActivity. */
    private ActivityController<MainActivity> launch() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        saveScreen(splash.get(), "1-splash");

        Application app = RuntimeEnvironment.getApplication();
        // the A/B request and the app-open ad answer from other threads and the main Looper
        MainTestSupport.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash never opened the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the open ad was displayed, then hidden (which marks its time), before the main screen
        assertEquals(1, AdShowCounter.INSTANCE.getTotalAdShownCount());
        assertTrue(ConfigStore.getDefaultPreferences().getLong("last_open_ad_showed_time", 0) > 0);

        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.stop().destroy();
        return main;
    }

    private static void saveScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

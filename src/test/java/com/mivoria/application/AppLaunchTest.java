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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.startup.InitializationProvider;

import com.mivoria.data.AdShowCounter;
import com.mivoria.data.AppConfig;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.config2.LaunchConfig;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.openreward.OpenRewardViewModel;
import com.mivoria.ui.main.wallet.UserWalletDialogFragment;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import com.mivoria.data.StandInServer;

import scratch.spin.raffle.luckyone.win.R;

/**
 * Starts the app the way Android does: the manifest's Application, then the launcher SplashActivity,
 * which hands over to MainActivity, against the stand-in game server on 127.0.0.1. Each screen it
 * shows is saved as a PNG under target/screens (the README's start command runs this class). A
 * later cold start of a paid install shows the launch reward, then one wallet and the piggy bank.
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
        MainTestSupport.runUntil(() -> AppConfig.getInstance().hasBeenBackgrounded());
        assertTrue(AppConfig.getInstance().hasBeenBackgrounded());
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

    @Test
    public void okOnTheLaunchRewardOpensOneWalletThenThePiggyBank() throws Exception {
        // The dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // A paid install (once the start-up chain has settled the channel), launched once before:
        // this cold start is not the first, so the launch reward shows.
        MainTestSupport.runUntil(() -> !"unknown_teldevex".equals(AppConfig.getInstance().getTeldeVex()));
        MainTestSupport.setPaidChannel(true);
        LaunchConfig.Companion.getInstance().setLaunchCount(1);
        LuckyApplication.getInstance().getActivityMonitor().recordStart();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MainTestSupport.runUntil(() -> app.peekNextStartedActivity() != null);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        MainTestSupport.runUntil(() -> viewOf(manager, "tag-OpenRewardDialog") != null);
        Fragment launchReward = manager.findFragmentByTag("tag-OpenRewardDialog");
        OpenRewardViewModel draw = new ViewModelProvider(launchReward).get(OpenRewardViewModel.class);
        MainTestSupport.runUntil(() -> draw.getRewardLiveData().getValue() != null);

        launchReward.requireView().findViewById(R.id.btnAccept).performClick();
        MainTestSupport.runUntil(() -> viewOf(manager, "tag_opreward_get_reward") != null);
        View reward = viewOf(manager, "tag_opreward_get_reward");
        View ok = reward.findViewById(R.id.textView_rewardDlg_normal_ok);
        (ok.isShown() ? ok : reward.findViewById(R.id.textView_rewardDlg_double_ok)).performClick();
        MainTestSupport.runUntil(() -> manager.findFragmentByTag("UserPiggyBankDialogFragment") != null);

        List<Fragment> shown = manager.getFragments();
        assertEquals(1, shown.stream().filter(f -> f instanceof UserWalletDialogFragment).count());
        assertTrue(shown.indexOf(manager.findFragmentByTag("UserPiggyBankDialogFragment"))
                > shown.indexOf(manager.findFragmentByTag("UserWalletDialogFragment")));
        controller.pause().stop().destroy();
    }

    private static View viewOf(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        return fragment != null ? fragment.getView() : null;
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

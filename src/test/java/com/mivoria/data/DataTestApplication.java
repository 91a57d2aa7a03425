package com.mivoria.data;

import com.mivoria.application.LuckyApplication;
import com.mivoria.event.UserInfoManager;

import java.lang.reflect.Field;

import app.core.ApplicationHolder;

/**
 * The app's Application class without its start-up chain (SDKs, A/B config, push): the data tests
 * need LuckyApplication's static context and nothing else.
 */
public class DataTestApplication extends LuckyApplication {

    @Override
    public void onCreate() {
        ApplicationHolder.getInstance().init(this);
        forgetDroppedRefreshes();
    }

    /**
     * UserInfoManager outlives each test, while Robolectric clears the main looper at a test's end.
     * A refresh whose answer was dropped there stays "in flight" for good, and the manager starts
     * no other. As at app start, none is in flight.
     */
    private static void forgetDroppedRefreshes() {
        try {
            Field instance = UserInfoManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager == null) {
                return;
            }
            Field refreshing = UserInfoManager.class.getDeclaredField("userRefreshing");
            refreshing.setAccessible(true);
            refreshing.setBoolean(manager, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric ends each test here, before it clears the main looper: the requests still in
     * flight answer first, or their answers are lost and the next test finds them still pending.
     */
    @Override
    public void onTerminate() {
        try {
            StandInServer.settle();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onTerminate();
    }
}

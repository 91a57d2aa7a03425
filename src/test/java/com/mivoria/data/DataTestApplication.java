package com.mivoria.data;

import com.mivoria.application.LuckyApplication;

import app.core.ApplicationHolder;

/**
 * The app's Application class without its start-up chain (SDKs, A/B config, push): the data tests
 * need LuckyApplication's static context and nothing else.
 */
public class DataTestApplication extends LuckyApplication {

    @Override
    public void onCreate() {
        ApplicationHolder.getInstance().init(this);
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

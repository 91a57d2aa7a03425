package com.mivoria.ad;

import com.mivoria.application.LuckyApplication;

import app.core.ApplicationHolder;

/**
 * The app's Application class without its start-up chain (SDK init, A/B config, push...): the ad
 * tests need LuckyApplication's static context, not the rest.
 */
public class AdTestApplication extends LuckyApplication {

    @Override
    public void onCreate() {
        ApplicationHolder.getInstance().init(this);
    }
}

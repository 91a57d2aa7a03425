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
}

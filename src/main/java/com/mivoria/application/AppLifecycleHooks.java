/*
 * Abstract callbacks that the application class forwards its creation, configuration, memory and
 * termination events to.
 */
package com.mivoria.application;

import android.content.res.Configuration;

abstract class AppLifecycleHooks {

    protected abstract void onCreateApp();

    protected abstract void onPostCreate();

    protected abstract void onConfigChanged(Configuration newConfig);

    protected abstract void onTrimMemory(int level);

    protected abstract void onLowMemory();

    protected abstract void onTerminate();

}

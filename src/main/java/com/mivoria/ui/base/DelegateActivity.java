/*
 * Concrete BaseActivity whose delegate comes from a ProxyActivityHelper built over this activity,
 * with the activity acting as its ProxyHost. The helper is created in a field initializer before
 * any lifecycle callback, so getUiDelegate and isDelegateEnabled can use it from onCreate on.
 */
package com.mivoria.ui.base;

import android.app.Activity;
import android.content.Context;

import app.proxy.ActivityDelegate;
import app.proxy.ProxyActivityHelper;

public class DelegateActivity extends  BaseActivity implements ProxyActivityHelper.ProxyHost{
    private ProxyActivityHelper delegate = new ProxyActivityHelper(this ,false);

    @Override
    public ProxyActivityHelper getHelper() {
        return delegate;
    }

    @Override
    public ActivityDelegate getUiDelegate() {
        return delegate.getDelegate();
    }

    @Override
    public boolean isDelegateEnabled() {
        return delegate.hasDelegate();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public ActivityDelegate createDelegate() {
        // This host supplies no delegate of its own.
        return null;
    }
}

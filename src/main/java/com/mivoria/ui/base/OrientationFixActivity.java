/*
 * Only on API 26, and only when OrientationFixUtil reports that a fix is needed, it applies the
 * fix before super.onCreate and ignores every setRequestedOrientation call. On other versions both
 * methods behave as in the base class.
 */
package com.mivoria.ui.base;

import android.os.Build;
import android.os.Bundle;

import app.lib.core2.OrientationFixUtil;

public abstract class OrientationFixActivity extends DelegateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationFixUtil.isOrientationFixNeeded(this)) {
            OrientationFixUtil.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationFixUtil.isOrientationFixNeeded(this)) {
            return ;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}

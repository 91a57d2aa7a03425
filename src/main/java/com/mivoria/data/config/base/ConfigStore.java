/*
 * Static helpers that open named SharedPreferences through the application context from
 * LuckyApplication. They can also wrap a preferences file in the PrefsStorage that BaseConfig
 * subclasses expect; getDefaultPreferences fixes the file name instead of taking one.
 */
package com.mivoria.data.config.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivoria.application.LuckyApplication;

import app.core2.PrefsStorage;

public class ConfigStore {
    public static SharedPreferences getDefaultPreferences() {
        return openPreferences(LuckyApplication.getContext(), "localConfigs");
    }

    public static SharedPreferences getPreferences(String name) {
        return openPreferences(LuckyApplication.getContext(), name);
    }

    public static PrefsStorage createConfig(String name) {
        return new PrefsStorage(getPreferences(name));
    }

    private static SharedPreferences openPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app, and calling again with the same name returns
        // the same preferences file.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

/*
 * Returns the alarm named "LuckyDogSdk" from the CustomAlarmManager instance obtained for the
 * given context.
 */
package com.mivoria.util;

import android.content.Context;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;

public class AlarmHelper {
    public static CustomAlarm getLuckyDogAlarm(Context context) {
        return CustomAlarmManager.getInstance(context).getAlarm("LuckyDogSdk");
    }
}

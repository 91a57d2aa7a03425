// Stand-in for the app maker's buy-channel SDK checks that may stop a referrer from being applied.
package com.cs.bd.teldevex.teldeVex.check;

import android.content.Context;

import com.cs.bd.teldevex.teldeVex.bean.TeldeVexBean;
import com.cs.bd.teldevex.teldeVex.store.ReferrerStore;
import com.teldevex.BuySdkInitParams;
import com.teldevex.TeldeVexController;

public final class GaSendChecker {

    private GaSendChecker() {
    }

    /** A paid channel, once saved, is locked: no later referrer replaces it. */
    public static boolean isChannelLocked(Context context) {
        TeldeVexBean bean = ReferrerStore.getInstance(context).loadTeldeVexBean();
        return bean != null && !bean.isOrganic();
    }

    /** Referrers are not applied for a user the app marked as old (from before the SDK). */
    public static boolean isSendDisabled(Context context) {
        BuySdkInitParams params = TeldeVexController.getInstance(context).getParams();
        return params != null && params.isOldUser();
    }
}

/*
 * Reports an install referrer through GaStatistics and, unless a gate blocks it, stores it in
 * ReferrerStore. The referrer is either passed in or read back from the store. analyseReferrer
 * runs three checks in order, and each failure uploads ga_not_send45 with position 1, 2 or 3 and
 * stops. Otherwise it resets TeldeVexController, gives it the raw referrer, then parses and saves
 * the URL-decoded form.
 */
package com.teldevex;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.teldevex.teldeVex.check.GaSendChecker;
import com.cs.bd.teldevex.teldeVex.statistic.GaStatistics;
import com.cs.bd.teldevex.teldeVex.store.ReferrerStore;
import com.cs.bd.commerce.util.LogUtils;

import java.net.URLDecoder;

public class GaReceiverUtils {

    public static void analyseStoredReferrer(Context context) {
        ReferrerStore referrerStore = ReferrerStore.getInstance(context);
        String referrer = referrerStore.getStoredReferrer();
        LogUtils.i("buychannelsdk", "[GaReceiverUtils::analysistGa] 取出存在暂存本地的referrer:" + referrer);
        // TextUtils.isEmpty covers both null and "", so a missing stored referrer uploads nothing
        // and changes no state.
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        analyseReferrer(context, referrer);
    }

    public static void analyseReferrer(Context context, String referrer) {
        ReferrerStore referrerStore = ReferrerStore.getInstance(context);


        // This is the same test as the first gate below, so ga_receive is uploaded before the lock
        // and disabled checks run, even when one of those later skips the referrer.
        if (referrerStore.canHandleReferrer()) {
            GaStatistics.Event event = new GaStatistics.Event();
            event.setOperation("ga_receive").setRemark(referrer);
            GaStatistics.upload(context, event);
        }

        // Each skip reason is reported with its own position code
        if (!referrerStore.canHandleReferrer()) {
            GaStatistics.Event event = new GaStatistics.Event();
            event.setOperation("ga_not_send45").setRemark(referrer).setPosition(1);
            GaStatistics.upload(context, event);
            LogUtils.i("buychannelsdk", "");
            return;
        }

        if (GaSendChecker.isChannelLocked(context)) {
            GaStatistics.Event event = new GaStatistics.Event();
            event.setOperation("ga_not_send45").setRemark(referrer).setPosition(2);
            GaStatistics.upload(context, event);
            LogUtils.i("buychannelsdk", "");
            return;
        }

        if (GaSendChecker.isSendDisabled(context)) {
            GaStatistics.Event event = new GaStatistics.Event();
            event.setOperation("ga_not_send45").setRemark(referrer).setPosition(3);
            GaStatistics.upload(context, event);
            LogUtils.i("buychannelsdk", "");
            return;
        }

        try {
            TeldeVexController configController = TeldeVexController.getInstance(context);
            // Reset and setReferrer come before decoding, so when decode throws, the controller is
            // already reset and holds the raw referrer.
            configController.reset();

            TeldeVexController.getInstance(context).setReferrer(referrer);

            // Decoding turns utm_source%3Dabc into utm_source=abc before parsing. A malformed
            // escape such as a lone % throws and sends control to the fallback.
            String decodedReferrer = URLDecoder.decode(referrer, "utf-8");
            String utmSource = referrerStore.parseUtmSource(decodedReferrer);
            LogUtils.i("buychannelsdk", "" + referrer + ",utmSource=" + utmSource);
            referrerStore.saveTeldeVex(utmSource, decodedReferrer);
            referrerStore.markReferrerHandled();
            referrerStore.saveReferrer(referrer);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("buychannelsdk", e.toString());
            // Fall back to the undecoded referrer
            String utmSource = referrerStore.parseUtmSource(referrer);
            LogUtils.i("buychannelsdk", "" + referrer + ",utmSource=" + utmSource);
            referrerStore.saveTeldeVex(utmSource, referrer);
            // Both paths end by marking the referrer handled and then saving the raw string,
            // whether decoding worked or not.
            referrerStore.markReferrerHandled();
            referrerStore.saveReferrer(referrer);
        }
    }
}

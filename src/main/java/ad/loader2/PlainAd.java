/*
 * Reports a showing to the base requester and then uploads the show event, so each showing
 * callback sends one upload.
 */
package ad.loader2;

import android.content.Context;

import ads.mediation.base.BaseAdProvider;
import app.core.ad.AdConfig;

/**
 * Requester whose only added behaviour is an upload on every reported showing.
 */
public class PlainAd extends AdRequester {

    public PlainAd(String requestTag, Context context, AdConfig conf, int retryCount, BaseAdProvider... providers) {
        super(requestTag, context, conf, retryCount, providers);
    }

    @Override
    public void onAdShowed(Object adObject) {
        super.onAdShowed(adObject);
        // Runs after the base class has handled the showing, so the upload follows its
        // bookkeeping.
        uploadAdShow();
    }

}

/*
 * Passes ad-cache load results to an AwardMissedDialog: it holds the dialog given at construction
 * and hands each parsed ad and its banner requester to the dialog's static onAdParsed.
 */
package com.mivoria.ui.dialog;

import com.mivoria.ad.cache.BannerRequester;
import com.mivoria.ad.cache.CachedAdLoader.AdLoadListener;

import ad.loader2.AdLoadInfo;

public final class AwardMissedDialogAdListener implements AdLoadListener {
    public final AwardMissedDialog dialog;

    public AwardMissedDialogAdListener(AwardMissedDialog dialog) {
        this.dialog = dialog;
    }

    @Override // com.mivoria.ad.cache.CachedAdLoader.AdLoadListener
    public final void parseAd(AdLoadInfo adLoadInfo, BannerRequester bannerRequester) {
        AwardMissedDialog.onAdParsed(this.dialog, adLoadInfo, bannerRequester);
    }
}

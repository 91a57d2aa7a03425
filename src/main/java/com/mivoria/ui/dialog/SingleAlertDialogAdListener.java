/*
 * Passes ad-cache load results to a SingleAlertDialog: it holds the dialog given at construction
 * and hands each parsed ad and its banner requester to the dialog's static onAdParsed.
 */
package com.mivoria.ui.dialog;

import com.mivoria.ad.cache.BannerRequester;
import com.mivoria.ad.cache.CachedAdLoader.AdLoadListener;

import ad.loader2.AdLoadInfo;

public final class SingleAlertDialogAdListener implements AdLoadListener {
    public final SingleAlertDialog dialog;

    public SingleAlertDialogAdListener(SingleAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override // com.mivoria.ad.cache.CachedAdLoader.AdLoadListener
    public final void parseAd(AdLoadInfo adLoadInfo, BannerRequester bannerRequester) {
        SingleAlertDialog.onAdParsed(this.dialog, adLoadInfo, bannerRequester);
    }
}

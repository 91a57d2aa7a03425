// Stand-in for Google Mobile Ads (ad service; not rebuilt): start-up callback.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}

// Stand-in for the Mintegral SDK (ad service; not rebuilt): start-up result callback.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}

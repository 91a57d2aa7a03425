/*
 * Firebase messaging service that only overrides onNewToken, which calls super and logs that a
 * token arrived without logging the token.
 */
package com.mivoria.service;

import com.cs.bd.commerce.util.LogUtils;
import com.google.firebase.messaging.FirebaseMessagingService;

public class LuckyFirebaseMessageService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils.d("LuckyFirebaseMessageService", "onNewToken: token received");
    }
}

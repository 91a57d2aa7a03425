// Stand-in for Firebase Cloud Messaging (service; not rebuilt): the push-message service base.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** No push server talks to the stand-in, so no token or message ever arrives. */
public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

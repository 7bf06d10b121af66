// Stand-in for Google's Firebase Cloud Messaging service (com.google.firebase:firebase-messaging),
// which is not served: a plain Service whose onMessageReceived the app overrides; a test or the
// start command can hand it a RemoteMessage directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

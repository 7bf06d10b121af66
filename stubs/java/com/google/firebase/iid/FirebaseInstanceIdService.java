// Stand-in for Google's Firebase Instance ID service (com.google.firebase:firebase-iid), which is
// not served: a plain Service whose onTokenRefresh the app overrides; nothing calls it here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

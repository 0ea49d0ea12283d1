// Stand-in for Firebase Cloud Messaging's service (not available here). A push is delivered as
// the push service would: an Intent with action com.google.firebase.MESSAGING_EVENT whose extras
// hold the data fields and the notification fields gcm.n.title, gcm.n.body and gcm.n.image;
// onMessageReceived then runs on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            RemoteMessage message = new RemoteMessage(extras != null ? extras : new Bundle());
            worker.execute(() -> {
                onMessageReceived(message);
                stopSelf(startId);
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}

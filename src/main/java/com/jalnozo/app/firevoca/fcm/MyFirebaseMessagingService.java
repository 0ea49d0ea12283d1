/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * checks two saved preferences on the application object, takes a CPU wake lock and hands the
 * message to notiAlarm. notiAlarm builds the notification with an optional tap action and an
 * optional downloaded big picture. The builder, intent and manager fields are overwritten on each
 * message, so they hold only the latest call's values.
 */
package com.jalnozo.app.firevoca.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalnozo.app.firevoca.PushWakeLock;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private DatabaseManager mApplication;
    String TAG = "MyFirebaseMessagingService";
    NotificationCompat.Builder builder = null;
    Intent intent;
    final int NOTI_ID = 151;
    NotificationManager manager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The application object must be a DatabaseManager, since the preference readers live
        // there; any other Application class makes this cast throw.
        mApplication = (DatabaseManager) getApplicationContext();

        boolean isPush = mApplication.pref_Load_Push();
        boolean isAdv = mApplication.pref_Load_Adv();

        // The message is shown only when both the push and adv preferences are on and it has a
        // notification payload (a data-only message has no title or body); otherwise it is dropped.
        if(isPush && isAdv && remoteMessage.getNotification() != null){
            PushWakeLock.acquireCpuWakeLock(this);
            notiAlarm(remoteMessage);
        }

    }

    private void notiAlarm(RemoteMessage remoteMessage) {

        // Each message sets its own intent: without routeName there is none, and a tap opens nothing.
        intent = null;
        if (remoteMessage.getData().get("routeName") != null) {
            // routeName is parsed as a URI and opened with ACTION_VIEW, so whichever activity
            // handles that URI receives the tap.
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(remoteMessage.getData().get("routeName")));
        }
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android O a notification must name a channel; creating the channel with the same id
        // on each message still leaves one channel, and that id must match the builder's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("hacfire", "hac_fire", importance);
            mChannel.setDescription("adv_fire");
            manager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(this, "hacfire");
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setSmallIcon(getNotificationIcon());
        builder.setContentTitle(remoteMessage.getNotification().getTitle());
        builder.setContentText(remoteMessage.getNotification().getBody());
        builder.setAutoCancel(true);
        if (intent != null) {
            // Request code 10 with FLAG_UPDATE_CURRENT means a matching PendingIntent that already
            // exists is updated rather than a new one being made.
            PendingIntent pendingI = PendingIntent.getActivity(this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingI);
        }

        if (remoteMessage.getNotification().getImageUrl() != null
                && !remoteMessage.getNotification().getImageUrl().toString().isEmpty()) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(remoteMessage.getNotification().getTitle());
            style.setSummaryText(remoteMessage.getNotification().getBody());
            try {
                // Picasso's get() downloads the image synchronously, which is allowed because FCM
                // calls onMessageReceived off the main thread; on IOException the style is still
                // applied, without a picture.
                Bitmap bigpicture = Picasso.with(this).load(remoteMessage.getNotification().getImageUrl()).get();
                style.bigPicture(bigpicture);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // With a big picture, the collapsed text becomes a Korean hint to drag down with two
            // fingers, and the body moves to the summary line.
            builder.setContentText("▼ 두손가락을 이용해 아래로 내려주세요 ▼");
            builder.setStyle(style);
        } else {
            builder.setContentText(remoteMessage.getNotification().getBody());
        }
        // The fixed id 151 makes each new message replace the previous notification instead of
        // adding another.
        manager.notify(NOTI_ID, builder.build());
    }

    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.drawable.ht_alm;
    }

    /**
     * Only passes the token to the superclass; nothing here stores or sends it.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}

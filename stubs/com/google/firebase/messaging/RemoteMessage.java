// Stand-in for Firebase Cloud Messaging's RemoteMessage (not available here), made from the
// extras the push service delivers: data fields, and notification fields under gcm.n.*.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        String title = bundle.getString("gcm.n.title");
        String body = bundle.getString("gcm.n.body");
        String image = bundle.getString("gcm.n.image");
        notification = title != null || body != null || image != null ? new Notification(title, body, image) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl != null ? Uri.parse(imageUrl) : null;
        }
    }
}

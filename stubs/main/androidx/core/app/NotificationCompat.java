// Stand-in for androidx Core's NotificationCompat (androidx.core.app): the Builder hands each
// setter on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context, String channelId) {
            // Unlike androidx, whose builder works on any API level, this stub calls the platform
            // Notification.Builder constructor that takes a channel id, which exists only from API
            // 26.
            mBuilder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            Notification n = mBuilder.build();
            Log.d("NotificationCompat", "build: " + n);
            return n;
        }
    }
}

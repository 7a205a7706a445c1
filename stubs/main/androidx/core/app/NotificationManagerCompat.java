// Stand-in for androidx Core's NotificationManagerCompat (androidx.core.app): asks the platform
// NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class NotificationManagerCompat {
    private final NotificationManager mManager;

    private NotificationManagerCompat(Context context) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        // The platform method exists only from API 24, while androidx also answers on older
        // levels.
        boolean enabled = mManager.areNotificationsEnabled();
        Log.d("NotificationManagerCompat", "areNotificationsEnabled: " + enabled);
        return enabled;
    }
}

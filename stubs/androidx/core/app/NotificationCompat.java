// A small working replacement of the library class androidx.core.app.NotificationCompat,
// built on the framework class android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder builder;

        // On API 26 and later the channel is created when it does not exist yet.
        public Builder(Context context, String channelId) {
            // The library builder creates no channel; this stub makes one named after its id, with
            // default importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                if (manager.getNotificationChannel(channelId) == null) {
                    manager.createNotificationChannel(new NotificationChannel(
                            channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}

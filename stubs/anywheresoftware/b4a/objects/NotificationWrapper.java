// Stand-in for the B4A runtime: a status bar notification.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import anywheresoftware.b4a.BA;

public class NotificationWrapper {
    private static final String CHANNEL_ID = "default";
    private Notification.Builder builder;

    public void Initialize() {
        Context ctx = BA.applicationContext;
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder = new Notification.Builder(ctx, CHANNEL_ID);
    }

    /** name is a drawable resource of the app, e.g. "icon". */
    public void setIcon(String name) {
        Context ctx = BA.applicationContext;
        builder.setSmallIcon(ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName()));
    }

    /**
     * activity is the Class of the activity that a tap opens, or its module name ("Main"), or ""
     * for none.
     */
    public void SetInfo(BA ba, String title, String body, Object activity) {
        builder.setContentTitle(title).setContentText(body);
        Class<?> target = null;
        if (activity instanceof Class<?> c) {
            target = c;
        } else if (activity instanceof String name && !name.isEmpty()) {
            try {
                target = Class.forName(ba.packageName + "." + name.toLowerCase());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        if (target != null) {
            Context ctx = BA.applicationContext;
            Intent intent = new Intent(ctx, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(ctx, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public void Notify(int id) {
        BA.applicationContext.getSystemService(NotificationManager.class).notify(id, builder.build());
    }
}

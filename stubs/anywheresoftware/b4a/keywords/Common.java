// Stand-in for the B4A runtime: the language keywords that the app's code calls.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import java.nio.charset.Charset;

public class Common {
    public static final String CRLF = "\n";
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final DateTime DateTime = null;
    public static final File File = null;
    public static final Regex Regex = null;

    private static final long CALL_RETRY_MS = 100;
    private static final long CALL_GIVE_UP_MS = 30_000;

    public static char Chr(int code) {
        return (char) code;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.Initialize();
        for (Object item : array) {
            list.Add(item);
        }
        return list;
    }

    public static String NumberToString(double value) {
        return BA.NumberToString(value);
    }

    public static String NumberToString(long value) {
        return BA.NumberToString(value);
    }

    public static String NumberToString(int value) {
        return BA.NumberToString(value);
    }

    public static void Log(String text) {
        // Prints to standard output. B4A's Log writes to the Android log (logcat) instead.
        System.out.println(text);
    }

    /** There is no progress dialog in this app's screens, so there is nothing to hide. */
    public static void ProgressDialogHide() {
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        callLater((Class<?>) component, sub, new Object[0]);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        callLater((Class<?>) component, sub, new Object[] {arg});
    }

    /**
     * Runs sub of the component on the main looper once the component is running (its static
     * mostCurrent is set); a component that is not running is started once first.
     */
    private static void callLater(Class<?> component, String sub, Object[] args) {
        Handler handler = new Handler(Looper.getMainLooper());
        long giveUpAt = System.currentTimeMillis() + CALL_GIVE_UP_MS;
        Runnable attempt = new Runnable() {
            private boolean started;

            @Override
            public void run() {
                if (readStatic(component, "mostCurrent") != null) {
                    ((BA) readStatic(component, "processBA")).raiseEvent(null, sub, args);
                    return;
                }
                if (!started) {
                    started = true;
                    start(component);
                }
                if (System.currentTimeMillis() < giveUpAt) {
                    handler.postDelayed(this, CALL_RETRY_MS);
                }
            }
        };
        handler.post(attempt);
    }

    private static Object readStatic(Class<?> c, String field) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void start(Class<?> component) {
        Context ctx = BA.applicationContext;
        Intent intent = new Intent(ctx, component);
        if (Activity.class.isAssignableFrom(component)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else if (Service.class.isAssignableFrom(component)) {
            ctx.startService(intent);
        }
    }

    /**
     * Schedules a start of the service (a Class, or "" for the service that owns ba) at time,
     * through the service's nested receiver class <Service>$<simpleName>_BR.
     */
    public static void StartServiceAt(BA ba, Object service, long time, boolean wakeUp) {
        Class<?> serviceClass = "".equals(service)
                ? (ba.service != null ? ba.service.getClass() : forName(ba.className))
                : (Class<?>) service;
        Context ctx = BA.applicationContext;
        Class<?> receiver = forName(serviceClass.getName() + "$" + serviceClass.getSimpleName() + "_BR");
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, receiver),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.set(wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}

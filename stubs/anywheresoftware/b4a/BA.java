// Stand-in for the B4A runtime: the process/event hub that runs a module's static subs by name.
package anywheresoftware.b4a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class BA {
    public static Context applicationContext;
    public final HashMap<String, Method> htSubs = new HashMap<>();
    public android.app.Service service;
    public final String packageName;
    public final String className;

    public BA(Context ctx, Object unused1, Object unused2, String packageName, String className) {
        Context app = ctx.getApplicationContext();
        applicationContext = app != null ? app : ctx;
        this.packageName = packageName;
        this.className = className;
    }

    /** Maps every static sub "_name" of c to "name" in lower case. */
    public void loadHtSubs(Class<?> c) {
        for (Method m : c.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
            }
        }
    }

    /** Runs the sub for event (case-insensitive); null when the module has no such sub. */
    public Object raiseEvent(Object sender, String event, Object... params) {
        Method m = htSubs.get(event.toLowerCase());
        if (m == null) {
            return null;
        }
        try {
            return m.invoke(null, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            cause.printStackTrace();
            throw cause instanceof RuntimeException re ? re : new RuntimeException(cause);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
            throw new RuntimeException("Cannot run sub " + m.getName(), e);
        }
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event,
                              boolean throwErrorIfMissingSub, Object... params) {
        // allowDuringPause and throwErrorIfMissingSub are ignored: a missing sub always gives null
        // here, while the B4A runtime raises an error for it when throwErrorIfMissingSub is true.
        return raiseEvent(sender, event, params);
    }

    /** Raises the event later on the main looper; for work that finishes on another thread. */
    public void postEvent(Object sender, String event, Object... params) {
        new Handler(Looper.getMainLooper()).post(() -> raiseEvent(sender, event, params));
    }

    /**
     * The body is empty, so no paused state is kept and events still run, unlike B4A, which holds
     * events back while an activity is paused.
     */
    public void setActivityPaused(boolean paused) {
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void setLastException(Exception e) {
        System.out.println("Exception caught: " + e);
    }

    public static void LogInfo(String text) {
        System.out.println(text);
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float) {
            return NumberToString(((Number) o).doubleValue());
        }
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number n) {
            return n.doubleValue();
        }
        if (o instanceof Character c) {
            return c;
        }
        return Double.parseDouble(String.valueOf(o).trim());
    }

    /** Index of the first value equal to test (numbers compared by value), -1 if none. */
    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number a && v instanceof Number b) {
                if (a.doubleValue() == b.doubleValue()) {
                    return i;
                }
            } else if (test == null ? v == null : test.equals(v)) {
                return i;
            }
        }
        return -1;
    }
}

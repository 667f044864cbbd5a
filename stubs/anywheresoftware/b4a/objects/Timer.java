// Stand-in for the B4A runtime: a timer that raises <event>_tick on the main looper.
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;
import anywheresoftware.b4a.BA;

public class Timer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private BA ba;
    private String event;
    private long interval;
    private boolean enabled;

    public void Initialize(BA ba, String event, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.event = event.toLowerCase() + "_tick";
        this.interval = interval;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        if (value == enabled) {
            return;
        }
        enabled = value;
        handler.removeCallbacks(tick);
        if (value) {
            handler.postDelayed(tick, interval);
        }
    }

    private void tick() {
        if (!enabled) {
            return;
        }
        handler.postDelayed(tick, interval);
        ba.raiseEvent(this, event);
    }
}

// Stand-in for the B4A runtime (DateUtils library module): whole days between two dates.
package b4a.example;

import anywheresoftware.b4a.BA;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

public class dateutils {
    public static class _period {
        public int Days;
    }

    /** The whole calendar days from start to end (local zone); negative when end is earlier. */
    public static _period _periodbetweenindays(BA ba, long start, long end) {
        ZoneId zone = ZoneId.systemDefault();
        _period p = new _period();
        p.Days = (int) ChronoUnit.DAYS.between(Instant.ofEpochMilli(start).atZone(zone).toLocalDate(),
                Instant.ofEpochMilli(end).atZone(zone).toLocalDate());
        return p;
    }
}

// Stand-in for the B4A runtime: the helper that lets a service run in the foreground.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.Service;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** Process-wide setup; this stand-in has none to do. */
    public static void init() {
    }

    /** Without a notification there is nothing to show, so the service stays in the background. */
    public void StartForeground(int id, Notification notification) {
        if (notification != null) {
            service.startForeground(id, notification);
        }
    }
}

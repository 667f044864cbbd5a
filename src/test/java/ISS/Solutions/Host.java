/*
 * Drives the app under Robolectric the way the platform would. The constructor clears the app
 * classes' static process state, copies the data files to a temporary directory, starts the
 * WebService and CameraDevice servers on that copy, and routes HTTP through the web server as a
 * proxy. launch must run before register, refreshDevices or anything that reads activity. run and
 * runUntil advance the main looper in 100 ms steps. Each step calls pump, which fires due alarms
 * and starts the services that were asked for, keeping one controller per service class so
 * repeated starts reach the same instance.
 */
package ISS.Solutions;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import standin.CameraDevice;
import standin.WebService;

/**
 * Plays the host's part for the start and the tests: a fresh process, the stand-ins of the web
 * service and the cameras, the proxy, the device's android_id and data state, main launched, the
 * services that get started created, alarms fired, and the main looper run.
 */
public final class Host {
    public static final String DEVICE_ID = "device-1";
    public final File data;
    public final WebService web;
    public final CameraDevice cameras;
    public ActivityController<main> activity;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /** Starts the stand-ins on a copy of the shipped data file, which a test may edit. */
    public Host() throws Exception {
        // Nulling processBA and mostCurrent and resetting processGlobalsRun makes each test start
        // the app as a fresh process, rather than reusing static state left by an earlier test in
        // the same JVM.
        for (Class<?> c : new Class<?>[] {main.class, service1.class, service2.class}) {
            setStatic(c, "processBA", null);
            setStatic(c, "mostCurrent", null);
        }
        setStatic(main.class, "processGlobalsRun", false);
        File dir = Files.createTempDirectory("standin").toFile();
        data = new File(dir, "standin-data.txt");
        // Each Host works on its own copy, so a test may rewrite data before launch (as the listen
        // test does) without touching the shipped file or other tests.
        Files.copy(new File("stubs/data/standin-data.txt").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("stubs/data/frame.jpg").toPath(), new File(dir, "frame.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        web = WebService.start(0, data);
        cameras = CameraDevice.start(data, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port in use is read back from web.port(), so every HTTP request the app makes
        // reaches this server through the http.proxyHost and http.proxyPort system properties.
        System.setProperty("http.proxyPort", String.valueOf(web.port()));
        Context app = RuntimeEnvironment.getApplication();
        // The app reads DEVICE_ID as its ANDROID_ID and sees mobile data as connected.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_CONNECTED);
    }

    public void stop() {
        web.stop();
        cameras.stop();
    }

    public main launch() {
        // setup() takes the activity through create, start and resume. run(Duration.ZERO) then
        // does one step, so services and posted work started during launch happen before the
        // caller continues.
        activity = Robolectric.buildActivity(main.class).setup();
        run(Duration.ZERO);
        return activity.get();
    }

    /** Registers as a person would (register panel), and waits until the companies and logins are in. */
    public void register(String user, String pass) {
        // These are main's static views, so they exist only after launch.
        main._txtuser_na.setText(user);
        main._txtuser_pass.setText(pass);
        activity.get().findViewById(R.id.btnregister).performClick();
        // Registration counts as done once a positive login number and at least one company row
        // exist, waiting at most 20 s.
        if (!runUntil(() -> module1._cur_login_login_an > 0 && count("company_table") > 0)) {
            throw new AssertionError("registration did not complete");
        }
    }

    /** Refreshes cameras, GPS devices and printers through main's menu, one after the other. */
    public void refreshDevices() {
        String[] tables = {"camera_table", "GPS_table", "printer_table"};
        for (int i = 0; i < tables.length; i++) {
            String table = tables[i];
            // Menu items 2, 3 and 4 are clicked in the order of tables. After each table fills,
            // 300 ms more lets that job finish before the next click.
            shadowOf(activity.get()).clickMenuItem(2 + i);
            if (!runUntil(() -> count(table) > 0)) {
                throw new AssertionError(table + " was not refreshed");
            }
            run(Duration.ofMillis(300));
        }
    }

    public static int count(String table) {
        // The count comes back as text and is parsed. An empty table gives 0.
        return Integer.parseInt(module1._sql1.ExecQuerySingleResult("select count(*) from " + table));
    }

    /** Runs the main looper for the given time of its clock, in real time, in steps of 100 ms. */
    public void run(Duration time) {
        // Real time is measured with nanoTime, while the looper clock moves 100 ms per step. For
        // example, run(300 ms) makes about three steps of 100 ms looper time plus a 100 ms sleep
        // each. The do-while always makes at least one step, which Duration.ZERO relies on.
        long end = System.nanoTime() + time.toNanos();
        do {
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pump();
            try {
                // The real sleep gives socket and HTTP threads outside the looper time to answer.
                // With a zero duration there is no sleep, so only a single step runs.
                Thread.sleep(time.isZero() ? 0 : 100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.nanoTime() < end);
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public boolean runUntil(java.util.function.BooleanSupplier condition) {
        // The condition is tested before each step, so a condition already true returns at once
        // without advancing the looper. false comes only after 20 s of real time.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            run(Duration.ofMillis(100));
        }
        return true;
    }

    /** Creates and starts each service that was started, and fires the alarms that are due. */
    @SuppressWarnings("unchecked")
    private void pump() {
        Application app = RuntimeEnvironment.getApplication();
        // Idling first lets posted work schedule alarms or start services before they are looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only alarms due by wall-clock time fire. Later ones wait for a later pump.
            if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Started intents are taken one by one. Idling after each start also catches services that
        // an earlier startCommand started.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(type);
                // The first start of a class builds and creates it. Later starts only deliver a
                // new startCommand to the same instance.
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the class itself; setAccessible lets
        // private statics be written.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

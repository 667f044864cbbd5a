/*
 * Drives service1's timed jobs and service2's notice through the running app. Each test builds a
 * Host, then launches and registers where needed. It edits with setData the data file the web
 * service answers from, advances the main looper with tick(), and waits with runUntil for the
 * database, notifications and list views to show the outcome. A job is made due by setting its
 * service1 counter before a tick: a tick that runs the jobs brings those counters back to 0, and
 * one that does nothing leaves them exactly as set. StatusRulesTest reuses tick, q and setData by
 * static import.
 */
package ISS.Solutions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import anywheresoftware.b4a.keywords.Common;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import standin.WebService;

/**
 * The status jobs of service1 (service start, tick, login check, company, login, camera, GPS and
 * printer status, company message refresh, data refresh) and service2's new-message notice, from
 * their own starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusJobsTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        // The null check covers a Host constructor that threw in setUp, so tearDown does not hide
        // that error behind a NullPointerException.
        if (host != null) host.stop();
    }

    /**
     * No activity is launched here: service1 starts only from the broadcast, so everything checked
     * below comes from its own start.
     */
    @Test
    public void serviceStartFromAlarmLoadsSavedLoginAndSchedulesRestart() {
        Application app = RuntimeEnvironment.getApplication();
        // a login saved by an earlier run (only the columns service_create reads)
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), "solutions.db"), null);
        db.execSQL("create table register_login_table (user_na TEXT, user_pass TEXT, login_an INTEGER, andriod_id TEXT, error_in_login INTEGER)");
        db.execSQL("insert into register_login_table values ('user1','pass1',1,'device-1',0)");
        db.execSQL("create table login_table (login_an INTEGER, login_active INTEGER, mail_active_type INTEGER, mail_active_type2 INTEGER,"
                + " mobile_active_type1 INTEGER, mobile_active_type2 INTEGER, mobile_active_type3 INTEGER, login_mail TEXT, login_mail2 TEXT,"
                + " login_mobile_no1 TEXT, login_mobile_no2 TEXT, login_mobile_no3 TEXT)");
        // Login 1 is active with only mobile_active_type3 set, and its third mobile number is
        // padded with spaces; the asserts expect it back trimmed, ' 0500 ' becoming "0500".
        db.execSQL("insert into login_table values (1,1,0,0,0,0,1,'a@b.example','','','',' 0500 ')");
        db.close();

        app.sendBroadcast(new Intent(app, service1.service1_BR.class)); // as the restart alarm does
        // Read before the service runs, so the offset checked below also holds the time the run
        // took; the one-second margin on each side absorbs it.
        long now = System.currentTimeMillis();
        host.run(Duration.ZERO);

        assertNotNull("service1 runs", service1.mostCurrent);
        // The count leaves out android_metadata, which Android's SQLite adds on its own; the 22
        // cover every other table, the two made above among them.
        assertEquals("22", module1._sql1.ExecQuerySingleResult("select count(*) from sqlite_master where type='table' and name<>'android_metadata'"));
        assertEquals("user1", module1._cur_user_na);
        assertEquals("pass1", module1._cur_user_pass);
        assertEquals(1, module1._cur_login_an);
        assertEquals("device-1", module1._cur_andriod_id);
        assertEquals(1, module1._cur_login_login_an);
        assertEquals(1, module1._cur_mobile_active_type3);
        assertEquals("0500", module1._cur_login_mobile_no3);
        assertTrue("timer T enabled", service1._t.getEnabled());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // peekNextScheduledAlarm gives the earliest pending alarm; null would mean service start
        // scheduled none.
        ShadowAlarmManager.ScheduledAlarm restart = alarms.peekNextScheduledAlarm();
        assertNotNull("restart scheduled", restart);
        long ahead = restart.triggerAtTime - now;
        assertTrue("restart ~10 s ahead: " + ahead, ahead >= 9_000 && ahead <= 11_000);
    }

    @Test
    public void tickRunsTheJobsOnlyForTheLoginOfThisDevice() {
        host.launch();
        host.register("user1", "pass1");
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Round 0 reports another device id, round 1 marks the login in error, and round 2 is this
        // device with no error. Only round 2 may run the jobs, which shows as its counters
        // dropping to 0 while the other rounds leave them untouched.
        for (int round = 0; round < 3; round++) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, round == 0 ? "device-2" : Host.DEVICE_ID);
            module1._cur_error_in_login = round == 1 ? 1 : 0;
            // Each counter is set so that a tick which runs the jobs fires every one of them and
            // resets it to 0; a tick that does nothing leaves the exact value, not one more.
            service1._checklogin_count = 155;
            service1._companystatus_count = 14;
            service1._shortcut_auto_send_count = 74;
            service1._timer_delete_count = 9;
            tick();
            // another device or a login in error: the tick does nothing
            int expect = round < 2 ? 1 : 0;
            // expect 1 keeps the set value and 0 means the job ran and reset its counter; round +
            // "" labels a failure with its round.
            assertEquals(round + "", expect * 155, service1._checklogin_count);
            assertEquals(round + "", expect * 14, service1._companystatus_count);
            assertEquals(round + "", expect * 74, service1._shortcut_auto_send_count);
            assertEquals(round + "", expect * 9, service1._timer_delete_count);
        }
        // The jobs' web calls are made in the background, so only after the loop does the test
        // wait until the service has seen the login check and both live refreshes.
        assertTrue(host.runUntil(() -> host.web.operations().containsAll(List.of("ISS_system_check_login",
                "ISS_system_refresh_live_company", "ISS_system_refresh_live_login2"))));
    }

    @Test
    public void loginCheckFlagsALoginNoLongerTiedToThisDevice() throws Exception {
        host.launch();
        // Login 1's password gets a quote and <, & and >; registering with it and then getting
        // |OK| from the check shows these characters pass through the app's SQL and its request.
        setData("login 1", "user_pass", "it's<&>1");
        host.register("user1", "it's<&>1");
        service1._checklogin_count = 155;
        tick();
        assertTrue(host.runUntil(() -> host.web.operations().contains("ISS_system_check_login")));
        // runUntil waits only for the request to arrive; the extra 500 ms lets the answer be
        // handled before the checks that nothing changed.
        host.run(Duration.ofMillis(500));
        // "|OK|" leaves the login alone
        assertEquals("0", q("select error_in_login from register_login_table"));
        // Notification 0 is the one the failed check posts later in this test, so none may exist
        // yet.
        assertNull(notification(0));
        assertEquals(View.GONE, main._pnlregister.getVisibility());

        // Tying login 1 to another device makes the next check fail: the app sets error_in_login
        // in the table and in module1, shows the register panel again and posts notification 0.
        setData("login 1", "device", "device-9");
        service1._checklogin_count = 155;
        tick();
        assertTrue(host.runUntil(() -> main._pnlregister.getVisibility() == View.VISIBLE));
        assertEquals("1", q("select error_in_login from register_login_table"));
        assertEquals(1, module1._cur_error_in_login);
        assertEquals("Solutions", notification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void companyGoingOffLineSavesAlertNotifiesAndListsIt() throws Exception {
        host.launch();
        host.register("user1", "pass1");
        // An alarm row for company 1, as StatusRulesTest also gives each company and login it
        // expects alerts from.
        module1._sql1.ExecNonQuery("insert into company_alarm_table values (1,0,0,1)");
        // Company 1 goes off line while login 2 comes on line with an address, so one company
        // round covers both the company and the login parts of the answers.
        setData("company 1", "state", "offline");
        setData("login 2", "state", "online");
        setData("login 2", "ip", "10.0.0.7");
        service1._companystatus_count = 14;
        tick();
        // The wait covers both the alert and login 2's address, so every write of the round is
        // done before the checks below.
        assertTrue(host.runUntil(() -> Host.count("message_table") == 1 && "10.0.0.7".equals(q("select login_ip_address from login_ip_address_table where login_an=2"))));
        // An off-line company is stored as -1, while the on-line state arrives as 5 seconds and is
        // kept for login 2.
        assertEquals("-1", q("select comp_status_second from company_table where register_mcus_an=1"));
        assertEquals("5", q("select andriod_status_second from login_table where login_an=2"));
        String title = q("select msg_title from message_table");
        assertTrue(title, title.endsWith("Off Line"));
        // sent to the company (type 0, status 2) and received by the current login (new, status 1)
        assertEquals("2", q("select count(*) from message_contact_table where (contact_type=0 and mcus_an=1 and msg_status=2)"
                + " or (send_receive_type=1 and contact_type=1 and login_an=1 and msg_status=1)"));
        // The notice and the message list follow the save, hence a second wait; notification 1
        // shows the title and, in brackets, the number of new messages.
        assertTrue(host.runUntil(() -> notification(1) != null && main._lstmessages.getCount() == 1));
        assertEquals("Solutions", notification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(title + " (1)", notification(1).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(main._lstmessages.getItemAtPosition(0).toString().startsWith(title));
        // The devices list names each company followed by " - " and its state.
        assertTrue(items(main._lstdevices).contains("الشركة الأولى - Off Line"));
    }

    @Test
    public void cameraStatusUpdatesAlertsAndDropsUnknownCamera() throws Exception {
        host.launch();
        host.register("user1", "pass1");
        // refreshDevices fills the device tables first; the refresh test counts 4 rows in
        // camera_table, which this job brings down to 3.
        host.refreshDevices();
        module1._sql1.ExecNonQuery("insert into camera_alarm_table values ('CAM-1',1),('CAM-2',1)");
        setData("camera CAM-1", "state", "offline");
        // Removing CAM-2's section leaves the service without that camera, so the job drops it.
        setData("camera CAM-2", null, null);
        service1._camerastatus_count = 14;
        tick();
        assertTrue(host.runUntil(() -> Host.count("camera_table") == 3 && Host.count("message_table") == 1));
        assertEquals("-1", q("select status_second from camera_table where cam_id='CAM-1'"));
        assertEquals("5", q("select status_second from camera_table where cam_id='CAM-3'"));
        // CAM-2 goes from camera_table2 and from its alarm row too, not only from camera_table.
        assertEquals("0", q("select count(*) from camera_table2 where cam_id='CAM-2'"));
        assertEquals("0", q("select count(*) from camera_alarm_table where cam_id='CAM-2'"));
        assertTrue(q("select msg_title from message_table").endsWith("Off Line"));
        // The message text starts with the camera's title, while the title ends with the new
        // state.
        assertTrue(q("select msg_text from message_table").startsWith("Gate camera"));
        assertTrue(host.runUntil(() -> items(main._lstdevices).contains("Gate camera - Off Line")));
    }

    @Test
    public void gpsStatusUpdatesPositionAndAddressAndDropsUnknownDevice() throws Exception {
        host.launch();
        host.register("user1", "pass1");
        host.refreshDevices();
        setData("gps GPS-1", "lat", "25.5");
        setData("gps GPS-1", "address", "Olaya Street");
        setData("gps GPS-1", "lon", ""); // no position yet: stored as 0
        setData("gps GPS-2", null, null);
        service1._gpsstatus_count = 14;
        tick();
        // GPS_table falls from 2 rows to 1 once GPS-2 is dropped; the address lives in its own
        // table, hence the second condition.
        assertTrue(host.runUntil(() -> Host.count("GPS_table") == 1 && "Olaya Street".equals(q("select last_GPS_address from GPS_address_table where GPS_id='GPS-1'"))));
        // Positions are compared as doubles, since a stored number may read back as 0 or 0.0.
        assertEquals(25.5, Double.parseDouble(q("select last_GPS_lat from GPS_table where GPS_id='GPS-1'")), 1e-9);
        assertEquals(0, Double.parseDouble(q("select last_GPS_lon from GPS_table where GPS_id='GPS-1'")), 1e-9);
        assertEquals("5", q("select last_GPS_second from GPS_table where GPS_id='GPS-1'"));
        assertEquals("0", q("select count(*) from GPS_address_table where GPS_id='GPS-2'"));
    }

    @Test
    public void printerComingOnLineIsStoredAndAlerted() throws Exception {
        host.launch();
        host.register("user1", "pass1");
        host.refreshDevices();
        module1._sql1.ExecNonQuery("insert into printer_alarm_table values ('PRN-2',1)");
        setData("printer PRN-2", "state", "online");
        service1._printerstatus_count = 14;
        tick();
        assertTrue(host.runUntil(() -> Host.count("message_table") == 1));
        // The on-line state is stored as 5 seconds, and the message names the printer by its title
        // and ends with the new state.
        assertEquals("5", q("select status_second from printer_table where printer_id='PRN-2'"));
        assertTrue(q("select msg_title from message_table").endsWith("On Line"));
        assertTrue(q("select msg_text from message_table").startsWith("Store printer"));
    }

    @Test
    public void companyWithoutNumberIsRefreshedAgain() throws Exception {
        // comp_an 0 is set before launch, so company 2 is stored without a number from the first
        // refresh; the later rename must then reach the table on a plain tick, with no counter
        // set.
        setData("company 2", "comp_an", "0");
        host.launch();
        host.register("user1", "pass1");
        setData("company 2", "comp_na_a", "Renamed");
        tick();
        assertTrue(host.runUntil(() -> "Renamed".equals(q("select comp_na_a from company_table where register_mcus_an=2"))));
        // Of the calls whose refresh_for is company_message, the last one is kept; its
        // refresh_mcus_an holds company 2 in brackets.
        WebService.Call call = null;
        for (WebService.Call c : host.web.calls()) {
            if ("company_message".equals(c.params().get("refresh_for"))) call = c;
        }
        assertNotNull(call);
        assertEquals("(2)", call.params().get("refresh_mcus_an"));
    }

    @Test
    public void refreshFillsTablesAndReportsInProgressPanel() throws Exception {
        // Logo and icon data are given in base64 so the refresh has images to decode and store;
        // the logo is read back below.
        setData("gps GPS-1", "GPS_logo_data", "TE9HTw==");
        setData("gps GPS-1", "GPS_logo_icon_data", "SUNPTg==");
        host.launch();
        host.register("user1", "pass1");
        host.refreshDevices();
        String[] tables = {"company_table", "company_and_login_table", "company_msg_code_table", "login_table",
                "login_ip_address_table", "camera_table", "camera_table2", "GPS_table", "GPS_address_table", "printer_table"};
        int[] expected = {2, 4, 2, 2, 2, 4, 4, 2, 2, 2}; // company_and_login_table: a row per company and per login
        for (int i = 0; i < tables.length; i++) assertEquals(tables[i], expected[i], Host.count(tables[i]));
        assertEquals("P2", q("select print_msg_code from company_msg_code_table where register_mcus_an=2"));
        assertEquals("Second User", q("select login_na from login_table where login_an=2"));
        assertEquals("http://127.0.0.1:8082", q("select cam_url from camera_table2 where cam_id='CAM-2'"));
        assertEquals("Van 1", q("select GPS_nick_na from GPS_table where GPS_id='GPS-1'"));
        // Casting the stored blob to text shows that the base64 was decoded before saving.
        assertEquals("LOGO", q("select cast(GPS_logo_data as text) from GPS_table where GPS_id='GPS-1'"));
        assertEquals("Store printer", q("select printer_title from printer_table where printer_id='PRN-2'"));
        // After the refresh the progress panel stays visible, its label holding the text of the
        // printers step.
        assertEquals(View.VISIBLE, main._pnlprogress.getVisibility());
        assertEquals("تمت عملية تحديث الطابعات بنجاح", main._lblprogress.getText().toString());
        assertEquals(12, main._lstdevices.getCount());
        // a second refresh updates the devices it already holds
        setData("gps GPS-1", "GPS_nick_na", "Van 9");
        // Menu item 3 runs the refresh again; GPS-1's new nickname shows that rows already held
        // are updated.
        shadowOf(host.activity.get()).clickMenuItem(3);
        assertTrue(host.runUntil(() -> "Van 9".equals(q("select GPS_nick_na from GPS_table where GPS_id='GPS-1'"))));
    }

    @Test
    public void newMessageNoticeShowsNewestReceivedAndCount() throws Exception {
        host.launch();
        host.register("user1", "pass1");
        // check_new_message2 is queued on service2 through service1's process, and
        // run(Duration.ZERO) lets it run before the check.
        Common.CallSubDelayed(service1.processBA, service2.getObject(), "check_new_message2");
        host.run(Duration.ZERO);
        assertNull("no new message, no notice", notification(1));
        String[] titles = {"First", "Second", "Mine", "Read", "Other"};
        // Each later line differs from the first in one caret field; only First and Second count,
        // so the notice shows the newer of those two with the count 2.
        String[] lines = {"0^1^1^0^1^1", "0^1^1^0^1^1", "0^0^1^0^1^1", "0^1^1^0^1^2", "0^1^1^0^2^1"};
        for (int i = 0; i < titles.length; i++) {
            // Rows are saved in array order, which makes Second the newest of the two that count.
            module1._save_message(null, module1._sql1, 0, 0, titles[i], "text", "", 0, lines[i] + "^d^0^d", "", "", "", 0, "", 0, null);
        }
        Common.CallSubDelayed(service1.processBA, service2.getObject(), "check_new_message2");
        host.run(Duration.ZERO);
        assertEquals("Second (2)", notification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    // ---- helpers ----

    /** Advances the main looper's clock by one period of timer T, so that T ticks now. */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    static List<String> items(ListView list) {
        List<String> r = new ArrayList<>();
        // String.valueOf turns a null item into "null" instead of failing.
        for (int i = 0; i < list.getCount(); i++) r.add(String.valueOf(list.getItemAtPosition(i)));
        return r;
    }

    static String q(String sql) {
        // Gives the first column of the first row as text, so counts and numbers are compared as
        // strings such as "2".
        return module1._sql1.ExecQuerySingleResult(sql);
    }

    static Notification notification(int id) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Reads the shadow's record of posted notifications, null when none has that id; these
        // tests use 0 for the login error and 1 for new messages.
        return shadowOf(nm).getNotification(id);
    }

    /** Sets key = value in the [section] of host.data (value null removes the section). */
    private void setData(String section, String key, String value) throws Exception {
        setData(host, section, key, value);
    }

    static void setData(Host host, String section, String key, String value) throws Exception {
        List<String> out = new ArrayList<>();
        boolean in = false, done = false;
        // The file is rebuilt line by line; in stays true from the wanted header up to the next
        // header.
        for (String line : Files.readAllLines(host.data.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("[")) {
                in = line.equals("[" + section + "]");
                // On the wanted header the new key line is written right after it, and done
                // records that the section exists.
                if (in && value != null) { out.add(line); out.add(key + " = " + value); done = true; continue; }
            }
            // Inside the section an older line for the key is dropped, and when removing every
            // line goes, header included. For example [login 1] with user_pass = a, set to b,
            // becomes [login 1] then user_pass = b.
            if (in && (value == null || line.matches(key + "\\s*=.*"))) continue;
            out.add(line);
        }
        // Setting a key in a section the file lacks fails the test; removing a section that is
        // absent passes.
        assertTrue(section, done || value == null);
        Files.write(host.data.toPath(), out, StandardCharsets.UTF_8);
        // Adding 1000 ms moves the time even when the write falls in the same second, for file
        // systems that keep modification times only to the second.
        host.data.setLastModified(host.data.lastModified() + 1000); // the stand-ins see a change
    }
}

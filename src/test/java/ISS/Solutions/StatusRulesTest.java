/*
 * Checks the rules the service1 jobs rely on, with StatusJobsTest's tick, q and setData. setUp
 * launches a fresh Host, and each test changes the data before it registers or ticks, so the
 * registered login or the next answer sees the change. The assertions then wait with runUntil on
 * the stored seconds, the message count, the URL indexes or the counters.
 */
package ISS.Solutions;

import static ISS.Solutions.StatusJobsTest.q;
import static ISS.Solutions.StatusJobsTest.setData;
import static ISS.Solutions.StatusJobsTest.tick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the status jobs rest on: on/off line, the clamp, the answer's payload, the URL rotation, the tick's guard. */
@RunWith(RobolectricTestRunner.class)
public class StatusRulesTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.launch();
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void alertOnlyOnOnOffLineChangeAndSecondsAbove30000AreOffLine() throws Exception {
        host.register("user1", "pass1"); // company 1 on line (5 s), company 2 and login 2 off line (-1)
        // Alarm rows for both companies and, last, one for login 2, whose alert the final check
        // counts.
        module1._sql1.ExecNonQuery("insert into company_alarm_table values (1,0,0,1),(2,0,0,1),(0,2,1,1)");
        // seconds of company 1, company 2, login 2 per round, and the messages saved after it
        String[][] rounds = {{"30001", "120", "121"}, {"30000", "0", "30001"}, {"0", "121", "120"}};
        // Stored seconds follow the answer except above 30000, which becomes -1: 30001 is stored
        // as -1 while 30000 and 0 stay as they are.
        String[][] stored = {{"-1", "120", "121"}, {"30000", "0", "-1"}, {"0", "121", "120"}};
        // Counts the whole message table after each round, so round 1 adds no message and round 2
        // adds three.
        int[] messages = {2, 2, 5};
        for (int r = 0; r < rounds.length; r++) {
            setData(host, "company 1", "state", rounds[r][0]);
            setData(host, "company 2", "state", rounds[r][1]);
            setData(host, "login 2", "state", rounds[r][2]);
            // Only the company job is made due; its answer also carries login 2, whose seconds are
            // checked with the companies.
            service1._companystatus_count = 14;
            tick();
            // A local copy per round, because the lambda below needs an effectively final value
            // and r changes.
            String[] want = stored[r];
            assertTrue("round " + r, host.runUntil(() -> want[0].equals(q("select comp_status_second from company_table where register_mcus_an=1"))
                    && want[1].equals(q("select comp_status_second from company_table where register_mcus_an=2"))
                    && want[2].equals(q("select andriod_status_second from login_table where login_an=2"))));
            assertEquals("round " + r, messages[r], Host.count("message_table"));
        }
        // Round 0's two messages: the off-line one is saved first, the on-line one second.
        assertTrue(q("select msg_title from message_table where msg_auto_no=1").endsWith("Off Line"));
        assertTrue(q("select msg_title from message_table where msg_auto_no=2").endsWith("On Line"));
        assertEquals("2", q("select count(*) from message_table where msg_title like '%Off Line'"));
        assertEquals("1", q("select count(*) from message_table where msg_title='تنبيه: متصل On Line'")); // login 2
    }

    @Test
    public void errorEmptyOrRefusedAnswerAdvancesUrlIndexWhichWrapsAtFive() throws Exception {
        host.register("user1", "pass1");
        host.refreshDevices();
        // Every index starts at 4, so one failure moves it to 5 and the next wraps it to 0.
        service1._httpcompanystatus_url_type = service1._httploginstatus_url_type = service1._httpcamerastatus_url_type
                = service1._httpgpsstatus_url_type = service1._httpprinterstatus_url_type = service1._httprefresh_url_type = 4;
        // "Error In Login" (wrong password): 4 -> 5, and the refresh error shows in the progress panel
        module1._cur_user_pass = "wrong";
        statusRound();
        // Menu item 4 starts the refresh, whose index moves in the same way.
        shadowOf(host.activity.get()).clickMenuItem(4);
        assertTrue(host.runUntil(() -> urlTypes().equals("5 5 5 5 5") && service1._httprefresh_url_type == 5));
        assertTrue(host.runUntil(() -> main._lblprogress.getText().toString().startsWith("خطاء في تحديث الطابعات")));
        // The failed refresh leaves the 2 printers stored earlier in place.
        assertEquals("2", q("select count(*) from printer_table"));

        // "Error=" (the service cannot read its data): 5 wraps to 0
        File moved = new File(host.data.getPath() + ".away");
        assertTrue(host.data.renameTo(moved));
        statusRound();
        assertTrue(host.runUntil(() -> urlTypes().equals("0 0 0 0 0")));
        // Moved back before the next step, which needs the data again.
        assertTrue(moved.renameTo(host.data));

        // an empty payload: the login no longer belongs to any company (company and printer answers are "||")
        module1._cur_user_pass = "pass1";
        setData(host, "login 1", "companies", "");
        statusRound();
        // Only the jobs whose answer is empty move, 0 to 1; the login status answer still has
        // content, so its index stays at 0.
        assertTrue(host.runUntil(() -> service1._httpcompanystatus_url_type == 1 && service1._httpprinterstatus_url_type == 1));
        assertEquals(0, service1._httploginstatus_url_type);

        // a refused request
        host.web.stop();
        // Making the login check due as well lets its index move too, ending at 1.
        service1._checklogin_count = 155;
        statusRound();
        // Each index moves one step: company and printer from 1 to 2, login status from 0 to 1.
        assertTrue(host.runUntil(() -> service1._httpcompanystatus_url_type == 2 && service1._httpprinterstatus_url_type == 2
                && service1._httploginstatus_url_type == 1 && service1._httpchecklogin_url_type == 1));
    }

    @Test
    public void loginWhoseOnlyActiveChannelIsMobile3Ticks() throws Exception {
        // Changed before register so the registered login carries mobile_active_type3 as its only
        // active channel.
        setData(host, "login 1", "mail_active_type", "0");
        setData(host, "login 1", "mobile_active_type3", "1");
        host.register("user1", "pass1");
        assertEquals(1, module1._cur_mobile_active_type3);
        assertEquals(0, module1._cur_mail_active_type + module1._cur_mail_active_type2 + module1._cur_mobile_active_type1 + module1._cur_mobile_active_type2);
        service1._companystatus_count = 3;
        tick();
        // The counter moving from 3 to 4 shows the tick ran.
        assertEquals("the tick ran", 4, service1._companystatus_count);
        module1._cur_mobile_active_type3 = 0; // no active channel left
        tick();
        // With all five channel flags at 0, the tick does nothing, not even the count.
        assertEquals("the tick did nothing", 4, service1._companystatus_count);
    }

    private static void statusRound() {
        // Makes the four status jobs due on the next tick; the login check is made due only where
        // a test sets its counter itself.
        service1._companystatus_count = service1._camerastatus_count = service1._gpsstatus_count = service1._printerstatus_count = 14;
        tick();
    }

    private static String urlTypes() {
        // The order is company, login, camera, GPS, printer, as the strings compared above expect.
        return service1._httpcompanystatus_url_type + " " + service1._httploginstatus_url_type + " " + service1._httpcamerastatus_url_type
                + " " + service1._httpgpsstatus_url_type + " " + service1._httpprinterstatus_url_type;
    }
}

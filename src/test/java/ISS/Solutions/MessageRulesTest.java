/*
 * Checks the edges of the message jobs with MessageJobsTest's helpers. A file under 100 KB goes as
 * one chunk without a send_message1_New call. Only one of six schedules is due. Date field values
 * are shifted by their offsets. A message that was never sent is removed without telling the
 * server. Each test registers as user1 and drives service1's counters and the looper as
 * MessageJobsTest does.
 */
package ISS.Solutions;

import static ISS.Solutions.MessageJobsTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.WebService;

/** The rules under the message jobs: upload sizes, when a schedule is due, date fields, never-sent deletes. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.launch();
        host.register("user1", "pass1");
    }

    @After
    public void stop() {
        host.stop();
    }

    static String date(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    @Test
    public void fileOfLessThan100KBGoesWithTheMessageInOnePiece() throws Exception {
        byte[] data = file("small", 5000);
        // 5000 bytes is under 102400, so a single chunk at offset 0 is expected.
        int no = save(0, 0, "Small file", "small", data.length, 2);
        assertTrue(host.runUntil(() -> "5000".equals(row(no, 1, "file_len_save"))));
        // The extra second gives a second upload call time to show if one were made.
        host.run(Duration.ofSeconds(1));
        WebService.Message m = host.web.messages().values().iterator().next();
        assertArrayEquals(data, m.data());
        assertEquals(List.of(new WebService.Chunk(m.msgAn, 0, 5000)), host.web.chunks());
        assertEquals("5000", row(no, 0, "file_len_save"));
        assertFalse(host.web.operations().contains("ISS_system_send_message1_New"));
    }

    @Test
    public void scheduleIsSentOnlyOnItsDayPeriodAndTimeOnceADay() throws Exception {
        LocalDate today = LocalDate.now();
        // nowHm runs first so hm + 2 is still later today. At 1405, for example, schedule 3's
        // window is 1407 to 1407.
        int hm = nowHm(), day = weekdayToday();
        schedule(1, date(today.minusDays(14)), 7, 1, 2359, day, "");         // due: 14 days, period 7
        schedule(2, date(today), 1, 1, 2359, day % 7 + 1, "");                // another weekday
        schedule(3, date(today), 1, hm + 2, hm + 2, day, "");                 // not yet in its time window
        schedule(4, date(today), 1, 1, 2359, day, date(today));               // already sent today
        schedule(5, date(today.minusDays(10)), 7, 1, 2359, day, "");          // 10 days, period 7
        schedule(6, date(today.plusDays(7)), 7, 1, 2359, day, "");            // starts in 7 days
        for (int an = 1; an <= 6; an++) {
            sql("insert into shortcut_field_table values (?,?,?,?,?)", an, 1, 1, "F", "x");
        }
        service1._shortcut_auto_send_count = 74;
        assertTrue(host.runUntil(() -> Host.count("message_table") > 0));
        host.run(Duration.ofMillis(500));
        // After 500 ms more there is still exactly one message, so no other schedule was saved on
        // a later tick.
        assertEquals("1", q("select count(*) from message_table"));
        assertEquals("Shortcut 1", q("select msg_title from message_table"));
        // Schedule 1 now has today's date like schedule 4 had before. 14 days is a whole number of
        // periods of 7, while schedule 5's 10 days is not.
        assertEquals("1,4", q("select group_concat(short_an) from shortcut_auto_send_table where last_send_date='" + date(today) + "'"));
    }

    @Test
    public void dateFieldsAreMovedByTheirDayMonthYearOffsets() throws Exception {
        LocalDate today = LocalDate.now();
        nowHm();
        schedule(1, date(today), 1, 1, 2359, weekdayToday(), "");
        // Values read as date&day&month&year offsets, with "now" meaning today. D1 is today plus 1
        // day and 2 months, D2 is its own date moved one year, and D3 is today unchanged.
        String[][] fields = {{"D1", "now&1&2&0"}, {"D2", "1/3/2024&0&0&1"}, {"D3", "now"}};
        for (int i = 0; i < fields.length; i++) {
            sql("insert into report_field_table values (?,?,?,?,?,?)", 1, 1, 1, fields[i][0], 5, "");
            sql("insert into shortcut_field_table values (?,?,?,?,?)", 1, i + 1, 1, fields[i][0], fields[i][1]);
        }
        service1._shortcut_auto_send_count = 74;
        assertTrue(host.runUntil(() -> Host.count("message_table") > 0));
        // Dates come out as dd/MM/yyyy with zero padding, in field order.
        assertEquals("#*D1=" + date(today.plusMonths(2).plusDays(1)) + "*D2=01/03/2025*D3=" + date(today),
                q("select msg_text from message_table"));
    }

    @Test
    public void messageNeverSentIsDeletedLocallyOnly() throws Exception {
        // Sender status 95 with msg_an 0: a message marked for deletion that the server never had.
        save(0, 95, "Never sent", null, 0, 2);
        service1._timer_delete_count = 9;
        assertTrue(host.runUntil(() -> Host.count("message_table") == 0));
        host.run(Duration.ofSeconds(1));
        assertEquals(0, Host.count("message_contact_table"));
        // the server is told of no message: a delete call carries an empty list
        for (WebService.Call call : host.web.calls()) {
            if (call.op().equals("ISS_system_delete_message")) {
                // Any delete call carries an empty list, apart from whitespace removed by trim.
                assertEquals("", call.params().get("delete_list").trim());
            }
        }
    }
}

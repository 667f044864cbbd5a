/*
 * Exercises service1's periodic message work against the web server. Each test saves rows with
 * module1's own save routine, then runs the looper until the local tables or the server's records
 * show the result. The setup writes a password containing a quote, markup and an ampersand into
 * the server's data, then registers with it, so every test carries that password through login.
 * The static helpers are also used by MessageRulesTest through a static import, so changing them
 * affects both classes.
 */
package ISS.Solutions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.WebService;

/** The user's messages, sent, delivered, uploaded, deleted and scheduled by service1's tick. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.launch();
        // The server's user_pass for "login 1" is set to the same password that register sends
        // next.
        StatusJobsTest.setData(host, "login 1", "user_pass", "it's<&>1");
        host.register("user1", "it's<&>1");
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Saves a message as the app's callers do: the user's sender row, one recipient row per login; returns msg_auto_no. */
    static int save(int msgAn, int senderStatus, String title, String file, int fileLen, int... logins) throws Exception {
        String date = module1._get_date(null);
        // contacts holds one line per party with fields split by ^. The first line is the sender
        // with the given status. Each later line is a recipient login with status 0. For save(0,
        // 0, "t", null, 0, 2) there are two lines, and the second begins "0^1^1^0^2^0^". Their
        // second field, 0 or 1, is the send_receive_type that row() selects on.
        StringBuilder contacts = new StringBuilder("0^0^1^0^" + module1._cur_login_an + "^" + senderStatus + "^" + date + "^0^" + date);
        for (int login : logins) contacts.append("\n0^1^1^0^").append(login).append("^0^").append(date).append("^0^").append(date);
        boolean hasFile = file != null;
        // With no file, the directory, name and extension are empty and fileLen should be 0. With
        // a file, it is <name>.bin in the internal directory, matching what file() writes.
        module1._save_message(null, module1._sql1, msgAn, 0, title, "text of " + title, "", 0, contacts.toString(),
                hasFile ? File.getDirInternal() : "", hasFile ? file : "", hasFile ? "bin" : "", fileLen, "", 0, null);
        // The new row's number is taken from module1._max_msg_auto_no, which _save_message is
        // relied on to update.
        return module1._max_msg_auto_no;
    }

    static byte[] file(String name, int len) throws Exception {
        byte[] b = new byte[len];
        // Seeding Random with len makes the bytes repeatable for a given size; the tests compare
        // them with what the server rebuilt.
        new Random(len).nextBytes(b);
        Files.write(new java.io.File(File.getDirInternal(), name + ".bin").toPath(), b);
        return b;
    }

    static String q(String sql) {
        return module1._sql1.ExecQuerySingleResult(sql);
    }

    static String row(int no, int sendReceive, String column) {
        // 0 picks the sender row and 1 a recipient row. With several recipients, a single-result
        // query returns only one of them.
        return q("select " + column + " from message_contact_table where msg_auto_no=" + no + " and send_receive_type=" + sendReceive);
    }

    static void sql(String sql, Object... args) {
        // ArrayToList wraps args so ExecNonQuery2 binds them to the ? marks in order.
        module1._sql1.ExecNonQuery2(sql, Common.ArrayToList(args));
    }

    static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** A shortcut with its auto-send row; weekday 1 = Sunday … 7 = Saturday, the only day column set to 1. */
    static void schedule(int an, String startDate, int period, int from, int to, int weekday, String lastSent) {
        sql("insert into shortcut_table values (?,?,?,?,?)", an, 1, 1, 1, "Shortcut " + an);
        Object[] days = {0, 0, 0, 0, 0, 0, 0}; // sat, sun, mon, tue, wen, thr, fri
        // days starts at Saturday, so weekday % 7 maps 7 (Saturday) to 0, 1 (Sunday) to 1 and 6
        // (Friday) to 6.
        days[weekday % 7] = 1;
        // The insert is positional: the shortcut number twice, then start date, period, the from
        // and to HHmm limits, the seven day flags and the last-send date. Any change to the
        // table's columns must be mirrored here.
        sql("insert into shortcut_auto_send_table values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", an, an, 0, 0, startDate, 1,
                period, 0, "", from, "", to, days[0], days[1], days[2], days[3], days[4], days[5], days[6], lastSent, 0, "", 0);
    }

    static int weekdayToday() {
        // DayOfWeek runs from Monday 1 to Sunday 7, and % 7 + 1 turns it into Sunday 1 to Saturday
        // 7. For example, Sunday gives 7 % 7 + 1 = 1 and Monday gives 2.
        return LocalDate.now().getDayOfWeek().getValue() % 7 + 1;
    }

    /** now as HHmm; a schedule cannot be due at 00:00 (from_time_long must be above 0) nor across midnight. */
    static int nowHm() throws InterruptedException {
        // Waiting out the first minute and the last 30 s keeps the current time above 0000. It
        // also leaves the tick time to run before the date changes.
        while (LocalTime.now().isBefore(LocalTime.of(0, 1)) || LocalTime.now().isAfter(LocalTime.of(23, 59, 30))) {
            Thread.sleep(1000);
        }
        // For example, 14:05 gives 1405, the form used for the from and to limits.
        return LocalTime.now().getHour() * 100 + LocalTime.now().getMinute();
    }

    @Test
    public void newMessageIsSentOnTheTick() throws Exception {
        // The title holds a quote, a tag and an ampersand, so the checks below prove it reaches
        // the server and the list unchanged.
        int no = save(0, 0, "Tom's <b>&", null, 0, 2);
        assertTrue(host.runUntil(() -> host.web.operations().contains("ISS_system_send_message2")));
        List<String> ops = host.web.operations();
        // The server must see send_message_New before send_message2 for a new message.
        assertTrue(ops.indexOf("ISS_system_send_message_New") < ops.indexOf("ISS_system_send_message2"));
        WebService.Message m = host.web.messages().values().iterator().next();
        assertEquals("Tom's <b>&", m.title);
        assertEquals(List.of(new WebService.Recipient(1, 0, 2, true)), m.recipients);
        // The number the server gives the message is written back to msg_an of the local row.
        assertEquals(String.valueOf(m.msgAn), q("select msg_an from message_table where msg_auto_no=" + no));
        assertEquals("1", row(no, 0, "msg_status"));
        assertEquals(m.date, row(no, 0, "msg_date"));
        host.run(Duration.ofMillis(300));
        // The list item starts with the title, a newline and the date, and ends with the sender
        // state, 1 once sent.
        String shown = (String) main._lstmessages.getAdapter().getItem(0);
        assertTrue(shown, shown.startsWith("Tom's <b>&\n" + m.date) && shown.endsWith("state 1"));
    }

    @Test
    public void deliveryStateOfRecipients() throws Exception {
        int sent = save(0, 0, "Sent now", null, 0, 2);
        int lost = save(500, 1, "Unknown to the server", null, 0, 2); // numbered earlier; the server no longer has it
        assertTrue(host.runUntil(() -> !"0".equals(row(sent, 1, "msg_status")) && !"0".equals(row(lost, 1, "msg_status"))));
        assertEquals("1", row(sent, 1, "msg_status"));
        // Both messages have the same recipient, yet the one the server no longer knows ends with
        // status 81 instead of 1.
        assertEquals("81", row(lost, 1, "msg_status"));
        // the chain ends in send_message3, which frees the sender for the next message
        int next = save(0, 0, "Next", null, 0, 2);
        assertTrue(host.runUntil(() -> "1".equals(row(next, 1, "msg_status"))));
    }

    @Test
    public void fileIsUploadedInChunksOfAtMost100KB() throws Exception {
        // 250000 bytes in pieces of at most 102400 give 102400 + 102400 + 45200.
        byte[] data = file("big", 250_000);
        int no = save(0, 0, "File", "big", data.length, 2);
        assertTrue(host.runUntil(() -> "250000".equals(row(no, 1, "file_len_save"))));
        WebService.Message m = host.web.messages().values().iterator().next();
        assertArrayEquals(data, m.data());
        // offsets = the file_len_save the app had reached before each chunk
        assertEquals(List.of(new WebService.Chunk(m.msgAn, 0, 102400), new WebService.Chunk(m.msgAn, 102400, 102400),
                new WebService.Chunk(m.msgAn, 204800, 45200)), host.web.chunks());
        // The sender row reaches the full length too, not only the recipient row waited on above.
        assertEquals("250000", row(no, 0, "file_len_save"));
    }

    @Test
    public void markedMessagesAreDeleted() throws Exception {
        save(0, 90, "Never sent", null, 0, 2);
        save(42, 90, "Sent before", null, 0, 2);
        // Presets the counter that times the delete job, so the job is reached within the wait
        // below.
        service1._timer_delete_count = 9;
        assertTrue(host.runUntil(() -> Host.count("message_table") == 0));
        assertEquals(0, Host.count("message_contact_table"));
        // Only the message with a server number (42) is reported. The one with msg_an 0 is removed
        // locally.
        assertEquals(List.of(42), host.web.deletedMessages());
        WebService.Call call = host.web.calls().stream().filter(c -> c.op().equals("ISS_system_delete_message")).findFirst().get();
        assertEquals("42^0^1^0^" + module1._cur_login_an, call.params().get("delete_list"));
    }

    @Test
    public void dueScheduleSavesAMessage() throws Exception {
        // Due today: it starts today with period 1, its window is 0001 to 2359, it is set for
        // today's weekday, and it was never sent.
        schedule(7, today(), 1, 1, 2359, weekdayToday(), "");
        sql("insert into shortcut_field_table values (?,?,?,?,?)", 7, 1, 0, "C", "R7");
        // The expected text below shows the third column at work: the 0 field "R7" follows # bare,
        // and the 1 field is appended as *F=hello.
        sql("insert into shortcut_field_table values (?,?,?,?,?)", 7, 2, 1, "F", "hello");
        nowHm();
        // Presets service1's shortcut counter so the schedule check is reached within the wait.
        service1._shortcut_auto_send_count = 74;
        assertTrue(host.runUntil(() -> Host.count("message_table") > 0));
        assertEquals("#R7*F=hello", q("select msg_text from message_table where msg_title='Shortcut 7'"));
        int no = Integer.parseInt(q("select msg_auto_no from message_table"));
        assertEquals(String.valueOf(module1._cur_login_an), row(no, 0, "login_an"));
        assertEquals("0^1", row(no, 1, "contact_type || '^' || mcus_an"));
        // last_send_date is set to today, which keeps the schedule from being sent again the same
        // day.
        assertEquals(today(), q("select last_send_date from shortcut_auto_send_table where short_an=7"));
    }
}

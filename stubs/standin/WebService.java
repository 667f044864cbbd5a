// Stands in for the SOAP web service ISS_Service.asmx that service1 and main call (ISS_system_*
// operations): a small HTTP server that answers every call from the data file (DataFile) and from
// what the app sent it during this run. The app reaches it through the JVM proxy settings
// (http.proxyHost/http.proxyPort = 127.0.0.1:<port>), so requests carry absolute URIs; the one
// context "/" takes them all. Answer: a SOAP 1.2 envelope whose <OpResult> text holds "|payload|"
// (Cam_Show: "1^cam_id^base64 JPEG" directly before "</...Result>", as set_cam_image reads it).
// Command line: java -cp target/classes standin.WebService <port> <data file>
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebService {
    /** One received call: the operation name and its parameters (XML-unescaped). */
    public record Call(String op, Map<String, String> params) {}
    /** One stored file chunk of send_message1_New (send_message_New stores the first one at 0). */
    public record Chunk(int msgAn, int offset, int length) {}
    /** A recipient of a message; accepted = the service knows it (login or company). */
    public record Recipient(int contactType, int mcusAn, int loginAn, boolean accepted) {}

    /** A message the app sent, numbered by this service. */
    public static final class Message {
        public final int msgAn, senderLogin, fileLen;
        public final String title, text, fileName, fileExt, date;
        public final List<Recipient> recipients = new ArrayList<>();
        private byte[] data = new byte[0];
        public int stored;   // file bytes received so far (highest offset + length)
        Message(int msgAn, int senderLogin, String title, String text, String fileName, String fileExt, int fileLen, String date) {
            this.msgAn = msgAn; this.senderLogin = senderLogin; this.title = title; this.text = text;
            this.fileName = fileName; this.fileExt = fileExt; this.fileLen = fileLen; this.date = date;
        }
        void write(int offset, byte[] b) {
            if (offset + b.length > data.length) data = Arrays.copyOf(data, offset + b.length);
            System.arraycopy(b, 0, data, offset, b.length);
            stored = Math.max(stored, offset + b.length);
        }
        public synchronized byte[] data() { return Arrays.copyOf(data, stored); }
    }

    // row layouts of refresh_company after "1^<asking login_an>^": '#' = number, '@' = computed
    private static final String[] COMPANY = ("#register_mcus_an register_mcus_na_a register_mcus_na_e #comp_an comp_na_a comp_na_e comp_sh_a comp_sh_e comp_site comp_branchs comp_des_a comp_des_e count_na_a count_na_e city_na_a city_na_e comp_add_a comp_add_e comp_email comp_pob comp_phone comp_fax comp_mob file_na file_ext #file_len logo_ext #logo_len logo_data @date @seconds server_name server_ip update_msg_code print_msg_code").split(" ");
    private static final String[] LOGIN = ("#login_an login_nick_na login_na login_mail #mail_active_type login_mail2 #mail_active_type2 login_mobile_no1 #mobile_active_type1 login_mobile_no2 #mobile_active_type2 login_mobile_no3 #mobile_active_type3 #login_active #login_admin #login_main data_date m_date @date @seconds #GMT_diff_hour login_logo_ext #login_logo_len login_logo_data ip").split(" ");
    private static final String[] CAMERA = ("#register_mcus_an #cam_an #cam_no cam_name #cam_image_w #cam_image_h #show_local_w #show_local_h #show_web_w #show_web_h #cam_voice_type #active_type cam_id local_web_service @date @seconds #cam_type cam_url #cam_image_interval #cam_voice_no cam_voice_url #cam_voice_buffer_ms cam_pc_name cam_pc_path cam_nt_path windows_user_name windows_user_pass #cam_file_size #stop_record #stop_small_record #stop_braodcast_local #stop_braodcast_internet #motion_test_type #motion_test_second").split(" ");
    private static final String[] GPS = ("#register_mcus_an #GPS_device_an GPS_mac_addr GPS_id GPS_mobile_no GPS_name #GPS_status GPS_start_date GPS_stop_date stop_note #logo_type logo_name @date #lat #lon #speed GPS_logo_na GPS_logo_ext GPS_logo_data #GPS_logo_len GPS_logo_id #group_an #GPS_logo_update GPS_logo_icon_ext GPS_logo_icon_data #GPS_logo_icon_len GPS_nick_na @seconds address").split(" ");
    private static final String[] PRINTER = ("#register_mcus_an #printer_an printer_title #active_type #allow_print_size printer_id @date @seconds").split(" ");

    static boolean verbose;
    private final HttpServer server;
    private final DataFile data;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, Message> messages = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Chunk> chunks = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> deleted = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, String> devices = new HashMap<>();
    private int nextMsgAn = 1;

    private WebService(int port, File dataFile) throws IOException {
        data = new DataFile(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-ws"); t.setDaemon(true); return t; }));
        server.start();
    }

    /** Starts the service on 127.0.0.1:port (0 = any free port). */
    public static WebService start(int port, File dataFile) throws IOException { return new WebService(port, dataFile); }
    public int port() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    public List<Call> calls() { synchronized (calls) { return new ArrayList<>(calls); } }
    public List<String> operations() { List<String> r = new ArrayList<>(); for (Call c : calls()) r.add(c.op()); return r; }
    public Map<Integer, Message> messages() { synchronized (messages) { return new LinkedHashMap<>(messages); } }
    public List<Chunk> chunks() { synchronized (chunks) { return new ArrayList<>(chunks); } }
    /** msg_an values removed by delete_message. */
    public List<Integer> deletedMessages() { synchronized (deleted) { return new ArrayList<>(deleted); } }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<(?:\\w+:)?(ISS_system_\\w+)[\\s>/]").matcher(xml);
            String op = m.find() ? m.group(1) : action(ex);
            Map<String, String> p = new LinkedHashMap<>();
            Matcher element = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(xml);
            while (element.find()) p.putIfAbsent(element.group(1), unescape(element.group(2)));
            calls.add(new Call(op, p));
            String text;
            synchronized (this) {
                try { data.refresh(); text = answer(op, p); } catch (RuntimeException err) { err.printStackTrace(); text = "|Error=" + err + "|"; }
            }
            if (verbose) System.out.println("[web service] " + op + " user=" + p.get("user_na") + " -> " + (text.length() > 120 ? text.substring(0, 120) + "..." : text));
            Matcher ns = Pattern.compile(op + "\\s+xmlns=\"([^\"]*)\"").matcher(xml);
            String env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                    + "<" + op + "Response xmlns=\"" + (ns.find() ? ns.group(1) : "http://tempuri.org/") + "\"><" + op + "Result>" + escape(text) + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
            byte[] out = env.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
    }

    private static String action(HttpExchange ex) {
        String a = ex.getRequestHeaders().getFirst("SOAPAction");
        if (a == null) {
            Matcher m = Pattern.compile("action=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
            a = m.find() ? m.group(1) : "";
        }
        a = a.replace("\"", "");
        return a.substring(a.lastIndexOf('/') + 1);
    }

    private String answer(String op, Map<String, String> p) {
        String user = p.getOrDefault("user_na", ""), pass = p.getOrDefault("user_pass", "");
        DataFile.Section login = null;
        for (DataFile.Section s : data.all("login")) if (s.get("user_na", "").equals(user)) login = s;
        boolean passOk = login != null && login.get("user_pass", "").equals(pass);
        if (op.equals("ISS_system_register_login")) {
            if (!passOk) return "|Error In Login|";
            devices.put(login.num("login_an"), p.getOrDefault("andriod_id", ""));
            return "|" + login.num("login_an") + "|";
        }
        if (op.equals("ISS_system_check_login")) {
            String dev = p.getOrDefault("andriod_id", "");
            if (passOk && deviceOk(login, dev)) return "|OK|";
            int an = login != null ? login.num("login_an") : 0;
            for (Map.Entry<Integer, String> d : devices.entrySet()) if (an == 0 && d.getValue().equals(dev)) an = d.getKey();
            return "|NoCheckLogin=" + an + "|";
        }
        if (!passOk) return "|Error In Login|";
        int me = login.num("login_an");
        Set<String> comps = new LinkedHashSet<>();
        for (String c : login.get("companies", "").split(",")) if (!c.isBlank() && data.find("company", c.trim()) != null) comps.add(c.trim());
        switch (op) {
            case "ISS_system_refresh_company": return refresh(p.getOrDefault("refresh_for", ""), ids(p.get("refresh_mcus_an")), me, comps);
            case "ISS_system_refresh_live_company": {
                List<String> r = new ArrayList<>();
                for (String id : ids(p.get("refresh_mcus_an"))) {
                    DataFile.Section s = data.find("company", id);
                    if (s != null && comps.contains(id)) r.add(id + "^" + data.statusDate(s) + "^" + DataFile.seconds(s));
                }
                return "|" + String.join("\n", r) + "|";
            }
            case "ISS_system_refresh_live_login2": {
                List<String> r = new ArrayList<>();
                for (String id : ids(p.get("refresh_login_an"))) {
                    DataFile.Section s = data.find("login", id);
                    if (s != null) r.add(id + "^" + data.statusDate(s) + "^" + DataFile.seconds(s) + "^" + field(s.get("ip", ""), true));
                }
                return "|" + String.join("\n", r) + "|";
            }
            case "ISS_system_refresh_live_camera": {
                List<String> r = new ArrayList<>();
                for (String id : ids(p.get("refresh_cam_id"))) {
                    DataFile.Section s = data.find("camera", id);
                    if (s != null && comps.contains(s.get("register_mcus_an", ""))) r.add(id + "^" + data.statusDate(s) + "^" + DataFile.seconds(s) + "^0");
                    else r.add(id + "^ ^-1^1");
                }
                return "|" + String.join("\n", r) + "|";
            }
            case "ISS_system_refresh_live_GPS": {
                List<String> r = new ArrayList<>();
                for (String id : ids(p.get("refresh_GPS_id"))) {
                    DataFile.Section s = data.find("gps", id);
                    int n = r.size() + 1;
                    if (s != null && comps.contains(s.get("register_mcus_an", "")))
                        r.add(n + "^" + id + "^" + data.statusDate(s) + "^" + s.get("lat", "0") + "^" + s.get("lon", "0") + "^" + s.get("speed", "0") + "^" + DataFile.seconds(s) + "^" + field(s.get("address", ""), true) + "^0");
                    else r.add(n + "^" + id + "^ ^0^0^0^-1^ ^1");
                }
                return "|" + String.join("\n", r) + "|";
            }
            case "ISS_system_refresh_live_printer": {
                List<String> r = new ArrayList<>();
                for (String id : ids(p.get("refresh_printer_id"))) {
                    DataFile.Section s = data.find("printer", id);
                    if (s != null && comps.contains(s.get("register_mcus_an", ""))) r.add(id + "^" + data.statusDate(s) + "^" + DataFile.seconds(s));
                }
                return "|" + String.join("\n", r) + "|";
            }
            case "ISS_system_send_message_New": {
                String date = DataFile.now();
                Message m = new Message(nextMsgAn++, me, p.getOrDefault("msg_title", ""), p.getOrDefault("msg_text", ""),
                        p.getOrDefault("file_na", ""), p.getOrDefault("file_ext", ""), num(p.get("file_len")), date);
                byte[] first = Base64.getMimeDecoder().decode(p.getOrDefault("file_data_str", ""));
                if (first.length > 0) { m.write(0, first); chunks.add(new Chunk(m.msgAn, 0, first.length)); }
                StringBuilder sb = new StringBuilder(m.msgAn + "^0^1^0^" + me + "^ ^" + date + "^OK");
                for (String line : p.getOrDefault("send_to", "").split("\r?\n")) {
                    String[] f = line.trim().split("\\^");
                    if (f.length < 3 || f[0].isBlank()) continue;
                    Recipient rc = new Recipient(num(f[0]), num(f[1]), num(f[2]), known(num(f[0]), num(f[1]), num(f[2])));
                    m.recipients.add(rc);
                    if (!rc.accepted()) sb.append("\n").append(m.msgAn).append("^1^").append(rc.contactType()).append("^").append(rc.mcusAn()).append("^").append(rc.loginAn()).append("^ ^").append(date).append("^ERROR");
                }
                messages.put(m.msgAn, m);
                return "|" + sb + "|";
            }
            case "ISS_system_send_message2": {
                String date = DataFile.now();
                List<String> r = new ArrayList<>();
                for (String line : p.getOrDefault("send_to", "").split("\r?\n")) {
                    String[] f = line.trim().split("\\^");
                    if (f.length < 4 || f[0].isBlank()) continue;
                    int an = num(f[0]), contactType = num(f[1]), mcus = num(f[2]), loginAn = num(f[3]);
                    Message m = messages.get(an);
                    String head = an + "^" + contactType + "^" + mcus + "^" + loginAn + "^";
                    if (m == null || m.senderLogin != me) { r.add(head + "2^" + date + "^0^ ^" + (deleted.contains(an) ? "delete" : "ERROR")); continue; }
                    boolean ok = known(contactType, mcus, loginAn);
                    for (Recipient rc : m.recipients) if (rc.contactType() == contactType && rc.mcusAn() == mcus && rc.loginAn() == loginAn) ok = rc.accepted();
                    r.add(head + (ok ? 1 : 2) + "^" + date + "^" + (ok ? m.stored : 0) + "^ ^OK");
                }
                return "|" + String.join("\n", r) + "|";
            }
            case "ISS_system_send_message1_New": {
                int an = num(p.get("send_msg_an")), off = num(p.get("sent_file_len"));
                Message m = messages.get(an);
                if (m == null || m.senderLogin != me) return "|Error=unknown message " + an + "|";
                byte[] b = Base64.getMimeDecoder().decode(p.getOrDefault("file_data_str", ""));
                synchronized (m) { m.write(off, b); }
                chunks.add(new Chunk(an, off, b.length));
                String date = DataFile.now();
                StringBuilder sb = new StringBuilder(an + "^0^1^0^" + me + "^1^" + date + "^" + m.stored + "^" + date);
                for (Recipient rc : m.recipients)
                    sb.append("\n").append(an).append("^1^").append(rc.contactType()).append("^").append(rc.mcusAn()).append("^").append(rc.loginAn())
                      .append("^").append(rc.accepted() ? 1 : 2).append("^").append(date).append("^").append(rc.accepted() ? m.stored : 0).append("^").append(date);
                return "|" + sb + "|";
            }
            case "ISS_system_delete_message": {
                for (String line : p.getOrDefault("delete_list", "").split("\r?\n")) {
                    String[] f = line.trim().split("\\^");
                    if (f[0].isBlank()) continue;
                    int an = num(f[0]);
                    messages.remove(an);
                    if (!deleted.contains(an)) deleted.add(an);
                }
                return "|OK|";
            }
            case "ISS_system_Cam_Show": {
                String id = p.getOrDefault("cam_id", "");
                DataFile.Section s = data.find("camera", id);
                if (s == null || !comps.contains(s.get("register_mcus_an", ""))) return "|Error=unknown camera " + id + "|";
                try {
                    return "1^" + id + "^" + Base64.getEncoder().encodeToString(Files.readAllBytes(data.frameFile().toPath()));
                } catch (IOException e) {
                    return "|Error=no picture " + e.getMessage() + "|";
                }
            }
            case "ISS_system_GPS_Show": {
                int n = 0;
                for (String id : ids(p.get("GPS_id"))) { DataFile.Section s = data.find("gps", id); if (s != null && comps.contains(s.get("register_mcus_an", ""))) n++; }
                return "|OK^" + n + "^" + p.getOrDefault("map_type", "0") + "|";
            }
            default: return "|Error=unknown operation " + op + "|";
        }
    }

    private boolean deviceOk(DataFile.Section login, String dev) {
        String pinned = login.get("device", "");
        if (!pinned.isEmpty()) return pinned.equals(dev);
        String registered = devices.putIfAbsent(login.num("login_an"), dev);
        return registered == null || registered.equals(dev);
    }

    private boolean known(int contactType, int mcus, int login) {
        return contactType == 1 ? data.find("login", String.valueOf(login)) != null : data.find("company", String.valueOf(mcus)) != null;
    }

    private String refresh(String kind, List<String> only, int me, Set<String> comps) {
        List<String> rows = new ArrayList<>();
        switch (kind) {
            case "company", "company_message" -> {
                for (String c : comps) if (!kind.equals("company_message") || only.isEmpty() || only.contains(c)) rows.add(row(data.find("company", c), COMPANY, me));
            }
            case "login", "login_message" -> {
                for (DataFile.Section s : data.all("login"))
                    for (String c : s.get("companies", "").split(","))
                        if (comps.contains(c.trim())) { rows.add(row(s, LOGIN, me)); break; }
            }
            case "camera", "gps", "printer" -> {
                String[] spec = kind.equals("camera") ? CAMERA : kind.equals("gps") ? GPS : PRINTER;
                for (DataFile.Section s : data.all(kind)) if (comps.contains(s.get("register_mcus_an", ""))) rows.add(row(s, spec, me));
            }
            default -> { return "|Error=unknown refresh_for " + kind + "|"; }
        }
        return "|" + String.join("\n", rows) + "|";
    }

    private String row(DataFile.Section s, String[] spec, int me) {
        StringBuilder sb = new StringBuilder("1^" + me);
        for (int i = 0; i < spec.length; i++) {
            String k = spec[i], v;
            if (k.equals("@date")) v = data.statusDate(s);
            else if (k.equals("@seconds")) v = String.valueOf(DataFile.seconds(s));
            else v = s.get(k.replace("#", ""), "");
            if (k.startsWith("#") && v.isBlank()) v = "0";
            sb.append('^').append(field(v, i == spec.length - 1));
        }
        return sb.toString();
    }

    /** A field may not hold the separators; an empty last field is sent as " " (split drops trailing empties). */
    private static String field(String v, boolean last) {
        v = v.replace('^', ' ').replace('|', ' ').replace('\r', ' ').replace('\n', ' ');
        return last && v.isEmpty() ? " " : v;
    }

    /** Ids of a list such as "1,2", "'CAM-1','CAM-2'", "(^G1^,^G2^)". */
    private static List<String> ids(String list) {
        List<String> r = new ArrayList<>();
        if (list != null)
            for (String s : list.replaceAll("[()'\"^]", "").split(",")) if (!s.isBlank()) r.add(s.trim());
        return r;
    }

    private static int num(String s) {
        try { return (int) Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) { System.err.println("usage: standin.WebService <port> <data file>"); System.exit(2); }
        verbose = true;
        WebService ws = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("web service stand-in on 127.0.0.1:" + ws.port() + " (set http.proxyHost=127.0.0.1 http.proxyPort=" + ws.port() + "), data " + args[1]);
        Thread.currentThread().join();
    }
}

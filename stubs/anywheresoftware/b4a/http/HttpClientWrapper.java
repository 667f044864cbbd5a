// Stand-in for the B4A runtime: an HTTP client that raises its answers as events.
package anywheresoftware.b4a.http;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpClientWrapper {
    private String event;

    public void Initialize(String event) {
        this.event = event;
    }

    /**
     * Sends the request on a thread (through java.net.HttpURLConnection, so the JVM proxy settings
     * apply). A 2xx status raises <event>_responsesuccess(response, taskId) as soon as the status
     * and headers arrive, without reading the body. Any other status raises
     * <event>_responseerror(response, reason, status, taskId), reason being the error body or the
     * status message; a request that gets no HTTP answer raises it with status -1, the exception
     * text as reason and a response without body.
     */
    public void Execute(BA ba, HttpUriRequestWrapper request, int taskId) {
        // Unlike B4A's HttpClient.Execute, which returns False and does not send the request when
        // a request with the same TaskId is still running, this stub returns nothing and starts a
        // new thread for every call, even with a repeated taskId.
        new Thread(() -> run(ba, request, taskId, null), "http-" + event).start();
    }

    /** As Execute, with a basic authentication header for user and password. */
    public void ExecuteCredentials(BA ba, HttpUriRequestWrapper request, int taskId, String user, String password) {
        String auth = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        new Thread(() -> run(ba, request, taskId, auth), "http-" + event).start();
    }

    private void run(BA ba, HttpUriRequestWrapper request, int taskId, String authorization) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(request.timeout);
            conn.setReadTimeout(request.timeout);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (authorization != null) {
                conn.setRequestProperty("Authorization", authorization);
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(request.body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body);
                }
            }
            int status = conn.getResponseCode();
            if (status >= 200 && status < 300) {
                ba.postEvent(this, event + "_responsesuccess",
                        new HttpResponeWrapper(conn, conn.getInputStream()), taskId);
                return;
            }
            InputStream err = conn.getErrorStream();
            byte[] errorBody = err == null ? new byte[0] : err.readAllBytes();
            String text = new String(errorBody, StandardCharsets.UTF_8);
            String reason = !text.isEmpty() ? text
                    : conn.getResponseMessage() != null ? conn.getResponseMessage() : "HTTP " + status;
            ba.postEvent(this, event + "_responseerror",
                    new HttpResponeWrapper(conn, new ByteArrayInputStream(errorBody)), reason, status, taskId);
        } catch (IOException | RuntimeException e) {
            if (conn != null) {
                conn.disconnect();
            }
            ba.postEvent(this, event + "_responseerror", new HttpResponeWrapper(null, null), e.toString(), -1, taskId);
        }
    }

    public static class HttpUriRequestWrapper {
        private String url;
        private String method;
        private byte[] body;
        private int timeout = 30_000;
        private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

        public void InitializePost2(String url, byte[] body) {
            this.url = url;
            this.method = "POST";
            this.body = body;
            headers.clear();
        }

        public void SetHeader(String name, String value) {
            headers.put(name, value);
        }

        /** Connect and read timeout in milliseconds. */
        public void setTimeout(int ms) {
            timeout = ms;
        }
    }

    /** The answer to a request; the body is read only when asked for. */
    public static class HttpResponeWrapper {
        private HttpURLConnection conn;
        private InputStream body;

        /** An empty response (no connection, no body) until a request fills one in. */
        public HttpResponeWrapper() {
        }

        HttpResponeWrapper(HttpURLConnection conn, InputStream body) {
            this.conn = conn;
            this.body = body;
        }

        /** The whole body as text; charset "" means UTF-8. "" when there is no body. */
        public String GetString(String charset) throws IOException {
            if (body == null) {
                return "";
            }
            try (InputStream in = body) {
                return new String(in.readAllBytes(),
                        charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset));
            }
        }

        /** The body as a stream, read as it arrives (e.g. a camera stream that never ends). */
        public File.InputStreamWrapper GetInputStream() {
            File.InputStreamWrapper in = new File.InputStreamWrapper();
            in.setObject(body);
            return in;
        }

        /**
         * Copies the body to out on a thread, closes out when asked, then raises
         * <event>_streamfinish(success, taskId).
         */
        public void GetAsynchronously(BA ba, String event, OutputStream out, boolean closeWhenDone, int taskId) {
            new Thread(() -> {
                boolean success = true;
                try {
                    if (body != null) {
                        body.transferTo(out);
                        body.close();
                    }
                    out.flush();
                } catch (IOException e) {
                    success = false;
                }
                if (closeWhenDone) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        success = false;
                    }
                }
                ba.postEvent(this, event + "_streamfinish", success, taskId);
            }, "http-copy-" + event).start();
        }

        /** Drops the connection (and a body that is still being read). */
        public void Release() {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

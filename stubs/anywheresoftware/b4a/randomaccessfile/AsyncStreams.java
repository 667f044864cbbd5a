// Stand-in for the B4A runtime: reads and writes a pair of streams in the background, with events.
package anywheresoftware.b4a.randomaccessfile;

import android.os.Handler;
import android.os.Looper;
import anywheresoftware.b4a.BA;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncStreams {
    private Session session;

    /**
     * Starts reading in (when not null) on a thread: <event>_newdata(byte[]) per read,
     * <event>_terminated() at the end of the stream, <event>_error() on a read or write failure.
     * Events of a session are not delivered once it is closed.
     */
    public void Initialize(BA ba, InputStream in, OutputStream out, String event) {
        session = new Session(ba, in, out, event);
        if (in != null) {
            new Thread(session::read, "astream-" + event).start();
        }
    }

    /** Queues data for writing on the writer thread; written and flushed in order. */
    public void Write(byte[] data) {
        Session s = session;
        byte[] copy = data.clone();
        s.writer.execute(() -> {
            try {
                s.out.write(copy);
                s.out.flush();
            } catch (IOException e) {
                s.post("_error");
            }
        });
    }

    /** Stops reading and writing and closes both streams. */
    public void Close() {
        Session s = session;
        if (s == null) {
            return;
        }
        s.closed = true;
        s.writer.shutdown();
        closeQuietly(s.in);
        closeQuietly(s.out);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // The stream is dropped either way.
        }
    }

    private static final class Session {
        final BA ba;
        final InputStream in;
        final OutputStream out;
        final String event;
        final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "astream-writer");
            t.setDaemon(true);
            return t;
        });
        final Handler main = new Handler(Looper.getMainLooper());
        volatile boolean closed;

        Session(BA ba, InputStream in, OutputStream out, String event) {
            this.ba = ba;
            this.in = in;
            this.out = out;
            this.event = event;
        }

        void read() {
            byte[] buffer = new byte[8192];
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (n > 0) {
                        post("_newdata", Arrays.copyOf(buffer, n));
                    }
                }
                post("_terminated");
            } catch (IOException e) {
                post("_error");
            }
        }

        void post(String suffix, Object... params) {
            if (closed) {
                return;
            }
            main.post(() -> {
                if (!closed) {
                    ba.raiseEvent(this, event + suffix, params);
                }
            });
        }
    }
}

// Stand-in for the B4A runtime: a TCP client socket and a server socket with events.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;

public class SocketWrapper {
    private Socket socket;
    private String event;

    public void Initialize(String event) {
        this.event = event;
        socket = new Socket();
    }

    /** Connects on a thread, then raises <event>_connected(boolean success) on the main looper. */
    public void Connect(BA ba, String host, int port, int timeoutMs) {
        Socket s = socket;
        new Thread(() -> {
            boolean ok;
            try {
                s.connect(new InetSocketAddress(host, port), timeoutMs);
                ok = true;
            } catch (IOException | RuntimeException e) {
                // The failure is only printed here. B4A's socket keeps it for LastException after
                // raising Connected with False.
                System.out.println(event + ": connect to " + host + ":" + port + " failed: " + e);
                ok = false;
            }
            ba.postEvent(this, event + "_connected", ok);
        }, "connect-" + event).start();
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public void Close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // Already broken; closing is all that was asked.
            }
        }
    }

    public static class ServerSocketWrapper {
        private ServerSocket server;
        private BA ba;
        private String event;

        /** A second Initialize replaces (closes) the server socket of the first. */
        public void Initialize(BA ba, int port, String event) throws IOException {
            this.ba = ba;
            this.event = event;
            if (server != null) {
                server.close();
            }
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(port));
        }

        /** Accepts one connection on a thread → <event>_newconnection(boolean, SocketWrapper). */
        public void Listen() {
            ServerSocket s = server;
            new Thread(() -> {
                SocketWrapper client = new SocketWrapper();
                boolean ok;
                try {
                    client.socket = s.accept();
                    ok = true;
                } catch (IOException e) {
                    ok = false;
                }
                ba.postEvent(this, event + "_newconnection", ok, client);
            }, "listen-" + event).start();
        }

        /** The first non-loopback IPv4 address of this machine, else "127.0.0.1". */
        public String GetMyIP() throws SocketException {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
            return "127.0.0.1";
        }
    }
}

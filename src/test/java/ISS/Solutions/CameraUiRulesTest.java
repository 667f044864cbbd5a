package ISS.Solutions;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import standin.CameraDevice;

/** Rules the camera jobs rest on: stream framing, the call-camera address, the listen slip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CameraUiRulesTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    // Each string is one read as AsyncStreams delivers it; the expected value is the newest frame after it.
    @Test
    public void framesAreCutAtTheirMarkersAcrossReads() throws Exception {
        host.launch();
        String f1 = "\u00ff\u00d8A#\u00e9\u0000\r\n1", f2 = "\u00ff\u00d8#2", f3 = "\u00ff\u00d83", f4 = "\u00ff\u00d8\u00804";
        String start = "#start#", end = "#end#";
        String[] raw = {"xx#sta", "rt#" + f1.substring(0, 3), f1.substring(3) + "#en", "d#",
                start + f2 + end + start + f3 + end + "#st", "art#" + f4 + end};
        String[] rawShown = {"", "", "", f1, f3, f4};
        for (int n = 1; n <= 4; n++) {
            service1.class.getField("_socket_is_connect" + n).set(null, 1);
            feed("astream" + n, "_socket_stream_str" + n, "_cam_image_str" + n, raw, rawShown);
        }
        feed("call_camera_stream", "_call_camera_socket_str", "_call_camera_image_str", raw, rawShown);

        String boundary = "--Ba4oTvQMY8ew04N8dcnM", header = "\r\nContent-Type: image/jpeg\r\nContent-Length: 9\r\n\r\n";
        String[] multi = {boundary.substring(0, 10), boundary.substring(10) + header.substring(0, 20), header.substring(20, header.length() - 1),
                "\n" + f1.substring(0, 3), f1.substring(3) + boundary.substring(0, 5), boundary.substring(5) + header,
                f2 + boundary + header + f3 + boundary + header.substring(0, 3), header.substring(3) + f4 + boundary};
        String[] multiShown = {"", "", "", "", "", f1, f3, f4};
        service1.mostCurrent = null; // as once service1 is destroyed: the streams go on
        for (int n = 1; n <= 4; n++) {
            service1.class.getField("_socket_is_connect" + n).set(null, 3);
            feed("astream" + n, "_socket_stream_str" + n, "_cam_image_str" + n, multi, multiShown);
        }
    }

    @Test
    public void callCameraAddressAcceptsArabicDigitsAndSeparators() throws Exception {
        host.launch();
        CameraDevice.CallPeer peer = CameraDevice.callListen(8766, new File("stubs/data/frame.jpg"));
        try {
            for (String ip : new String[] {"١٢٧.٠.٠.١", "١٢٧،٠،٠،١", "127,0,0,1"}) {
                service1._call_camera_image_str = "";
                main._txtcall_ip.setText(ip);
                shadowOf(host.activity.get()).clickMenuItem(14);
                assertTrue(ip, host.runUntil(() -> service1._call_camera_image_str.length() > 10));
                service1._call_camera_stream.Close();
                service1._call_camera_socket.Close();
            }
        } finally {
            peer.stop();
        }
    }

    // "listen3" and "listen4" each test their own camera's socket, so socket cameras 3 and 4 play sound.
    @Test
    public void listenToSocketCameras3And4PlaysTheirSound() throws Exception {
        String d = Files.readString(host.data.toPath());
        int i = d.indexOf("[camera CAM-4]"), j = d.indexOf("[gps", i);
        String cam4 = d.substring(i, j).replace("cam_type = 3", "cam_type = 1").replace("state = offline", "state = online");
        Files.writeString(host.data.toPath(), d.substring(0, i) + cam4 + d.substring(j));
        AtomicLong bytes = new AtomicLong();
        AtomicReference<AudioTrack> track = new AtomicReference<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, data, format) -> {
            track.set(t);
            bytes.addAndGet(data.length);
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            host.launch();
            host.register("user1", "pass1");
            host.refreshDevices();
            shadowOf(host.activity.get()).clickMenuItem(5);
            assertTrue(host.runUntil(() -> service1._socket_is_connect3 == 1 && service1._socket_is_connect4 == 1));
            for (int cam = 3; cam <= 4; cam++) {
                AudioTrack before = track.get();
                bytes.set(0);
                shadowOf(host.activity.get()).clickMenuItem(6 + cam);
                assertTrue("camera " + cam, host.runUntil(() -> track.get() != before && bytes.get() > 8000));
                assertEquals(1, service1._audio_socket_is_connect1);
                assertEquals(5000 + cam, ((Socket) CameraUiJobsTest.field(service1._audio_socket1, "socket")).getPort());
            }
            shadowOf(host.activity.get()).clickMenuItem(11);
            shadowOf(host.activity.get()).clickMenuItem(6);
            host.run(Duration.ofMillis(200));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    private static void feed(String event, String buffer, String image, String[] reads, String[] shown) throws Exception {
        ((StringBuilderWrapper) service1.class.getField(buffer).get(null)).Initialize();
        service1.class.getField(image).set(null, "");
        for (int i = 0; i < reads.length; i++) {
            service1.processBA.raiseEvent(null, event + "_newdata", reads[i].getBytes(ISO_8859_1));
            String got = new String(Base64.getDecoder().decode((String) service1.class.getField(image).get(null)), ISO_8859_1);
            assertEquals(event + " read " + i, shown[i], got);
        }
    }
}

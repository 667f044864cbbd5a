/*
 * Robolectric tests that drive main through its options menu and register panel. They check the
 * results in the views, service1's fields, the audio shadow and the calls recorded by the local
 * web service. Host launches the activity, registers, refreshes devices and advances the scheduler
 * until a condition holds; each test builds a fresh Host and stops it afterwards. Pictures are
 * compared by the JPEG bytes a bitmap was decoded from, and those bytes are loaded from frame.jpg
 * before each test.
 */
package ISS.Solutions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;
import anywheresoftware.b4a.objects.SocketWrapper;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import standin.CameraDevice;
import standin.WebService;

/** Live cameras, camera sound, call camera, show GPS, register, layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // pictures are checked by the bytes they were decoded from
public class CameraUiJobsTest {
    private Host host;
    /**
     * The frame every camera and peer serves, and so the expected bytes of every picture shown.
     */
    private byte[] jpeg;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        jpeg = Files.readAllBytes(new File("stubs/data/frame.jpg").toPath());
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void showCamerasFillsTheFourViewsAndCloseStopsThem() throws Exception {
        startCameras();
        menu(5);
        // cameras 1, 3 by socket, 2 by HTTP multipart, 4 (off line) through ISS_system_Cam_Show
        assertTrue(host.runUntil(() -> {
            for (ImageView v : main._imgcamera) if (shown(v) == null) return false;
            return true;
        }));
        for (ImageView v : main._imgcamera) assertArrayEquals(jpeg, shown(v));
        assertEquals(1, service1._socket_is_connect1);
        assertEquals(3, service1._socket_is_connect2);
        assertEquals(2, service1._socket_is_connect4);
        // The last ISS_system_Cam_Show call must carry the off-line camera's id.
        assertEquals("CAM-4", call("ISS_system_Cam_Show").get("cam_id"));
        assertTrue(new File(host.activity.get().getFilesDir(), "return_Camera4.txt").exists());
        // refreshed by the 100 ms timer
        clearPictures();
        assertTrue(host.runUntil(() -> shown(main._imgcamera[0]) != null && shown(main._imgcamera[3]) != null));

        menu(6);
        // About 300 ms lets the close take effect; after clearing, 800 ms is well over the 100 ms
        // refresh period, so any view that is still being refreshed would show a picture again.
        host.run(Duration.ofMillis(300));
        clearPictures();
        host.run(Duration.ofMillis(800));
        for (ImageView v : main._imgcamera) assertNull(shown(v));
        // SocketWrapper's private socket field is read by reflection to check that both
        // connections were closed.
        for (SocketWrapper w : new SocketWrapper[] {service1._socket1, service1._socket3}) assertTrue(((Socket) field(w, "socket")).isClosed());
    }

    @Test
    public void listenPlaysSocketThenHttpSoundAndStopEndsIt() {
        AtomicLong bytes = new AtomicLong();
        AtomicReference<AudioTrack> track = new AtomicReference<>();
        AtomicLong rate = new AtomicLong();
        // Records the sample rate, the last track and the running byte total of every write to any
        // AudioTrack.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, data, format) -> {
            rate.set(format.getSampleRate());
            track.set(t);
            bytes.addAndGet(data.length);
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            startCameras();
            menu(5);
            assertTrue(host.runUntil(() -> service1._socket_is_connect1 == 1 && service1._socket_is_connect2 == 3));
            menu(7); // socket camera 1, port 5001
            // The 16000-byte threshold shows that sound keeps flowing, rather than one initial
            // write.
            assertTrue(host.runUntil(() -> bytes.get() > 16000));
            assertEquals(1, service1._audio_socket_is_connect1);
            assertEquals(44100, rate.get());
            AudioTrack first = track.get();
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, first.getPlayState());

            menu(8); // HTTP camera 2, audio.wav
            // Switching cameras must create a new track and stop the first one.
            assertTrue(host.runUntil(() -> track.get() != first));
            assertEquals(AudioTrack.PLAYSTATE_STOPPED, first.getPlayState());
            long before = bytes.get();
            assertTrue(host.runUntil(() -> bytes.get() > before + 16000));
            // The audio connection flag for camera 1 still reads 1 while camera 2 plays.
            assertEquals(1, service1._audio_socket_is_connect1);

            menu(11);
            host.run(Duration.ofMillis(300));
            assertEquals(0, service1._audio_socket_is_connect1);
            assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.get().getPlayState());
            long stopped = bytes.get();
            // No bytes may be written in the 600 ms after stopping.
            host.run(Duration.ofMillis(600));
            assertEquals(stopped, bytes.get());
            menu(6);
        } finally {
            // The listener is static, so it is removed to keep it from observing later tests.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void callCameraServerShowsPeerFramesAndSendsFrames() throws Exception {
        host.launch();
        menu(13); // wait for a call camera on 8766
        host.run(Duration.ofMillis(200));
        CameraDevice.CallPeer peer = CameraDevice.callConnect("127.0.0.1", 8766, new File("stubs/data/frame.jpg"));
        try {
            assertTrue(host.runUntil(() -> shown(main._imgcallcamera) != null));
            assertArrayEquals(jpeg, shown(main._imgcallcamera));
            // The markers add 7 + 5 = 12 bytes; ISO_8859_1 maps each byte to one char, so the
            // frame keeps its length in bytes.
            service1._send_call_camera_image("#start#" + new String(jpeg, StandardCharsets.ISO_8859_1) + "#end#");
            assertTrue(host.runUntil(() -> peer.framesReceived == 1));
            assertEquals(jpeg.length + 12, peer.bytesReceived);
        } finally {
            peer.stop();
            service1._call_camera_stream.Close();
            ((ServerSocket) field(service1._call_camera_server, "server")).close();
        }
    }

    @Test
    public void showGpsSendsTheSelectedIdsAndMapType() {
        host.launch();
        host.register("user1", "pass1");
        menu(3);
        assertTrue(host.runUntil(() -> Host.count("GPS_table") == 2));
        menu(12); // nothing selected yet
        assertTrue(host.runUntil(() -> calls("ISS_system_GPS_Show").size() == 1));
        // With nothing selected, the id list is sent as ("").
        assertEquals("(\"\")", call("ISS_system_GPS_Show").get("GPS_id"));

        // One device is selected directly in the database, and the map type is set on main before
        // the menu item is clicked.
        module1._sql1.ExecNonQuery("update GPS_table set is_select=1 where GPS_id='GPS-2'");
        main._gps_map_type = 2;
        menu(12);
        assertTrue(host.runUntil(() -> calls("ISS_system_GPS_Show").size() == 2));
        Map<String, String> p = call("ISS_system_GPS_Show");
        assertEquals("(^GPS-2^)", p.get("GPS_id"));
        assertEquals("2", p.get("map_type"));
        assertEquals("user1", p.get("user_na"));
    }

    @Test
    public void registerRefusesAWrongPasswordThenSavesTheLogin() {
        main activity = host.launch();
        assertEquals(View.VISIBLE, main._pnlregister.getVisibility());
        main._txtuser_na.setText("user1");
        main._txtuser_pass.setText("wrong");
        activity.findViewById(R.id.btnregister).performClick();
        // The refusal arrives through _httpregister_responsesuccess, which hands the server text
        // to _httpregister_responseerror; that shows register_error with the text in lblprogress.
        assertTrue(host.runUntil(() -> main._lblprogress.getText().toString().contains("Error In Login")));
        assertEquals(View.VISIBLE, main._pnlprogress.getVisibility());
        assertEquals(0, Host.count("register_login_table"));
        assertEquals(View.VISIBLE, main._pnlregister.getVisibility());

        host.register("user1", "pass1");
        // login_an 1 is the text between the bars of the answer; error_in_login starts at 0.
        assertEquals("user1|pass1|1|" + Host.DEVICE_ID + "|0", module1._sql1.ExecQuerySingleResult(
                "select user_na||'|'||user_pass||'|'||login_an||'|'||andriod_id||'|'||error_in_login from register_login_table"));
        assertEquals("user1", module1._cur_user_na);
        assertEquals(1, module1._cur_login_an);
        assertEquals(View.GONE, main._pnlregister.getVisibility());
        assertEquals(View.VISIBLE, main._pnlprogress.getVisibility());
        // A successful registration asks for a company refresh.
        assertEquals("company", calls("ISS_system_refresh_company").get(0).get("refresh_for"));
        assertTrue(host.runUntil(() -> Host.count("company_table") == 2));
    }

    // 640 x 960 dp is twice the area-root of 320 x 480: factor 1 + 0.3 * (2 - 1) = 1.3; xhdpi = 2 px per dp
    @Test
    @Config(qualifiers = "w640dp-h960dp-xhdpi")
    public void layoutScalesViewsToTheScreen() {
        host.launch();
        // Index 1 is the second camera view.
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) main._imgcamera[1].getLayoutParams();
        assertEquals(Math.round(80 * 2 * 1.3), lp.width);
        assertEquals(Math.round(60 * 2 * 1.3), lp.height);
        assertEquals(Math.round(80 * 2 * 1.3), lp.leftMargin);
        assertEquals(Math.round(250 * 2 * 1.3), lp.topMargin);
    }

    private void startCameras() {
        host.launch();
        host.register("user1", "pass1");
        host.refreshDevices();
    }

    private void menu(int id) {
        // The item id is the menuTitles index; running the scheduler for zero time lets the posted
        // work run.
        shadowOf(host.activity.get()).clickMenuItem(id);
        host.run(Duration.ZERO);
    }

    private void clearPictures() {
        for (ImageView v : main._imgcamera) v.setImageDrawable(null);
    }

    /** The bytes of the picture shown, null when none. */
    static byte[] shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable d ? shadowOf(d.getBitmap()).getCreatedFromBytes() : null;
    }

    /** The parameters of each call of op that the web service received. */
    private List<Map<String, String>> calls(String op) {
        return host.web.calls().stream().filter(c -> c.op().equals(op)).map(WebService.Call::params).toList();
    }

    private Map<String, String> call(String op) {
        List<Map<String, String>> l = calls(op);
        // Returns the most recent call; it throws when op was never called.
        return l.get(l.size() - 1);
    }

    static Object field(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

package ISS.Solutions;

import android.app.Service;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.audio.AudioStreamer;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.sql.SQL;
import java.io.InputStream;
import java.io.OutputStream;


/**
 * All state is held in static fields and every handler is a static method, so the events processBA
 * raises by name, the timers and the CallSubDelayed calls from other modules all see the same
 * values, whichever instance is live. The nested service1_BR turns broadcasts into start requests
 * for this class.
 */
public class service1
	extends android.app.Service{
    /**
     * The instance Android created most recently, set in onCreate and cleared in onDestroy.
     * Handlers that go through mostCurrent._main, mostCurrent._module1 or mostCurrent._service
     * read instance fields of it, so they need the service to exist. After onDestroy such a read
     * throws, and in the handlers that wrap it the exception is only recorded through
     * setLastException.
     */
    static service1 mostCurrent;
	/**
	 * Created once per process in onCreate and kept across service restarts. It raises the named
	 * events, owns the loaded handler table and records the last exception that the many catch
	 * blocks pass to it.
	 */
	public static BA processBA;
    /**
     * Wraps this service for StartForeground, which _service_create and _service_destroy reach
     * through mostCurrent.
     */
    private ServiceHelper _service;

    /**
     * Class handle that other modules pass to CallSubDelayed when they target this service.
     */
    public static Class<?> getObject() {
        return service1.class;
    }

	@Override
	public void onCreate() {
        mostCurrent = this;
        // Only the first creation in a process builds processBA and loads the handler table. A
        // later create after a destroy reuses them and only rebinds the service below.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "ISS.Solutions", "ISS.Solutions.service1");
		    try {
                // Runs main's initializeProcessGlobals by reflection, using the app package name
                // plus ".main". Any failure is rethrown unchecked, so the service cannot come up
                // without it.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's static methods so that raiseEvent can find handlers such as
            // service_create, service_start and service_destroy by their lower-case names.
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // Points processBA at the new instance; onDestroy clears it again.
        processBA.service = this;
        processBA.setActivityPaused(false);
        if (BA.isShellModeRuntimeCheck(processBA)) {
            // In shell mode the create event is first passed through raiseEvent2 together with the
            // ServiceHelper, before the normal service_create event below.
            processBA.raiseEvent2(null, true, "CREATE", true, "ISS.Solutions.service1", processBA, _service);
        }
		BA.LogInfo("** Service (service1) Create **");
        // Reaches _service_create, which sets up the database, loads the stored login, gives the
        // HTTP clients their event prefixes and prepares the timers.
        processBA.raiseEvent(null, "service_create");
    }
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Older platform entry point. Both start paths share handleStart, so service_start runs
		// once per start request whichever path Android uses.
		handleStart(intent);
    }
    @Override 
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
	    handleStart(intent);
	    // Android does not recreate the service by itself after killing it. The restart comes from
	    // the StartServiceAt alarm that _service_start and _service_destroy schedule 10 seconds
	    // ahead.
	    return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (service1) Start **");
        // Looks the handler up in the table that loadHtSubs filled. Without a service_start method
        // nothing is raised.
        java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            // A handler that takes a parameter gets the intent wrapped; a handler without one is
            // raised bare.
            if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
                if (intent != null) {
                    // A start that came through service1_BR carries the original broadcast in this
                    // extra, and that inner intent is what the handler sees. A null intent leaves
                    // the wrapper uninitialized.
                    if (intent.hasExtra("b4a_internal_intent"))
                        iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
                    else
                        iw.setObject(intent);
                }
                processBA.raiseEvent(null, "service_start", iw);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
	
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; other components start the service instead.
		return null;
	}
	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (service1) Destroy **");
		// Raised before mostCurrent and processBA.service are cleared, so _service_destroy can
		// still reach mostCurrent._service for its foreground call.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Client for stage one of the send chain. _service_create gives it the prefix HttpSend1, which
 * routes replies to _httpsend1_responsesuccess and _httpsend1_responseerror. The next two clients
 * serve stages two and three the same way.
 */
public static anywheresoftware.b4a.http.HttpClientWrapper _httpsend1 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpsend2 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpsend3 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httprefresh = null;
/**
 * Kind of refresh in flight: company, company_message, login, camera, gps or printer.
 * _refresh_company sets it when posting, and _refreshresponse_streamfinish reads it after the
 * download to choose the reader, so it must still hold the requested kind when the reply arrives.
 */
public static String _refresh_for = "";
/**
 * Timer with event prefix T that ticks every 4000 ms into _t_tick once _service_start enables it.
 * All periodic network work hangs off this tick.
 */
public static anywheresoftware.b4a.objects.Timer _t = null;
public static boolean _exist_send_tf = false;
/**
 * msg_auto_no of the message last picked by _send_message1 or _send_message3.
 */
public static int _send_msg_auto_no = 0;
/**
 * Busy flag for the send chain. _send_message1 only starts a new round while it is 0. The stage
 * handlers set it to 1, and it returns to 0 when stage three ends (its response, its error, or
 * nothing left to upload) or when the network or login checks fail.
 */
public static int _send_tf1 = 0;
/**
 * One client per camera slot. Each carries both the /video stream request from _show_cameras and
 * the snapshot requests from _get_camera_dataN.
 */
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamera1 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamera2 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamera3 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamera4 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcameraaudio = null;
/**
 * Set to 1 while a snapshot request for camera 1 is out; _get_camera_data1 sends nothing unless it
 * is 0. It is cleared by the response error, by a successful snapshot download and by
 * _show_cameras. The next three fields do the same for cameras 2 to 4.
 */
public static int _httpcamera1_tf = 0;
public static int _httpcamera2_tf = 0;
public static int _httpcamera3_tf = 0;
public static int _httpcamera4_tf = 0;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpgps = null;
public static int _local_camera_error1 = 0;
public static int _local_camera_error2 = 0;
public static int _local_camera_error3 = 0;
public static int _local_camera_error4 = 0;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpdelete = null;
/**
 * Counts calls of _delete_message. The deletion request goes out on every 10th call, about every
 * 40 seconds at the 4-second tick.
 */
public static int _timer_delete_count = 0;
/**
 * Holds the rows of the last deletion request from _delete_message until
 * _httpdelete_responsesuccess or _httpdelete_responseerror has used and closed it, so its rows
 * must not change between request and reply.
 */
public static anywheresoftware.b4a.sql.SQL.CursorWrapper _delete_cursor = null;
public static int _delete_tf = 0;
/**
 * Comma list of register numbers in parentheses, such as (7,9). _company_message builds it, and
 * _refresh_company sends it only when the kind is company_message.
 */
public static String _company_refresh_mcus_an = "";
/**
 * Set to 1 once cam_timer1 has been set up, so that _start_cam_timer initializes the timer only
 * once. _show_cameras sets it back to 0.
 */
public static int _cam_timer_is_start = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _socket1 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream1 = null;
/**
 * Holds bytes that have arrived but are not yet cut into frames, decoded as ISO-8859-1 so that
 * each char stands for one byte. A frame split across reads is completed on the next chunk.
 */
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str1 = null;
/**
 * 100 ms timer that forwards the latest frame of every live camera to main and retries the failed
 * ones.
 */
public static anywheresoftware.b4a.objects.Timer _cam_timer1 = null;
/**
 * Latest frame of camera 1 as Base64 text. _cam_timer1_tick forwards it only when it is longer
 * than 10 chars, so the empty value left by _show_cameras is never posted.
 */
public static String _cam_image_str1 = "";
/**
 * Connection state of camera 1; the same codes hold for cameras 2 to 4. 0 means reset by
 * _show_cameras, 1 socket connected, 2 connect or stream request failed, 3 HTTP multipart stream
 * open. State 2 makes _cam_timer1_tick fall back to snapshot requests, and state 3 selects the
 * multipart parser in _astream1_newdata.
 */
public static int _socket_is_connect1 = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _audio_socket1 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _audio_astream1 = null;
/**
 * Audio bytes waiting to be played in 8000-byte blocks by _audio_astream1_newdata.
 */
public static String _audio_socket_stream_str1 = "";
/**
 * Audio state: 1 playing, 2 socket connect failed, 0 after _listen_camera_audio or _show_cameras
 * reset it. A value of 1 makes the next _listen_camera_audio call tear playback down first.
 */
public static int _audio_socket_is_connect1 = 0;
public static anywheresoftware.b4a.audio.AudioStreamer _audiostream1 = null;
/**
 * A value of 2 makes socket audio play at 22050 Hz with each chunk written as it arrives. Any
 * other value plays at 44100 Hz in 8000-byte blocks.
 */
public static int _voice_cam_type1 = 0;
/**
 * Working copy of the camera 1 buffer while frames are cut from it.
 */
public static String _camera_stream_str1 = "";
/**
 * HTTP-mode stream and response of camera 1, kept so that the error, terminated and close paths
 * can close and release them later.
 */
public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_input_stream1 = null;
public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_audio_input_stream = null;
public static anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _camera_response1 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _camera_audio_response = null;
public static int _camera_stream_finish = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _socket2 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream2 = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str2 = null;
public static String _cam_image_str2 = "";
public static int _socket_is_connect2 = 0;
public static String _camera_stream_str2 = "";
public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_input_stream2 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _camera_response2 = null;
public static anywheresoftware.b4a.objects.SocketWrapper _socket3 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream3 = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str3 = null;
public static String _cam_image_str3 = "";
public static int _socket_is_connect3 = 0;
public static String _camera_stream_str3 = "";
public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_input_stream3 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _camera_response3 = null;
public static anywheresoftware.b4a.objects.SocketWrapper _socket4 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream4 = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str4 = null;
public static String _cam_image_str4 = "";
public static int _socket_is_connect4 = 0;
public static String _camera_stream_str4 = "";
public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_input_stream4 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _camera_response4 = null;
/**
 * Clients for the live status requests sent from _refresh_company_status and its two helpers.
 */
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcompanystatus = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httploginstatus = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamerastatus = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpgpsstatus = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpprinterstatus = null;
/**
 * Call counters for _refresh_company_status. Each kind sends its request on the 15th call and
 * starts over, which is every 60 seconds at the 4-second tick.
 */
public static int _companystatus_count = 0;
public static int _camerastatus_count = 0;
public static int _gpsstatus_count = 0;
public static int _printerstatus_count = 0;
public static int _refresh_status_tf = 0;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpchecklogin = null;
/**
 * _check_login posts on every 156th call, which is 624 seconds or about 10.4 minutes at the
 * 4-second tick.
 */
public static int _checklogin_count = 0;
	/**
	 * Each url_type field selects one of six endpoints: 1 to 5 pick the numbered servers, and 0 or
	 * any other value picks the default host. Error handlers and error replies advance it by one
	 * and wrap 5 back to 0, so repeated failures cycle through all six.
	 */
	public static int _httpsend1_url_type = 0;
	public static int _httpsend2_url_type = 0;
public static int _httpsend3_url_type = 0;
public static int _httpregister_url_type = 0;

/**
 * One counter shared by the refresh request: its error handler and the company, login, camera,
 * GPS and printer readers all advance it.
 */
public static int _httprefresh_url_type = 0;
public static int _httpgps_url_type = 0;
public static int _httpdelete_url_type = 0;

public static int _httpcompanystatus_url_type = 0;
public static int _httploginstatus_url_type = 0;
public static int _httpcamerastatus_url_type = 0;
public static int _httpgpsstatus_url_type = 0;
public static int _httpprinterstatus_url_type = 0;
public static int _httpchecklogin_url_type = 0;
/**
 * _check_short_auto_send_msg acts on every 75th call, every 300 seconds at the 4-second tick.
 */
public static int _shortcut_auto_send_count = 0;
/**
 * Listens on port 8766 for a peer that sends call camera frames.
 */
public static anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _call_camera_server = null;
public static anywheresoftware.b4a.objects.SocketWrapper _call_camera_socket = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _call_camera_stream = null;
/**
 * Accumulates call camera bytes until a #start#...#end# frame is complete.
 */
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _call_camera_socket_str = null;
/**
 * Latest call camera frame as Base64. _call_camera_image_timer_tick forwards it every 100 ms.
 */
public static String _call_camera_image_str = "";
public static anywheresoftware.b4a.objects.Timer _call_camera_image_timer = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public b4a.example.dateutils _dateutils = null;
public ISS.Solutions.main _main = null;
public ISS.Solutions.module1 _module1 = null;
public ISS.Solutions.service2 _service2 = null;
/**
 * Closes stream 1 after a read error. Each close sits in its own try so that one failure does not
 * skip the rest. The input stream and response exist only in HTTP mode, hence the state 3 checks.
 * The connection state is left as it is.
 */
public static String  _astream1_error() throws Exception{
try {
_astream1.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
 try {
if (_socket_is_connect1==3) { 
_camera_input_stream1.Close();
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 };
 try {
if (_socket_is_connect1==3) { 
_camera_response1.Release();
 };
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
 };
return "";
}
/**
 * Called by AsyncStreams with each chunk read from camera 1. State 3 means the chunk belongs to an
 * HTTP multipart reply; otherwise it comes from the socket, and frames are marked with #start# and
 * #end#. Each finished frame replaces _cam_image_str1, and any incomplete tail is kept for the
 * next chunk.
 */
public static String  _astream1_newdata(byte[] _buffer) throws Exception{
anywheresoftware.b4a.objects.StringUtils _myutils = null;
String _split_flag = "";
int _splitter = 0;
int _last_pos = 0;
String _packege_str = "";
String _image_str = "";
int _start_pos = 0;
int _end_pos = 0;
try {
if (_socket_is_connect1==3) { 
 // multipart stream: each frame follows the boundary line and its header block (ended by CRLF CRLF)
_split_flag = anywheresoftware.b4a.keywords.Common.Chr(13)+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10));
// ISO-8859-1 maps every byte to exactly one char and back, so getBytes("ISO-8859-1") further down
// recovers the exact image bytes before Base64 encoding.
_socket_stream_str1.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_camera_stream_str1 = _socket_stream_str1.ToString();
// Finds the first boundary marker. Text before it is dropped when the buffer is rebuilt.
_splitter = _camera_stream_str1.indexOf("--Ba4oTvQMY8ew04N8dcnM");
_last_pos = -1;
if (_splitter>=0) { 
// The header block that follows the boundary ends at the first blank line.
_splitter = _camera_stream_str1.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
// Steps past the four chars of CRLF CRLF. For a header block whose blank line starts at index 60,
// the frame begins at 64.
_splitter = (int) (_splitter+_split_flag.length());
// The next boundary marks the frame end. Until it has arrived, _last_pos stays -1 and the whole
// buffer waits for more data.
_last_pos = _camera_stream_str1.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 };
if (_splitter>=0 && _last_pos>=0) { 
while (_splitter>=0 && _last_pos>=0) {
// The frame runs from the data start up to, but not including, the next boundary.
_packege_str = _camera_stream_str1.substring(_splitter,_last_pos);
// Keeps the buffer from the next boundary on, so the following pass finds that boundary at index
// 0.
_camera_stream_str1 = _camera_stream_str1.substring(_last_pos);
// Base64 lets the frame travel to main as plain text.
_cam_image_str1 = new anywheresoftware.b4a.objects.StringUtils().EncodeBase64(_packege_str.getBytes("ISO-8859-1"));
// Posted through the message queue, so main receives the frame after this handler returns.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,main.getObject(),"set_camera_image1",_cam_image_str1);
// Looks for a further complete frame in the same chunk. The loop ends when no boundary, no header
// end or no following boundary is found.
_splitter = _camera_stream_str1.indexOf("--Ba4oTvQMY8ew04N8dcnM");
if (_splitter>=0) { 
_splitter = _camera_stream_str1.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str1.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 }else {
_splitter = -1;
_last_pos = -1;
 };
 }
;
 // keep the unfinished rest for the next chunk
_socket_stream_str1.Initialize();
// The kept rest begins at the last boundary found, so the next chunk resumes the search from
// there.
_socket_stream_str1.Append(_camera_stream_str1);
 };
 }else {
 // raw socket stream: each frame sits between #start# and #end#
_myutils = new anywheresoftware.b4a.objects.StringUtils();
_socket_stream_str1.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_packege_str = _socket_stream_str1.ToString();
// Bytes before the first start marker are discarded when the buffer is rebuilt.
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
// The search begins inside the start marker, so the end marker must follow it.
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
if (_end_pos>=0) { 
// Example: for "xx#start#ABC#end#yy" the start is at 2 and the end at 12. The frame is chars 9 to
// 11, "ABC", and the "yy" from index 17 on becomes the new buffer. Another pass runs only while
// both markers are found again.
while (_packege_str.length()>7 && _start_pos>=0 && _end_pos>=0) {
_image_str = _packege_str.substring((int) (_start_pos+7),_end_pos);
// When nothing follows the end marker, the buffer becomes empty.
if (_packege_str.length()>_end_pos+5) { 
_packege_str = _packege_str.substring((int) (_end_pos+5));
 }else {
_packege_str = "";
 };
// Only the newest frame is kept. For socket cameras, _cam_timer1_tick forwards it on its next
// tick.
_cam_image_str1 = _myutils.EncodeBase64(_image_str.getBytes("ISO-8859-1"));
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
 }else {
_end_pos = -1;
 };
 }
;
// Keeps only the unparsed rest. If "yy" is left and a later chunk brings "#start#...", the "yy"
// falls away when that frame is cut.
_socket_stream_str1.Initialize();
_socket_stream_str1.Append(_packege_str);
 };
 };
 };
 } 
       catch (Exception e69) {
			processBA.setLastException(e69);
 };
return "";
}
/**
 * Called when the stream ends. It releases the same objects as the error handler, each in its own
 * try.
 */
public static String  _astream1_terminated() throws Exception{
try {
_astream1.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
 try {
if (_socket_is_connect1==3) { 
_camera_input_stream1.Close();
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 };
 try {
if (_socket_is_connect1==3) { 
_camera_response1.Release();
 };
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
 };
return "";
}
/**
 * Error handler for camera 2, with the same steps as for camera 1.
 */
public static String  _astream2_error() throws Exception{
try {
_astream2.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
 try {
if (_socket_is_connect2==3) { 
_camera_input_stream2.Close();
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 };
 try {
if (_socket_is_connect2==3) { 
_camera_response2.Release();
 };
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
 };
return "";
}
/**
 * Camera 2 parser, with the same two framings as camera 1. Finished frames are not posted at once;
 * _cam_timer1_tick forwards _cam_image_str2 on its next tick.
 */
public static String  _astream2_newdata(byte[] _buffer) throws Exception{
anywheresoftware.b4a.objects.StringUtils _myutils = null;
String _split_flag = "";
int _splitter = 0;
int _last_pos = 0;
String _packege_str = "";
String _image_str = "";
int _start_pos = 0;
int _end_pos = 0;
try {
if (_socket_is_connect2==3) { 
 // multipart stream: each frame follows the boundary line and its header block (ended by CRLF CRLF)
_split_flag = anywheresoftware.b4a.keywords.Common.Chr(13)+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10));
// One char per byte, so the later getBytes("ISO-8859-1") restores the frame exactly.
_socket_stream_str2.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_camera_stream_str2 = _socket_stream_str2.ToString();
_splitter = _camera_stream_str2.indexOf("--Ba4oTvQMY8ew04N8dcnM");
_last_pos = -1;
if (_splitter>=0) { 
// The image data begins after the blank line that ends the part headers.
_splitter = _camera_stream_str2.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str2.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 };
if (_splitter>=0 && _last_pos>=0) { 
while (_splitter>=0 && _last_pos>=0) {
// Frame text stops right before the next boundary marker.
_packege_str = _camera_stream_str2.substring(_splitter,_last_pos);
// The buffer restarts at that boundary, ready for the next pass.
_camera_stream_str2 = _camera_stream_str2.substring(_last_pos);
_cam_image_str2 = new anywheresoftware.b4a.objects.StringUtils().EncodeBase64(_packege_str.getBytes("ISO-8859-1"));
_splitter = _camera_stream_str2.indexOf("--Ba4oTvQMY8ew04N8dcnM");
if (_splitter>=0) { 
_splitter = _camera_stream_str2.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str2.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 }else {
_splitter = -1;
_last_pos = -1;
 };
 }
;
 // keep the unfinished rest for the next chunk
_socket_stream_str2.Initialize();
_socket_stream_str2.Append(_camera_stream_str2);
 };
 }else {
 // raw socket stream: each frame sits between #start# and #end#
_myutils = new anywheresoftware.b4a.objects.StringUtils();
_socket_stream_str2.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_packege_str = _socket_stream_str2.ToString();
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
// The search starts one char into the start marker, so an end marker must come after it.
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
if (_end_pos>=0) { 
while (_packege_str.length()>7 && _start_pos>=0 && _end_pos>=0) {
// Seven chars skip "#start#"; the frame ends where "#end#" begins.
_image_str = _packege_str.substring((int) (_start_pos+7),_end_pos);
if (_packege_str.length()>_end_pos+5) { 
// Five chars skip "#end#"; whatever follows waits for the next frame.
_packege_str = _packege_str.substring((int) (_end_pos+5));
 }else {
_packege_str = "";
 };
_cam_image_str2 = _myutils.EncodeBase64(_image_str.getBytes("ISO-8859-1"));
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
 }else {
_end_pos = -1;
 };
 }
;
_socket_stream_str2.Initialize();
_socket_stream_str2.Append(_packege_str);
 };
 };
 };
 } 
       catch (Exception e69) {
			processBA.setLastException(e69);
 };
return "";
}
/**
 * Stream 2 has ended; its socket or HTTP objects are released, each in its own try.
 */
public static String  _astream2_terminated() throws Exception{
try {
_astream2.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
 try {
if (_socket_is_connect2==3) { 
_camera_input_stream2.Close();
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 };
 try {
if (_socket_is_connect2==3) { 
_camera_response2.Release();
 };
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
 };
return "";
}
/**
 * Error handler for camera 3, with the same steps as for camera 1.
 */
public static String  _astream3_error() throws Exception{
try {
_astream3.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
 try {
if (_socket_is_connect3==3) { 
_camera_input_stream3.Close();
 };
 } 
       catch (Exception e9) {
			processBA.setLastException(e9);
 };
 try {
if (_socket_is_connect3==3) { 
_camera_response3.Release();
 };
 } 
       catch (Exception e13) {
			processBA.setLastException(e13);
 };
return "";
}
/**
 * Camera 3 parser, with the same logic as camera 2; frames reach main only through
 * _cam_timer1_tick.
 */
public static String  _astream3_newdata(byte[] _buffer) throws Exception{
anywheresoftware.b4a.objects.StringUtils _myutils = null;
String _split_flag = "";
int _splitter = 0;
int _last_pos = 0;
String _packege_str = "";
String _image_str = "";
int _start_pos = 0;
int _end_pos = 0;
try {
if (_socket_is_connect3==3) { 
 // multipart stream: each frame follows the boundary line and its header block (ended by CRLF CRLF)
_split_flag = anywheresoftware.b4a.keywords.Common.Chr(13)+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10));
_socket_stream_str3.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_camera_stream_str3 = _socket_stream_str3.ToString();
_splitter = _camera_stream_str3.indexOf("--Ba4oTvQMY8ew04N8dcnM");
_last_pos = -1;
if (_splitter>=0) { 
// The header block after the boundary ends at the first blank line.
_splitter = _camera_stream_str3.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str3.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 };
if (_splitter>=0 && _last_pos>=0) { 
while (_splitter>=0 && _last_pos>=0) {
_packege_str = _camera_stream_str3.substring(_splitter,_last_pos);
// Drops the consumed frame and keeps the buffer from the next boundary on.
_camera_stream_str3 = _camera_stream_str3.substring(_last_pos);
_cam_image_str3 = new anywheresoftware.b4a.objects.StringUtils().EncodeBase64(_packege_str.getBytes("ISO-8859-1"));
_splitter = _camera_stream_str3.indexOf("--Ba4oTvQMY8ew04N8dcnM");
if (_splitter>=0) { 
_splitter = _camera_stream_str3.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str3.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 }else {
_splitter = -1;
_last_pos = -1;
 };
 }
;
 // keep the unfinished rest for the next chunk
_socket_stream_str3.Initialize();
_socket_stream_str3.Append(_camera_stream_str3);
 };
 }else {
 // raw socket stream: each frame sits between #start# and #end#
_myutils = new anywheresoftware.b4a.objects.StringUtils();
_socket_stream_str3.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_packege_str = _socket_stream_str3.ToString();
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
// An end marker is searched only after the start marker.
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
if (_end_pos>=0) { 
while (_packege_str.length()>7 && _start_pos>=0 && _end_pos>=0) {
_image_str = _packege_str.substring((int) (_start_pos+7),_end_pos);
if (_packege_str.length()>_end_pos+5) { 
_packege_str = _packege_str.substring((int) (_end_pos+5));
 }else {
_packege_str = "";
 };
// Overwrites the previous frame; only the newest one is forwarded.
_cam_image_str3 = _myutils.EncodeBase64(_image_str.getBytes("ISO-8859-1"));
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
 }else {
_end_pos = -1;
 };
 }
;
_socket_stream_str3.Initialize();
_socket_stream_str3.Append(_packege_str);
 };
 };
 };
 } 
       catch (Exception e69) {
			processBA.setLastException(e69);
 };
return "";
}
/**
 * Stream 3 has ended; the same release steps as for the error.
 */
public static String  _astream3_terminated() throws Exception{
try {
_astream3.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
 try {
if (_socket_is_connect3==3) { 
_camera_input_stream3.Close();
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 };
 try {
if (_socket_is_connect3==3) { 
_camera_response3.Release();
 };
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
 };
return "";
}
/**
 * Error handler for camera 4, with the same steps as for camera 1.
 */
public static String  _astream4_error() throws Exception{
try {
_astream4.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
 try {
if (_socket_is_connect4==3) { 
_camera_input_stream4.Close();
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 };
 try {
if (_socket_is_connect4==3) { 
_camera_response4.Release();
 };
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
 };
return "";
}
/**
 * Camera 4 parser. It works like the other three, with renamed variables and the end marker test
 * written the other way round.
 */
public static String  _astream4_newdata(byte[] _buffer) throws Exception{
String _lbreak = "";
String _end_str = "";
String _start_str = "";
String _img_str = "";
String _rece_str = "";
int _spos = 0;
int _epos = 0;
int _startpos = 0;
int _endpos = 0;
anywheresoftware.b4a.objects.StringUtils _su = null;
try { 
if (_socket_is_connect4==3) { 
 // multipart (MJPEG) stream: each frame lies between the boundary's header block and the next boundary
_lbreak = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10));
// Start and end markers are the same boundary, because each boundary both ends one frame and
// starts the next.
_end_str = "--Ba4oTvQMY8ew04N8dcnM";
_start_str = "--Ba4oTvQMY8ew04N8dcnM";
_socket_stream_str4.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_camera_stream_str4 = _socket_stream_str4.ToString();
_spos = _camera_stream_str4.indexOf(_start_str);
_epos = -1;
if (_spos>=0) { 
// The header block of a part ends at the first blank line after the boundary.
_spos = _camera_stream_str4.indexOf(_lbreak,_spos+_start_str.length());
if (_spos>=0) { 
// Data starts after the four line-break chars.
_spos = (int) (_spos+_lbreak.length());
_epos = _camera_stream_str4.indexOf(_end_str,_spos);
 }else {
_spos = -1;
 };
 };
if (_spos>=0 && _epos>=0) { 
while (_spos>=0 && _epos>=0) {
_img_str = _camera_stream_str4.substring(_spos,_epos);
// The buffer keeps the next boundary so the following pass can find it.
_camera_stream_str4 = _camera_stream_str4.substring(_epos);
_cam_image_str4 = new anywheresoftware.b4a.objects.StringUtils().EncodeBase64(_img_str.getBytes("ISO-8859-1"));
_spos = _camera_stream_str4.indexOf(_start_str);
if (_spos>=0) { 
_spos = _camera_stream_str4.indexOf(_lbreak,_spos+_start_str.length());
if (_spos>=0) { 
_spos = (int) (_spos+_lbreak.length());
_epos = _camera_stream_str4.indexOf(_end_str,_spos);
 }else {
_spos = -1;
_epos = -1;
 };
 }else {
_spos = -1;
_epos = -1;
 };
 }
;
 // keep the unfinished rest for the next chunk
_socket_stream_str4.Initialize();
_socket_stream_str4.Append(_camera_stream_str4);
 };
 }else {
 // own protocol: each frame is framed by "#start#" and "#end#"
_su = new anywheresoftware.b4a.objects.StringUtils();
_socket_stream_str4.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_rece_str = _socket_stream_str4.ToString();
// Bytes before the first "#start#" are dropped when the buffer is rebuilt.
_startpos = _rece_str.indexOf("#start#");
if (_startpos>=0) { 
// The end marker must come after the start marker.
_endpos = _rece_str.indexOf("#end#",(int) (_startpos+1));
if (_endpos>=0) { 
while (_rece_str.length()>7 && _startpos>=0 && _endpos>=0) {
_img_str = _rece_str.substring((int) (_startpos+7),_endpos);
// If nothing follows "#end#", the buffer is emptied.
if (_rece_str.length()<=_endpos+5) { 
_rece_str = "";
 }else {
_rece_str = _rece_str.substring((int) (_endpos+5));
 };
_cam_image_str4 = _su.EncodeBase64(_img_str.getBytes("ISO-8859-1"));
_startpos = _rece_str.indexOf("#start#");
if (_startpos>=0) { 
_endpos = _rece_str.indexOf("#end#",(int) (_startpos+1));
 }else {
_endpos = -1;
 };
 }
;
_socket_stream_str4.Initialize();
_socket_stream_str4.Append(_rece_str);
 };
 };
 };
 } 
       catch (Exception e29) {
			processBA.setLastException(e29); };
return "";
}
/**
 * Stream 4 has ended; the same release steps as for its error.
 */
public static String  _astream4_terminated() throws Exception{
try { 
_astream4.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4); };
try { 
if (_socket_is_connect4==3) { 
_camera_input_stream4.Close();};
 } 
       catch (Exception e8) {
			processBA.setLastException(e8); };
try { 
if (_socket_is_connect4==3) { 
_camera_response4.Release();};
 } 
       catch (Exception e12) {
			processBA.setLastException(e12); };
return "";
}
/**
 * Stops playback and releases both the audio socket objects and the HTTP audio objects, each in
 * its own try; whichever source was not in use throws and is recorded. The audio state flag is
 * left unchanged.
 */
public static String  _audio_astream1_error() throws Exception{
try { 
_audiostream1.StopPlaying();
 } 
       catch (Exception e3) {
			processBA.setLastException(e3); };
try { 
_audio_astream1.Close();
 } 
       catch (Exception e7) {
			processBA.setLastException(e7); };
try { 
_audio_socket1.Close();
 } 
       catch (Exception e11) {
			processBA.setLastException(e11); };
try { 
_camera_audio_input_stream.Close();
 } 
       catch (Exception e17) {
			processBA.setLastException(e17); };
try { 
_camera_audio_response.Release();
 } 
       catch (Exception e23) {
			processBA.setLastException(e23); };
return "";
}
/**
 * Receives audio chunks from the socket or from the HTTP reply, depending on how
 * _listen_camera_audio opened the source.
 */
public static String  _audio_astream1_newdata(byte[] _buffer) throws Exception{
int _buf_len = 0;
String _buf_str = "";
byte[] _buf = null;
try { 
if (_voice_cam_type1==2) { 
// Type 2 writes each chunk straight to the player, which _audio_socket1_connected set up at 22050
// Hz for this type.
_audiostream1.Write(_buffer);
 }else {
 // collect the data and play it in blocks of buf_len bytes
_audio_socket_stream_str1 = _audio_socket_stream_str1+anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1");
// Example: 20000 bytes held give two writes of 8000 and leave 4000 for later. At 44100 Hz, 16-bit
// mono, one block is 4000 samples, about 91 ms of sound.
while (_audio_socket_stream_str1.length()>=8000) {
_buf_len = 8000;
_buf_str = "";
// The exact-length case empties the buffer rather than taking an empty substring.
if (_audio_socket_stream_str1.length()==_buf_len) { 
_buf_str = _audio_socket_stream_str1;
_audio_socket_stream_str1 = "";
 }else {
_buf_str = _audio_socket_stream_str1.substring(0,_buf_len);
_audio_socket_stream_str1 = _audio_socket_stream_str1.substring(_buf_len);
 };
// Turns the chars back into the original bytes.
_buf = _buf_str.getBytes("ISO-8859-1");
_audiostream1.Write(_buf);
 }
;
 };
 } 
       catch (Exception e19) {
			processBA.setLastException(e19); };
return "";
}
/**
 * The audio stream has ended; the same teardown as the error handler.
 */
public static String  _audio_astream1_terminated() throws Exception{
try { 
_audiostream1.StopPlaying();
 } 
       catch (Exception e3) {
			processBA.setLastException(e3); };
try { 
_audio_astream1.Close();
 } 
       catch (Exception e7) {
			processBA.setLastException(e7); };
try { 
_audio_socket1.Close();
 } 
       catch (Exception e11) {
			processBA.setLastException(e11); };
try { 
_camera_audio_input_stream.Close();
 } 
       catch (Exception e17) {
			processBA.setLastException(e17); };
try { 
_camera_audio_response.Release();
 } 
       catch (Exception e23) {
			processBA.setLastException(e23); };
return "";
}
/**
 * Result of the audio socket connect started by _listen_camera_audio.
 */
public static String  _audio_socket1_connected(boolean _successful) throws Exception{
if (_successful==anywheresoftware.b4a.keywords.Common.True) { 
if (_voice_cam_type1==2) { 
// The arguments are sample rate, mono, 16 bits per sample and stream type 3; only the rate depends
// on _voice_cam_type1.
_audiostream1.Initialize(processBA,"audioStream1",22050,anywheresoftware.b4a.keywords.Common.True,16,3);
 }else {
_audiostream1.Initialize(processBA,"audioStream1",44100,anywheresoftware.b4a.keywords.Common.True,16,3);
 };
_audiostream1.StartPlaying();
// Reads and writes through the socket; chunks arrive in _audio_astream1_newdata through the prefix
// audio_astream1.
_audio_astream1.Initialize(processBA,_audio_socket1.getInputStream(),_audio_socket1.getOutputStream(),"audio_astream1");
_audio_socket_is_connect1 = 1;
 };
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
// A failed connect records state 2; nothing here retries the audio.
_audio_socket_is_connect1 = 2;};
return "";
}
public static String  _call_camera_image_timer_tick() throws Exception{
try { 
// Runs every 100 ms once the first call camera frame has arrived, and reposts the latest frame
// until a newer one replaces it.
if (_call_camera_image_str.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"call_img_set_camera_image",_call_camera_image_str);
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7); };
return "";
}
public static String  _call_camera_server_init(String _socket_ip_str) throws Exception{
// Accepted connections arrive in _call_camera_server_newconnection under the prefix
// call_camera_server.
_call_camera_server.Initialize(processBA,8766,"call_camera_server");
_call_camera_server.Listen();
return "";
}
/**
 * Each accepted peer gets a fresh buffer and its own stream.
 */
public static String  _call_camera_server_newconnection(boolean _success,anywheresoftware.b4a.objects.SocketWrapper _newsocket) throws Exception{
if (_success) { 
_call_camera_socket_str.Initialize();
// Closing the previous stream first means only the newest peer feeds frames.
_call_camera_stream.Close();
_call_camera_stream.Initialize(processBA,_newsocket.getInputStream(),_newsocket.getOutputStream(),"call_camera_stream");
 };
 // keep listening for the next connection
_call_camera_server.Listen();
return "";
}
/**
 * On success the outbound socket gets the same buffer and stream setup as an accepted one; a
 * failed connect only returns.
 */
public static String  _call_camera_socket_connected(boolean _successful) throws Exception{
if (_successful==anywheresoftware.b4a.keywords.Common.True) { 
_call_camera_socket_str.Initialize();
_call_camera_stream.Initialize(processBA,_call_camera_socket.getInputStream(),_call_camera_socket.getOutputStream(),"call_camera_stream");
 };
return "";
}
public static String  _call_camera_socket_init(String _socket_ip_str) throws Exception{
 // turn Arabic-Indic digits and separators into a plain IP address
_socket_ip_str = _socket_ip_str.replace("٠","0").replace("١","1").replace("٢","2").replace("٣","3").replace("٤","4").replace("٥","5").replace("٦","6").replace("٧","7").replace("٨","8").replace("٩","9").replace(",",".").replace("،",".");
// After the digit mapping above, for example, Arabic-Indic ٣ has become 3 and the Arabic comma a
// dot. The socket is created again on every call.
_call_camera_socket.Initialize("call_camera_socket");
// Port 8766 matches the listening side, with a 30000 ms timeout; the result arrives in
// _call_camera_socket_connected.
_call_camera_socket.Connect(processBA,_socket_ip_str,8766,30000);
return "";
}
/**
 * Cuts call camera frames with the same #start#/#end# framing as the camera sockets. Only the
 * newest frame is kept, and the 100 ms timer forwards it.
 */
public static String  _call_camera_stream_newdata(byte[] _buffer) throws Exception{
anywheresoftware.b4a.objects.StringUtils _su = null;
String _rece_str = "";
String _img_str = "";
int _startpos = 0;
int _endpos = 0;
try { 
_su = new anywheresoftware.b4a.objects.StringUtils();
_call_camera_socket_str.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,"ISO-8859-1"));
_rece_str = _call_camera_socket_str.ToString();
_startpos = _rece_str.indexOf("#start#");
if (_startpos>=0) { 
_endpos = _rece_str.indexOf("#end#",(int) (_startpos+1));
if (_endpos>=0) { 
while (_rece_str.length()>7 && _startpos>=0 && _endpos>=0) {
_img_str = _rece_str.substring((int) (_startpos+7),_endpos);
if (_rece_str.length()<=_endpos+5) { 
_rece_str = "";
 }else {
_rece_str = _rece_str.substring((int) (_endpos+5));
 };
_call_camera_image_str = _su.EncodeBase64(_img_str.getBytes("ISO-8859-1"));
// The forwarding timer starts with the first complete frame and stays on.
if (_call_camera_image_timer.getEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
_call_camera_image_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);};
_startpos = _rece_str.indexOf("#start#");
if (_startpos>=0) { 
_endpos = _rece_str.indexOf("#end#",(int) (_startpos+1));}
else {
_endpos = -1;};
 }
;
// Keeps only the unparsed rest for the next chunk.
_call_camera_socket_str.Initialize();
_call_camera_socket_str.Append(_rece_str);
 };
 };
 } 
       catch (Exception e29) {
			processBA.setLastException(e29); };
return "";
}
/**
 * Every 100 ms this forwards the latest frame of each camera whose stream is live and, for any
 * camera in state 2, asks for a snapshot instead.
 */
public static String  _cam_timer1_tick() throws Exception{
int _i = 0;
try { 
// States 1 and 3 mean a live socket or HTTP stream; a value longer than 10 chars means a frame is
// present.
if ((_socket_is_connect1==1 || _socket_is_connect1==3) && _cam_image_str1.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image1",_cam_image_str1);
 };
if ((_socket_is_connect2==1 || _socket_is_connect2==3) && _cam_image_str2.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image2",_cam_image_str2);
 };
if ((_socket_is_connect3==1 || _socket_is_connect3==3) && _cam_image_str3.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image3",_cam_image_str3);
 };
if ((_socket_is_connect4==1 || _socket_is_connect4==3) && _cam_image_str4.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image4",_cam_image_str4);
 };
 // state 2: reconnect the camera of that row
if (_socket_is_connect1==2 || _socket_is_connect2==2 || _socket_is_connect3==2 || _socket_is_connect4==2) { 
{
final int step10 = 1;
// Cursor rows 0 to 3 are cameras 1 to 4. max_cam_img_no 0 means all cameras are shown, and a value
// N means only camera N.
final int limit10 = (int) (mostCurrent._main._camera_cursor.getRowCount()-1);
_i = 0 ;
for (;_i <= limit10 ;_i = _i + step10 ) {
mostCurrent._main._camera_cursor.setPosition(_i);
if (_socket_is_connect1==2 && _i==0 && (mostCurrent._main._max_cam_img_no==0 || mostCurrent._main._max_cam_img_no==1)) { 
// The argument is local_web_service^cam_id^register_mcus_an. _get_camera_data1 sends only while no
// snapshot request is out, so this 100 ms retry does not pile up requests. The state stays 2, so
// each reply is downloaded as a snapshot file for _set_cam_image.
_get_camera_data1(mostCurrent._main._camera_cursor.GetString("local_web_service")+"^"+mostCurrent._main._camera_cursor.GetString("cam_id")+"^"+BA.NumberToString(mostCurrent._main._camera_cursor.GetInt("register_mcus_an")));
 };
if (_socket_is_connect2==2 && _i==1 && (mostCurrent._main._max_cam_img_no==0 || mostCurrent._main._max_cam_img_no==2)) { 
_get_camera_data2(mostCurrent._main._camera_cursor.GetString("local_web_service")+"^"+mostCurrent._main._camera_cursor.GetString("cam_id")+"^"+BA.NumberToString(mostCurrent._main._camera_cursor.GetInt("register_mcus_an")));};
if (_socket_is_connect3==2 && _i==2 && (mostCurrent._main._max_cam_img_no==0 || mostCurrent._main._max_cam_img_no==3)) { 
_get_camera_data3(mostCurrent._main._camera_cursor.GetString("local_web_service")+"^"+mostCurrent._main._camera_cursor.GetString("cam_id")+"^"+BA.NumberToString(mostCurrent._main._camera_cursor.GetInt("register_mcus_an")));};
if (_socket_is_connect4==2 && _i==3 && (mostCurrent._main._max_cam_img_no==0 || mostCurrent._main._max_cam_img_no==4)) { 
_get_camera_data4(mostCurrent._main._camera_cursor.GetString("local_web_service")+"^"+mostCurrent._main._camera_cursor.GetString("cam_id")+"^"+BA.NumberToString(mostCurrent._main._camera_cursor.GetInt("register_mcus_an")));};
 }
};
 };
 } 
       catch (Exception e22) {
			processBA.setLastException(e22); };
return "";
}
/**
 * Raised when a camera 1 snapshot reply has been written to return_Camera1.txt. The in-flight flag
 * is cleared only when the download succeeded.
 */
public static String  _cameraresponse1_streamfinish(boolean _success,int _length) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
_httpcamera1_tf = 0;
try { 
// With a stream open (state 3) the snapshot is not shown.
if (_socket_is_connect1!=3) { 
_set_cam_image(1);};
 } 
       catch (Exception e5) {
			processBA.setLastException(e5); };
 };
return "";
}
/**
 * Camera 2 snapshot downloaded: clears the flag and shows the image from return_Camera2.txt.
 */
public static String  _cameraresponse2_streamfinish(boolean _success,int _length) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
_httpcamera2_tf = 0;
_set_cam_image(2);
 };
return "";
}
/**
 * Camera 3 snapshot downloaded: clears the flag and shows the image from return_Camera3.txt.
 */
public static String  _cameraresponse3_streamfinish(boolean _success,int _length) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
_httpcamera3_tf = 0;
_set_cam_image(3);
 };
return "";
}
/**
 * Camera 4 snapshot downloaded: clears the flag and shows the image from return_Camera4.txt.
 */
public static String  _cameraresponse4_streamfinish(boolean _success,int _length) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
_httpcamera4_tf = 0;
_set_cam_image(4);
 };
return "";
}
/**
 * Every 156th call this posts ISS_system_check_login with the stored credentials and the device's
 * android_id. A reply naming a refused login is handled in _httpchecklogin_responsesuccess.
 */
public static String  _check_login() throws Exception{
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _req = null;
anywheresoftware.b4a.phone.Phone _p = null;
String _server_url = "";
String _user_na = "";
String _user_pass = "";
try { 
_checklogin_count = (int) (_checklogin_count+1);
if (_checklogin_count>=156) { 
_checklogin_count = 0;
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_p = new anywheresoftware.b4a.phone.Phone();
_server_url = "";
// The endpoint comes from _httpchecklogin_url_type, which the check login handlers advance.
switch (_httpchecklogin_url_type) {
case 1: {
_server_url = "http://serv01.camserver.example/ISS_Service.asmx";
 break; }
case 2: {
_server_url = "http://serv02.camserver.example/ISS_Service.asmx";
 break; }
case 3: {
_server_url = "http://serv03.camserver.example/ISS_Service.asmx";
 break; }
case 4: {
_server_url = "http://serv04.camserver.example/ISS_Service.asmx";
 break; }
case 5: {
_server_url = "http://serv05.camserver.example/ISS_Service.asmx";
 break; }
default: {
_server_url = "http://camserver.example/ISS_Service.asmx";
 break; }
}
;
 // escape XML special characters in the credentials
_user_na = mostCurrent._module1._cur_user_na;
if (_user_na != null) { 
_user_na = _user_na.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("'","&apos;");};
_user_pass = mostCurrent._module1._cur_user_pass;
if (_user_pass != null) { 
_user_pass = _user_pass.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("'","&apos;");};
// Apostrophes in the credentials are already &apos;, so the final swap of every single quote to a
// double quote changes only the envelope's attribute quotes. The android_id is sent unescaped.
_req.InitializePost2(_server_url,("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+"  <soap12:Body>\n"+"    <ISS_system_check_login xmlns='http://camserver.example/'>\n"+"    <user_na>"+_user_na+"</user_na>\n"+"    <user_pass>"+_user_pass+"</user_pass>\n"+"    <andriod_id>"+_p.GetSettings("android_id")+"</andriod_id>\n"+"    </ISS_system_check_login>\n"+"  </soap12:Body>\n"+"</soap12:Envelope>\n").replace("'",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))).getBytes("UTF8"));
_req.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
// 3*60*1000 ms is a 180-second timeout.
_req.setTimeout((int) (3*60*1000));
_httpchecklogin.Execute(processBA,_req,55);
 };
 } 
       catch (Exception e24) {
			processBA.setLastException(e24); };
return "";
}
/**
 * Every 75th call this looks for auto-send shortcuts due now and saves one message for each, built
 * from the shortcut's field codes and values.
 */
public static String  _check_short_auto_send_msg() throws Exception{
try {
		anywheresoftware.b4a.sql.SQL.CursorWrapper _shortcut_auto_send = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _field_cursor = null;
String _cur_date_str = "";
long _cur_date_long = 0L;
String _cur_time_str = "";
long _cur_time_hm = 0L;
String _g_field_code = "";
String _g_field_value = "";
String _field_code = "";
String _field_value = "";
String _now_str = "";
String _line = "";
anywheresoftware.b4a.objects.collections.List _data = null;
String _date_desc_s = "";
int _date_year = 0;
int _date_month = 0;
int _date_day = 0;
String _g_day_str = "";
String _g_month_str = "";
String _g_year_str = "";
int _i = 0;
int _j = 0;
int _k = 0;

_shortcut_auto_send_count = (int) (_shortcut_auto_send_count+1);
// the auto-send check only runs on every 75th call
if (_shortcut_auto_send_count>=75) { 
_shortcut_auto_send_count = 0;
_shortcut_auto_send = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// DateParse below reads the date part of module1._get_date, so that part must be in dd/MM/yyyy.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_now_str = mostCurrent._module1._get_date(processBA);
// The date part is everything before the first space.
_cur_date_str = _now_str.substring(0, _now_str.indexOf(" "));
_cur_date_long = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_cur_date_str);
_cur_time_str = mostCurrent._module1._get_date(processBA);
// The time digits without colons, so 14:35 becomes 1435 and 14:35:20 becomes 143520.
// from_time_long and to_time_long must use the same digit form for the range test in the query.
_cur_time_str = _cur_time_str.substring(_cur_time_str.indexOf(" ")+1).replace(":","");
_cur_time_hm = (long) Double.parseDouble(_cur_time_str);
// 1 = Sunday ... 7 = Saturday
switch (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(_cur_date_long)) {
case 1: {
// Picks shortcuts enabled for today's weekday that have started, whose time window contains now,
// and that were not already sent today. The query text is split mid-word across string pieces,
// such as last_send_d plus ate, so read the joined text.
_shortcut_auto_send.setObject(mostCurrent._module1._sql1.ExecQuery("select "+
"tb1.*,tb2.short_send_an,tb2.short_send_type,tb2.short_send_index,tb2.start_date,tb2.start_date_long,"+
"tb2.period_in_day,tb2.period_in_month,tb2.from_time,tb2.from_time_long,tb2.to_time,tb2.to_time_long,"+
"tb2.sat_day,tb2.sun_day,tb2.mon_day,tb2.tue_day,tb2.wen_day,tb2.thr_day,tb2.fri_day,tb2.last_send_d"+
"ate,tb2.last_send_date_long,tb2.next_send_date,tb2.next_send_date_long from shortcut_table as tb1 in"+
"ner join shortcut_auto_send_table as tb2 on tb1.short_an=tb2.short_an where sun_day=1 and start_dat"+
"e_long>0 and from_time_long>0 and to_time_long>0 and last_send_date<>'"+_cur_date_str+"' and from_ti"+
"me_long<="+BA.NumberToString(_cur_time_hm)+" and to_time_long>="+BA.NumberToString(_cur_time_hm)+""));
 break; }
case 2: {
_shortcut_auto_send.setObject(mostCurrent._module1._sql1.ExecQuery("select "+
"tb1.*,tb2.short_send_an,tb2.short_send_type,tb2.short_send_index,tb2.start_date,tb2.start_date_long,"+
"tb2.period_in_day,tb2.period_in_month,tb2.from_time,tb2.from_time_long,tb2.to_time,tb2.to_time_long,"+
"tb2.sat_day,tb2.sun_day,tb2.mon_day,tb2.tue_day,tb2.wen_day,tb2.thr_day,tb2.fri_day,tb2.last_send_d"+
"ate,tb2.last_send_date_long,tb2.next_send_date,tb2.next_send_date_long from shortcut_table as tb1 in"+
"ner join shortcut_auto_send_table as tb2 on tb1.short_an=tb2.short_an where mon_day=1 and start_date"+
"_long>0 and from_time_long>0 and to_time_long>0 and last_send_date<>'"+_cur_date_str+"' and from_tim"+
"e_long<="+BA.NumberToString(_cur_time_hm)+" and to_time_long>="+BA.NumberToString(_cur_time_hm)+""));
 break; }
case 3: {
_shortcut_auto_send.setObject(mostCurrent._module1._sql1.ExecQuery("select "+
"tb1.*,tb2.short_send_an,tb2.short_send_type,tb2.short_send_index,tb2.start_date,tb2.start_date_long,"+
"tb2.period_in_day,tb2.period_in_month,tb2.from_time,tb2.from_time_long,tb2.to_time,tb2.to_time_long,"+
"tb2.sat_day,tb2.sun_day,tb2.mon_day,tb2.tue_day,tb2.wen_day,tb2.thr_day,tb2.fri_day,tb2.last_send_d"+
"ate,tb2.last_send_date_long,tb2.next_send_date,tb2.next_send_date_long from shortcut_table as tb1 in"+
"ner join shortcut_auto_send_table as tb2 on tb1.short_an=tb2.short_an where tue_day=1 and start_date"+
"_long>0 and from_time_long>0 and to_time_long>0 and last_send_date<>'"+_cur_date_str+"' and from_tim"+
"e_long<="+BA.NumberToString(_cur_time_hm)+" and to_time_long>="+BA.NumberToString(_cur_time_hm)+""));
 break; }
case 4: {
_shortcut_auto_send.setObject(mostCurrent._module1._sql1.ExecQuery("select "+
"tb1.*,tb2.short_send_an,tb2.short_send_type,tb2.short_send_index,tb2.start_date,tb2.start_date_long,"+
"tb2.period_in_day,tb2.period_in_month,tb2.from_time,tb2.from_time_long,tb2.to_time,tb2.to_time_long,"+
"tb2.sat_day,tb2.sun_day,tb2.mon_day,tb2.tue_day,tb2.wen_day,tb2.thr_day,tb2.fri_day,tb2.last_send_d"+
"ate,tb2.last_send_date_long,tb2.next_send_date,tb2.next_send_date_long from shortcut_table as tb1 in"+
"ner join shortcut_auto_send_table as tb2 on tb1.short_an=tb2.short_an where wen_day=1 and start_date"+
"_long>0 and from_time_long>0 and to_time_long>0 and last_send_date<>'"+_cur_date_str+"' and from_tim"+
"e_long<="+BA.NumberToString(_cur_time_hm)+" and to_time_long>="+BA.NumberToString(_cur_time_hm)+""));
 break; }
case 5: {
_shortcut_auto_send.setObject(mostCurrent._module1._sql1.ExecQuery("select "+
"tb1.*,tb2.short_send_an,tb2.short_send_type,tb2.short_send_index,tb2.start_date,tb2.start_date_long,"+
"tb2.period_in_day,tb2.period_in_month,tb2.from_time,tb2.from_time_long,tb2.to_time,tb2.to_time_long,"+
"tb2.sat_day,tb2.sun_day,tb2.mon_day,tb2.tue_day,tb2.wen_day,tb2.thr_day,tb2.fri_day,tb2.last_send_d"+
"ate,tb2.last_send_date_long,tb2.next_send_date,tb2.next_send_date_long from shortcut_table as tb1 in"+
"ner join shortcut_auto_send_table as tb2 on tb1.short_an=tb2.short_an where thr_day=1 and start_date"+
"_long>0 and from_time_long>0 and to_time_long>0 and last_send_date<>'"+_cur_date_str+"' and from_tim"+
"e_long<="+BA.NumberToString(_cur_time_hm)+" and to_time_long>="+BA.NumberToString(_cur_time_hm)+""));
 break; }
case 6: {
_shortcut_auto_send.setObject(mostCurrent._module1._sql1.ExecQuery("select "+
"tb1.*,tb2.short_send_an,tb2.short_send_type,tb2.short_send_index,tb2.start_date,tb2.start_date_long,"+
"tb2.period_in_day,tb2.period_in_month,tb2.from_time,tb2.from_time_long,tb2.to_time,tb2.to_time_long,"+
"tb2.sat_day,tb2.sun_day,tb2.mon_day,tb2.tue_day,tb2.wen_day,tb2.thr_day,tb2.fri_day,tb2.last_send_d"+
"ate,tb2.last_send_date_long,tb2.next_send_date,tb2.next_send_date_long from shortcut_table as tb1 in"+
"ner join shortcut_auto_send_table as tb2 on tb1.short_an=tb2.short_an where fri_day=1 and start_date"+
"_long>0 and from_time_long>0 and to_time_long>0 and last_send_date<>'"+_cur_date_str+"' and from_tim"+
"e_long<="+BA.NumberToString(_cur_time_hm)+" and to_time_long>="+BA.NumberToString(_cur_time_hm)+""));
 break; }
case 7: {
_shortcut_auto_send.setObject(mostCurrent._module1._sql1.ExecQuery("select "+
"tb1.*,tb2.short_send_an,tb2.short_send_type,tb2.short_send_index,tb2.start_date,tb2.start_date_long,"+
"tb2.period_in_day,tb2.period_in_month,tb2.from_time,tb2.from_time_long,tb2.to_time,tb2.to_time_long,"+
"tb2.sat_day,tb2.sun_day,tb2.mon_day,tb2.tue_day,tb2.wen_day,tb2.thr_day,tb2.fri_day,tb2.last_send_d"+
"ate,tb2.last_send_date_long,tb2.next_send_date,tb2.next_send_date_long from shortcut_table as tb1 in"+
"ner join shortcut_auto_send_table as tb2 on tb1.short_an=tb2.short_an where sat_day=1 and start_date"+
"_long>0 and from_time_long>0 and to_time_long>0 and last_send_date<>'"+_cur_date_str+"' and from_tim"+
"e_long<="+BA.NumberToString(_cur_time_hm)+" and to_time_long>="+BA.NumberToString(_cur_time_hm)+""));
 break; }
default:
 break;
}
;
{
final int step33 = 1;
final int limit33 = (int) (_shortcut_auto_send.getRowCount()-1);
_i = 0 ;
for (;_i <= limit33 ;_i = _i + step33 ) {
_shortcut_auto_send.setPosition(_i);
// start_date must be stored as dd/MM/yyyy for DateParse. With period_in_day 7, a day 14 days after
// the start is due (14 % 7 = 0), and a day 10 days after is not, nor any day before the start.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
// only send on days that fall on the configured period since the start date
if (anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_shortcut_auto_send.GetString("start_date"))<=_cur_date_long && mostCurrent._dateutils._periodbetweenindays(processBA,anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_shortcut_auto_send.GetString("start_date")),_cur_date_long).Days%_shortcut_auto_send.GetInt("period_in_day")==0) { 
// One field cursor per due shortcut; it is closed before the message is saved.
_field_cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_g_field_code = "";
_g_field_value = "";
// Loads the shortcut's fields. Report field type and default are joined only for type 1 fields of
// the same company, system and report, and type 0 fields come first in the order.
_field_cursor.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.*,(case when tb2.field_data_type is null then 0 else tb2.field_data_type end) as field_data_type, (case when tb2.field_default is null then '' else tb2.field_default end) as field_default from shortcut_field_table as tb1 left outer join report_field_table as tb2 on tb1.field_code=tb2.field_code and tb1.short_field_type=1 and tb2.register_mcus_an="+BA.NumberToString(_shortcut_auto_send.GetInt("register_mcus_an"))+" and tb2.sys_an="+BA.NumberToString(_shortcut_auto_send.GetInt("sys_an"))+" and tb2.rep_an="+BA.NumberToString(_shortcut_auto_send.GetInt("rep_an"))+" where tb1.short_an="+BA.NumberToString(_shortcut_auto_send.GetInt("short_an"))+" order by tb1.short_field_type asc,tb1.short_field_an asc"));
{
final int step45 = 1;
final int limit45 = (int) (_field_cursor.getRowCount()-1);
_j = 0 ;
for (;_j <= limit45 ;_j = _j + step45 ) {
_field_cursor.setPosition(_j);
_field_code = _field_cursor.GetString("field_code");
_field_value = _field_cursor.GetString("field_data");
// Type 0 fields add to the code list.
if (_field_cursor.GetInt("short_field_type")==0) { 
// A value with commas holds lines of code,label, and the code before each first comma is kept. Two
// lines "A1,Sales" and "B2,Stock" give A1,B2. A line with no comma makes substring throw, and the
// outer catch ends the whole run.
if (_field_value.indexOf(",")>=0) { 
_data = new anywheresoftware.b4a.objects.collections.List();
_data = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)),_field_value));
{
final int step51 = 1;
final int limit51 = (int) (_data.getSize()-1);
_k = 0 ;
for (;_k <= limit51 ;_k = _k + step51 ) {
_line = BA.ObjectToString(_data.Get(_k));
if (_g_field_code.equals("")) { 
_g_field_code = _line.substring(0, _line.indexOf(",")).trim();
 }else {
_g_field_code = _g_field_code+","+_line.substring(0, _line.indexOf(",")).trim();
 };
 }
};
 }else {
// A value without a comma counts as one code.
if (_g_field_code.equals("")) { 
_g_field_code = _field_value;
 }else {
_g_field_code = _g_field_code+","+_field_value;
 };
 };
 };
// Type 1 fields become code=value pairs joined by '*'.
if (_field_cursor.GetInt("short_field_type")==1) { 
// List-style fields (data type 1), or data type 0 with a default, give one pair per line from the
// text before the comma. Field F with lines "10,Ten" and "20,Twenty" gives F=10*F=20.
if ((_field_cursor.GetInt("field_data_type")==0 && _field_cursor.GetString("field_default").equals("") == false) || _field_cursor.GetInt("field_data_type")==1) { 
_data = new anywheresoftware.b4a.objects.collections.List();
_data = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)),_field_value));
{
final int step64 = 1;
final int limit64 = (int) (_data.getSize()-1);
_k = 0 ;
for (;_k <= limit64 ;_k = _k + step64 ) {
_line = BA.ObjectToString(_data.Get(_k));
if (_g_field_value.equals("")) { 
_g_field_value = _field_code+"="+_line.substring(0, _line.indexOf(",")).trim();
 }else {
_g_field_value = _g_field_value+"*"+_field_code+"="+_line.substring(0, _line.indexOf(",")).trim();
 };
 }
};
 }else {
// 5 = date field, 6 = time field
switch (BA.switchObjectToInt(_field_cursor.GetInt("field_data_type"),5,6)) {
// Date field: a value with '&' is a base date plus offsets, otherwise a plain date or now.
case 0: {
if (_field_value.indexOf("&")>=0) { 
// "date&day&month&year": the date shifted by the given offsets
_data = new anywheresoftware.b4a.objects.collections.List();
_date_desc_s = "";
_date_year = 0;
_field_value = _field_value.replace("&",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)));
_data = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)),_field_value));
_date_month = 0;
_date_day = 0;
{
final int step72 = 1;
final int limit72 = (int) (_data.getSize()-1);
_k = 0 ;
for (;_k <= limit72 ;_k = _k + step72 ) {
// Positions after the split: 0 is the base date or now, 1 the days, 2 the months and 3 the years
// to add.
switch (_k) {
case 0: {
if (BA.ObjectToString(_data.Get(_k)).toLowerCase().indexOf("now")>=0) { 
_now_str = mostCurrent._module1._get_date(processBA).trim();
_date_desc_s = _now_str.substring(0, _now_str.indexOf(" "));
 }else {
_date_desc_s = BA.ObjectToString(_data.Get(_k));
 };
 break; }
case 1: {
_date_day = (int) Double.parseDouble(BA.ObjectToString(_data.Get(_k)));
 break; }
case 2: {
_date_month = (int) Double.parseDouble(BA.ObjectToString(_data.Get(_k)));
 break; }
case 3: {
_date_year = (int) Double.parseDouble(BA.ObjectToString(_data.Get(_k)));
 break; }
default:
 break;
}
;
 }
};
if (!_date_desc_s.trim().equals("")) { 
// The base date is split on '/', space and ':' so that day and month can be zero-padded; 5/3
// becomes 05/03 before DateParse.
_data = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)),_date_desc_s.replace("/","\n").replace(" ","\n").replace(":","\n")));
_g_day_str = BA.ObjectToString(_data.Get(0));
_g_month_str = BA.ObjectToString(_data.Get(1));
_g_year_str = BA.ObjectToString(_data.Get(2));
if (_g_day_str.length()==1) { 
_g_day_str = "0"+_g_day_str;};
if (_g_month_str.length()==1) { 
_g_month_str = "0"+_g_month_str;};
_date_desc_s = _g_day_str+"/"+_g_month_str+"/"+_g_year_str;
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
// DateTime.Add takes years, months and days in that order, the reverse of the order in the field
// value. The shifted date is formatted back as dd/MM/yyyy.
_field_value = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.Add(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_date_desc_s),_date_year,_date_month,_date_day));
 };
 // This break leaves the case after the offset form, so the plain now replacement below runs only
 // for values without '&'.
 break; }
// A plain date field containing now becomes today's date part.
if (_field_value.toLowerCase().indexOf("now")>=0) { 
_now_str = mostCurrent._module1._get_date(processBA).trim();
_field_value = _now_str.substring(0, _now_str.indexOf(" "));
 };
 break; }
case 1: {
// Time values with '&' pass through unchanged.
if (_field_value.indexOf("&")>=0) { 
 break; }
if (_field_value.toLowerCase().indexOf("now")>=0) { 
_now_str = mostCurrent._module1._get_date(processBA).trim();
// now in a time field becomes the time part after the space.
_field_value = _now_str.substring(_now_str.indexOf(" ")+1);
 };
 break; }
default:
 break;
}
;
// Date, time and other plain type 1 values each give one pair.
if (_g_field_value.equals("")) { 
_g_field_value = _field_code+"="+_field_value;
 }else {
_g_field_value = _g_field_value+"*"+_field_code+"="+_field_value;
 };
 };
 };
 }
};
_field_cursor.Close();
// A message is saved only when at least one code or pair was collected. Its body is '#' + codes +
// '*' + pairs, so codes A1,B2 with the pair F=10 give #A1,B2*F=10. The recipient text has two
// lines, one for the current login and one for the shortcut's company.
if (_g_field_code.equals("")==anywheresoftware.b4a.keywords.Common.False || _g_field_value.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_now_str = mostCurrent._module1._get_date(processBA);
mostCurrent._module1._save_message(processBA,mostCurrent._module1._sql1,0,0,_shortcut_auto_send.GetString("short_name"),"#"+_g_field_code+"*"+_g_field_value,"",0,"0^0^1^0^"+BA.NumberToString(mostCurrent._module1._cur_login_an)+"^0^"+_now_str+"^0^"+_now_str+"\n0^1^0^"+BA.NumberToString(_shortcut_auto_send.GetInt("register_mcus_an"))+"^0^0^"+_now_str+"^0^"+_now_str,"","","",0,"",0,(byte[])(anywheresoftware.b4a.keywords.Common.Null));
// Stamping today as last_send_date makes the query skip this shortcut for the rest of the day.
mostCurrent._module1._sql1.ExecNonQuery2("update shortcut_auto_send_table set last_send_date=? where short_send_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_cur_date_str,_shortcut_auto_send.GetInt("short_send_an")}));
 };
 };
}
};
_shortcut_auto_send.Close();
 };
return "";
}
catch (Exception e) {
			// Any failure, such as a bad date or a field line without a comma, ends this run. The
			// counter was already reset, so the next attempt comes 75 calls later.
			processBA.setLastException(e);
return "";
}
}
/**
 * Runs on every tick that reaches it. It collects the companies whose comp_an is still 0 and asks
 * the server to refresh just those.
 */
public static String  _company_message() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _company_cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
int _i = 0;

_company_refresh_mcus_an = "";
// Only companies whose comp_an is 0 are listed.
_company_cursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT register_mcus_an FROM company_table where comp_an=0"));
{
final int step7 = 1;
final int limit7 = (int) (_company_cursor.getRowCount()-1);
_i = 0 ;
for (;_i <= limit7 ;_i = _i + step7 ) {
_company_cursor.setPosition(_i);
if (_i>0) { 
_company_refresh_mcus_an = _company_refresh_mcus_an+",";};
_company_refresh_mcus_an = _company_refresh_mcus_an+BA.NumberToString(_company_cursor.GetInt("register_mcus_an"));
 }
};
_company_cursor.Close();
if (_company_refresh_mcus_an.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
// Rows 7 and 9 give (7,9), which _refresh_company sends as refresh_mcus_an.
_company_refresh_mcus_an = "("+_company_refresh_mcus_an+")";
// Records company_message as the kind in flight; _read_refresh_company clears it once the reply
// has been applied.
_refresh_company("company_message");
 };
return "";
}
catch (Exception e) {
			processBA.setLastException(e);
return "";
}
}

	/**
	 * Applies a company status reply saved in return_CompanyStatus.txt. It alerts on an online or
	 * offline change for companies with an alarm and stores the new status for every company in
	 * the reply.
	 */
	public static String  _companystatusresponse_streamfinish(boolean _success,int _taskid) throws Exception{
		List _lines = null;
		String _text = "";
		int _j = 0;
		int _i1 = 0;
		int _i2 = 0;
		String _comp_na_a = "";
		String _comp_des_a = "";
		String _status_date = "";
		int _status_second = 0;
		int _mcus_an = 0;
		List _fields = null;
		int _k = 0;
		String _field = "";
		SQL.CursorWrapper _message_cursor = null;
		String _rec_body = "";
		String _detail_b = "";
		int _register_mcus_an = 0;
		String _now_date = "";
		String _comp_status_date = "";
		int _comp_status_second = 0;
		boolean _message_tf = false;

		if (_success==true){
			try {
				_lines = new List();
				_i2 = 0;
				// The file is deleted right after reading, so each reply is applied once.
				_text = File.ReadString(File.getDirInternal(),"return_CompanyStatus.txt");
				try {
					File.Delete(File.getDirInternal(),"return_CompanyStatus.txt");
				}catch(Exception e60) {
					processBA.setLastException(e60);
				}
				// Collapses a '^' right after a bar, so "|^7^d^30|" reads as "|7^d^30|" and the
				// first record starts at the payload start.
				_text = _text.replace("|^","|");
				_j = _text.indexOf("|");
				if (_j>=0) { 
					_i2 = _text.indexOf("|",(int) (_j+1));}
				// _i2 starts at 0, so with no bar at all this check passes and substring(1,0)
				// throws into the catch.
				if (_i2>=0) {
					_text = _text.substring((int) (_j+1),_i2);
					// switch to the next server address on login errors
					if (_text.indexOf("Error In Login")>=0 || _text.indexOf("Error=")>=0) { 
						// The rotation wraps 5 back to 0.
						if (_httpcompanystatus_url_type>=5) { 
							_httpcompanystatus_url_type = 0;
						} 
						else {
							_httpcompanystatus_url_type = (int) (_httpcompanystatus_url_type+1);
						}
					}
					if ((_text.indexOf("^")>=0)) { 
						_lines = Common.ArrayToList(Regex.Split("\n",_text));
						_j = (int) (_lines.getSize()-1);
						{
							final int step72 = 1;
							final int limit72 = _j;
							for (_i1 = 0 ; (step72 > 0 && _i1 <= limit72) || (step72 < 0 && _i1 >= limit72); _i1 = ((int)(0 + _i1 + step72)) ) {
								// each line holds: mcus_an^status_date^status_seconds
								_text = BA.ObjectToString(_lines.Get(_i1));
								_text = _text.replace("^",BA.ObjectToString(Common.Chr(10)));
								_fields = new List();
								_fields = Common.ArrayToList(Regex.Split("\n",_text));
								_mcus_an = 0;
								_status_date = "";
								_status_second = -1;
								{
									final int step85 = 1;
									final int limit85 = (int) (_fields.getSize()-1);
									for (_k = 0 ; (step85 > 0 && _k <= limit85) || (step85 < 0 && _k >= limit85); _k = ((int)(0 + _k + step85)) ) {
										_field = BA.ObjectToString(_fields.Get(_k));
										// A single space stands for an empty field. An empty
										// numeric field then makes parseDouble throw, and the
										// catch ends the whole reply.
										if ((_field).equals(" ")) { 
											_field = "";}
										switch (BA.switchObjectToInt(_k,0,1,2)) {
										case 0: {
											_mcus_an = (int) (Double.parseDouble(_field));
											break; }
										case 1: {
											_status_date = _field;
											break; }
										case 2: {
											_status_second = (int) (Double.parseDouble(_field));
											break; }
										}
									}
								}
								// More than 30000 seconds (about 8.3 hours) counts as unknown, -1,
								// which the checks below treat as offline.
								if (_status_second>30000) { 
									_status_second = -1;}
								// ExecQuerySingleResult gives null when no alarm row exists, so
								// only companies with alarm_type 1 are checked for changes.
								String _alarm_type = module1._sql1.ExecQuerySingleResult("select alarm_type from company_alarm_table where alarm_type=1 and mcus_login_type=0 and register_mcus_an="+BA.NumberToString(_mcus_an));
								if (_alarm_type != null && (int) (Double.parseDouble(_alarm_type))>0) { 
									_message_cursor = new SQL.CursorWrapper();
									_message_cursor.setObject(module1._sql1.ExecQuery("SELECT register_mcus_an,comp_na_a,comp_des_a,comp_status_date,comp_status_second from company_table where register_mcus_an="+BA.NumberToString(_mcus_an)));
									{
										final int step120 = 1;
										final int limit120 = (int) (_message_cursor.getRowCount()-1);
										for (_k = 0 ; (step120 > 0 && _k <= limit120) || (step120 < 0 && _k >= limit120); _k = ((int)(0 + _k + step120)) ) {
											_message_cursor.setPosition(_k);
											_register_mcus_an = _message_cursor.GetInt("register_mcus_an");
											_comp_na_a = _message_cursor.GetString("comp_na_a");
											_comp_des_a = _message_cursor.GetString("comp_des_a");
											_comp_status_date = _message_cursor.GetString("comp_status_date");
											_comp_status_second = _message_cursor.GetInt("comp_status_second");
											// previously on line, now off line
											if ((_comp_status_second>=0 && _comp_status_second<=120)) { 
												// 0 to 120 seconds counts as online. An online
												// company that now reports a negative or larger
												// value gets an offline alert.
												if ((_status_second<0 || _status_second>120)) { 
													_now_date = module1._get_date(processBA);
													// Two recipient lines for the saved alert: the first
													// names the company by register number, the second
													// the current login.
													_rec_body = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_now_date+"^0^"+_now_date;
													_rec_body = _rec_body+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_now_date+"^0^"+_now_date;
													_detail_b = _comp_na_a+BA.ObjectToString(Common.Chr(10))+_comp_des_a;
													_detail_b = _detail_b+BA.ObjectToString(Common.Chr(10))+BA.ObjectToString(Common.Chr(10))+"الحالة الجديدة"+BA.ObjectToString(Common.Chr(10))+"غير متصل - Off Line"+BA.ObjectToString(Common.Chr(10))+_status_date;
													_detail_b = _detail_b+BA.ObjectToString(Common.Chr(10))+BA.ObjectToString(Common.Chr(10))+"الحالة السابقة"+BA.ObjectToString(Common.Chr(10))+"متصل - On Line"+BA.ObjectToString(Common.Chr(10))+_comp_status_date;
													module1._save_message(processBA,module1._sql1,0,0,"تنبيه: سيرفر الشركة غير متصل Off Line",_detail_b,"",0,_rec_body,"","","",0,"",0,(byte[])(Common.Null));
													_message_tf = true;
												}
											}
											else {
												// previously off line, now on line
												if ((_status_second>=0 && _status_second<=120)) { 
													_now_date = module1._get_date(processBA);
													_rec_body = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_now_date+"^0^"+_now_date;
													_rec_body = _rec_body+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_now_date+"^0^"+_now_date;
													_detail_b = _comp_na_a+BA.ObjectToString(Common.Chr(10))+_comp_des_a;
													_detail_b = _detail_b+BA.ObjectToString(Common.Chr(10))+BA.ObjectToString(Common.Chr(10))+"الحالة الجديدة"+BA.ObjectToString(Common.Chr(10))+"متصل - On Line"+BA.ObjectToString(Common.Chr(10))+_status_date;
													_detail_b = _detail_b+BA.ObjectToString(Common.Chr(10))+BA.ObjectToString(Common.Chr(10))+"الحالة السابقة"+BA.ObjectToString(Common.Chr(10))+"غير متصل - OFF Line"+BA.ObjectToString(Common.Chr(10))+_comp_status_date;
													module1._save_message(processBA,module1._sql1,0,0,"تنبيه: سيرفر الشركة متصل On Line",_detail_b,"",0,_rec_body,"","","",0,"",0,(byte[])(Common.Null));
													_message_tf = true;
												}
											}
										}
									}
									_message_cursor.Close();
								}
								// The new status is stored for every company in the reply, with or
								// without an alarm, so the next reply is compared against this
								// one.
								module1._sql1.ExecNonQuery2("update company_table set comp_status_date=?, comp_status_second=? where register_mcus_an=?",Common.ArrayToList(new Object[]{_status_date,_status_second,_mcus_an}));
							}
						}
						Common.Log("HttpCompanyStatusSuccess_save");
						// Main refreshes its company view. Main and service2 are told about new
						// messages only when an alert was saved.
						Common.CallSubDelayed(processBA,main.getObject(),"refresh_company_status");
						if (_message_tf==true) { 
							Common.CallSubDelayed(processBA,service2.getObject(),"check_new_message2");
							Common.CallSubDelayed(processBA,main.getObject(),"load_new_message");}
						return "";
					}
				}
			} 
			catch (Exception e32) {
				processBA.setLastException(e32);}
		}
		return "";
	}
	/**
	 * Every 10th call this sends the server the messages marked for deletion. Messages that never
	 * reached the server are removed locally at once, and the others wait for the reply.
	 */
	public static String  _delete_message() throws Exception{
		HttpClientWrapper.HttpUriRequestWrapper _req1 = null;
		String _user_na = "";
		String _user_pass = "";
		String _month = "";
		String _day_ = "";
		String _year = "";
		String _hr = "";
		String _mn = "";
		String _sec = "";
		String _date_text = "";
		String _delete_list = "";
		String _serv_url = "";
		int _delete_list_count = 0;
		int _row = 0;
		try {
			_timer_delete_count = (int) (_timer_delete_count+1);
			if ((_timer_delete_count>=10)) { 
				_timer_delete_count = 0;
				_delete_tf = 0;
				// messages marked for deletion have a status of 90 or above
				_delete_cursor.setObject(module1._sql1.ExecQuery("SELECT tb1.msg_an,tb2.contact_an,tb2.msg_auto_no,tb2.send_receive_type,tb2.contact_type,tb2.mcus_an,tb2.login_an FROM message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb2.msg_status>=90 order by tb2.contact_an asc"));
				// Nothing is sent when no row is marked; the cursor is closed further down.
				if ((_delete_cursor.getRowCount()>0)) { 
					_req1 = new HttpClientWrapper.HttpUriRequestWrapper();
					_user_na = module1._cur_user_na;
					_user_pass = module1._cur_user_pass;
					_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
					_day_ = BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()));
					_year = BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
					_hr = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
					_mn = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
					_sec = BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
					// The date has no zero padding: month 3, day 7 at 9:05:02 gives 3/7/yyyy
					// 9:5:2.
					_date_text = _month+"/"+_day_+"/"+_year+" "+_hr+":"+_mn+":"+_sec;
					_delete_list = "";
					{
						final int step45 = 1;
						final int limit45 = (int) (_delete_cursor.getRowCount()-1);
						for (_row = 0 ; (step45 > 0 && _row <= limit45) || (step45 < 0 && _row >= limit45); _row = ((int)(0 + _row + step45)) ) {
							_delete_cursor.setPosition(_row);
							// messages never sent to the server are deleted locally only
							if ((_delete_cursor.GetInt("msg_an")==0)) { 
								// File, contact and message rows go in that order, the reverse of
								// how they hang off the message.
								module1._sql1.ExecNonQuery("delete from message_file_table where msg_auto_no="+BA.NumberToString(_delete_cursor.GetInt("msg_auto_no")));
								module1._sql1.ExecNonQuery("delete from message_contact_table where msg_auto_no="+BA.NumberToString(_delete_cursor.GetInt("msg_auto_no")));
								module1._sql1.ExecNonQuery("delete from message_table where msg_auto_no="+BA.NumberToString(_delete_cursor.GetInt("msg_auto_no")));
							}
							else {
								// Each server-known contact row adds a line
								// msg_an^send_receive_type^contact_type^mcus_an^login_an. The
								// request is posted even if every row was local only and the list
								// stays empty.
								if (_delete_list_count>0) {
									_delete_list = _delete_list+"\n";}
								_delete_list = _delete_list+BA.NumberToString(_delete_cursor.GetInt("msg_an"))+"^"
										+BA.NumberToString(_delete_cursor.GetInt("send_receive_type"))+"^"
										+BA.NumberToString(_delete_cursor.GetInt("contact_type"))+"^"
										+BA.NumberToString(_delete_cursor.GetInt("mcus_an"))+"^"
										+BA.NumberToString(_delete_cursor.GetInt("login_an"));
								_delete_list_count = (int) (_delete_list_count+1);
							}
						}
					}
					switch (_httpdelete_url_type) {
					case 1:
						_serv_url = "http://serv01.service.example/ISS_Service.asmx";
						break;
					case 2:
						_serv_url = "http://serv02.service.example/ISS_Service.asmx";
						break;
					case 3:
						_serv_url = "http://serv03.service.example/ISS_Service.asmx";
						break;
					case 4:
						_serv_url = "http://serv04.service.example/ISS_Service.asmx";
						break;
					case 5:
						_serv_url = "http://serv05.service.example/ISS_Service.asmx";
						break;
					default:
						_serv_url = "http://service.example/ISS_Service.asmx";
						break;
					}
					// Credentials go through _xml_text; the list is inserted as it is.
					_req1.InitializePost2(_serv_url,("<?xml version='1.0' encoding='utf-8'?>"+"\n"+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+"\n"+"  <soap12:Body>"+"\n"+"    <ISS_system_delete_message xmlns='http://service.example/'>"+"\n"+"    <contact_type>"+BA.NumberToString(1)+"</contact_type>"+"\n"+"    <user_na>"+_xml_text(_user_na)+"</user_na>"+"\n"+"    <user_pass>"+_xml_text(_user_pass)+"</user_pass>"+"\n"+"    <user_date>"+_date_text+"</user_date>"+"\n"+"    <delete_list>"+_delete_list+"</delete_list>"+"\n"+"    </ISS_system_delete_message>"+"\n"+"  </soap12:Body>"+"\n"+"</soap12:Envelope>").replace("'", BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
					_req1.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
					_req1.setTimeout(180000);
					_httpdelete.Execute(processBA,_req1,99);
					// Returns with _delete_cursor still open; the response handlers walk it and
					// close it.
					return "";
				}
				// Reached only when no row was marked.
				_delete_cursor.Close();
			}
		} 
		catch (Exception e69) {
			processBA.setLastException(e69);}
		return "";
	}
	/**
	 * Requests one snapshot of camera 1 through the Cam_Show call when no such request is out. The
	 * reply comes to _httpcamera1_responsesuccess, which, in any state other than 0, downloads it
	 * to return_Camera1.txt for _set_cam_image.
	 */
	public static String  _get_camera_data1(String _cam_data) throws Exception{
		HttpClientWrapper.HttpUriRequestWrapper _req1 = null;
		String _password = "";
		String _month = "";
		String _day_ = "";
		String _year = "";
		String _hr = "";
		String _mn = "";
		String _sec = "";
		String _date_text = "";
		int _first_sep = 0;
		int _second_sep = 0;
		int _image_auto_no = 0;
		String _cam_id = "";
		if (_httpcamera1_tf==0) { 
			// The flag is set before the request is built, so a second call during this request's
			// flight does nothing.
			_httpcamera1_tf = 1;
			_req1 = new HttpClientWrapper.HttpUriRequestWrapper();
			_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
			_day_ = BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()));
			_year = BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
			_hr = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
			_mn = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
			_sec = BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
			_date_text = _month+"/"+_day_+"/"+_year+" "+_hr+":"+_mn+":"+_sec;
			// cam_data: company_an^cam_id^image_auto_no
			_first_sep = _cam_data.indexOf("^");
			// _cam_timer1_tick passes local_web_service^cam_id^register_mcus_an, and only the
			// middle field is sent, as cam_id. image_auto_no goes out as 0. A value without two
			// '^' makes substring throw.
			_second_sep = _cam_data.indexOf("^",(int) (_first_sep+1));
			_cam_id = _cam_data.substring((int) (_first_sep+1),_second_sep);
			_image_auto_no = (int) (Double.parseDouble(_cam_data.substring((int) (_second_sep+1))));
			_password = module1._cur_user_pass;
			_req1.InitializePost2("http://service.example/ISS_Service.asmx",("<?xml version='1.0' encoding='utf-8'?>"+"\n"+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+"\n"+"  <soap12:Body>"+"\n"+"    <ISS_system_Cam_Show xmlns='http://service.example/'>"+"\n"+"    <user_na>"+_xml_text(module1._cur_user_na)+"</user_na>"+"\n"+"    <user_pass>"+_xml_text(_password)+"</user_pass>"+"\n"+"    <user_date>"+_date_text+"</user_date>"+"\n"+"    <cam_id>"+_xml_text(_cam_id)+"</cam_id>"+"\n"+"    <image_auto_no>"+BA.NumberToString(0)+"</image_auto_no>"+"\n"+"    </ISS_system_Cam_Show>"+"\n"+"  </soap12:Body>"+"\n"+"</soap12:Envelope>"+"\n").replace("'", BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
			_req1.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
			// 10-second timeout; task id 1.
			_req1.setTimeout(10000);
			_httpcamera1.Execute(processBA,_req1,1);
		}
		return "";
	}
	/**
	 * Snapshot request for camera 2, built the same way as for camera 1, with task id 2.
	 */
	public static String  _get_camera_data2(String _cam_data) throws Exception{
		HttpClientWrapper.HttpUriRequestWrapper _req1 = null;
		String _password = "";
		String _month = "";
		String _day_ = "";
		String _year = "";
		String _hr = "";
		String _mn = "";
		String _sec = "";
		String _date_text = "";
		int _first_sep = 0;
		int _second_sep = 0;
		int _image_auto_no = 0;
		String _cam_id = "";
		if (_httpcamera2_tf==0) { 
			_httpcamera2_tf = 1;
			_req1 = new HttpClientWrapper.HttpUriRequestWrapper();
			_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
			_day_ = BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()));
			_year = BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
			_hr = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
			_mn = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
			_sec = BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
			_date_text = _month+"/"+_day_+"/"+_year+" "+_hr+":"+_mn+":"+_sec;
			// cam_data: company_an^cam_id^image_auto_no
			_first_sep = _cam_data.indexOf("^");
			_second_sep = _cam_data.indexOf("^",(int) (_first_sep+1));
			_cam_id = _cam_data.substring((int) (_first_sep+1),_second_sep);
			_image_auto_no = (int) (Double.parseDouble(_cam_data.substring((int) (_second_sep+1))));
			_password = module1._cur_user_pass;
			_req1.InitializePost2("http://service.example/ISS_Service.asmx",("<?xml version='1.0' encoding='utf-8'?>"+"\n"+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+"\n"+"  <soap12:Body>"+"\n"+"    <ISS_system_Cam_Show xmlns='http://service.example/'>"+"\n"+"    <user_na>"+_xml_text(module1._cur_user_na)+"</user_na>"+"\n"+"    <user_pass>"+_xml_text(_password)+"</user_pass>"+"\n"+"    <user_date>"+_date_text+"</user_date>"+"\n"+"    <cam_id>"+_xml_text(_cam_id)+"</cam_id>"+"\n"+"    <image_auto_no>"+BA.NumberToString(0)+"</image_auto_no>"+"\n"+"    </ISS_system_Cam_Show>"+"\n"+"  </soap12:Body>"+"\n"+"</soap12:Envelope>"+"\n").replace("'", BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
			_req1.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
			_req1.setTimeout(10000);
			_httpcamera2.Execute(processBA,_req1,2);
		}
		return "";
	}

	/**
	 * Snapshot request for camera 3 with the same body as cameras 1 and 2, built in one string.
	 */
	public static String _get_camera_data3(String _camera_data) throws Exception{
		if (_httpcamera3_tf==0) {
			_httpcamera3_tf = 1;
			HttpClientWrapper.HttpUriRequestWrapper _req1 = new HttpClientWrapper.HttpUriRequestWrapper();
			String _user_date = "";
			String _cam_id = "";
			int _image_auto_no = 0;
			String _xml_str = "";
			// The local time as M/d/yyyy H:m:s, without zero padding.
			_user_date = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+" "+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
			// camera data is "<first field>^<cam id>^<image auto no>"
			int _first_sep = _camera_data.indexOf("^");
			int _second_sep = _camera_data.indexOf("^",_first_sep+1);
			_cam_id = _camera_data.substring(_first_sep+1,_second_sep);
			_image_auto_no = (int)(Double.parseDouble(_camera_data.substring(_second_sep+1)));
			_xml_str = "<?xml version='1.0' encoding='utf-8'?>\n"+
"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+
"  <soap12:Body>\n"+
"    <ISS_system_Cam_Show xmlns='http://service.example/'>\n"+
"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na)+"</user_na>\n"+
"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass)+"</user_pass>\n"+
"    <user_date>"+_user_date+"</user_date>\n"+
"    <cam_id>"+_xml_text(_cam_id)+"</cam_id>\n"+
"    <image_auto_no>"+BA.NumberToString(0)+"</image_auto_no>\n"+
"    </ISS_system_Cam_Show>\n"+
"  </soap12:Body>\n"+
"</soap12:Envelope>\n";
			// The single quotes of the envelope become double quotes; the values inside were
			// already escaped by _xml_text.
			_req1.InitializePost2("http://service.example/ISS_Service.asmx",_xml_str.replace("'",BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
			_req1.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
			_req1.setTimeout(10000);
			_httpcamera3.Execute(processBA, _req1, 3);
		}
		return "";
	}
	/**
	 * Escapes text for an XML element. '&' is replaced first so that the entities added afterwards
	 * are not escaped twice. A null value becomes the text "null". Example: a<b & 'c' becomes
	 * a&lt;b &amp; &apos;c&apos;. Escaping apostrophes matters because every envelope later turns
	 * each single quote into a double quote.
	 */
	private static String _xml_text(Object _value) {
		return String.valueOf(_value).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
	}
	/**
	 * Snapshot request for camera 4, with task id 4.
	 */
	public static String _get_camera_data4(String _camera_data) throws Exception{
		if (_httpcamera4_tf==0) {
			_httpcamera4_tf = 1;
			HttpClientWrapper.HttpUriRequestWrapper _req1 = new HttpClientWrapper.HttpUriRequestWrapper();
			String _user_date = "";
			String _cam_id = "";
			int _image_auto_no = 0;
			String _xml_str = "";
			_user_date = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+" "+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
			// camera data is "<first field>^<cam id>^<image auto no>"
			int _first_sep = _camera_data.indexOf("^");
			int _second_sep = _camera_data.indexOf("^",_first_sep+1);
			_cam_id = _camera_data.substring(_first_sep+1,_second_sep);
			_image_auto_no = (int)(Double.parseDouble(_camera_data.substring(_second_sep+1)));
			_xml_str = "<?xml version='1.0' encoding='utf-8'?>\n"+
"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+
"  <soap12:Body>\n"+
"    <ISS_system_Cam_Show xmlns='http://service.example/'>\n"+
"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na)+"</user_na>\n"+
"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass)+"</user_pass>\n"+
"    <user_date>"+_user_date+"</user_date>\n"+
"    <cam_id>"+_xml_text(_cam_id)+"</cam_id>\n"+
"    <image_auto_no>"+BA.NumberToString(0)+"</image_auto_no>\n"+
"    </ISS_system_Cam_Show>\n"+
"  </soap12:Body>\n"+
"</soap12:Envelope>\n";
			_req1.InitializePost2("http://service.example/ISS_Service.asmx",_xml_str.replace("'",BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
			_req1.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
			_req1.setTimeout(10000);
			_httpcamera4.Execute(processBA, _req1, 4);
		}
		return "";
	}
	/**
	 * A finished GPS show download needs no work here.
	 */
	public static String _gpsresponse_streamfinish(boolean _success,int _taskid) throws Exception{
		return "";
	}
	/**
	 * Applies a GPS status reply saved in return_GPSStatus.txt. It alerts on an online or offline
	 * change for devices with an alarm and stores position, speed and status for every device
	 * listed.
	 */
	public static String _gpsstatusresponse_streamfinish(boolean _success,int _taskid) throws Exception{
if (_success) { 
try { 
int _rec_end = 0;
// The file is read and then deleted, so each reply is applied once.
String _response_str = File.ReadString(File.getDirInternal(),"return_GPSStatus.txt");
try { 
File.Delete(File.getDirInternal(),"return_GPSStatus.txt");
 } 
       catch (Exception e20) {
			processBA.setLastException(e20);
 };
String _gps_date = "";
double _latitude = 0;
double _longtitude = 0;
double _speed = 0;
_response_str = _response_str.replace("|^","|");
int _rec_start = _response_str.indexOf("|");
if (_rec_start>=0) { 
_rec_end = _response_str.indexOf("|",_rec_start+1);
 };
// _rec_end starts at 0. With no bar, _rec_start is -1, this check passes, _rec_start becomes 0 and
// the payload is empty text, which the next check treats as an error that rotates the endpoint.
if (_rec_end>=0) { 
_rec_start++;
String _rec_str = _response_str.substring(_rec_start,_rec_end);
 // the service reports a failed request this way, so the next request uses another url type
if (_rec_str.indexOf("Error In Login")>=0 || _rec_str.indexOf("Error=")>=0 || _rec_str.trim().equals("")) { 
// For an int, >4 is the same test as >=5, so 5 wraps to 0.
if (_httpgpsstatus_url_type>4) { 
_httpgpsstatus_url_type = 0;
 }else {
_httpgpsstatus_url_type = (int) (_httpgpsstatus_url_type+1);
 };
 };
if (_rec_str.indexOf("^")>=0) { 
List _gps_list1 = Common.ArrayToList(Regex.Split("\n",_rec_str));
int _new_message = 0;
{
final int _limit = (int) (_gps_list1.getSize()-1);
for (int _i = 0;_i <= _limit ;_i++ ) {
String _record = BA.ObjectToString(_gps_list1.Get(_i)).replace("^","\n");
List _fields = new List();
_fields = Common.ArrayToList(Regex.Split("\n",_record));
String _gps_id = "";
int _gps_second = -1;
 // record fields: number, GPS id, date, latitude, longitude, speed, seconds since last report
{
final int _field_limit = (int) (_fields.getSize()-1);
for (int _field_index = 0;_field_index <= _field_limit ;_field_index++ ) {
String _s = BA.ObjectToString(_fields.Get(_field_index));
if ((_s).equals(" ")) { 
_s = "";};
switch (_field_index) {
case 0: {
 // the leading record number has to be numeric
Double.parseDouble(_s);
 break; }
case 1: {
_gps_id = _s;
 break; }
case 2: {
_gps_date = _s;
 break; }
case 3: {
_latitude = (_s.equals("") ? 0 : Double.parseDouble(_s));
 break; }
case 4: {
_longtitude = (_s.equals("") ? 0 : Double.parseDouble(_s));
 break; }
case 5: {
_speed = (_s.equals("") ? 0 : Double.parseDouble(_s));
 break; }
case 6: {
_gps_second = (int) (Double.parseDouble(_s));
 break; }
default: {
 break; }
}
;
 }
};
// More than 30000 seconds counts as -1, offline.
if (_gps_second>30000) { 
_gps_second = -1;};
// The GPS id is bound as a parameter; the result is null when no alarm row exists.
String _alarm_type = mostCurrent._module1._sql1.ExecQuerySingleResult2("select alarm_type from GPS_alarm_table where alarm_type=1 and GPS_id=?",new String[]{_gps_id});
if (_alarm_type != null && (int) (Double.parseDouble(_alarm_type))>0) { 
SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
_cursor1.setObject(mostCurrent._module1._sql1.ExecQuery2("SELECT register_mcus_an,GPS_nick_na,GPS_name,last_GPS_date,last_GPS_second from GPS_table where GPS_id=?",new String[]{_gps_id}));
{
final int _row_limit = (int) (_cursor1.getRowCount()-1);
for (int _row = 0;_row <= _row_limit ;_row++ ) {
_cursor1.setPosition(_row);
int _register_mcus_an = _cursor1.GetInt("register_mcus_an");
String _gps_nick_na = _cursor1.GetString("GPS_nick_na");
String _gps_name = _cursor1.GetString("GPS_name");
String _last_gps_date = _cursor1.GetString("last_GPS_date");
int _last_gps_second = _cursor1.GetInt("last_GPS_second");
 // a device counts as on line while its last report is at most 120 seconds old
if (_last_gps_second>=0 && _last_gps_second<=120) { 
// An online device that now reports a negative or larger age gets an offline alert.
if (_gps_second<0 || _gps_second>120) { 
String _now_date = mostCurrent._module1._get_date(processBA);
String _message_to = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_now_date+"^0^"+_now_date;
_message_to = _message_to+"\n0^1^1^0^"+BA.NumberToString(mostCurrent._module1._cur_login_an)+"^1^"+_now_date+"^0^"+_now_date;
String _message_body = _gps_nick_na+" - "+_gps_name;
_message_body = _message_body+"\n\n\u0627\u0644\u062d\u0627\u0644\u0629 \u0627\u0644\u062c\u062f\u064a\u062f\u0629\n\u063a\u064a\u0631 \u0645\u062a\u0635\u0644 - Off Line\n"+_gps_date;
_message_body = _message_body+"\n\n\u0627\u0644\u062d\u0627\u0644\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629\n\u0645\u062a\u0635\u0644 - On Line\n"+_last_gps_date;
mostCurrent._module1._save_message(processBA,mostCurrent._module1._sql1,0,0,"\u062a\u0646\u0628\u064a\u0647: \u062c\u0647\u0627\u0632 \u062a\u062d\u062f\u064a\u062f \u0645\u0648\u0642\u0639 \u063a\u064a\u0631 \u0645\u062a\u0635\u0644 Off Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) Common.Null);
_new_message = 1;
 };
 }else if (_gps_second>=0 && _gps_second<=120) { 
String _now_date = mostCurrent._module1._get_date(processBA);
String _message_to = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_now_date+"^0^"+_now_date;
_message_to = _message_to+"\n0^1^1^0^"+BA.NumberToString(mostCurrent._module1._cur_login_an)+"^1^"+_now_date+"^0^"+_now_date;
String _message_body = _gps_nick_na+" - "+_gps_name;
_message_body = _message_body+"\n\n\u0627\u0644\u062d\u0627\u0644\u0629 \u0627\u0644\u062c\u062f\u064a\u062f\u0629\n\u0645\u062a\u0635\u0644 - On Line\n"+_gps_date;
_message_body = _message_body+"\n\n\u0627\u0644\u062d\u0627\u0644\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629\n\u063a\u064a\u0631 \u0645\u062a\u0635\u0644 - OFF Line\n"+_last_gps_date;
mostCurrent._module1._save_message(processBA,mostCurrent._module1._sql1,0,0,"\u062a\u0646\u0628\u064a\u0647: \u062c\u0647\u0627\u0632 \u062a\u062d\u062f\u064a\u062f \u0645\u0648\u0642\u0639 \u0645\u062a\u0635\u0644 On Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) Common.Null);
_new_message = 1;
 };
 }
};
_cursor1.Close();
 };
// Position and status are stored for every device in the reply, whether or not an alert fired.
mostCurrent._module1._sql1.ExecNonQuery2("update GPS_table set last_GPS_date=?, last_GPS_lat=?, last_GPS_lon=?, last_GPS_speed=?, last_GPS_second=? where GPS_id=?",Common.ArrayToList(new Object[]{_gps_date,Double.valueOf(_latitude),Double.valueOf(_longtitude),Double.valueOf(_speed),Integer.valueOf(_gps_second),_gps_id}));
 }
};
Common.Log("HttpGPSStatusSuccess_save");
// Main redraws its GPS status view; new message notices follow only after an alert.
Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"refresh_GPS_status");
if (_new_message==1) { 
Common.CallSubDelayed(processBA,mostCurrent._service2.getObject(),"check_new_message2");
Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"load_new_message");
 };
return "";
 };
 };
} 
       catch (Exception e167) {
			processBA.setLastException(e167);
 };
 };
return "";
}
/**
 * A failed stream request (state 0) becomes state 2, so cam_timer1 starts and retries through
 * snapshot requests; a failed snapshot leaves the state alone.
 */
public static String  _httpcamera1_responseerror(HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
Common.Log("ResponseErrorCamera1");
if (_socket_is_connect1==0) { 
_socket_is_connect1 = 2;
_start_cam_timer();
 };
// Clearing the flag lets the next snapshot request go out.
_httpcamera1_tf = 0;
return "";
}
/**
 * The same reply handler serves both the stream request and snapshot requests, told apart by the
 * camera state.
 */
public static String  _httpcamera1_responsesuccess(HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try { 
Common.Log("ResponseSuccessCamera1");
Common.ProgressDialogHide();
// State 0 means the /video request from _show_cameras, whose reply body stays open as a multipart
// stream. AsyncStreams with a null output only reads, and its chunks reach _astream1_newdata,
// which sees state 3.
if (_socket_is_connect1==0) { 
_socket_is_connect1 = 3;
_socket_stream_str1.Initialize();
_camera_stream_str1 = "";
_cam_image_str1 = "";
_camera_response1 = _response;
_camera_input_stream1 = _camera_response1.GetInputStream();
_astream1.Initialize(processBA,_camera_input_stream1.getObject(),(OutputStream) Common.Null,"astream1");
_start_cam_timer();
 }else {
// Any other state means a snapshot reply. It is downloaded to return_Camera1.txt, and
// CameraResponse1_StreamFinish follows.
_response.GetAsynchronously(processBA,"CameraResponse1",File.OpenOutput(File.getDirInternal(),"return_Camera1.txt",false).getObject(),true,_taskid);
 };
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
 };
return "";
}
/**
 * Same as for camera 1: a failed stream request becomes state 2 and starts the timer.
 */
public static String  _httpcamera2_responseerror(HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
Common.Log("ResponseErrorCamera2");
if (_socket_is_connect2==0) { 
_socket_is_connect2 = 2;
_start_cam_timer();
 };
_httpcamera2_tf = 0;
return "";
}
/**
 * Camera 2 reply: state 0 opens the multipart stream, and any other state downloads a snapshot
 * file.
 */
public static String  _httpcamera2_responsesuccess(HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try { 
Common.Log("ResponseSuccessCamera2");
Common.ProgressDialogHide();
if (_socket_is_connect2==0) { 
_socket_is_connect2 = 3;
_socket_stream_str2.Initialize();
_camera_stream_str2 = "";
_cam_image_str2 = "";
_camera_response2 = _response;
_camera_input_stream2 = _camera_response2.GetInputStream();
_astream2.Initialize(processBA,_camera_input_stream2.getObject(),(OutputStream) Common.Null,"astream2");
_start_cam_timer();
 }else {
_response.GetAsynchronously(processBA,"CameraResponse2",File.OpenOutput(File.getDirInternal(),"return_Camera2.txt",false).getObject(),true,_taskid);
 };
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
 };
return "";
}
/**
 * Camera 3 request failed; same handling as for camera 1.
 */
public static String  _httpcamera3_responseerror(HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
Common.Log("ResponseErrorCamera3");
if (_socket_is_connect3==0) { 
_socket_is_connect3 = 2;
_start_cam_timer();
 };
_httpcamera3_tf = 0;
return "";
}
/**
 * Camera 3 reply: stream in state 0, snapshot file otherwise.
 */
public static String  _httpcamera3_responsesuccess(HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try { 
Common.Log("ResponseSuccessCamera3");
Common.ProgressDialogHide();
if (_socket_is_connect3==0) { 
_socket_is_connect3 = 3;
_socket_stream_str3.Initialize();
_camera_stream_str3 = "";
_cam_image_str3 = "";
_camera_response3 = _response;
_camera_input_stream3 = _camera_response3.GetInputStream();
_astream3.Initialize(processBA,_camera_input_stream3.getObject(),(OutputStream) Common.Null,"astream3");
_start_cam_timer();
 }else {
_response.GetAsynchronously(processBA,"CameraResponse3",File.OpenOutput(File.getDirInternal(),"return_Camera3.txt",false).getObject(),true,_taskid);
 };
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
 };
return "";
}
/**
 * Camera 4 request failed; same handling as for camera 1.
 */
public static String  _httpcamera4_responseerror(HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
Common.Log("ResponseErrorCamera4");
if (_socket_is_connect4==0) { 
_socket_is_connect4 = 2;
_start_cam_timer();
 };
_httpcamera4_tf = 0;
return "";
}
     
/**
 * Camera 4 reply, with the same split as the others.
 */
public static String  _httpcamera4_responsesuccess(HttpClientWrapper.HttpResponeWrapper _job,int _requestcode) throws Exception{
try {
Common.Log("ResponseSuccessCamera4");
Common.ProgressDialogHide();
// State 0 means this answers the /video request from _show_cameras.
if (_socket_is_connect4==0) { 
_socket_is_connect4 = 3;
_socket_stream_str4.Initialize();
_camera_stream_str4 = "";
_cam_image_str4 = "";
_camera_response4 = _job;
_camera_input_stream4 = _camera_response4.GetInputStream();
_astream4.Initialize(service1.processBA,_camera_input_stream4.getObject(),(OutputStream)(Common.Null),"astream4");
_start_cam_timer();
 }else {
 // a stream is already open: the response is written to a file instead
_job.GetAsynchronously(service1.processBA,"CameraResponse4",(OutputStream)(File.OpenOutput(File.getDirInternal(),"return_Camera4.txt",false).getObject()),Common.True,_requestcode);
 };
 } 
       catch (Exception e12) {
			service1.processBA.setLastException(e12);}
return "";
}
/**
 * Only logs; the audio state is not changed here.
 */
public static String  _httpcameraaudio_responseerror(HttpClientWrapper.HttpResponeWrapper _job,String _error,int _statuscode,int _requestcode) throws Exception{
Common.Log("ResponseErrorCameraAudio");
return "";
}
/**
 * Audio over HTTP: the reply body is read as a stream and played.
 */
public static String  _httpcameraaudio_responsesuccess(HttpClientWrapper.HttpResponeWrapper _job,int _requestcode) throws Exception{
try {
Common.Log("ResponseSuccessCameraAudio");
Common.ProgressDialogHide();
// Always 44100 Hz, mono, 16-bit on stream type 3, whatever _voice_cam_type1 holds.
_audiostream1.Initialize(service1.processBA,"audioStream1",44100,Common.True,16,3);
_audiostream1.StartPlaying();
_camera_audio_response = _job;
_camera_audio_input_stream = _camera_audio_response.GetInputStream();
_audio_astream1.Initialize(service1.processBA,_camera_audio_input_stream.getObject(),(OutputStream)(Common.Null),"audio_astream1");
// Marks playback on, so the next _listen_camera_audio call tears it down first.
_audio_socket_is_connect1 = 1;
 } 
       catch (Exception e11) {
			service1.processBA.setLastException(e11);}
return "";
}
/**
 * A failed request moves on to the next of the six camera status endpoints.
 */
public static String  _httpcamerastatus_responseerror(HttpClientWrapper.HttpResponeWrapper _job,String _error,int _statuscode,int _requestcode) throws Exception{
Common.Log("HttpCameraStatusError");
if (_httpcamerastatus_url_type>=5) { 
_httpcamerastatus_url_type = 0;
 }else {
_httpcamerastatus_url_type = (int) (_httpcamerastatus_url_type+1);
 };
return "";
}
/**
 * Parses the live camera status reply. It deletes cameras the server flags, alerts on online or
 * offline changes for cameras with an alarm, and stores each camera's new status.
 */
public static String  _httpcamerastatus_responsesuccess(HttpClientWrapper.HttpResponeWrapper _job,int _requestcode) throws Exception{
try {
anywheresoftware.b4a.objects.collections.List _return_list = null;
int _lst_first = 0;
int _lst_last = 0;
String _return_msg = "";
String _message_body = "";
int _i = 0;
anywheresoftware.b4a.objects.collections.List _fields = null;
String _field = "";
String _cam_id = "";
String _cam_name = "";
String _status_date = "";
int _status_second = 0;
int _new_message = 0;
String _now_date = "";
String _cur_message_str = "";
int _delete_flag = 0;
boolean _has_alarm = false;
SQL.CursorWrapper _cursor1 = null;
int _register_mcus_an = 0;
String _old_status_date = "";
int _old_status_second = 0;
Common.Log("HttpCameraStatusSuccess");
Common.ProgressDialogHide();
_return_list = new anywheresoftware.b4a.objects.collections.List();
_lst_first = 0;
_lst_last = 0;
// GetString reads the whole body at once; status replies are not saved to a file.
_return_msg = _job.GetString("UTF8");
_new_message = 0;
_delete_flag = 0;
_return_msg = _return_msg.replace("|^","|");
 // the payload lies between the first two '|'
_lst_first = _return_msg.indexOf("|");
if (_lst_first>=0) { 
_lst_last = _return_msg.indexOf("|",(int) (_lst_first+1));
 };
if (_lst_last>=0) { 
_return_msg = _return_msg.substring((int) (_lst_first+1),_lst_last);
// An error text or an empty payload rotates the endpoint for the next poll.
if (_return_msg.indexOf("Error In Login")>=0 || _return_msg.indexOf("Error=")>=0 || _return_msg.trim().equals("")) { 
if (_httpcamerastatus_url_type>=5) { 
_httpcamerastatus_url_type = 0;
 }else {
_httpcamerastatus_url_type = (int) (_httpcamerastatus_url_type+1);
 };
 };
if (_return_msg.indexOf("^")>=0) { 
_return_list = Common.ArrayToList(Regex.Split("\n",_return_msg));
{
final int step18 = 1;
final int limit18 = (int) (_return_list.getSize()-1);
_i = 0 ;
for (;(step18 > 0 && _i <= limit18) || (step18 < 0 && _i >= limit18);_i = ((int)(0 + _i + step18)) ) {
 // each line holds cam_id^status_date^status_second^delete_flag
_message_body = BA.ObjectToString(_return_list.Get(_i)).replace("^","\n");
_fields = new anywheresoftware.b4a.objects.collections.List();
_fields = Common.ArrayToList(Regex.Split("\n",_message_body));
_cam_id = "";
_status_date = "";
_status_second = -1;
_delete_flag = 0;
{
final int step30 = 1;
final int limit30 = (int) (_fields.getSize()-1);
int _j = 0 ;
for (;(step30 > 0 && _j <= limit30) || (step30 < 0 && _j >= limit30);_j = ((int)(0 + _j + step30)) ) {
_field = BA.ObjectToString(_fields.Get(_j));
if (_field.equals(" ")) { 
_field = "";
 };
// Fields: 0 cam_id, 1 status date, 2 status seconds, 3 delete flag.
switch (BA.switchObjectToInt(_j,0,1,2,3)) {
case 0: {
_cam_id = _field;
 break; }
case 1: {
_status_date = _field;
 break; }
case 2: {
_status_second = (int) (Double.parseDouble(_field));
 break; }
case 3: {
_delete_flag = (int) (Double.parseDouble(_field));
 break; }
}
;
 }
};
// Delete flag 1 removes the camera from the alarm, settings and camera tables and skips the status
// update.
if (_delete_flag==1) { 
module1._sql1.ExecNonQuery2("delete from camera_alarm_table where cam_id=?",Common.ArrayToList(new Object[]{_cam_id}));
module1._sql1.ExecNonQuery2("delete from camera_table2 where cam_id=?",Common.ArrayToList(new Object[]{_cam_id}));
module1._sql1.ExecNonQuery2("delete from camera_table where cam_id=?",Common.ArrayToList(new Object[]{_cam_id}));
 }else {
if (_status_second>30000) { 
_status_second = -1;
 };
try { 
// When no alarm row exists the query returns null, parseDouble throws, and the catch sets the
// alarm off.
_has_alarm = (int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult2("select alarm_type from camera_alarm_table where alarm_type=1 and cam_id=?",new String[]{_cam_id})))>0;
 } 
       catch (Exception e54) {
			service1.processBA.setLastException(e54);
_has_alarm = Common.False;
 };
if (_has_alarm==Common.True) { 
_cursor1 = new SQL.CursorWrapper();
_cursor1.setObject(module1._sql1.ExecQuery2("SELECT register_mcus_an,cam_name,status_date,status_second from camera_table where cam_id=?",new String[]{_cam_id}));
{
final int step64 = 1;
final int limit64 = (int) (_cursor1.getRowCount()-1);
int _row = 0 ;
for (;(step64 > 0 && _row <= limit64) || (step64 < 0 && _row >= limit64);_row = ((int)(0 + _row + step64)) ) {
_cursor1.setPosition(_row);
_register_mcus_an = _cursor1.GetInt("register_mcus_an");
_cam_name = _cursor1.GetString("cam_name");
_old_status_date = _cursor1.GetString("status_date");
_old_status_second = _cursor1.GetInt("status_second");
 // a camera counts as on line while its status age is within 2 minutes
if (_old_status_second>=0 && _old_status_second<=2*60) {
// Online before but now a negative or larger age: offline alert.
if (_status_second<0 || _status_second>2*60) {
_now_date = module1._get_date(service1.processBA);
_cur_message_str = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_now_date+"^0^"+_now_date;
_cur_message_str = _cur_message_str+"\n0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_now_date+"^0^"+_now_date;
_message_body = _cam_name+Common.CRLF+Common.CRLF+"\u0627\u0644\u062D\u0627\u0644\u0629 \u0627\u0644\u062C\u062F\u064A\u062F\u0629";
_message_body = _message_body+Common.CRLF+"\u063A\u064A\u0631 \u0645\u062A\u0635\u0644\u0629 - Off Line";
_message_body = _message_body +Common.CRLF+_status_date;
_message_body = _message_body+Common.CRLF+Common.CRLF+"\u0627\u0644\u062D\u0627\u0644\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629";
_message_body = _message_body+Common.CRLF+"\u0645\u062A\u0635\u0644\u0629 - On Line";
_message_body = _message_body +Common.CRLF+_old_status_date;
module1._save_message(service1.processBA,module1._sql1,0,0,"\u062A\u0646\u0628\u064A\u0647: \u0643\u0627\u0645\u064A\u0631\u0627 \u063A\u064A\u0631 \u0645\u062A\u0635\u0644\u0629"+" Off Line",_message_body,"",0,_cur_message_str,"","","",0,"",0,(byte[])(Common.Null));
_new_message = 1;
 };
 }else {
// Offline before and now within 120 seconds: online alert.
if (_status_second>=0 && _status_second<=2*60) {
_now_date = module1._get_date(service1.processBA);
_cur_message_str = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_now_date+"^0^"+_now_date;
_cur_message_str = _cur_message_str+"\n0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_now_date+"^0^"+_now_date;
_message_body = _cam_name+Common.CRLF+Common.CRLF+"\u0627\u0644\u062D\u0627\u0644\u0629 \u0627\u0644\u062C\u062F\u064A\u062F\u0629";
_message_body = _message_body+Common.CRLF+"\u0645\u062A\u0635\u0644\u0629 - On Line";
_message_body = _message_body +Common.CRLF+_status_date;
_message_body = _message_body+Common.CRLF+Common.CRLF+"\u0627\u0644\u062D\u0627\u0644\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629";
_message_body = _message_body+Common.CRLF+"\u063A\u064A\u0631 \u0645\u062A\u0635\u0644\u0629 - OFF Line";
_message_body = _message_body +Common.CRLF+_old_status_date;
module1._save_message(service1.processBA,module1._sql1,0,0,"\u062A\u0646\u0628\u064A\u0647: \u0643\u0627\u0645\u064A\u0631\u0627 \u0645\u062A\u0635\u0644\u0629"+" On Line",_message_body,"",0,_cur_message_str,"","","",0,"",0,(byte[])(Common.Null));
_new_message = 1;
 };
 };
 }
};
_cursor1.Close();
 };
// Stored for every camera kept, so the next reply compares against it.
module1._sql1.ExecNonQuery2("update camera_table set status_date=?, status_second=? where cam_id=?",Common.ArrayToList(new Object[]{_status_date,_status_second,_cam_id}));
 }
 }
};
Common.Log("HttpCameraStatusSuccess_save");
// Main refreshes its camera status view; message notices follow only after an alert.
Common.CallSubDelayed(service1.processBA,main.getObject(),"refresh_camera_status");
if (_new_message==1) { 
Common.CallSubDelayed(service1.processBA,service2.getObject(),"check_new_message2");
Common.CallSubDelayed(service1.processBA,main.getObject(),"load_new_message");
 };
return "";
 };
 };
 } 
       catch (Exception e103) {
			service1.processBA.setLastException(e103);}
return "";
}
/**
 * A failed request moves on to the next of the six check login endpoints.
 */
public static String  _httpchecklogin_responseerror(HttpClientWrapper.HttpResponeWrapper _job,String _error,int _statuscode,int _requestcode) throws Exception{
Common.Log("HttpCheckLoginError");
if (_httpchecklogin_url_type>=5) { 
_httpchecklogin_url_type = 0;
 }else {
_httpchecklogin_url_type = (int) (_httpchecklogin_url_type+1);
 };
return "";
}
/**
 * A reply carrying |NoCheckLogin= marks that login as refused, which stops the periodic work until
 * the user registers again.
 */
public static String  _httpchecklogin_responsesuccess(HttpClientWrapper.HttpResponeWrapper _job,int _requestcode) throws Exception{
int _lst_last = 0;
try {
int _lst_first = 0;
String _return_msg = "";
NotificationWrapper _notification = null;
Common.Log("HttpCheckLoginSuccess");
Common.ProgressDialogHide();
_return_msg = _job.GetString("UTF8");
// Any other reply leaves the login as it is.
if (_return_msg.indexOf("|NoCheckLogin=")>=0) { 
_lst_first = _return_msg.indexOf("|");
if (_lst_first>=0) { 
_lst_last = _return_msg.indexOf("|",(int) (_lst_first+1));
 };
if (_lst_last>=0) { 
if (_return_msg.indexOf("Error In Login")>=0 || _return_msg.indexOf("Error=")>=0) { 
if (_httpchecklogin_url_type>=5) { 
_httpchecklogin_url_type = 0;
 }else {
_httpchecklogin_url_type = (int) (_httpchecklogin_url_type+1);
 };
 };
// Example: "|NoCheckLogin=42|" leaves 42, the login_an that gets error_in_login 1.
_return_msg = _return_msg.substring((int) (_lst_first+1),_lst_last);
_return_msg = _return_msg.replace("NoCheckLogin=","");
_return_msg = _return_msg.replace("|","");
module1._sql1.ExecNonQuery2("update register_login_table set error_in_login=1 where login_an=?",Common.ArrayToList(new Object[]{_return_msg}));
// Reads the flag back from register_login_table. With 1, _t_tick and _send_message1 stop their
// work for this login.
module1._cur_error_in_login = (int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult("select error_in_login from register_login_table")));
if (module1._cur_error_in_login==1) { 
_notification = new NotificationWrapper();
_notification.Initialize();
_notification.setIcon("icon");
_notification.SetInfo(service1.processBA,"Solutions","\u062E\u0637\u0623 \u0641\u064A \u062A\u0633\u062C\u064A\u0644 \u0627\u0644\u0645\u0633\u062A\u062E\u062F\u0645","Main");
// Posts the notification with id 0 and has main open its register panel.
_notification.Notify(0);
Common.CallSubDelayed(service1.processBA,main.getObject(),"show_register_panel");
 };
 }
};
 } 
       catch (Exception e37) {
			service1.processBA.setLastException(e37);}
return "";
}
/**
 * A failed request moves on to the next of the six company status endpoints.
 */
public static String  _httpcompanystatus_responseerror(HttpClientWrapper.HttpResponeWrapper _job,String _error,int _statuscode,int _requestcode) throws Exception{
Common.Log("HttpCompanyStatusError");
if (_httpcompanystatus_url_type>=5) { 
_httpcompanystatus_url_type = 0;
 }else {
_httpcompanystatus_url_type = (int) (_httpcompanystatus_url_type+1);
 };
return "";
}

/**
 * Parses the live company status reply, alerts on online or offline changes for companies with an
 * alarm, and stores each new status.
 */
public static String _httpcompanystatus_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try {
Common.Log("HttpCompanyStatusSuccess");
Common.ProgressDialogHide();
int _second_sep = 0;
String _response_str = _response.GetString("UTF8").replace("|^","|");
int _first_sep = _response_str.indexOf("|");
if (_first_sep>=0) {
// With no "|" at all, _second_sep stays 0 and passes the next check. The substring is then empty and
// is handled as an error. With one "|" but no second one, _second_sep is -1 and the whole payload is
// skipped.
_second_sep = _response_str.indexOf("|",_first_sep+1);};
if (_second_sep>=0) {
// The payload between the bars holds one record per line.
String _payload = _response_str.substring(_first_sep+1,_second_sep);
if ((_payload.indexOf("Error In Login")>=0) || (_payload.indexOf("Error=")>=0) || (_payload.trim().equals(""))) {
if (_httpcompanystatus_url_type>=5) {
_httpcompanystatus_url_type = 0;
}
else {
_httpcompanystatus_url_type = (int) (_httpcompanystatus_url_type+1);
};};
// Without '^' there are no records, and the method returns without refreshing main.
if ((_payload.indexOf("^")>=0)) {
List _lines = Common.ArrayToList(Regex.Split("\n",_payload));
final int limit4 = _lines.getSize()-1;
// Set when any alert is saved, so main and service2 are told once after the loop.
int _alm_tf = 0;
for (int _i = 0; _i <= limit4; _i++) {
String _line = BA.ObjectToString(_lines.Get(_i)).replace("^","\n");
List _fields = Common.ArrayToList(Regex.Split("\n",_line));
int _register_mcus_an = 0;
String _status_date = "";
int _status_second = -1;
final int limit5 = _fields.getSize()-1;
// fields: 0 = register number, 1 = status date, 2 = status seconds
for (int _j = 0; _j <= limit5; _j++) {
String _field = BA.ObjectToString(_fields.Get(_j));
if ((_field.equals(" "))) {
_field = "";
};
switch (_j) {
case 0:
_register_mcus_an = (int)(Double.parseDouble(_field));
break;
case 1:
_status_date = _field;
break;
case 2:
_status_second = (int)(Double.parseDouble(_field));
break;
default:
break;
}
;
 }
;
// More than 30000 seconds counts as -1, offline.
if (_status_second>30000) {
_status_second = -1;};
int _alarm_type;
try {
// The register number is joined into the SQL text. A missing alarm row gives null, parseDouble
// throws, and the catch counts the alarm as off.
_alarm_type = (int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult("select alarm_type from company_alarm_table where alarm_type=1 and mcus_login_type=0 and register_mcus_an="+BA.NumberToString(_register_mcus_an))));
}
       catch (Exception e36) {
			processBA.setLastException(e36);_alarm_type = 0;}
if (_alarm_type>0) {
SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
_cursor1.setObject(module1._sql1.ExecQuery("SELECT register_mcus_an,comp_na_a,comp_des_a,comp_status_date,comp_status_second from company_table where register_mcus_an="+BA.NumberToString(_register_mcus_an)));
final int limit6 = _cursor1.getRowCount()-1;
for (int _row = 0; _row <= limit6; _row++) {
_cursor1.setPosition(_row);
int _comp_register_mcus_an = _cursor1.GetInt("register_mcus_an");
String _comp_na_a = _cursor1.GetString("comp_na_a");
String _comp_des_a = _cursor1.GetString("comp_des_a");
String _comp_status_date = _cursor1.GetString("comp_status_date");
int _comp_status_second = _cursor1.GetInt("comp_status_second");
// 0 to 120 seconds means online at the last reply.
if ((_comp_status_second>=0) && _comp_status_second<=120) {
if ((_status_second<0) || (_status_second>120)) {
String _date1 = module1._get_date(processBA);
String _message_to = "0^0^0^"+BA.NumberToString(_comp_register_mcus_an)+"^0^2^"+_date1+"^0^"+_date1;
_message_to = _message_to+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_date1+"^0^"+_date1;
String _message_body = _comp_na_a+"\n"+_comp_des_a+"\n\n"+"الحالة الجديدة"+"\n"+"غير متصل - Off Line"+"\n"+_status_date;
_message_body = _message_body+"\n\n"+"الحالة السابقة"+"\n"+"متصل - On Line"+"\n"+_comp_status_date;
module1._save_message(processBA,module1._sql1,0,0,"تنبيه: سيرفر الشركة غير متصل Off Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) (Common.Null));
_alm_tf = 1;
};}
else if ((_status_second>=0) && _status_second<=120) {
String _date1 = module1._get_date(processBA);
String _message_to = "0^0^0^"+BA.NumberToString(_comp_register_mcus_an)+"^0^2^"+_date1+"^0^"+_date1;
_message_to = _message_to+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_date1+"^0^"+_date1;
String _message_body = _comp_na_a+"\n"+_comp_des_a+"\n\n"+"الحالة الجديدة"+"\n"+"متصل - On Line"+"\n"+_status_date;
_message_body = _message_body+"\n\n"+"الحالة السابقة"+"\n"+"غير متصل - OFF Line"+"\n"+_comp_status_date;
module1._save_message(processBA,module1._sql1,0,0,"تنبيه: سيرفر الشركة متصل On Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) (Common.Null));
_alm_tf = 1;
};
}
_cursor1.Close();};
// Stored for every company in the reply, so the next reply compares against it.
module1._sql1.ExecNonQuery2("update company_table set comp_status_date=?, comp_status_second=? where register_mcus_an=?",Common.ArrayToList(new Object[]{_status_date,Integer.valueOf(_status_second),Integer.valueOf(_register_mcus_an)}));
 }
;
Common.Log("HttpCompanyStatusSuccess_save");
// Main refreshes its company view after each reply.
Common.CallSubDelayed(processBA,main.getObject(),"refresh_company_status");
if (_alm_tf==1) {
Common.CallSubDelayed(processBA,service2.getObject(),"check_new_message2");
Common.CallSubDelayed(processBA,main.getObject(),"load_new_message");
};
return "";
};
};
}
       catch (Exception e) {
			processBA.setLastException(e);}
return "";
}
/**
 * Rotates the endpoint and closes the held cursor. The rows keep their status of 90 or above, so
 * the next deletion round, 10 calls later, sends them again.
 */
public static String _httpdelete_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _error,int _statuscode,int _taskid) throws Exception{
if (_httpdelete_url_type>=5) {
_httpdelete_url_type = 0;
}
else {
_httpdelete_url_type = (int) (_httpdelete_url_type+1);
};
_delete_tf = 0;
_delete_cursor.Close();
return "";
}
/**
 * Removes the deleted messages locally once the server confirms with |OK|.
 */
public static String _httpdelete_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try {
 Common.Log("ResponseSuccessDelete");
 Common.ProgressDialogHide();
 // The reply is read in full as text; an error text only rotates the endpoint.
 String _response_str = _response.GetString("");
 if ((_response_str.indexOf("Error In Login")>=0) || (_response_str.indexOf("Error=")>=0)) {
if (_httpdelete_url_type>=5) {
_httpdelete_url_type = 0;
}
else {
_httpdelete_url_type = (int) (_httpdelete_url_type+1);
};};
// Local rows are removed only when the reply contains |OK|. Otherwise they stay marked and are
// sent again in the next round.
if ((_response_str.indexOf("|OK|")>=0)) {
final int limit12 = _delete_cursor.getRowCount()-1;
for(int _row = 0 ;
_row <= limit12 ;
_row++ ){
_delete_cursor.setPosition(_row);
// Each contact row that was sent is deleted by its contact_an.
module1._sql1.ExecNonQuery("delete from message_contact_table where contact_an="+BA.NumberToString(_delete_cursor.GetInt("contact_an")));
 }
;
// A message is kept only while it still has a sender row (type 0) and a recipient row (type 1).
// These two deletes drop the rest, and the next two remove files and contact rows whose message is
// gone.
module1._sql1.ExecNonQuery("delete from message_table where not msg_auto_no in (select msg_auto_no from message_contact_table where send_receive_type=0)");
module1._sql1.ExecNonQuery("delete from message_table where not msg_auto_no in (select msg_auto_no from message_contact_table where send_receive_type=1)");
module1._sql1.ExecNonQuery("delete from message_file_table where not msg_auto_no in (select msg_auto_no from message_table)");
module1._sql1.ExecNonQuery("delete from message_contact_table where not msg_auto_no in (select msg_auto_no from message_table)");
};
_delete_cursor.Close();
}
       catch (Exception e) {
			processBA.setLastException(e);}
// The flag is cleared even when parsing threw.
_delete_tf = 0;
return "";
}
/**
 * Only logs and hides the dialog; the GPS show reply body is not read.
 */
public static String  _httpgps_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
Common.Log("ResponseSuccessGPS");
Common.ProgressDialogHide();
return "";
}
/**
 * A failed GPS show request moves on to the next of the six GPS endpoints.
 */
public static String  _httpgps_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _error,int _statuscode,int _taskid) throws Exception{
if (_httpgps_url_type>=5) {
_httpgps_url_type = 0;
}
else {
_httpgps_url_type = (int) (_httpgps_url_type+1);
};
return "";
}
/**
 * A failed request moves on to the next GPS status endpoint.
 */
public static String _httpgpsstatus_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _error,int _statuscode,int _taskid) throws Exception{
Common.Log("HttpGPSStatusError");
if (_httpgpsstatus_url_type>=5) {
_httpgpsstatus_url_type = 0;
}
else {
_httpgpsstatus_url_type = (int) (_httpgpsstatus_url_type+1);
};
return "";
}
/**
 * Parses the live GPS status reply. It deletes devices the server flags, alerts on online or
 * offline changes for devices with an alarm, and stores position, speed, status and address.
 */
public static String _httpgpsstatus_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try {
Common.Log("HttpGPSStatusSuccess");
Common.ProgressDialogHide();
int _second_sep = 0;
String _response_str = _response.GetString("UTF8");
String _gps_date = "";
double _latitude = 0;
double _longitude = 0;
double _speed = 0;
String _address = "";
int _delete_flag = 0;
int _alm_tf = 0;
_response_str = _response_str.replace("|^","|");
int _first_sep = _response_str.indexOf("|");
if (_first_sep>=0) {
_second_sep = _response_str.indexOf("|",_first_sep+1);};
// _second_sep starts at 0, so with no bar the payload is empty text and counts as an error.
if (_second_sep>=0) {
String _payload = _response_str.substring(_first_sep+1,_second_sep);
if ((_payload.indexOf("Error In Login")>=0) || (_payload.indexOf("Error=")>=0) || (_payload.trim().equals(""))) {
if (_httpgpsstatus_url_type>=5) {
_httpgpsstatus_url_type = 0;
}
else {
_httpgpsstatus_url_type = (int) (_httpgpsstatus_url_type+1);
};};
if ((_payload.indexOf("^")>=0)) {
List _lines = Common.ArrayToList(Regex.Split("\n",_payload));
final int limit4 = _lines.getSize()-1;
for (int _i = 0; _i <= limit4; _i++) {
String _line = BA.ObjectToString(_lines.Get(_i)).replace("^","\n");
List _fields = Common.ArrayToList(Regex.Split("\n",_line));
String _gps_id = "";
int _gps_second = -1;
_delete_flag = 0;
final int limit5 = _fields.getSize()-1;
for (int _j = 0; _j <= limit5; _j++) {
String _field = BA.ObjectToString(_fields.Get(_j));
if ((_field.equals(" "))) {
_field = "";
};
switch (_j) {
case 0:
// the device number is parsed but not used
Double.parseDouble(_field);
break;
case 1:
_gps_id = _field;
break;
case 2:
_gps_date = _field;
break;
case 3:
_latitude = (_field.equals("") ? 0 : Double.parseDouble(_field));
break;
case 4:
_longitude = (_field.equals("") ? 0 : Double.parseDouble(_field));
break;
case 5:
_speed = (_field.equals("") ? 0 : Double.parseDouble(_field));
break;
case 6:
_gps_second = (int)(Double.parseDouble(_field));
break;
case 7:
_address = _field;
break;
case 8:
// Field 8 is the delete flag; a short record keeps 0.
_delete_flag = (int)(Double.parseDouble(_field));
break;
default:
break;
}
;
 }
;
// A delete flag of 1 removes the device from the alarm, address and GPS tables, and skips the
// status update.
if ((_delete_flag==1)) {
module1._sql1.ExecNonQuery2("delete from GPS_alarm_table where GPS_id=?",Common.ArrayToList(new Object[]{_gps_id}));
module1._sql1.ExecNonQuery2("delete from GPS_address_table where GPS_id=?",Common.ArrayToList(new Object[]{_gps_id}));
module1._sql1.ExecNonQuery2("delete from GPS_table where GPS_id=?",Common.ArrayToList(new Object[]{_gps_id}));}
else {
// More than 30000 seconds counts as -1, offline.
if (_gps_second>30000) {
_gps_second = -1;};
int _alarm_type;
try {
// A missing alarm row gives null, parseDouble throws, and the catch counts the alarm as off.
_alarm_type = (int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult2("select alarm_type from GPS_alarm_table where alarm_type=1 and GPS_id=?",new String[]{_gps_id})));
}
       catch (Exception e36) {
			processBA.setLastException(e36);_alarm_type = 0;}
// One cursor serves both the alarm rows and the device rows for the address insert below.
SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
if (_alarm_type>0) {
_cursor1.setObject(module1._sql1.ExecQuery2("SELECT register_mcus_an,GPS_nick_na,GPS_name,last_GPS_date,last_GPS_second from GPS_table where GPS_id=?",new String[]{_gps_id}));
final int limit6 = _cursor1.getRowCount()-1;
for (int _row = 0; _row <= limit6; _row++) {
_cursor1.setPosition(_row);
int _register_mcus_an = _cursor1.GetInt("register_mcus_an");
String _gps_nick_na = _cursor1.GetString("GPS_nick_na");
String _gps_name = _cursor1.GetString("GPS_name");
String _last_gps_date = _cursor1.GetString("last_GPS_date");
int _last_gps_second = _cursor1.GetInt("last_GPS_second");
if ((_last_gps_second>=0) && _last_gps_second<=120) {
if ((_gps_second<0) || (_gps_second>120)) {
String _date1 = module1._get_date(processBA);
String _message_to = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_date1+"^0^"+_date1;
_message_to = _message_to+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_date1+"^0^"+_date1;
String _message_body = _gps_nick_na+" - "+_gps_name+"\n\n"+"الحالة الجديدة"+"\n"+"غير متصل - Off Line"+"\n"+_gps_date;
_message_body = _message_body+"\n\n"+"الحالة السابقة"+"\n"+"متصل - On Line"+"\n"+_last_gps_date;
module1._save_message(processBA,module1._sql1,0,0,"تنبيه: جهاز تحديد موقع غير متصل Off Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) (Common.Null));
_alm_tf = 1;
};}
else if ((_gps_second>=0) && _gps_second<=120) {
String _date1 = module1._get_date(processBA);
String _message_to = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_date1+"^0^"+_date1;
_message_to = _message_to+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_date1+"^0^"+_date1;
String _message_body = _gps_nick_na+" - "+_gps_name+"\n\n"+"الحالة الجديدة"+"\n"+"متصل - On Line"+"\n"+_gps_date;
_message_body = _message_body+"\n\n"+"الحالة السابقة"+"\n"+"غير متصل - OFF Line"+"\n"+_last_gps_date;
module1._save_message(processBA,module1._sql1,0,0,"تنبيه: جهاز تحديد موقع متصل On Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) (Common.Null));
_alm_tf = 1;
};
}
_cursor1.Close();};
module1._sql1.ExecNonQuery2("update GPS_table set last_GPS_date=?, last_GPS_lat=?, last_GPS_lon=?, last_GPS_speed=?, last_GPS_second=? where GPS_id=?",Common.ArrayToList(new Object[]{_gps_date,Double.valueOf(_latitude),Double.valueOf(_longitude),Double.valueOf(_speed),Integer.valueOf(_gps_second),_gps_id}));
// A device without an address row gets one per GPS_table row with the reported address; otherwise
// the address is updated.
if ((Double.parseDouble(module1._sql1.ExecQuerySingleResult2("select count(*) from GPS_address_table where GPS_id=?",new String[]{_gps_id}))==0)) {
_cursor1.setObject(module1._sql1.ExecQuery2("SELECT register_mcus_an,GPS_device_an from GPS_table where GPS_id=?",new String[]{_gps_id}));
final int limit7 = _cursor1.getRowCount()-1;
for (int _row = 0; _row <= limit7; _row++) {
_cursor1.setPosition(_row);
int _register_mcus_an = _cursor1.GetInt("register_mcus_an");
int _gps_device_an = _cursor1.GetInt("GPS_device_an");
module1._sql1.ExecNonQuery2("insert into GPS_address_table values (?,?,?,?)",Common.ArrayToList(new Object[]{Integer.valueOf(_register_mcus_an),Integer.valueOf(_gps_device_an),_gps_id,_address}));
}
_cursor1.Close();}
else {
module1._sql1.ExecNonQuery2("update GPS_address_table set last_GPS_address=? where GPS_id=?",Common.ArrayToList(new Object[]{_address,_gps_id}));
}}
}
;
Common.Log("HttpGPSStatusSuccess_save");
Common.CallSubDelayed(processBA,main.getObject(),"refresh_GPS_status");
if (_alm_tf==1) {
Common.CallSubDelayed(processBA,service2.getObject(),"check_new_message2");
Common.CallSubDelayed(processBA,main.getObject(),"load_new_message");
};
return "";
};
};
}
       catch (Exception e) {
			processBA.setLastException(e);}
return "";
}
/**
 * A failed request moves on to the next of the six login status endpoints.
 */
public static String  _httploginstatus_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,String _reason,int _responsecode,int _taskid) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("HttpLoginStatusError");
if (_httploginstatus_url_type>=5) { 
_httploginstatus_url_type = 0;
 }else {
_httploginstatus_url_type = (int) (_httploginstatus_url_type+1);
 };
return "";
}
/**
 * Parses the live status of other logins. It stores each login's IP address, alerts on online or
 * offline changes for logins with an alarm, and stores the new status.
 */
public static String  _httploginstatus_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,int _taskid) throws Exception{
try {
anywheresoftware.b4a.keywords.Common.Log("HttpLoginStatusSuccess");
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
int _j = 0;
String _s = _job.GetString("UTF8").replace("|^","|");
int _i = _s.indexOf("|");
if (_i>=0) { 
_j = _s.indexOf("|",(int) (_i+1));
 };
// With one bar but no second, _j is -1 and the reply is skipped.
if (_j>=0) { 
_s = _s.substring((int) (_i+1),_j);
if (_s.indexOf("Error In Login")>=0 || _s.indexOf("Error=")>=0 || _s.trim().equals("")) { 
if (_httploginstatus_url_type>=5) { 
_httploginstatus_url_type = 0;
 }else {
_httploginstatus_url_type = (int) (_httploginstatus_url_type+1);
 };
 };
if (_s.indexOf("^")>=0) { 
anywheresoftware.b4a.objects.collections.List _lines = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Regex.Split("\n",_s));
boolean _msg_tf = false;
final int limitLines = _lines.getSize()-1;
for (_i = 0; _i <= limitLines; _i++) {
// each record holds login_an^status_date^status_second^login_ip_address
String _sline = BA.ObjectToString(_lines.Get(_i)).replace("^","\n");
anywheresoftware.b4a.objects.collections.List _fields = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Regex.Split("\n",_sline));
int _login_an = 0;
String _status_date = "";
String _login_ip_address = "";
int _status_second = -1;
final int limitFields = _fields.getSize()-1;
for (_j = 0; _j <= limitFields; _j++) {
_s = BA.ObjectToString(_fields.Get(_j));
if ((_s).equals(" ")) { 
_s = "";};
switch (_j) {
case 0:
_login_an = (int) (Double.parseDouble(_s));
 break;
case 1:
_status_date = _s;
 break;
case 2:
_status_second = (int) (Double.parseDouble(_s));
 break;
case 3:
_login_ip_address = _s;
 break;
default:
 break;
}
 }
// The IP address is stored for every record before any alarm check.
if (Double.parseDouble(ISS.Solutions.module1._sql1.ExecQuerySingleResult("select count(*) from login_ip_address_table where login_an="+BA.NumberToString(_login_an)))>0) { 
ISS.Solutions.module1._sql1.ExecNonQuery2("update login_ip_address_table set login_ip_address=? where login_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_login_ip_address,_login_an}));
 }else {
ISS.Solutions.module1._sql1.ExecNonQuery2("insert into login_ip_address_table values (?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_login_an,_login_ip_address}));
 };
// More than 30000 seconds counts as -1, offline.
if (_status_second>30000) { 
_status_second = -1;};
int _alarm_type;
// If the lookup or parse fails, the alarm counts as off. Only logins with alarm_type 1 get
// change alerts.
try {
_alarm_type = (int) (Double.parseDouble(ISS.Solutions.module1._sql1.ExecQuerySingleResult("select alarm_type from company_alarm_table where alarm_type=1 and mcus_login_type=1 and login_an="+BA.NumberToString(_login_an))));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_alarm_type = 0;
 };
if (_alarm_type>0) { 
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor1 = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cursor1.setObject(ISS.Solutions.module1._sql1.ExecQuery("SELECT login_an,login_nick_na,login_na,andriod_status_date,andriod_status_second from login_table where login_an="+BA.NumberToString(_login_an)));
final int limitRows = _cursor1.getRowCount()-1;
for (int _cursor1_i = 0; _cursor1_i <= limitRows; _cursor1_i++) {
_cursor1.setPosition(_cursor1_i);
int _mcus_login_an = _cursor1.GetInt("login_an");
String _login_nick_na = _cursor1.GetString("login_nick_na");
String _login_na = _cursor1.GetString("login_na");
String _andriod_status_date = _cursor1.GetString("andriod_status_date");
int _andriod_status_second = _cursor1.GetInt("andriod_status_second");
// a status second between 0 and 120 means on line
if ((_andriod_status_second>=0 && _andriod_status_second<=120)) {
// Online before but now a negative or larger age: offline alert for that login.
if (_status_second<0 || _status_second>120) { 
String _date = ISS.Solutions.module1._get_date(processBA);
String _msg1 = "0^0^1^0^"+BA.NumberToString(_mcus_login_an)+"^2^"+_date+"^0^"+_date;
// The second line adds the current login as a recipient next to the watched login.
String _message_to = _msg1+"\n0^1^1^0^"+BA.NumberToString(ISS.Solutions.module1._cur_login_an)+"^1^"+_date+"^0^"+_date;
String _message_body = _login_nick_na+"\n"+_login_na+"\n\nالحالة الجديدة\nغير متصل - Off Line\n"+_status_date;
_message_body = _message_body+"\n\nالحالة السابقة\nمتصل - On Line\n"+_andriod_status_date;
ISS.Solutions.module1._save_message(processBA,ISS.Solutions.module1._sql1,0,0,"تنبيه: غير متصل Off Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) anywheresoftware.b4a.keywords.Common.Null);
_msg_tf = true;
 };
 }else if((_status_second>=0 && _status_second<=120)) {
// Offline before and now within 120 seconds: online alert.
String _date = ISS.Solutions.module1._get_date(processBA);
String _msg1 = "0^0^1^0^"+BA.NumberToString(_mcus_login_an)+"^2^"+_date+"^0^"+_date;
String _message_to = _msg1+"\n0^1^1^0^"+BA.NumberToString(ISS.Solutions.module1._cur_login_an)+"^1^"+_date+"^0^"+_date;
String _message_body = _login_nick_na+"\n"+_login_na+"\n\nالحالة الجديدة\nمتصل - On Line\n"+_status_date;
_message_body = _message_body+"\n\nالحالة السابقة\nغير متصل - OFF Line\n"+_andriod_status_date;
ISS.Solutions.module1._save_message(processBA,ISS.Solutions.module1._sql1,0,0,"تنبيه: متصل On Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) anywheresoftware.b4a.keywords.Common.Null);
_msg_tf = true;
 };
 }
_cursor1.Close();
 };
// Stored for every login in the reply, so the next reply compares against it.
ISS.Solutions.module1._sql1.ExecNonQuery2("update login_table set andriod_status_date=?, andriod_status_second=? where login_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_status_date,_status_second,_login_an}));
 }
anywheresoftware.b4a.keywords.Common.Log("HttpLoginStatusSuccess_save");
// Main refreshes its company status view for login changes as well.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"refresh_company_status");
if (_msg_tf) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._service2.getObject(),"check_new_message2");
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"load_new_message");
 };
return "";
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
return "";
}
/**
 * A failed request moves on to the next of the six printer status endpoints.
 */
public static String  _httpprinterstatus_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,String _reason,int _responsecode,int _taskid) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("HttpPrinterStatusError");
if (_httpprinterstatus_url_type>=5) { 
_httpprinterstatus_url_type = 0;
 }else {
_httpprinterstatus_url_type = (int) (_httpprinterstatus_url_type+1);
 };
return "";
}
/**
 * Parses the live printer status reply, alerts on online or offline changes for printers with an
 * alarm, and stores each new status.
 */
public static String  _httpprinterstatus_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,int _taskid) throws Exception{
try {
anywheresoftware.b4a.keywords.Common.Log("HttpPrinterStatusSuccess");
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
int _j = 0;
String _s = _job.GetString("UTF8").replace("|^","|");
int _i = _s.indexOf("|");
if (_i>=0) { 
_j = _s.indexOf("|",(int) (_i+1));
 };
if (_j>=0) { 
_s = _s.substring((int) (_i+1),_j);
if (_s.indexOf("Error In Login")>=0 || _s.indexOf("Error=")>=0 || _s.trim().equals("")) { 
if (_httpprinterstatus_url_type>=5) { 
_httpprinterstatus_url_type = 0;
 }else {
_httpprinterstatus_url_type = (int) (_httpprinterstatus_url_type+1);
 };
 };
if (_s.indexOf("^")>=0) { 
anywheresoftware.b4a.objects.collections.List _lines = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Regex.Split("\n",_s));
boolean _msg_tf = false;
final int limitLines = _lines.getSize()-1;
for (_i = 0; _i <= limitLines; _i++) {
// each record holds printer_id^status_date^status_second
String _sline = BA.ObjectToString(_lines.Get(_i)).replace("^","\n");
anywheresoftware.b4a.objects.collections.List _fields = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Regex.Split("\n",_sline));
String _printer_id = "";
String _status_date = "";
int _status_second = -1;
final int limitFields = _fields.getSize()-1;
for (_j = 0; _j <= limitFields; _j++) {
_s = BA.ObjectToString(_fields.Get(_j));
if ((_s).equals(" ")) { 
_s = "";};
switch (_j) {
case 0:
_printer_id = _s;
 break;
case 1:
_status_date = _s;
 break;
case 2:
_status_second = (int) (Double.parseDouble(_s));
 break;
default:
 break;
}
 }
// More than 30000 seconds counts as -1, offline.
if (_status_second>30000) { 
_status_second = -1;};
int _alarm_type;
try {
// The printer id is bound as a parameter; a missing alarm row throws into the catch and counts as
// no alarm.
_alarm_type = (int) (Double.parseDouble(ISS.Solutions.module1._sql1.ExecQuerySingleResult2("select alarm_type from printer_alarm_table where alarm_type=1 and printer_id=?",new String[]{_printer_id})));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_alarm_type = 0;
 };
if (_alarm_type>0) { 
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor1 = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cursor1.setObject(ISS.Solutions.module1._sql1.ExecQuery2("SELECT register_mcus_an,printer_title,status_date,status_second from printer_table where printer_id=?",new String[]{_printer_id}));
final int limitRows = _cursor1.getRowCount()-1;
for (int _cursor1_i = 0; _cursor1_i <= limitRows; _cursor1_i++) {
_cursor1.setPosition(_cursor1_i);
int _register_mcus_an = _cursor1.GetInt("register_mcus_an");
String _printer_title = _cursor1.GetString("printer_title");
String _old_status_date = _cursor1.GetString("status_date");
int _old_status_second = _cursor1.GetInt("status_second");
// a status second between 0 and 120 means on line
if ((_old_status_second>=0 && _old_status_second<=120)) {
// Online before but now a negative or larger age: offline alert for the printer.
if (_status_second<0 || _status_second>120) { 
String _date = ISS.Solutions.module1._get_date(processBA);
// As in the company alert, the register_mcus_an value sits in the fourth field; the login alert
// puts its login_an in the fifth.
String _msg1 = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_date+"^0^"+_date;
String _message_to = _msg1+"\n0^1^1^0^"+BA.NumberToString(ISS.Solutions.module1._cur_login_an)+"^1^"+_date+"^0^"+_date;
String _message_body = _printer_title+"\n\nالحالة الجديدة\nغير متصلة - Off Line\n"+_status_date;
_message_body = _message_body+"\n\nالحالة السابقة\nمتصلة - On Line\n"+_old_status_date;
ISS.Solutions.module1._save_message(processBA,ISS.Solutions.module1._sql1,0,0,"تنبيه: طابعة غير متصلة Off Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) anywheresoftware.b4a.keywords.Common.Null);
_msg_tf = true;
 };
 }else if((_status_second>=0 && _status_second<=120)) {
String _date = ISS.Solutions.module1._get_date(processBA);
String _msg1 = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_date+"^0^"+_date;
String _message_to = _msg1+"\n0^1^1^0^"+BA.NumberToString(ISS.Solutions.module1._cur_login_an)+"^1^"+_date+"^0^"+_date;
String _message_body = _printer_title+"\n\nالحالة الجديدة\nمتصلة - On Line\n"+_status_date;
_message_body = _message_body+"\n\nالحالة السابقة\nغير متصلة - OFF Line\n"+_old_status_date;
ISS.Solutions.module1._save_message(processBA,ISS.Solutions.module1._sql1,0,0,"تنبيه: طابعة متصلة On Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) anywheresoftware.b4a.keywords.Common.Null);
_msg_tf = true;
 };
 }
_cursor1.Close();
 };
// Stored for every printer in the reply, so the next reply compares against it.
ISS.Solutions.module1._sql1.ExecNonQuery2("update printer_table set status_date=?, status_second=? where printer_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_status_date,_status_second,_printer_id}));
 }
anywheresoftware.b4a.keywords.Common.Log("HttpPrinterStatusSuccess_save");
// Main refreshes its printer view; message notices follow only after an alert.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"refresh_printer_status");
if (_msg_tf) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._service2.getObject(),"check_new_message2");
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"load_new_message");
 };
return "";
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
return "";
}
/**
 * A failed refresh rotates the endpoint and, when main's progress panel is showing, reports which
 * kind failed.
 */
public static String  _httprefresh_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,String _reason,int _responsecode,int _taskid) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("ResponseErrorRefresh:"+_reason);
// The kind is cleared only for company_message; other kinds keep their value for the messages
// below.
if ((_refresh_for).equals("company_message")) { 
_refresh_for = "";};
if (_httprefresh_url_type>=5) { 
_httprefresh_url_type = 0;
 }else {
_httprefresh_url_type = (int) (_httprefresh_url_type+1);
 };
// Company errors go to result_progress_panel2, and every other kind to result_progress_panel.
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
if ((_refresh_for).equals("company")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel2","خطاء في تحديث الشركات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_reason);
 };
if ((_refresh_for).equals("login")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","خطاء في تحديث الاشخاص"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_reason);
 };
if ((_refresh_for).equals("camera")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","خطاء في تحديث الكاميرات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_reason);
 };
if ((_refresh_for).equals("gps")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","خطاء في تحديث GPS"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_reason);
 };
if ((_refresh_for).equals("printer")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","خطاء في تحديث الطابعات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_reason);
 };
 };
return "";
}
/**
 * Every refresh kind is downloaded to the same refresh_company.txt. RefreshResponse_StreamFinish
 * then reaches _refreshresponse_streamfinish, which picks the reader from _refresh_for.
 */
public static String  _httprefresh_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try {
		Common.Log("ResponseSuccessRefresh");
Common.ProgressDialogHide();
_response.GetAsynchronously(processBA,"RefreshResponse",Common.File.OpenOutput(Common.File.getDirInternal(),"refresh_company.txt",Common.False).getObject(),Common.True,_taskid);
 } 
       catch (Exception e) {
			// When the download cannot start, main's progress panel gets an error text for the
			// kind.
			processBA.setLastException(e);
if (mostCurrent._main._show_progress_panel_tf==Common.True) { 
if (_refresh_for.equals("company")) { 
Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel2","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0634\u0631\u0643\u0627\u062a"+"\n"+"ResponseSuccessRefresh");
 };
if (_refresh_for.equals("login")) { 
Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0627\u0634\u062e\u0627\u0635"+"\n"+"ResponseSuccessRefresh");
 };
if (_refresh_for.equals("camera")) { 
Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0643\u0627\u0645\u064a\u0631\u0627\u062a"+"\n"+"ResponseSuccessRefresh");
 };
if (_refresh_for.equals("gps")) { 
Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b GPS"+"\n"+"ResponseSuccessRefresh");
 };
if (_refresh_for.equals("printer")) { 
Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0637\u0627\u0628\u0639\u0627\u062a"+"\n"+"ResponseSuccessRefresh");
 };
 };
 };
 return "";
}
/**
 * Stage one failed.
 */
public static String  _httpsend1_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
// Keeps the chain marked busy so no new round starts while stages two and three run.
_send_tf1 = 1;
Common.Log("SendError1:"+_reason);
// rotate through the alternative send URLs
if (_httpsend1_url_type>=5) { 
_httpsend1_url_type = 0;
 }else {
_httpsend1_url_type = (int) (_httpsend1_url_type+1);
 };
// A failed stage one still moves on to stage two, so recipient polling and chunk uploads carry on.
_send_message2();
return "";
}
/**
 * Stage one reply arrived; the body is downloaded before it is parsed.
 */
public static String  _httpsend1_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
_send_tf1 = 1;
Common.Log("SendSuccess1");
Common.ProgressDialogHide();
// The task id is the msg_auto_no that _send_message1 passed, so the reply lands in
// return_send1_<msg_auto_no>.txt and SendResponse1_StreamFinish receives the same number.
_response.GetAsynchronously(processBA,"SendResponse1",Common.File.OpenOutput(Common.File.getDirInternal(),"return_send1_"+BA.NumberToString(_taskid)+".txt",anywheresoftware.b4a.keywords.Common.False).getObject(),anywheresoftware.b4a.keywords.Common.True,_taskid);
return "";
}
/**
 * Stage two failed: rotate the endpoint and go on to stage three.
 */
public static String  _httpsend2_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
_send_tf1 = 1;
Common.Log("SendError2:"+_reason);
// rotate through the alternative send URLs
if (_httpsend2_url_type>=5) { 
_httpsend2_url_type = 0;
 }else {
_httpsend2_url_type = (int) (_httpsend2_url_type+1);
 };
// Stage three still runs, so pending uploads continue.
_send_message3();
return "";
}
/**
 * Stage two reply arrived; it is downloaded for _sendresponse2_streamfinish.
 */
public static String  _httpsend2_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
_send_tf1 = 1;
Common.Log("SendSuccess2");
Common.ProgressDialogHide();
// _send_message2 uses task id 2, so this file is always return_send2_2.txt.
_response.GetAsynchronously(processBA,"SendResponse2",Common.File.OpenOutput(Common.File.getDirInternal(),"return_send2_"+BA.NumberToString(_taskid)+".txt",anywheresoftware.b4a.keywords.Common.False).getObject(),anywheresoftware.b4a.keywords.Common.True,_taskid);
return "";
}
/**
 * Stage three failed, which ends the chain.
 */
public static String  _httpsend3_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
// Clearing the flag lets the next tick start a new round.
_send_tf1 = 0;
Common.Log("SendError3:"+_reason);
// rotate through the alternative send URLs
if (_httpsend3_url_type>=5) { 
_httpsend3_url_type = 0;
 }else {
_httpsend3_url_type = (int) (_httpsend3_url_type+1);
 };
return "";
}
/**
 * Stage three reply arrived; it is downloaded for _sendresponse3_streamfinish.
 */
public static String  _httpsend3_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try {
_send_tf1 = 1;
Common.Log("SendSuccess3");
Common.ProgressDialogHide();
// The task id is msg_auto_no, as in stage one.
_response.GetAsynchronously(processBA,"SendResponse3",Common.File.OpenOutput(Common.File.getDirInternal(),"return_send3_"+BA.NumberToString(_taskid)+".txt",anywheresoftware.b4a.keywords.Common.False).getObject(),anywheresoftware.b4a.keywords.Common.True,_taskid);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// If the download cannot start, the chain ends here.
_send_tf1 = 0;
 };
return "";
}
public static String  _init_camera() throws Exception{
return "";
}
/**
 * Opens or closes camera audio. "close" only tears down; listen1 to listen4 open audio for that
 * camera, over a socket if its video is a socket (state 1) or over HTTP if its video is an HTTP
 * stream (state 3).
 */
public static String  _listen_camera_audio(String _socketcon) throws Exception{
String _ip = "";
String _strnumbers = "";
String _i = "";
String _ipdigits = "";
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _req = null;
String _username = "";
String _password = "";
try {
// Playback is on, so it is torn down first, each step in its own try. The new connection below is
// still made when a listenN request matches, so calling again with listen1 restarts the audio.
if (_audio_socket_is_connect1==1) { 
try {
_audiostream1.StopPlaying();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_audio_astream1.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_audio_socket1.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_camera_audio_input_stream.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_camera_audio_response.Release();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_httpcameraaudio.Initialize("HttpCameraAudio");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
 }else {
try {
// With playback off, "close" still releases whatever audio objects exist.
if (_socketcon.equals("close")) { 
try {
_audiostream1.StopPlaying();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_audio_astream1.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_audio_socket1.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_camera_audio_input_stream.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_httpcameraaudio.Initialize("HttpCameraAudio");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
try {
_camera_audio_response.Release();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
 };
// Reset before any new connection, so bytes from an earlier session are not played.
_audio_socket_stream_str1 = "";
_audio_socket_is_connect1 = 0;
// listen1 with camera 1 on a socket: audio comes from the camera server over its own socket.
if (_socketcon.equals("listen1") && _socket_is_connect1==1) { 
// Cursor row 0 is camera 1; the other blocks use rows 1 to 3.
mostCurrent._main._camera_cursor.setPosition(0);
_audio_socket1.Initialize("audio_socket1");
// Spaces are removed before the digit filter.
_ip = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ","");
_strnumbers = "1234567890.";
_ipdigits = "";
// keep only the digits and dots of the server address
{
final int step73 = 1;
final int limit73 = (int) (_ip.length()-1);
// The counter is a String stepped through parseDouble. Each char found in "1234567890." is kept,
// so x1.2y would leave 1.2.
for (_i = BA.NumberToString(0); (step73 > 0 && Double.parseDouble(_i) <= limit73) || (step73 < 0 && Double.parseDouble(_i) >= limit73); _i = BA.NumberToString((Double.parseDouble(_i)) + step73)) {
if ((double)(Double.parseDouble(_i))<_ip.length()-1) { 
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1)))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1));
 };
 }else {
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i))))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)));
 };
 };
 }
};
if (_socketcon.equals("close")) { 
 }else {
// The audio port is cam_an + 5000, so cam_an 4 gives 5004, while that camera's video socket uses
// 3004. The result arrives in _audio_socket1_connected.
_audio_socket1.Connect(processBA,_ipdigits,(int) (mostCurrent._main._camera_cursor.GetInt("cam_an")+5000),30000);
 };
 };
// listen1 with camera 1 on HTTP: a POST to cam_voice_url/audio.wav, whose reply
// _httpcameraaudio_responsesuccess reads as a stream.
if (_socketcon.equals("listen1") && _socket_is_connect1==3) { 
mostCurrent._main._camera_cursor.setPosition(0);
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
// Empty body with a 20-second timeout.
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_voice_url")+"/audio.wav","".getBytes("UTF8"));
_req.setTimeout(20000);
_username = mostCurrent._main._camera_cursor.GetString("windows_user_name");
_password = mostCurrent._main._camera_cursor.GetString("windows_user_pass");
_username = _username.trim();
_password = _password.trim();
// Credentials are used only when both name and password are non-blank after trimming.
if (_username.equals("") || _password.equals("")) { 
_httpcameraaudio.Execute(processBA,_req,0);
 }else {
_httpcameraaudio.ExecuteCredentials(processBA,_req,0,_username,_password);
 };
 };
// Camera 2 on a socket: same steps as camera 1 with cursor row 1.
if (_socketcon.equals("listen2") && _socket_is_connect2==1) { 
mostCurrent._main._camera_cursor.setPosition(1);
_audio_socket1.Initialize("audio_socket1");
_ip = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ","");
_strnumbers = "1234567890.";
// keep only the digits and dots of the server address
{
final int step125 = 1;
final int limit125 = (int) (_ip.length()-1);
for (_i = BA.NumberToString(0); (step125 > 0 && Double.parseDouble(_i) <= limit125) || (step125 < 0 && Double.parseDouble(_i) >= limit125); _i = BA.NumberToString((Double.parseDouble(_i)) + step125)) {
if ((double)(Double.parseDouble(_i))<_ip.length()-1) { 
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1)))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1));
 };
 }else {
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i))))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)));
 };
 };
 }
};
if (_socketcon.equals("close")) { 
 }else {
_audio_socket1.Connect(processBA,_ipdigits,(int) (mostCurrent._main._camera_cursor.GetInt("cam_an")+5000),30000);
 };
 };
// Camera 2 on HTTP: audio from its cam_voice_url.
if (_socketcon.equals("listen2") && _socket_is_connect2==3) { 
mostCurrent._main._camera_cursor.setPosition(1);
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_voice_url")+"/audio.wav","".getBytes("UTF8"));
_req.setTimeout(20000);
_username = mostCurrent._main._camera_cursor.GetString("windows_user_name");
_password = mostCurrent._main._camera_cursor.GetString("windows_user_pass");
_username = _username.trim();
_password = _password.trim();
if (_username.equals("") || _password.equals("")) { 
_httpcameraaudio.Execute(processBA,_req,0);
 }else {
_httpcameraaudio.ExecuteCredentials(processBA,_req,0,_username,_password);
 };
 };
// Camera 3 on a socket, using cursor row 2.
if (_socketcon.equals("listen3") && _socket_is_connect3==1) { 
mostCurrent._main._camera_cursor.setPosition(2);
_audio_socket1.Initialize("audio_socket1");
_ip = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ","");
_strnumbers = "1234567890.";
// keep only the digits and dots of the server address
{
final int step177 = 1;
final int limit177 = (int) (_ip.length()-1);
for (_i = BA.NumberToString(0); (step177 > 0 && Double.parseDouble(_i) <= limit177) || (step177 < 0 && Double.parseDouble(_i) >= limit177); _i = BA.NumberToString((Double.parseDouble(_i)) + step177)) {
if ((double)(Double.parseDouble(_i))<_ip.length()-1) { 
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1)))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1));
 };
 }else {
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i))))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)));
 };
 };
 }
};
if (_socketcon.equals("close")) { 
 }else {
_audio_socket1.Connect(processBA,_ipdigits,(int) (mostCurrent._main._camera_cursor.GetInt("cam_an")+5000),30000);
 };
 };
// Camera 3 on HTTP.
if (_socketcon.equals("listen3") && _socket_is_connect3==3) { 
mostCurrent._main._camera_cursor.setPosition(2);
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_voice_url")+"/audio.wav","".getBytes("UTF8"));
_req.setTimeout(20000);
_username = mostCurrent._main._camera_cursor.GetString("windows_user_name");
_password = mostCurrent._main._camera_cursor.GetString("windows_user_pass");
_username = _username.trim();
_password = _password.trim();
if (_username.equals("") || _password.equals("")) { 
_httpcameraaudio.Execute(processBA,_req,0);
 }else {
_httpcameraaudio.ExecuteCredentials(processBA,_req,0,_username,_password);
 };
 };
// Camera 4 on a socket, using cursor row 3.
if (_socketcon.equals("listen4") && _socket_is_connect4==1) { 
mostCurrent._main._camera_cursor.setPosition(3);
_audio_socket1.Initialize("audio_socket1");
_ip = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ","");
_strnumbers = "1234567890.";
// keep only the digits and dots of the server address
{
final int step229 = 1;
final int limit229 = (int) (_ip.length()-1);
for (_i = BA.NumberToString(0); (step229 > 0 && Double.parseDouble(_i) <= limit229) || (step229 < 0 && Double.parseDouble(_i) >= limit229); _i = BA.NumberToString((Double.parseDouble(_i)) + step229)) {
if ((double)(Double.parseDouble(_i))<_ip.length()-1) { 
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1)))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1));
 };
 }else {
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i))))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)));
 };
 };
 }
};
if (_socketcon.equals("close")) { 
 }else {
_audio_socket1.Connect(processBA,_ipdigits,(int) (mostCurrent._main._camera_cursor.GetInt("cam_an")+5000),30000);
 };
 };
// Camera 4 on HTTP.
if (_socketcon.equals("listen4") && _socket_is_connect4==3) { 
mostCurrent._main._camera_cursor.setPosition(3);
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_voice_url")+"/audio.wav","".getBytes("UTF8"));
_req.setTimeout(20000);
_username = mostCurrent._main._camera_cursor.GetString("windows_user_name");
_password = mostCurrent._main._camera_cursor.GetString("windows_user_pass");
_username = _username.trim();
_password = _password.trim();
if (_username.equals("") || _password.equals("")) { 
_httpcameraaudio.Execute(processBA,_req,0);
 }else {
_httpcameraaudio.ExecuteCredentials(processBA,_req,0,_username,_password);
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
return "";
}
/**
 * Creates every wrapper object and resets each counter, flag and buffer.
 */
public static String  _process_globals() throws Exception{
// The HTTP clients get their event prefixes only later in _service_create, and the timers get
// their intervals there and in _start_cam_timer.
_httpsend1 = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpsend2 = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpsend3 = new anywheresoftware.b4a.http.HttpClientWrapper();
_httprefresh = new anywheresoftware.b4a.http.HttpClientWrapper();
_refresh_for = "";
_t = new anywheresoftware.b4a.objects.Timer();
_exist_send_tf = false;
_send_msg_auto_no = 0;
_send_tf1 = 0;
_httpcamera1 = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpcamera2 = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpcamera3 = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpcamera4 = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpcameraaudio = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpcamera1_tf = 0;
_httpcamera2_tf = 0;
_httpcamera3_tf = 0;
_httpcamera4_tf = 0;
_httpgps = new anywheresoftware.b4a.http.HttpClientWrapper();
_local_camera_error1 = 0;
_local_camera_error2 = 0;
_local_camera_error3 = 0;
_local_camera_error4 = 0;
_httpdelete = new anywheresoftware.b4a.http.HttpClientWrapper();
_timer_delete_count = 0;
_delete_cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_delete_tf = 0;
_company_refresh_mcus_an = "";
_cam_timer_is_start = 0;
_socket1 = new anywheresoftware.b4a.objects.SocketWrapper();
_astream1 = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_socket_stream_str1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_cam_timer1 = new anywheresoftware.b4a.objects.Timer();
_cam_image_str1 = "";
_socket_is_connect1 = 0;
_audio_socket1 = new anywheresoftware.b4a.objects.SocketWrapper();
_audio_astream1 = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_audio_socket_stream_str1 = "";
_audio_socket_is_connect1 = 0;
_audiostream1 = new anywheresoftware.b4a.audio.AudioStreamer();
_voice_cam_type1 = 0;
_camera_stream_str1 = "";
_camera_input_stream1 = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_camera_audio_input_stream = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_camera_response1 = new anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper();
_camera_audio_response = new anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper();
_camera_stream_finish = 0;
_socket2 = new anywheresoftware.b4a.objects.SocketWrapper();
_astream2 = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_socket_stream_str2 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_cam_image_str2 = "";
_socket_is_connect2 = 0;
_camera_stream_str2 = "";
_camera_input_stream2 = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_camera_response2 = new anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper();
_socket3 = new anywheresoftware.b4a.objects.SocketWrapper();
_astream3 = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_socket_stream_str3 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_cam_image_str3 = "";
_socket_is_connect3 = 0;
_camera_stream_str3 = "";
_camera_input_stream3 = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_camera_response3 = new anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper();
_socket4 = new anywheresoftware.b4a.objects.SocketWrapper();
_astream4 = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_socket_stream_str4 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_cam_image_str4 = "";
_socket_is_connect4 = 0;
_camera_stream_str4 = "";
_camera_input_stream4 = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_camera_response4 = new anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper();
_httpcompanystatus = new anywheresoftware.b4a.http.HttpClientWrapper();
_httploginstatus = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpcamerastatus = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpgpsstatus = new anywheresoftware.b4a.http.HttpClientWrapper();
_httpprinterstatus = new anywheresoftware.b4a.http.HttpClientWrapper();
_companystatus_count = 0;
_camerastatus_count = 0;
_gpsstatus_count = 0;
_printerstatus_count = 0;
_refresh_status_tf = 0;
_httpchecklogin = new anywheresoftware.b4a.http.HttpClientWrapper();
_checklogin_count = 0;
_httpsend1_url_type = 0;
_httpsend2_url_type = 0;
_httpsend3_url_type = 0;
_httpregister_url_type = 0;
_httprefresh_url_type = 0;
_httpgps_url_type = 0;
_httpdelete_url_type = 0;
_httpcompanystatus_url_type = 0;
_httploginstatus_url_type = 0;
_httpcamerastatus_url_type = 0;
_httpgpsstatus_url_type = 0;
_httpprinterstatus_url_type = 0;
_httpchecklogin_url_type = 0;
_shortcut_auto_send_count = 0;
_call_camera_server = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
_call_camera_socket = new anywheresoftware.b4a.objects.SocketWrapper();
_call_camera_stream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_call_camera_socket_str = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_call_camera_image_str = "";
_call_camera_image_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Applies a camera refresh downloaded to the given file, inserting or updating each camera listed
 * for the current login.
 */
public static String  _read_refresh_camera(String _dir,String _sfilename) throws Exception{
String _mystr = "";
anywheresoftware.b4a.objects.collections.List _mystr_list = null;
anywheresoftware.b4a.objects.collections.List _field_list = null;
int _start_pos = 0;
int _end_pos = 0;
int _i = 0;
String _one_record = "";
int _record_type = 0;
int _login_an = 0;
try { 
// The file is read and then deleted, so each download is applied once.
_mystr = anywheresoftware.b4a.keywords.Common.File.ReadString(_dir,_sfilename);
try { 
// A failed delete is only recorded; the next download overwrites the file.
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,_sfilename);
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
 };
 // the response payload sits between the first two '|' characters
_start_pos = _mystr.indexOf("|");
if (_start_pos>=0) { 
_end_pos = _mystr.indexOf("|",(int) (_start_pos+1));
 };
if (_end_pos>=0) { 
_mystr = _mystr.substring((int) (_start_pos+1),_end_pos);
if (_mystr.indexOf("Error In Login")>=0 || _mystr.indexOf("Error=")>=0) { 
 // switch to the next refresh url, wrapping around after 5
if (_httprefresh_url_type>=5) { 
_httprefresh_url_type = 0;
 }else {
_httprefresh_url_type = (int) (_httprefresh_url_type+1);
 };
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","خطاء في تحديث الكاميرات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh_save"+anywheresoftware.b4a.keywords.Common.CRLF+_mystr);
 };
 };
if (_mystr.indexOf("^")>=0) { 
 // one record per line, the fields of a record are separated by '^'
_mystr_list = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_mystr));
{
final int step11 = 1;
final int limit11 = (int) (_mystr_list.getSize()-1);
for (_i = 0 ; (step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11); _i = ((int)(0 + _i + step11))) {
_one_record = BA.ObjectToString(_mystr_list.Get(_i));
_one_record = _one_record.replace("^",anywheresoftware.b4a.keywords.Common.CRLF);
_field_list = new anywheresoftware.b4a.objects.collections.List();
_field_list = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_one_record));
// Common.CRLF is a single line feed here, so the split above works on '\n' like the other readers.
// Field 0 is the record type and field 1 the login.
_record_type = (int) (BA.ObjectToNumber(_field_list.Get(0)));
_login_an = (int) (BA.ObjectToNumber(_field_list.Get(1)));
// Only type 1 records for the current login are applied.
if (_record_type==1) { 
if (_login_an==mostCurrent._module1._cur_login_an /*int*/ ) { 
// Fields 2 to 35 go to _update_camera by position; a shorter record makes Get throw, and the catch
// ends the loop.
_update_camera((int) (BA.ObjectToNumber(_field_list.Get(2))),(int) (BA.ObjectToNumber(_field_list.Get(3))),(int) (BA.ObjectToNumber(_field_list.Get(4))),BA.ObjectToString(_field_list.Get(5)),(int) (BA.ObjectToNumber(_field_list.Get(6))),(int) (BA.ObjectToNumber(_field_list.Get(7))),(int) (BA.ObjectToNumber(_field_list.Get(8))),(int) (BA.ObjectToNumber(_field_list.Get(9))),(int) (BA.ObjectToNumber(_field_list.Get(10))),(int) (BA.ObjectToNumber(_field_list.Get(11))),(int) (BA.ObjectToNumber(_field_list.Get(12))),(int) (BA.ObjectToNumber(_field_list.Get(13))),BA.ObjectToString(_field_list.Get(14)),BA.ObjectToString(_field_list.Get(15)),BA.ObjectToString(_field_list.Get(16)),(int) (BA.ObjectToNumber(_field_list.Get(17))),(int) (BA.ObjectToNumber(_field_list.Get(18))),BA.ObjectToString(_field_list.Get(19)),(int) (BA.ObjectToNumber(_field_list.Get(20))),(int) (BA.ObjectToNumber(_field_list.Get(21))),BA.ObjectToString(_field_list.Get(22)),(int) (BA.ObjectToNumber(_field_list.Get(23))),BA.ObjectToString(_field_list.Get(24)),BA.ObjectToString(_field_list.Get(25)),BA.ObjectToString(_field_list.Get(26)),BA.ObjectToString(_field_list.Get(27)),BA.ObjectToString(_field_list.Get(28)),(int) (BA.ObjectToNumber(_field_list.Get(29))),(int) (BA.ObjectToNumber(_field_list.Get(30))),(int) (BA.ObjectToNumber(_field_list.Get(31))),(int) (BA.ObjectToNumber(_field_list.Get(32))),(int) (BA.ObjectToNumber(_field_list.Get(33))),(int) (BA.ObjectToNumber(_field_list.Get(34))),(int) (BA.ObjectToNumber(_field_list.Get(35))));
 };
 };
 }
};
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel","تمت عملية تحديث الكاميرات بنجاح");
 };
// Main reloads its lists after the records are applied.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"refresh_list");
if (true) return "";
 };
 };
} catch (Exception e21) {
			processBA.setLastException(e21);
}
return "";
}
/**
 * Applies a company refresh downloaded to the given file. It also stores each company's message
 * codes and, after a full company refresh, asks for the logins next.
 */
public static String  _read_refresh_company(String _dir,String _sfilename) throws Exception{
String _mystr = "";
anywheresoftware.b4a.objects.collections.List _mystr_list = null;
anywheresoftware.b4a.objects.collections.List _field_list = null;
int _start_pos = 0;
int _end_pos = 0;
int _i = 0;
String _one_record = "";
int _record_type = 0;
int _login_an = 0;
int _company_an = 0;
String _update_msg_code = "";
String _print_msg_code = "";
int _cur_count = 0;
try { 
_mystr = anywheresoftware.b4a.keywords.Common.File.ReadString(_dir,_sfilename);
try { 
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,_sfilename);
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
 };
 // the response payload sits between the first two '|' characters
_start_pos = _mystr.indexOf("|");
if (_start_pos>=0) { 
_end_pos = _mystr.indexOf("|",(int) (_start_pos+1));
 };
if (_end_pos>=0) { 
_mystr = _mystr.substring((int) (_start_pos+1),_end_pos);
if (_mystr.indexOf("Error In Login")>=0 || _mystr.indexOf("Error=")>=0) { 
 // switch to the next refresh url, wrapping around after 5
if (_httprefresh_url_type>=5) { 
_httprefresh_url_type = 0;
 }else {
_httprefresh_url_type = (int) (_httprefresh_url_type+1);
 };
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel2","خطاء في تحديث الشركات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh_save"+anywheresoftware.b4a.keywords.Common.CRLF+_mystr);
 };
 };
if (_mystr.indexOf("^")>=0) { 
 // one record per line, the fields of a record are separated by '^'
_mystr_list = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_mystr));
{
final int step11 = 1;
final int limit11 = (int) (_mystr_list.getSize()-1);
for (_i = 0 ; (step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11); _i = ((int)(0 + _i + step11))) {
_one_record = BA.ObjectToString(_mystr_list.Get(_i));
_one_record = _one_record.replace("^",anywheresoftware.b4a.keywords.Common.CRLF);
_field_list = new anywheresoftware.b4a.objects.collections.List();
_field_list = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_one_record));
_record_type = (int) (BA.ObjectToNumber(_field_list.Get(0)));
_login_an = (int) (BA.ObjectToNumber(_field_list.Get(1)));
if (_record_type==1) { 
if (_login_an==mostCurrent._module1._cur_login_an /*int*/ ) { 
// Fields 2 to 34 go to _update_company by position.
_update_company((int) (BA.ObjectToNumber(_field_list.Get(2))),BA.ObjectToString(_field_list.Get(3)),BA.ObjectToString(_field_list.Get(4)),(int) (BA.ObjectToNumber(_field_list.Get(5))),BA.ObjectToString(_field_list.Get(6)),BA.ObjectToString(_field_list.Get(7)),BA.ObjectToString(_field_list.Get(8)),BA.ObjectToString(_field_list.Get(9)),BA.ObjectToString(_field_list.Get(10)),BA.ObjectToString(_field_list.Get(11)),BA.ObjectToString(_field_list.Get(12)),BA.ObjectToString(_field_list.Get(13)),BA.ObjectToString(_field_list.Get(14)),BA.ObjectToString(_field_list.Get(15)),BA.ObjectToString(_field_list.Get(16)),BA.ObjectToString(_field_list.Get(17)),BA.ObjectToString(_field_list.Get(18)),BA.ObjectToString(_field_list.Get(19)),BA.ObjectToString(_field_list.Get(20)),BA.ObjectToString(_field_list.Get(21)),BA.ObjectToString(_field_list.Get(22)),BA.ObjectToString(_field_list.Get(23)),BA.ObjectToString(_field_list.Get(24)),BA.ObjectToString(_field_list.Get(25)),BA.ObjectToString(_field_list.Get(26)),(int) (BA.ObjectToNumber(_field_list.Get(27))),BA.ObjectToString(_field_list.Get(28)),(int) (BA.ObjectToNumber(_field_list.Get(29))),BA.ObjectToString(_field_list.Get(30)),BA.ObjectToString(_field_list.Get(31)),(int) (BA.ObjectToNumber(_field_list.Get(32))),BA.ObjectToString(_field_list.Get(33)),BA.ObjectToString(_field_list.Get(34)));
 };
 };
 // This block runs for every record, whatever its type or login.
 try { 
 // records with more than 35 fields also carry the company's message codes
if (_field_list.getSize()>35) { 
_company_an = (int) (BA.ObjectToNumber(_field_list.Get(2)));
_update_msg_code = BA.ObjectToString(_field_list.Get(35));
_print_msg_code = BA.ObjectToString(_field_list.Get(36));
_cur_count = 0;
try { 
_cur_count = (int) (Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult("select count(*) from company_msg_code_table where register_mcus_an="+BA.NumberToString(_company_an))));
 } 
       catch (Exception e39) {
			processBA.setLastException(e39);
 };
// Insert when the company has no code row yet, otherwise update.
if (_cur_count<=0) { 
mostCurrent._module1._sql1.ExecNonQuery2("insert into company_msg_code_table values (?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_company_an,_update_msg_code,_print_msg_code}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update company_msg_code_table set update_msg_code=?, print_msg_code=? where register_mcus_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_update_msg_code,_print_msg_code,_company_an}));
 };
 };
 } 
       catch (Exception e50) {
			processBA.setLastException(e50);
 };
 }
};
// The success message is shown only when records were present.
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"result_progress_panel2","تمت عملية تحديث الشركات بنجاح");
 };
 };
 };
 } 
       catch (Exception e59) {
			processBA.setLastException(e59);
 };
// The company_message kind ends here.
if ((_refresh_for).equals("company_message")) { 
_refresh_for = "";
 };
// A finished company refresh requests the logins next. _refresh_company sets the kind to login, so
// that download goes to _read_refresh_login.
if ((_refresh_for).equals("company")) { 
_refresh_company("login");
 };
return "";
}

/**
 * Applies a GPS refresh downloaded to the given file, inserting or updating each device listed for
 * the current login.
 */
public static String _read_refresh_gps(String _path,String _filename) throws Exception{
try {
String _read_text = File.ReadString(_path,_filename);
try {
File.Delete(_path,_filename);
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 }
// the payload sits between the first two '|' characters
int _n_start = _read_text.indexOf("|");
int _n_end = 0;
if (_n_start>=0) { 
_n_end = _read_text.indexOf("|",_n_start+1);}
// With no bar, _n_end stays 0 and the payload is empty text, so no row is applied.
if (_n_end>=0) { 
_read_text = _read_text.substring(_n_start+1,_n_end);
if (_read_text.indexOf("Error In Login")>=0 || _read_text.indexOf("Error=")>=0) { 
// switch to the next refresh URL type (0..5)
if (_httprefresh_url_type>=5) { 
_httprefresh_url_type = 0;}
else {
_httprefresh_url_type = _httprefresh_url_type+1;}
if (main._show_progress_panel_tf) { 
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","خطاء في تحديث GPS\nResponseErrorRefresh_save\n"+_read_text);}
 }
if (_read_text.indexOf("^")>=0) { 
// one row per line, fields separated by '^'
List _line_list = Common.ArrayToList(Regex.Split("\n",_read_text));
final int limit17 = _line_list.getSize()-1;
for (int _i = 0; _i <= limit17; _i++) {
String _str_for_save = BA.ObjectToString(_line_list.Get(_i)).replace("^","\n");
List _field_list = Common.ArrayToList(Regex.Split("\n",_str_for_save));
int _row_type = (int)(BA.ObjectToNumber(_field_list.Get(0)));
int _login_an = (int)(BA.ObjectToNumber(_field_list.Get(1)));
if (_row_type==1 && _login_an==module1._cur_login_an) { 
// Fields 2 to 30 go to _update_gps by position. Fields 15 to 17 are passed without an int cast, as
// latitude, longitude and speed.
_update_gps((int)(BA.ObjectToNumber(_field_list.Get(2))),(int)(BA.ObjectToNumber(_field_list.Get(3))),BA.ObjectToString(_field_list.Get(4)),BA.ObjectToString(_field_list.Get(5)),BA.ObjectToString(_field_list.Get(6)),BA.ObjectToString(_field_list.Get(7)),(int)(BA.ObjectToNumber(_field_list.Get(8))),BA.ObjectToString(_field_list.Get(9)),BA.ObjectToString(_field_list.Get(10)),BA.ObjectToString(_field_list.Get(11)),(int)(BA.ObjectToNumber(_field_list.Get(12))),BA.ObjectToString(_field_list.Get(13)),BA.ObjectToString(_field_list.Get(14)),BA.ObjectToNumber(_field_list.Get(15)),BA.ObjectToNumber(_field_list.Get(16)),BA.ObjectToNumber(_field_list.Get(17)),BA.ObjectToString(_field_list.Get(18)),BA.ObjectToString(_field_list.Get(19)),BA.ObjectToString(_field_list.Get(20)),(int)(BA.ObjectToNumber(_field_list.Get(21))),BA.ObjectToString(_field_list.Get(22)),(int)(BA.ObjectToNumber(_field_list.Get(23))),(int)(BA.ObjectToNumber(_field_list.Get(24))),BA.ObjectToString(_field_list.Get(25)),BA.ObjectToString(_field_list.Get(26)),(int)(BA.ObjectToNumber(_field_list.Get(27))),BA.ObjectToString(_field_list.Get(28)),(int)(BA.ObjectToNumber(_field_list.Get(29))),BA.ObjectToString(_field_list.Get(30)));
 }
 }
if (main._show_progress_panel_tf) { 
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","تمت عملية تحديث GPS بنجاح");}
// Main reloads its lists after the records are applied.
Common.CallSubDelayed(processBA,main.getObject(),"refresh_list");
return "";
 }
 }
 } 
       catch (Exception e50) {
			processBA.setLastException(e50);
 }
return "";
}
/**
 * Applies a login refresh downloaded to the given file. It upserts each login row for the current
 * login, stores its IP address and makes sure it has a company link.
 */
public static String _read_refresh_login(String _path,String _filename) throws Exception{
try {
StringUtils _su = new StringUtils();
int _n_end = 0;
String _read_text = File.ReadString(_path,_filename);
try {
File.Delete(_path,_filename);
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 }
// these values are kept from one row to the next
int _login_an = 0;
String _login_nick_na = "";
String _login_na = "";
String _mail = "";
int _mail_active_type = 0;
String _mail2 = "";
int _mail_active_type2 = 0;
String _mobile_no1 = "";
int _mobile_active_type1 = 0;
String _mobile_no2 = "";
int _mobile_active_type2 = 0;
String _mobile_no3 = "";
int _mobile_active_type3 = 0;
int _login_active = 0;
int _login_admin = 0;
int _login_main = 0;
String _data_date = "";
String _m_date = "";
String _andriod_status_date = "";
int _andriod_status_second = 0;
int _gmt_diff_hour = 0;
String _login_logo_ext = "";
int _login_logo_len = 0;
String _login_logo_data = "";
// Collapses a '^' right after a bar, as the status readers do.
_read_text = _read_text.replace("|^","|");
// the payload sits between the first two '|' characters
int _n_start = _read_text.indexOf("|");
if (_n_start>=0) { 
_n_end = _read_text.indexOf("|",_n_start+1);}
// With no bar, _n_start is -1 and _n_end stays 0, so the payload is empty, no row is applied, and
// the success message below is still shown.
if (_n_end>=0) { 
_n_start++;
_read_text = _read_text.substring(_n_start,_n_end);
if (_read_text.indexOf("Error In Login")>=0 || _read_text.indexOf("Error=")>=0) { 
// switch to the next refresh URL type (0..5)
if (_httprefresh_url_type>=5) { 
_httprefresh_url_type = 0;}
else {
_httprefresh_url_type = _httprefresh_url_type+1;}
if (main._show_progress_panel_tf) { 
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","خطاء في تحديث الاشخاص\nResponseErrorRefresh_save\n"+_read_text);}
 }
if (_read_text.indexOf("^")>=0) { 
// one row per line, fields separated by '^'
List _line_list = Common.ArrayToList(Regex.Split("\n",_read_text));
// One login per line.
final int limit21 = _line_list.getSize()-1;
for (int _i = 0; _i <= limit21; _i++) {
String _str_for_save = BA.ObjectToString(_line_list.Get(_i)).replace("^","\n");
List _field_list = Common.ArrayToList(Regex.Split("\n",_str_for_save));
int _row_type = 0;
int _row_login_an = 0;
String _login_ip_address = "";
final int limit44 = _field_list.getSize()-1;
for (int _j = 0; _j <= limit44; _j++) {
String _s = BA.ObjectToString(_field_list.Get(_j));
if (_s.equals(" ")) { 
_s = "";}
// Field positions follow the login_table columns. A non-numeric value in a numeric position throws
// and ends the reply.
switch (_j) {
case 0: {
_row_type = (int)(Double.parseDouble(_s));
 break; }
case 1: {
_row_login_an = (int)(Double.parseDouble(_s));
 break; }
case 2: {
_login_an = (int)(Double.parseDouble(_s));
 break; }
case 3: {
_login_nick_na = _s;
 break; }
case 4: {
_login_na = _s;
 break; }
case 5: {
_mail = _s;
 break; }
case 6: {
_mail_active_type = (int)(Double.parseDouble(_s));
 break; }
case 7: {
_mail2 = _s;
 break; }
case 8: {
_mail_active_type2 = (int)(Double.parseDouble(_s));
 break; }
case 9: {
_mobile_no1 = _s;
 break; }
case 10: {
_mobile_active_type1 = (int)(Double.parseDouble(_s));
 break; }
case 11: {
_mobile_no2 = _s;
 break; }
case 12: {
_mobile_active_type2 = (int)(Double.parseDouble(_s));
 break; }
case 13: {
_mobile_no3 = _s;
 break; }
case 14: {
_mobile_active_type3 = (int)(Double.parseDouble(_s));
 break; }
case 15: {
_login_active = (int)(Double.parseDouble(_s));
 break; }
case 16: {
_login_admin = (int)(Double.parseDouble(_s));
 break; }
case 17: {
_login_main = (int)(Double.parseDouble(_s));
 break; }
case 18: {
_data_date = _s;
 break; }
case 19: {
_m_date = _s;
 break; }
case 20: {
_andriod_status_date = _s;
 break; }
case 21: {
_andriod_status_second = (int)(Double.parseDouble(_s));
 break; }
case 22: {
_gmt_diff_hour = (int)(Double.parseDouble(_s));
 break; }
case 23: {
_login_logo_ext = _s;
 break; }
case 24: {
_login_logo_len = (int)(Double.parseDouble(_s));
 break; }
case 25: {
_login_logo_data = _s;
 break; }
case 26: {
_login_ip_address = _s;
 break; }
default: {
 break; }
}
 }
// Only type 1 records for the current login are stored.
if (_row_type==1 && _row_login_an==module1._cur_login_an) { 
SQL.CursorWrapper _cursor = new SQL.CursorWrapper();
_cursor.setObject(module1._sql1.ExecQuery("select * from login_table where login_an="+BA.NumberToString(_login_an)));
if (_cursor.getRowCount()>0) { 
// A logo is stored only when its length is positive and its Base64 text longer than 10 chars.
// Otherwise the logo columns are cleared, with null data.
if (_login_logo_len>0 && _login_logo_data.length()>10) { 
module1._sql1.ExecNonQuery2("update login_table set login_nick_na=?, login_na=?, login_mail=?, mail_active_type=?, login_mail2=?, mail_active_type2=?, login_mobile_no1=?, mobile_active_type1=?, login_mobile_no2=?, mobile_active_type2=?, login_mobile_no3=?, mobile_active_type3=?, login_active=?, login_admin=?, login_main=?, login_logo_ext=?, login_logo_len=?, login_logo_data=?, andriod_status_date=?, andriod_status_second=?, GMT_diff_hour=?, data_date=?, m_date=? where login_an=?",Common.ArrayToList(new Object[]{_login_nick_na,_login_na,_mail,Integer.valueOf(_mail_active_type),_mail2,Integer.valueOf(_mail_active_type2),_mobile_no1,Integer.valueOf(_mobile_active_type1),_mobile_no2,Integer.valueOf(_mobile_active_type2),_mobile_no3,Integer.valueOf(_mobile_active_type3),Integer.valueOf(_login_active),Integer.valueOf(_login_admin),Integer.valueOf(_login_main),_login_logo_ext,Integer.valueOf(_login_logo_len),_su.DecodeBase64(_login_logo_data),_andriod_status_date,Integer.valueOf(_andriod_status_second),Integer.valueOf(_gmt_diff_hour),_data_date,_m_date,Integer.valueOf(_login_an)}));
 }else {
_login_logo_ext = "";
_login_logo_len = 0;
_login_logo_data = "";
module1._sql1.ExecNonQuery2("update login_table set login_nick_na=?, login_na=?, login_mail=?, mail_active_type=?, login_mail2=?, mail_active_type2=?, login_mobile_no1=?, mobile_active_type1=?, login_mobile_no2=?, mobile_active_type2=?, login_mobile_no3=?, mobile_active_type3=?, login_active=?, login_admin=?, login_main=?, login_logo_ext=?, login_logo_len=?, login_logo_data=?, andriod_status_date=?, andriod_status_second=?, GMT_diff_hour=?, data_date=?, m_date=? where login_an=?",Common.ArrayToList(new Object[]{_login_nick_na,_login_na,_mail,Integer.valueOf(_mail_active_type),_mail2,Integer.valueOf(_mail_active_type2),_mobile_no1,Integer.valueOf(_mobile_active_type1),_mobile_no2,Integer.valueOf(_mobile_active_type2),_mobile_no3,Integer.valueOf(_mobile_active_type3),Integer.valueOf(_login_active),Integer.valueOf(_login_admin),Integer.valueOf(_login_main),"",Integer.valueOf(0),Common.Null,_andriod_status_date,Integer.valueOf(_andriod_status_second),Integer.valueOf(_gmt_diff_hour),_data_date,_m_date,Integer.valueOf(_login_an)}));
 }
 }else if (_login_logo_len>0 && _login_logo_data.length()>10) { 
// The insert gives the 24 login_table columns in table order.
module1._sql1.ExecNonQuery2("insert into login_table values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",Common.ArrayToList(new Object[]{Integer.valueOf(_login_an),_login_nick_na,_login_na,_mail,Integer.valueOf(_mail_active_type),_mail2,Integer.valueOf(_mail_active_type2),_mobile_no1,Integer.valueOf(_mobile_active_type1),_mobile_no2,Integer.valueOf(_mobile_active_type2),_mobile_no3,Integer.valueOf(_mobile_active_type3),Integer.valueOf(_login_active),Integer.valueOf(_login_admin),Integer.valueOf(_login_main),_login_logo_ext,Integer.valueOf(_login_logo_len),_su.DecodeBase64(_login_logo_data),_andriod_status_date,Integer.valueOf(_andriod_status_second),Integer.valueOf(_gmt_diff_hour),_data_date,_m_date}));
 }else {
_login_logo_ext = "";
_login_logo_len = 0;
_login_logo_data = "";
module1._sql1.ExecNonQuery2("insert into login_table values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",Common.ArrayToList(new Object[]{Integer.valueOf(_login_an),_login_nick_na,_login_na,_mail,Integer.valueOf(_mail_active_type),_mail2,Integer.valueOf(_mail_active_type2),_mobile_no1,Integer.valueOf(_mobile_active_type1),_mobile_no2,Integer.valueOf(_mobile_active_type2),_mobile_no3,Integer.valueOf(_mobile_active_type3),Integer.valueOf(_login_active),Integer.valueOf(_login_admin),Integer.valueOf(_login_main),"",Integer.valueOf(0),Common.Null,_andriod_status_date,Integer.valueOf(_andriod_status_second),Integer.valueOf(_gmt_diff_hour),_data_date,_m_date}));
 }
_cursor.Close();
// IP upsert: update when a row exists for the login, insert otherwise.
if (Double.parseDouble(module1._sql1.ExecQuerySingleResult("select count(*) from login_ip_address_table where login_an="+BA.NumberToString(_login_an)))>0.0) { 
module1._sql1.ExecNonQuery2("update login_ip_address_table set login_ip_address=? where login_an=?",Common.ArrayToList(new Object[]{_login_ip_address,Integer.valueOf(_login_an)}));
 }else {
module1._sql1.ExecNonQuery2("insert into login_ip_address_table values (?,?)",Common.ArrayToList(new Object[]{Integer.valueOf(_login_an),_login_ip_address}));
 }
// A login with no company link gets one with company 0.
if ((int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult("select count(*) from company_and_login_table where login_an="+BA.NumberToString(_login_an))))==0) { 
module1._sql1.ExecNonQuery2("insert into company_and_login_table values (?, ?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{Integer.valueOf(0),Integer.valueOf(_login_an),Integer.valueOf(1),"",Integer.valueOf(0),Integer.valueOf(0)}));
 }
 }
 }
// Main gets the success message whenever a payload was found.
if (main._show_progress_panel_tf) { 
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","تمت عملية تحديث الاشخاص بنجاح");}
Common.CallSubDelayed(processBA,main.getObject(),"refresh_list");
return "";
 }
 }
 } 
       catch (Exception e135) {
			processBA.setLastException(e135);
 }
return "";
}
/**
 * Applies a printer refresh downloaded to the given file, inserting or updating each printer
 * listed for the current login.
 */
public static String _read_refresh_printer(String _path,String _filename) throws Exception{
try {
String _read_text = File.ReadString(_path,_filename);
try {
File.Delete(_path,_filename);
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 }
// the payload sits between the first two '|' characters
int _n_start = _read_text.indexOf("|");
int _n_end = 0;
if (_n_start>=0) { 
_n_end = _read_text.indexOf("|",_n_start+1);}
if (_n_end>=0) { 
_n_start++;
_read_text = _read_text.substring(_n_start,_n_end);
if (_read_text.indexOf("Error In Login")>=0 || _read_text.indexOf("Error=")>=0) { 
// switch to the next refresh URL type (0..5)
if (_httprefresh_url_type>=5) { 
_httprefresh_url_type = 0;}
else {
_httprefresh_url_type = _httprefresh_url_type+1;}
if (main._show_progress_panel_tf) { 
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","خطاء في تحديث الطابعات\nResponseErrorRefresh_save\n"+_read_text);}
 }
if (_read_text.indexOf("^")>=0) { 
// one row per line, fields separated by '^'
List _line_list = Common.ArrayToList(Regex.Split("\n",_read_text));
final int limit21 = _line_list.getSize()-1;
for (int _i = 0; _i <= limit21; _i++) {
String _str_for_save = BA.ObjectToString(_line_list.Get(_i)).replace("^","\n");
List _field_list = Common.ArrayToList(Regex.Split("\n",_str_for_save));
int _row_type = (int)(BA.ObjectToNumber(_field_list.Get(0)));
int _login_an = (int)(BA.ObjectToNumber(_field_list.Get(1)));
if (_row_type==1 && _login_an==module1._cur_login_an) { 
// Fields 2 to 9 go to _update_printer by position.
_update_printer((int)(BA.ObjectToNumber(_field_list.Get(2))),(int)(BA.ObjectToNumber(_field_list.Get(3))),BA.ObjectToString(_field_list.Get(4)),(int)(BA.ObjectToNumber(_field_list.Get(5))),(int)(BA.ObjectToNumber(_field_list.Get(6))),BA.ObjectToString(_field_list.Get(7)),BA.ObjectToString(_field_list.Get(8)),(int)(BA.ObjectToNumber(_field_list.Get(9))));
 }
 }
if (main._show_progress_panel_tf) { 
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","تمت عملية تحديث الطابعات بنجاح");}
Common.CallSubDelayed(processBA,main.getObject(),"refresh_list");
return "";
 }
 }
 } 
       catch (Exception e49) {
			processBA.setLastException(e49);
 }
return "";
}

/**
 * Asks the server for the rows of one kind (company, company_message, login, camera, gps, printer);
 * the answer is applied by _refreshresponse_streamfinish.
 */
public static String  _refresh_company(String _kind) throws Exception{
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _req = null;
String _url = "";
String _user_date = "";
try {
// Set before the request, because the reply handlers and the file reader read it after the
// download.
_refresh_for = _kind;
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_user_date = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+" "+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
// The endpoint comes from _httprefresh_url_type, which the error handler and the readers advance.
switch (_httprefresh_url_type) {
case 1: { _url = "http://serv01.msgservice.example/ISS_Service.asmx"; break; }
case 2: { _url = "http://serv02.msgservice.example/ISS_Service.asmx"; break; }
case 3: { _url = "http://serv03.msgservice.example/ISS_Service.asmx"; break; }
case 4: { _url = "http://serv04.msgservice.example/ISS_Service.asmx"; break; }
case 5: { _url = "http://serv05.msgservice.example/ISS_Service.asmx"; break; }
default: { _url = "http://msgservice.example/ISS_Service.asmx"; break; }
}
;
// refresh_mcus_an carries the (a,b) list only for company_message; other kinds send it empty.
_req.InitializePost2(_url,("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+"  <soap12:Body>\n"+"    <ISS_system_refresh_company xmlns='http://msgservice.example/'>\n"+"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na)+"</user_na>\n"+"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass)+"</user_pass>\n"+"    <user_date>"+_user_date+"</user_date>\n"+"    <refresh_for>"+_kind+"</refresh_for>\n"+"    <refresh_mcus_an>"+(_kind.equals("company_message") ? _company_refresh_mcus_an : "")+"</refresh_mcus_an>\n"+"    </ISS_system_refresh_company>\n"+"  </soap12:Body>\n"+"</soap12:Envelope>\n").replace("'",BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
_req.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
// 180-second timeout.
_req.setTimeout((int) (3*60*1000));
// The reply goes to _httprefresh_responsesuccess, which downloads it to refresh_company.txt.
_httprefresh.Execute(processBA,_req,10);
 }
       catch (Exception e) {
			processBA.setLastException(e); };
return "";
}
/**
 * Called by the tick while logged in. Each counter sends its live status request on its 15th call: companies
 * (with the logins), cameras, GPS devices and printers.
 */
public static String  _refresh_company_status() throws Exception{
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _req = null;
SQL.CursorWrapper _cur = null;
String _url = "";
String _list = "";
String _user_date = "";
int _i = 0;
try {
// Local time as M/d/yyyy H:m:s, shared by the three requests built here.
_user_date = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+" "+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
_companystatus_count = (int) (_companystatus_count+1);
// Company status goes out on the 15th call and the counter restarts.
if (_companystatus_count>=15) { 
_companystatus_count = 0;
_cur = new SQL.CursorWrapper();
// Every known company, as a comma list of register numbers.
_cur.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT register_mcus_an FROM company_table"));
_list = "";
for (_i = 0; _i <= _cur.getRowCount()-1; _i++) {
_cur.setPosition(_i);
if (_i>0) { 
_list = _list+",";};
_list = _list+_cur.GetString("register_mcus_an");
 }
_cur.Close();
if (_list.equals("")==Common.False) { 
switch (_httpcompanystatus_url_type) {
case 1: { _url = "http://serv01.msgservice.example/ISS_Service.asmx"; break; }
case 2: { _url = "http://serv02.msgservice.example/ISS_Service.asmx"; break; }
case 3: { _url = "http://serv03.msgservice.example/ISS_Service.asmx"; break; }
case 4: { _url = "http://serv04.msgservice.example/ISS_Service.asmx"; break; }
case 5: { _url = "http://serv05.msgservice.example/ISS_Service.asmx"; break; }
default: { _url = "http://msgservice.example/ISS_Service.asmx"; break; }
}
;
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_req.InitializePost2(_url,("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+"  <soap12:Body>\n"+"    <ISS_system_refresh_live_company xmlns='http://msgservice.example/'>\n"+"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na)+"</user_na>\n"+"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass)+"</user_pass>\n"+"    <user_date>"+_user_date+"</user_date>\n"+"    <refresh_mcus_an>"+_list+"</refresh_mcus_an>\n"+"    </ISS_system_refresh_live_company>\n"+"  </soap12:Body>\n"+"</soap12:Envelope>\n").replace("'",BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
_req.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
_req.setTimeout((int) (3*60*1000));
_httpcompanystatus.Execute(processBA,_req,35);
 };
// Login status is requested on the same 15th call, even if no company rows exist.
_refresh_login_status();
 };
_camerastatus_count = (int) (_camerastatus_count+1);
if (_camerastatus_count>=15) { 
_camerastatus_count = 0;
_cur = new SQL.CursorWrapper();
// Every known camera id.
_cur.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT cam_id FROM camera_table"));
_list = "";
for (_i = 0; _i <= _cur.getRowCount()-1; _i++) {
_cur.setPosition(_i);
if (_i>0) { 
_list = _list+",";};
// '^' marks become single quotes after the double-quote substitution below
_list = _list+"^"+_cur.GetString("cam_id")+"^";
 }
_cur.Close();
if (_list.equals("")==Common.False) { 
switch (_httpcamerastatus_url_type) {
case 1: { _url = "http://serv01.camserver.example/ISS_Service.asmx"; break; }
case 2: { _url = "http://serv02.camserver.example/ISS_Service.asmx"; break; }
case 3: { _url = "http://serv03.camserver.example/ISS_Service.asmx"; break; }
case 4: { _url = "http://serv04.camserver.example/ISS_Service.asmx"; break; }
case 5: { _url = "http://serv05.camserver.example/ISS_Service.asmx"; break; }
default: { _url = "http://camserver.example/ISS_Service.asmx"; break; }
}
;
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
// After the swap of ' to ", each ^ becomes ', so ids A7 and B9 go out as 'A7','B9' while the
// envelope keeps its double quotes.
_req.InitializePost2(_url,("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+"  <soap12:Body>\n"+"    <ISS_system_refresh_live_camera xmlns='http://camserver.example/'>\n"+"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na)+"</user_na>\n"+"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass)+"</user_pass>\n"+"    <user_date>"+_user_date+"</user_date>\n"+"    <refresh_cam_id>"+_list+"</refresh_cam_id>\n"+"    </ISS_system_refresh_live_camera>\n"+"  </soap12:Body>\n"+"</soap12:Envelope>\n").replace("'",BA.ObjectToString(Common.Chr(34))).replace("^","'").getBytes("UTF8"));
_req.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
_req.setTimeout((int) (3*60*1000));
_httpcamerastatus.Execute(processBA,_req,45);
 };
 };
_gpsstatus_count = (int) (_gpsstatus_count+1);
if (_gpsstatus_count>=15) { 
_gpsstatus_count = 0;
_cur = new SQL.CursorWrapper();
// Every known GPS device id.
_cur.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT GPS_id FROM GPS_table"));
_list = "";
for (_i = 0; _i <= _cur.getRowCount()-1; _i++) {
_cur.setPosition(_i);
if (_i>0) { 
_list = _list+",";};
_list = _list+"^"+_cur.GetString("GPS_id")+"^";
 }
_cur.Close();
if (_list.equals("")==Common.False) { 
switch (_httpgpsstatus_url_type) {
case 1: { _url = "http://serv01.gps-service.example/ISS_Service.asmx"; break; }
case 2: { _url = "http://serv02.gps-service.example/ISS_Service.asmx"; break; }
case 3: { _url = "http://serv03.gps-service.example/ISS_Service.asmx"; break; }
case 4: { _url = "http://serv04.gps-service.example/ISS_Service.asmx"; break; }
case 5: { _url = "http://serv05.gps-service.example/ISS_Service.asmx"; break; }
default: { _url = "http://gps-service.example/ISS_Service.asmx"; break; }
}
;
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
// GPS ids are quoted the same way as camera ids, through the final ^ to ' swap.
_req.InitializePost2(_url,("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+"  <soap12:Body>\n"+"    <ISS_system_refresh_live_GPS xmlns='http://gps-service.example/'>\n"+"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na)+"</user_na>\n"+"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass)+"</user_pass>\n"+"    <user_date>"+_user_date+"</user_date>\n"+"    <refresh_GPS_id>"+_list+"</refresh_GPS_id>\n"+"    </ISS_system_refresh_live_GPS>\n"+"  </soap12:Body>\n"+"</soap12:Envelope>\n").replace("'",BA.ObjectToString(Common.Chr(34))).replace("^","'").getBytes("UTF8"));
_req.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
_req.setTimeout((int) (3*60*1000));
_httpgpsstatus.Execute(processBA,_req,55);
 };
 };
_printerstatus_count = (int) (_printerstatus_count+1);
if (_printerstatus_count>=15) { 
_printerstatus_count = 0;
// Printer status is built in its own method with the same endpoint rotation.
_refresh_printer_status();
 };
 }
       catch (Exception e) {
			processBA.setLastException(e); };
return "";
}
    // Asks the server for the live status of every other known login.
    public static String _refresh_login_status() throws Exception {
        try {
            HttpClientWrapper.HttpUriRequestWrapper request = new HttpClientWrapper.HttpUriRequestWrapper();
            SQL.CursorWrapper cursor = new SQL.CursorWrapper();
            // Local time as M/d/yyyy H:m:s
            String userDate = BA.NumberToString(DateTime.GetMonth(DateTime.getNow())) + "/"
                    + BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow())) + "/"
                    + BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + " "
                    + BA.NumberToString(DateTime.GetHour(DateTime.getNow())) + ":"
                    + BA.NumberToString(DateTime.GetMinute(DateTime.getNow())) + ":"
                    + BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
            // Every login except the current one.
            cursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT login_an FROM login_table where login_an<>"
                    + BA.NumberToString(mostCurrent._module1._cur_login_an)));
            int lastRow = cursor.getRowCount() - 1;
            String loginList = "";
            for (int row = 0; row <= lastRow; row++) {
                cursor.setPosition(row);
                if (row > 0) {
                    loginList = loginList + ",";
                }
                loginList = loginList + cursor.GetString("login_an");
            }
            cursor.Close();
            // No other logins means no request.
            if (!loginList.equals("")) {
                String url;
                switch (_httploginstatus_url_type) {
                    case 1:
                        url = "http://serv01.msgservice.example/ISS_Service.asmx";
                        break;
                    case 2:
                        url = "http://serv02.msgservice.example/ISS_Service.asmx";
                        break;
                    case 3:
                        url = "http://serv03.msgservice.example/ISS_Service.asmx";
                        break;
                    case 4:
                        url = "http://serv04.msgservice.example/ISS_Service.asmx";
                        break;
                    case 5:
                        url = "http://serv05.msgservice.example/ISS_Service.asmx";
                        break;
                    default:
                        url = "http://msgservice.example/ISS_Service.asmx";
                        break;
                }
                request.InitializePost2(url,
                        ("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n  <soap12:Body>\n    <ISS_system_refresh_live_login2 xmlns='http://msgservice.example/'>\n    <user_na>"
                        + _xml_text(mostCurrent._module1._cur_user_na) + "</user_na>\n    <user_pass>" + _xml_text(mostCurrent._module1._cur_user_pass) + "</user_pass>\n    <user_date>"
                        + userDate + "</user_date>\n    <refresh_login_an>" + loginList
                        + "</refresh_login_an>\n    </ISS_system_refresh_live_login2>\n  </soap12:Body>\n</soap12:Envelope>\n")
                        .replace("'", BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
                request.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
                request.setTimeout(180000);
                // The reply goes to _httploginstatus_responsesuccess.
                _httploginstatus.Execute(processBA, request, 55);
            }
            return "";
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    // Asks the server for the live status of every known printer.
    public static String _refresh_printer_status() throws Exception {
        try {
            HttpClientWrapper.HttpUriRequestWrapper request = new HttpClientWrapper.HttpUriRequestWrapper();
            SQL.CursorWrapper cursor = new SQL.CursorWrapper();
            // Local time as M/d/yyyy H:m:s
            String userDate = BA.NumberToString(DateTime.GetMonth(DateTime.getNow())) + "/"
                    + BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow())) + "/"
                    + BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + " "
                    + BA.NumberToString(DateTime.GetHour(DateTime.getNow())) + ":"
                    + BA.NumberToString(DateTime.GetMinute(DateTime.getNow())) + ":"
                    + BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
            // Every known printer id.
            cursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT printer_id FROM printer_table"));
            int lastRow = cursor.getRowCount() - 1;
            String printerList = "";
            for (int row = 0; row <= lastRow; row++) {
                cursor.setPosition(row);
                if (row > 0) {
                    printerList = printerList + ",";
                }
                // '^' marks become single quotes after the double-quote substitution below
                printerList = printerList + "^" + cursor.GetString("printer_id") + "^";
            }
            cursor.Close();
            if (!printerList.equals("")) {
                String url;
                switch (_httpprinterstatus_url_type) {
                    case 1:
                        url = "http://serv01.msgservice.example/ISS_Service.asmx";
                        break;
                    case 2:
                        url = "http://serv02.msgservice.example/ISS_Service.asmx";
                        break;
                    case 3:
                        url = "http://serv03.msgservice.example/ISS_Service.asmx";
                        break;
                    case 4:
                        url = "http://serv04.msgservice.example/ISS_Service.asmx";
                        break;
                    case 5:
                        url = "http://serv05.msgservice.example/ISS_Service.asmx";
                        break;
                    default:
                        url = "http://msgservice.example/ISS_Service.asmx";
                        break;
                }
                request.InitializePost2(url,
                        ("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n  <soap12:Body>\n    <ISS_system_refresh_live_printer xmlns='http://msgservice.example/'>\n    <user_na>"
                        + _xml_text(mostCurrent._module1._cur_user_na) + "</user_na>\n    <user_pass>" + _xml_text(mostCurrent._module1._cur_user_pass) + "</user_pass>\n    <user_date>"
                        + userDate + "</user_date>\n    <refresh_printer_id>" + printerList
                        + "</refresh_printer_id>\n    </ISS_system_refresh_live_printer>\n  </soap12:Body>\n</soap12:Envelope>\n")
                        .replace("'", BA.ObjectToString(Common.Chr(34))).replace("^", "'")
                        .getBytes("UTF8"));
                request.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
                request.setTimeout(180000);
                // The reply goes to _httpprinterstatus_responsesuccess.
                _httpprinterstatus.Execute(processBA, request, 65);
            }
            return "";
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    // Parses the downloaded refresh response according to what was requested.
    public static String _refreshresponse_streamfinish(boolean success, int taskId) throws Exception {
        // On a failed download no reader runs and _refresh_for keeps its value.
        if (success) {
            // company_message uses the company reader, which then clears the kind.
            if (_refresh_for.equals("company") || _refresh_for.equals("company_message")) {
                _read_refresh_company(File.getDirInternal(), "refresh_company.txt");
            }
            // All readers read the same file name; only one kind is in flight at a time through
            // _refresh_for.
            if (_refresh_for.equals("login") || _refresh_for.equals("login_message")) {
                _read_refresh_login(File.getDirInternal(), "refresh_company.txt");
            }
            if (_refresh_for.equals("camera")) {
                _read_refresh_camera(File.getDirInternal(), "refresh_company.txt");
            }
            if (_refresh_for.equals("gps")) {
                _read_refresh_gps(File.getDirInternal(), "refresh_company.txt");
            }
            if (_refresh_for.equals("printer")) {
                _read_refresh_printer(File.getDirInternal(), "refresh_company.txt");
            }
        }
        return "";
    }

    /**
     * Sends text over the call camera stream. The stream must already have been set up by
     * _call_camera_server_newconnection or _call_camera_socket_connected.
     */
    public static String _send_call_camera_image(String responseStr) throws Exception {
        // ISO-8859-1 turns each char from 0 to 255 back into one byte, the reverse of how the
        // receiving side decodes.
        _call_camera_stream.Write(responseStr.getBytes("ISO-8859-1"));
        return "";
    }

    // Sends the oldest pending outgoing message of the current login; when none is left, continues with send_message2.
    public static String _send_message1() throws Exception {
        // Stage one of the send chain.
        Phone phone = new Phone();
        SocketWrapper.ServerSocketWrapper serverSocket = new SocketWrapper.ServerSocketWrapper();
        SQL.CursorWrapper messageCursor = new SQL.CursorWrapper();
        SQL.CursorWrapper contactCursor = new SQL.CursorWrapper();
        StringUtils stringUtils = new StringUtils();
        try {
            String url;
            switch (_httpsend1_url_type) {
                case 1:
                    url = "http://serv01.msgservice.example/ISS_Service.asmx";
                    break;
                case 2:
                    url = "http://serv02.msgservice.example/ISS_Service.asmx";
                    break;
                case 3:
                    url = "http://serv03.msgservice.example/ISS_Service.asmx";
                    break;
                case 4:
                    url = "http://serv04.msgservice.example/ISS_Service.asmx";
                    break;
                case 5:
                    url = "http://serv05.msgservice.example/ISS_Service.asmx";
                    break;
                default:
                    url = "http://msgservice.example/ISS_Service.asmx";
                    break;
            }
            // Counts as offline when mobile data is not connected and the device's own IP is the
            // loopback one; _t_tick uses the same test.
            if (!phone.GetDataState().equals("CONNECTED") && serverSocket.GetMyIP().equals("127.0.0.1")) {
                _send_tf1 = 0;
            } else {
                // Logged in, with no login error flagged.
                if (mostCurrent._module1._cur_login_an > 0) {
                    if (mostCurrent._module1._cur_error_in_login == 0) {
                        // Still on the device the login was registered on.
                        if (phone.GetSettings("android_id").equals(mostCurrent._module1._cur_andriod_id)) {
                            // Only while no round is running; the stage handlers, not this method,
                            // set _send_tf1 to 1.
                            if (_send_tf1 == 0) {
                                // Oldest outgoing message of this login still at status 0. The
                                // attachment columns are filled only when file_len is positive.
                                messageCursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT tb1.msg_auto_no,tb1.msg_an,tb1.msg_type,tb1.msg_title,tb1.msg_text,tb1.msg_html,tb1.link_msg_an,tb2.contact_an,tb2.send_receive_type,tb2.contact_type,tb2.mcus_an,tb2.login_an,tb2.msg_status,tb2.msg_date,tb2.file_len_save,tb2.file_len_date,(case when tb3.file_len>0 then tb3.file_an else 0 end) as file_an,(case when tb3.file_len>0 then tb3.file_path else '' end) as file_path,(case when tb3.file_len>0 then tb3.file_na else '' end) as file_na,(case when tb3.file_len>0 then tb3.file_ext else '' end) as file_ext,(case when tb3.file_len>0 then tb3.file_len else 0 end) as file_len FROM message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no left outer join message_file_table as tb3 on tb1.msg_auto_no=tb3.msg_auto_no where tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.login_an="
                                        + BA.NumberToString(mostCurrent._module1._cur_login_an)
                                        + " and tb2.msg_status=0 order by tb1.msg_auto_no asc"));
                                // Only the first row is sent in this round.
                                if (messageCursor.getRowCount() > 0) {
                                    messageCursor.setPosition(0);
                                    _send_msg_auto_no = messageCursor.GetInt("msg_auto_no");
                                    String userName = mostCurrent._module1._cur_user_na;
                                    String userPass = mostCurrent._module1._cur_user_pass;
                                    // Local time as M/d/yyyy H:m:s
                                    String userDate = BA.NumberToString(DateTime.GetMonth(DateTime.getNow())) + "/"
                                            + BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow())) + "/"
                                            + BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + " "
                                            + BA.NumberToString(DateTime.GetHour(DateTime.getNow())) + ":"
                                            + BA.NumberToString(DateTime.GetMinute(DateTime.getNow())) + ":"
                                            + BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
                                    String msgTitle = messageCursor.GetString("msg_title");
                                    String msgText = messageCursor.GetString("msg_text");
                                    String msgHtml = messageCursor.GetString("msg_html");
                                    int linkMsgAn = messageCursor.GetInt("link_msg_an");
                                    String sendTo = "";
                                    String fileName;
                                    String fileExt;
                                    int fileLen;
                                    String fileDataStr;
                                    // A listed attachment whose file is missing is sent as no
                                    // attachment.
                                    if (messageCursor.GetInt("file_len") > 0) {
                                        if (File.Exists(messageCursor.GetString("file_path"),
                                                messageCursor.GetString("file_na") + "." + messageCursor.GetString("file_ext"))) {
                                            fileName = messageCursor.GetString("file_na");
                                            fileExt = messageCursor.GetString("file_ext");
                                            fileLen = messageCursor.GetInt("file_len");
                                            // Only the first 100 KB of the attachment are sent
                                            int bufferSize = 102400;
                                            // A 30000-byte file is sent whole. A 250000-byte file
                                            // sends its first 102400 bytes here, and the rest goes
                                            // in chunks from _send_message3.
                                            if (bufferSize > fileLen) {
                                                bufferSize = messageCursor.GetInt("file_len");
                                            }
                                            byte[] buffer = new byte[bufferSize];
                                            File.InputStreamWrapper input = File.OpenInput(messageCursor.GetString("file_path"),
                                                    messageCursor.GetString("file_na") + "." + messageCursor.GetString("file_ext"));
                                            input.ReadBytes(buffer, 0, bufferSize);
                                            input.Close();
                                            // Base64 so the bytes fit in the XML element.
                                            fileDataStr = stringUtils.EncodeBase64(buffer);
                                        } else {
                                            fileName = "";
                                            fileExt = "";
                                            fileLen = 0;
                                            fileDataStr = "";
                                        }
                                    } else {
                                        fileName = "";
                                        fileExt = "";
                                        fileLen = 0;
                                        fileDataStr = "";
                                    }
                                    contactCursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT contact_an,send_receive_type,contact_type,mcus_an,login_an,msg_status,msg_date,file_len_save,file_len_date from message_contact_table where send_receive_type=1 and msg_auto_no="
                                            + BA.NumberToString(messageCursor.GetInt("msg_auto_no"))));
                                    int lastRow = contactCursor.getRowCount() - 1;
                                    // One recipient per line: contact_type^mcus_an^login_an^
                                    for (int row = 0; row <= lastRow; row++) {
                                        contactCursor.setPosition(row);
                                        if (row > 0) {
                                            sendTo = sendTo + "\n";
                                        }
                                        sendTo = sendTo
                                                + BA.NumberToString(contactCursor.GetInt("contact_type")) + "^"
                                                + BA.NumberToString(contactCursor.GetInt("mcus_an")) + "^"
                                                + BA.NumberToString(contactCursor.GetInt("login_an")) + "^"
                                                + " ";
                                    }
                                    contactCursor.Close();
                                    HttpClientWrapper.HttpUriRequestWrapper request = new HttpClientWrapper.HttpUriRequestWrapper();
                                    // send_type 0 and send_msg_an 0 mark a new message; the text
                                    // fields go through _xml_text.
                                    String soapStr = "<?xml version='1.0' encoding='utf-8'?>" + "\n"
                                            + "<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>" + "\n"
                                            + "  <soap12:Body>" + "\n"
                                            + "    <ISS_system_send_message_New xmlns='http://msgservice.example/'>" + "\n"
                                            + "    <send_type>" + BA.NumberToString(0) + "</send_type>" + "\n"
                                            + "    <send_msg_an>" + BA.NumberToString(0) + "</send_msg_an>" + "\n"
                                            + "    <contact_type>" + BA.NumberToString(1) + "</contact_type>" + "\n"
                                            + "    <user_na>" + _xml_text(userName) + "</user_na>" + "\n"
                                            + "    <user_pass>" + _xml_text(userPass) + "</user_pass>" + "\n"
                                            + "    <andriod_id>" + phone.GetSettings("android_id") + "</andriod_id>" + "\n"
                                            + "    <user_date>" + userDate + "</user_date>" + "\n"
                                            + "    <msg_type>" + BA.NumberToString(0) + "</msg_type>" + "\n"
                                            + "    <msg_title>" + _xml_text(msgTitle) + "</msg_title>" + "\n"
                                            + "    <msg_text>" + _xml_text(msgText) + "</msg_text>" + "\n"
                                            + "    <msg_html>" + _xml_text(msgHtml) + "</msg_html>" + "\n"
                                            + "    <link_msg_an>" + BA.NumberToString(linkMsgAn) + "</link_msg_an>" + "\n"
                                            + "    <send_to>" + sendTo + "</send_to>" + "\n"
                                            + "    <file_na>" + _xml_text(fileName) + "</file_na>" + "\n"
                                            + "    <file_ext>" + _xml_text(fileExt) + "</file_ext>" + "\n"
                                            + "    <file_len>" + BA.NumberToString(fileLen) + "</file_len>" + "\n"
                                            + "    <sent_file_len>" + BA.NumberToString(0) + "</sent_file_len>" + "\n"
                                            + "    <file_data_str>" + fileDataStr + "</file_data_str>" + "\n"
                                            + "    <file_logo_ext>" + "" + "</file_logo_ext>" + "\n"
                                            + "    <file_logo_len>" + BA.NumberToString(0) + "</file_logo_len>" + "\n"
                                            + "    <file_logo_data_str>" + "" + "</file_logo_data_str>" + "\n"
                                            + "    </ISS_system_send_message_New>" + "\n"
                                            + "  </soap12:Body>" + "\n"
                                            + "</soap12:Envelope>";
                                    request.InitializePost2(url,
                                            soapStr.replace("'", BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
                                    request.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
                                    request.setTimeout(180000);
                                    // msg_auto_no as the task id names the reply file and reaches
                                    // _sendresponse1_streamfinish.
                                    _httpsend1.Execute(processBA, request, messageCursor.GetInt("msg_auto_no"));
                                    messageCursor.Close();
                                    return "";
                                }
                                messageCursor.Close();
                                // Nothing pending at status 0, so the chain moves straight to
                                // stage two.
                                _send_message2();
                            }
                            return "";
                        }
                    }
                }
                // A failed login or device check clears the busy flag.
                _send_tf1 = 0;
            }
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

/**
 * Stage two: one request that asks the server about every recipient of messages this login has
 * already sent that is still pending.
 */
public static String  _send_message2() throws Exception{
HttpClientWrapper.HttpUriRequestWrapper _httpreq = null;
String _url1 = "";
String _soap_str = "";
SQL.CursorWrapper _c_send = null;
String _send_to1 = "";
String _user_na = "";
String _user_pass = "";
String _user_date = "";
int _i1 = 0;
_url1 = "";
_soap_str = "";
_c_send = new SQL.CursorWrapper();
 // pick the web service endpoint
if (_httpsend2_url_type==1) { 
// The endpoint comes from _httpsend2_url_type.
_url1 = "http://serv01.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend2_url_type==2) { 
_url1 = "http://serv02.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend2_url_type==3) { 
_url1 = "http://serv03.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend2_url_type==4) { 
_url1 = "http://serv04.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend2_url_type==5) { 
_url1 = "http://serv05.backend.example/ISS_Service.asmx";
 }else {
_url1 = "http://backend.example/ISS_Service.asmx";
 }}}}}
try {
// Recipient rows of messages this login already sent (sender row status 1) that are still below 80
// and either undelivered or holding a partly uploaded file. The second join to
// message_contact_table gives one row per recipient.
_c_send.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT tb1.msg_auto_no,tb1.msg_an,tb3.contact_an,tb3.send_receive_type,tb3.contact_type,tb3.mcus_an,tb3.login_an,tb3.msg_status,tb3.msg_date,"+
"tb3.file_len_save,tb3.file_len_date FROM message_table as tb1"+
" inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no"+
" inner join message_contact_table as tb3 on tb2.msg_auto_no=tb3.msg_auto_no"+
" left outer join message_file_table as tb4 on tb1.msg_auto_no=tb4.msg_auto_no"+
" where tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.msg_status<90 "+
"and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+" and tb2.msg_status=1 and tb3.send_receive_type=1 and tb3.msg_status<80"+
" and (tb3.msg_status=0 or (tb3.msg_status=1 and not tb4.file_len is null and tb2.file_len_save=tb4.file_len and tb3.file_len_save<tb4.file_len))"+
" order by tb1.msg_auto_no asc,tb3.contact_an asc"));
// With no such rows the chain goes on to stage three.
if (_c_send.getRowCount()>0) { 
_user_na = mostCurrent._module1._cur_user_na;
_user_pass = mostCurrent._module1._cur_user_pass;
// Local time as M/d/yyyy H:m:s.
_user_date = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+":"+anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+":"+anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
 // one line per recipient: msg_an^contact_type^mcus_an^login_an
_send_to1 = "";
{
final int step = 1;
final int limit = (int) (_c_send.getRowCount()-1);
for (_i1 = 0 ; (step > 0 && _i1 <= limit) || (step < 0 && _i1 >= limit); _i1 = ((int)(0 + _i1 + step)) ) {
_c_send.setPosition(_i1);
if ((_i1>0)) { 
_send_to1 = _send_to1+anywheresoftware.b4a.keywords.Common.CRLF;
 };
_send_to1 = _send_to1+anywheresoftware.b4a.keywords.Common.NumberToString(_c_send.GetInt("msg_an"))+"^"+anywheresoftware.b4a.keywords.Common.NumberToString(_c_send.GetInt("contact_type"))+"^"+anywheresoftware.b4a.keywords.Common.NumberToString(_c_send.GetInt("mcus_an"))+"^"+anywheresoftware.b4a.keywords.Common.NumberToString(_c_send.GetInt("login_an"));
 }
};
_soap_str = "";
_soap_str = _soap_str+"<?xml version='1.0' encoding='utf-8'?>"+anywheresoftware.b4a.keywords.Common.CRLF+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"  <soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <ISS_system_send_message2 xmlns='http://backend-ns.example/'>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <send_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(2)+"</send_type>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <send_msg_an>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</send_msg_an>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <contact_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(1)+"</contact_type>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <user_na>"+_xml_text(_user_na)+"</user_na>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <user_pass>"+_xml_text(_user_pass)+"</user_pass>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <user_date>"+_user_date+"</user_date>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <msg_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</msg_type>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <msg_title>"+""+"</msg_title>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <msg_text>"+""+"</msg_text>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <msg_html>"+""+"</msg_html>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <link_msg_an>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</link_msg_an>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <send_to>"+_send_to1+"</send_to>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <file_na>"+""+"</file_na>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <file_ext>"+""+"</file_ext>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <file_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</file_len>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <sent_file_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</sent_file_len>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <file_data_str>"+""+"</file_data_str>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <file_logo_ext>"+""+"</file_logo_ext>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <file_logo_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</file_logo_len>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    <file_logo_data_str>"+""+"</file_logo_data_str>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"    </ISS_system_send_message2>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"  </soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF;
_soap_str = _soap_str+"</soap12:Envelope>";
 // single quotes become double quotes
_soap_str = _soap_str.replace("'",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((34))));
_httpreq = new HttpClientWrapper.HttpUriRequestWrapper();
// send_type 2 marks a status poll; no message text or file is sent.
_httpreq.InitializePost2(_url1,_soap_str.getBytes("UTF8"));
_httpreq.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
 // timeout in milliseconds
_httpreq.setTimeout((int) (180*1000));
// One request covers every such recipient; task id 2 names the reply file.
_httpsend2.Execute(processBA,_httpreq,2);
_c_send.Close();
 }else {
_c_send.Close();
// Nothing to poll, so the chain moves to stage three.
_send_message3();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e); };
return "";
}
/**
 * Stage three: uploads the next chunk of at most 100 KB of the oldest attachment this login has
 * not finished sending.
 */
public static String  _send_message3() throws Exception{
HttpClientWrapper.HttpUriRequestWrapper _httpreq = null;
String _url1 = "";
SQL.CursorWrapper _c_send = null;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _ins = null;
byte[] _file_bytes = null;
byte[] _chunk_bytes = null;
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bconv = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
String _user_na = "";
String _user_pass = "";
String _user_date = "";
String _sent_file_data = "";
_url1 = "";
// Starts empty; the endpoint comes from _httpsend3_url_type.
_c_send = new SQL.CursorWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
_user_na = "";
_user_pass = "";
_user_date = "";
_sent_file_data = "";
 // pick the web service endpoint
if (_httpsend3_url_type==1) { 
_url1 = "http://serv01.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend3_url_type==2) { 
_url1 = "http://serv02.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend3_url_type==3) { 
_url1 = "http://serv03.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend3_url_type==4) { 
_url1 = "http://serv04.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend3_url_type==5) { 
_url1 = "http://serv05.backend.example/ISS_Service.asmx";
 }else {
_url1 = "http://backend.example/ISS_Service.asmx";
 }}}}}
try {
// GROUP BY folds the one-row-per-recipient join back into one row per message, so the recipient
// join only requires that some recipient below 80 remains.
_c_send.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT tb1.msg_auto_no,tb1.msg_an,tb1.msg_type,tb1.msg_title,tb1.msg_text,tb1.msg_html,tb1.link_msg_an,"+
"tb2.contact_an,tb2.send_receive_type,tb2.contact_type,tb2.mcus_an,tb2.login_an,tb2.msg_status,tb2.msg_date,"+
"tb2.file_len_save,tb2.file_len_date,"+
"tb4.file_an,tb4.file_path,tb4.file_na,tb4.file_ext,tb4.file_len FROM message_table as tb1"+
" inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no"+
" inner join message_contact_table as tb3 on tb2.msg_auto_no=tb3.msg_auto_no"+
" inner join message_file_table as tb4 on tb1.msg_auto_no=tb4.msg_auto_no"+
" where tb2.send_receive_type=0 and tb2.contact_type=1 "+
"and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+" and tb2.msg_status=1 and tb4.file_len>0 and tb2.file_len_save<tb4.file_len "+
"and tb3.send_receive_type=1 and tb3.msg_status<80"+
" group by tb1.msg_auto_no,tb1.msg_an,tb1.msg_type,tb1.msg_title,tb1.msg_text,tb1.msg_html,tb1.link_msg_an,tb2.contact_an,tb2.send_receive_type,tb2.contact_type,tb2.mcus_an,tb2.login_an,tb2.msg_status,tb2.msg_date"+
",tb2.file_len_save,tb2.file_len_date,"+
"tb4.file_an,tb4.file_path,tb4.file_na,tb4.file_ext,tb4.file_len order by tb1.msg_auto_no asc"));
if (_c_send.getRowCount()>0) { 
// Only the oldest such message gets a chunk in each round.
_c_send.setPosition(0);
_send_msg_auto_no = _c_send.GetInt("msg_auto_no");
// The query already demands file_len above 0; the test repeats it before the file is read.
if (_c_send.GetInt("file_len")>0) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(_c_send.GetString("file_path"),_c_send.GetString("file_na")+"."+_c_send.GetString("file_ext"))) { 
final int _msg_an = _c_send.GetInt("msg_an");
_user_na = mostCurrent._module1._cur_user_na;
_user_pass = mostCurrent._module1._cur_user_pass;
_user_date = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+":"+anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+":"+anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
final int _link_msg_an = _c_send.GetInt("link_msg_an");
final String _file_na = _c_send.GetString("file_na");
final String _file_ext = _c_send.GetString("file_ext");
final int _file_len = _c_send.GetInt("file_len");
final int _sent_file_len = _c_send.GetInt("file_len_save");
_ins = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
 // the file is uploaded in chunks of at most 100 KB
int _max_len = (int) (1024*100);
// Example: file_len 250000 with 102400 saved leaves 147600, so a full 102400 chunk starts at
// offset 102400. With 204800 saved, 45200 remain and become the last chunk.
if ((_file_len-_sent_file_len)<=_max_len) { 
_max_len = (int) (_file_len-_sent_file_len);
 };
_bconv = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
// The whole file is read into memory for each chunk.
_file_bytes = new byte[(int) (_file_len)];
;
_chunk_bytes = new byte[(int) (_max_len)];
;
// Opened by path plus name and extension, as in stage one.
_ins = anywheresoftware.b4a.keywords.Common.File.OpenInput(_c_send.GetString("file_path"),_c_send.GetString("file_na")+"."+_c_send.GetString("file_ext"));
_ins.ReadBytes(_file_bytes,0,_file_len);
 // take the next chunk, starting after the part already sent
_bconv.ArrayCopy(_file_bytes,(int) (_sent_file_len),_chunk_bytes,0,_max_len);
_ins.Close();
// Base64 so the chunk fits in the XML element.
_sent_file_data = _su.EncodeBase64(_chunk_bytes);
_httpreq = new HttpClientWrapper.HttpUriRequestWrapper();
// send_type 1 with the server's msg_an, and sent_file_len as the offset of this chunk.
_httpreq.InitializePost2(_url1,("<?xml version='1.0' encoding='utf-8'?>"+anywheresoftware.b4a.keywords.Common.CRLF + "<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+anywheresoftware.b4a.keywords.Common.CRLF + "  <soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <ISS_system_send_message1_New xmlns='http://backend-ns.example/'>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <send_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(1)+"</send_type>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <send_msg_an>"+anywheresoftware.b4a.keywords.Common.NumberToString(_msg_an)+"</send_msg_an>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <contact_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(1)+"</contact_type>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <user_na>"+_xml_text(_user_na)+"</user_na>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <user_pass>"+_xml_text(_user_pass)+"</user_pass>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <user_date>"+_user_date+"</user_date>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <msg_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</msg_type>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <msg_title>"+""+"</msg_title>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <msg_text>"+""+"</msg_text>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <msg_html>"+""+"</msg_html>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <link_msg_an>"+anywheresoftware.b4a.keywords.Common.NumberToString(_link_msg_an)+"</link_msg_an>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <send_to>"+""+"</send_to>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_na>"+_xml_text(_file_na)+"</file_na>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_ext>"+_xml_text(_file_ext)+"</file_ext>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(_file_len)+"</file_len>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <sent_file_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(_sent_file_len)+"</sent_file_len>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_data_str>"+_sent_file_data+"</file_data_str>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_logo_ext>"+""+"</file_logo_ext>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_logo_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</file_logo_len>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_logo_data_str>"+""+"</file_logo_data_str>"+anywheresoftware.b4a.keywords.Common.CRLF + "    </ISS_system_send_message1_New>"+anywheresoftware.b4a.keywords.Common.CRLF + "  </soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF + "</soap12:Envelope>").replace("'",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((34)))).getBytes("UTF8"));
_httpreq.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
 // timeout in milliseconds
_httpreq.setTimeout((int) (180*1000));
// msg_auto_no as the task id names the reply file.
_httpsend3.Execute(processBA,_httpreq,_c_send.GetInt("msg_auto_no"));
 };
 };
_c_send.Close();
 }else {
_c_send.Close();
// Nothing left to upload, so the chain ends and the next tick may start a new round.
_send_tf1 = 0;
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_send_tf1 = 0;
 };
return "";
}
	/**
	 * Handles the stage one reply for one message. It stores the server's number for it, marks the
	 * sender row sent with its saved file length, flags recipients the server rejected, and then
	 * moves on to stage two.
	 */
	public static String _sendresponse1_streamfinish(boolean _success,int _msginternalno) throws Exception{
		if (_success) {
			try {
				int _pipeend = 0;
				List _recordlistvar = new List();
				List _recorditemlistvar = null;
				String _recorditemstr = "";
				String _fieldvaluestr = "";
				int _retmsgan = 0;
				int _retcontacttype = 0;
				int _retmcusan = 0;
				int _retloginan = 0;
				// The file name carries the task id, which is the msg_auto_no of the sent message.
				String _retresultstr = Common.File.ReadString(Common.File.getDirInternal(),"return_send1_"+BA.NumberToString(_msginternalno)+".txt");
				try {
					// The file is deleted after reading; a failed delete is only recorded.
					Common.File.Delete(Common.File.getDirInternal(),"return_send1_"+BA.NumberToString(_msginternalno)+".txt");
				} catch (Exception e) {
					processBA.setLastException(e);
				}
				int _retmsgresult = 0;
				String _retmsgdate = "";
				String _retmsgstatus = "";
				boolean _processdata = false;
				// The payload is the text between the first and the second "|"
				int _pipestart = _retresultstr.indexOf("|");
				if (_pipestart>=0) {
					_pipeend = _retresultstr.indexOf("|",_pipestart+1);
				}
				if (_pipeend>=0) {
					_recorditemstr = _retresultstr.substring(_pipestart+1,_pipeend);
					// On an error switch to the next of the six send urls
					if (_recorditemstr.indexOf("Error In Login")>=0 || _recorditemstr.indexOf("Error=")>=0) {
						if (_httpsend1_url_type>=5) {
							_httpsend1_url_type = 0;
						}else {
							_httpsend1_url_type = _httpsend1_url_type+1;
						}
					}
					if (_recorditemstr.indexOf("^")>=0) {
						// One record per line, fields separated by "^"
						_recordlistvar = Common.ArrayToList(Common.Regex.Split("\n",_recorditemstr));
						final int limit = _recordlistvar.getSize()-1;
						for (int _recordcurrentno = 0;_recordcurrentno <= limit;_recordcurrentno = _recordcurrentno + 1) {
							_recorditemstr = BA.ObjectToString(_recordlistvar.Get(_recordcurrentno)).replace("^","\n");
							_recorditemlistvar = Common.ArrayToList(Common.Regex.Split("\n",_recorditemstr));
							final int fieldlimit = _recorditemlistvar.getSize()-1;
							for (int _recordfieldcurrentno = 0;_recordfieldcurrentno <= fieldlimit;_recordfieldcurrentno = _recordfieldcurrentno + 1) {
								_fieldvaluestr = BA.ObjectToString(_recorditemlistvar.Get(_recordfieldcurrentno));
								if ((_fieldvaluestr).equals(" ")) {
									_fieldvaluestr = "";
								}
								// Fields: 0 msg_an, 1 result, 2 contact type, 3 mcus_an, 4
								// login_an, 5 skipped, 6 date, 7 status text.
								switch (_recordfieldcurrentno) {
									case 0: {
										_retmsgan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 1: {
										_retmsgresult = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 2: {
										_retcontacttype = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 3: {
										_retmcusan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 4: {
										_retloginan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 5: {
										break; }
									case 6: {
										_retmsgdate = _fieldvaluestr;
										break; }
									case 7: {
										_retmsgstatus = _fieldvaluestr;
										break; }
								}
							}
							// Only the first record decides whether the response belongs to the current login
							if (_recordcurrentno==0 && _retmsgresult==0 && _retcontacttype==1 && _retloginan==mostCurrent._module1._cur_login_an) {
								// Set only by a first record with result 0 from the current
								// login's send.
								_processdata = Common.True;
							}
							// Once the first record qualifies, every later record is applied as
							// well; if it does not, none are.
							if (_processdata==Common.True) {
								if (_retmsgresult==0) {
									// Stores the server's msg_an on the local message; stages two
									// and three look messages up by it.
									mostCurrent._module1._sql1.ExecNonQuery2("update message_table set msg_an=? where msg_auto_no=?",Common.ArrayToList(new Object[]{_retmsgan,_msginternalno}));
									int _filelen;
									try {
										// A missing file row gives null, parseDouble throws, and
										// the length counts as 0.
										_filelen = (int) ((double)(Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult("select file_len from message_file_table where msg_auto_no="+BA.NumberToString(_msginternalno)))));
									} catch (Exception e) {
										processBA.setLastException(e);
										_filelen = 0;
									}
									// The saved length is capped at 102400 bytes
									int _filelensave;
									// Example: a 30000-byte file stores 30000, which marks it
									// complete. A 250000-byte one stores 102400, and stage three
									// continues from there.
									if (102400>_filelen) {
										_filelensave = _filelen;
									}else {
										_filelensave = 102400;
									}
									// The sender row becomes status 1, which is what stages two
									// and three select on.
									mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=1, msg_date=?, file_len_save=?, file_len_date=? where msg_auto_no=? and send_receive_type=0 and contact_type=1 and login_an=?",Common.ArrayToList(new Object[]{_retmsgdate,_filelensave,_retmsgdate,_msginternalno,mostCurrent._module1._cur_login_an}));
									// The payload is "msgno^date^flag". This path passes 0; the ERROR
									// path below and the send2 path pass 1.
									Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"refresh_msg_date_status",BA.NumberToString(_msginternalno)+"^"+_retmsgdate+"^0");
									if (_filelen>0) {
										// File progress goes to main only for messages with a
										// file.
										Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"refresh_msg_file_status",BA.NumberToString(_msginternalno)+"^"+BA.NumberToString(_filelen)+"^"+BA.NumberToString(_filelensave)+"^"+_retmsgdate+"^0");
									}
								}
								// A result of 1 with status ERROR marks that recipient 81.
								if (_retmsgresult==1 && (_retmsgstatus.toUpperCase()).equals("ERROR")) {
									if (_retcontacttype==0) {
										mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, msg_date=?, file_len_save=0, file_len_date=? where msg_auto_no=? and send_receive_type=1 and contact_type=0 and mcus_an=?",Common.ArrayToList(new Object[]{_retmsgdate,_retmsgdate,_msginternalno,_retmcusan}));
									}
									if (_retcontacttype==1) {
										mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, msg_date=?, file_len_save=0, file_len_date=? where msg_auto_no=? and send_receive_type=1 and contact_type=1 and login_an=?",Common.ArrayToList(new Object[]{_retmsgdate,_retmsgdate,_msginternalno,_retloginan}));
									}
									Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"refresh_msg_date_status",BA.NumberToString(_msginternalno)+"^"+_retmsgdate+"^1");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				processBA.setLastException(e);
			}
			// Stage two follows every successful download, even when parsing threw.
			_send_message2();
		}
		return "";
	}
	/**
	 * Handles the stage two poll reply. It updates each listed recipient's delivery status and
	 * saved file length, tells main, and then moves on to stage three.
	 */
	public static String _sendresponse2_streamfinish(boolean _success,int _taskid) throws Exception{
		if (_success) {
			try {
				// The file is always return_send2_2.txt, because stage two uses task id 2.
				String _retstr = Common.File.ReadString(Common.File.getDirInternal(),"return_send2_"+BA.NumberToString(_taskid)+".txt");
				try {
					Common.File.Delete(Common.File.getDirInternal(),"return_send2_"+BA.NumberToString(_taskid)+".txt");
				} catch (Exception e) {
					processBA.setLastException(e);
				}
				int _retmsgan = 0;
				int _retcontacttype = 0;
				int _retmcusan = 0;
				int _retloginan = 0;
				int _retfilelensave = 0;
				int _retmsgresult = 0;
				String _retmsgdate = "";
				String _retmsgstatus = "";
				int _pipeend = 0;
				List _recordlistvar = new List();
				List _recorditemlistvar = null;
				String _recorditemstr = "";
				String _fieldvaluestr = "";
				anywheresoftware.b4a.sql.SQL.CursorWrapper _cursend = null;
				// The payload is the text between the first and the second "|"
				int _pipestart = _retstr.indexOf("|");
				if (_pipestart>=0) {
					_pipeend = _retstr.indexOf("|",_pipestart+1);
				}
				if (_pipeend>=0) {
					_recorditemstr = _retstr.substring(_pipestart+1,_pipeend);
					// On an error or an empty answer switch to the next of the six send urls
					if (_recorditemstr.indexOf("Error In Login")>=0 || _recorditemstr.indexOf("Error=")>=0 || _recorditemstr.trim().equals("")) {
						if (_httpsend2_url_type>=5) {
							_httpsend2_url_type = 0;
						}else {
							_httpsend2_url_type = _httpsend2_url_type+1;
						}
					}
					if (_recorditemstr.indexOf("^")>=0) {
						// One record per line, fields separated by "^"
						_recordlistvar = Common.ArrayToList(Common.Regex.Split("\n",_recorditemstr));
						final int limit = _recordlistvar.getSize()-1;
						for (int _recordcurrentno = 0;_recordcurrentno <= limit;_recordcurrentno = _recordcurrentno + 1) {
							_recorditemstr = BA.ObjectToString(_recordlistvar.Get(_recordcurrentno)).replace("^","\n");
							_recorditemlistvar = Common.ArrayToList(Common.Regex.Split("\n",_recorditemstr));
							final int fieldlimit = _recorditemlistvar.getSize()-1;
							for (int _recordfieldcurrentno = 0;_recordfieldcurrentno <= fieldlimit;_recordfieldcurrentno = _recordfieldcurrentno + 1) {
								_fieldvaluestr = BA.ObjectToString(_recorditemlistvar.Get(_recordfieldcurrentno));
								if ((_fieldvaluestr).equals(" ")) {
									_fieldvaluestr = "";
								}
								// Fields: 0 msg_an, 1 contact type, 2 mcus_an, 3 login_an, 4
								// result, 5 date, 6 saved file length, 7 skipped, 8 status text.
								switch (_recordfieldcurrentno) {
									case 0: {
										_retmsgan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 1: {
										_retcontacttype = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 2: {
										_retmcusan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 3: {
										_retloginan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 4: {
										_retmsgresult = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 5: {
										_retmsgdate = _fieldvaluestr;
										break; }
									case 6: {
										_retfilelensave = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 7: {
										break; }
									case 8: {
										_retmsgstatus = _fieldvaluestr;
										break; }
								}
							}
							// A delete status also moves the endpoint on.
							if (_retmsgstatus.equals("delete")) {
								if (_httpsend2_url_type>=5) {
									_httpsend2_url_type = 0;
								}else {
									_httpsend2_url_type = _httpsend2_url_type+1;
								}
							}
							_cursend = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
							// The recipient row is found through the server msg_an plus the
							// recipient's company (type 0) or login (type 1).
							if (_retcontacttype==0) {
								_cursend.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no,tb3.contact_an,tb3.msg_status,tb2.file_len_save as send_file_len_save,tb3.file_len_save as receive_file_len_save,(case when tb4.file_len is null then 0 else tb4.file_len end) as file_len from message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no inner join message_contact_table as tb3 on tb2.msg_auto_no=tb3.msg_auto_no left outer join message_file_table as tb4 on tb1.msg_auto_no=tb4.msg_auto_no where tb1.msg_an="+BA.NumberToString(_retmsgan)+" and tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+" and tb3.send_receive_type=1 and tb3.contact_type=0 and tb3.mcus_an="+BA.NumberToString(_retmcusan)));
							}
							if (_retcontacttype==1) {
								_cursend.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no,tb3.contact_an,tb3.msg_status,tb2.file_len_save as send_file_len_save,tb3.file_len_save as receive_file_len_save,(case when tb4.file_len is null then 0 else tb4.file_len end) as file_len from message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no inner join message_contact_table as tb3 on tb2.msg_auto_no=tb3.msg_auto_no left outer join message_file_table as tb4 on tb1.msg_auto_no=tb4.msg_auto_no where tb1.msg_an="+BA.NumberToString(_retmsgan)+" and tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+" and tb3.send_receive_type=1 and tb3.contact_type=1 and tb3.login_an="+BA.NumberToString(_retloginan)));
							}
							// No matching row: the record is skipped.
							if (_cursend.getRowCount()<=0) {
								_cursend.Close();
							}
							if (_cursend.getRowCount()>0) {
								_cursend.setPosition(0);
								int _sendmsgautono = _cursend.GetInt("msg_auto_no");
								int _sendreccontactan = _cursend.GetInt("contact_an");
								int _sendrecmsgstatus = _cursend.GetInt("msg_status");
								int _sendfilelensave = _cursend.GetInt("send_file_len_save");
								_cursend.Close();
								// A blank date becomes now.
								_retmsgdate = _retmsgdate.trim();
								if ((_retmsgdate).equals("")) {
									_retmsgdate = mostCurrent._module1._get_date(processBA);
								}
								// Recipient still at 0: result 2 stores 81 with the sender's saved
								// length, and result 1 stores delivered with the reported length.
								// Main is then told the new date.
								if (_sendrecmsgstatus==0) {
									if (_retmsgstatus.equals("delete")==Common.False) {
										// 2: not delivered (status 81), 1: delivered
										if (_retmsgresult==2) {
											// Undelivered: the reported length is replaced by the
											// sender's, for the file status below.
											mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, msg_date=?, file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{_retmsgdate,_sendfilelensave,_retmsgdate,_sendreccontactan}));
											_retfilelensave = _sendfilelensave;
										}else if(_retmsgresult==1) {
											mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=1, msg_date=?, file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{_retmsgdate,_retfilelensave,_retmsgdate,_sendreccontactan}));
										}
									}
									Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"refresh_msg_date_status",BA.NumberToString(_sendmsgautono)+"^"+_retmsgdate+"^1");
								}else if (_retmsgstatus.equals("delete")==Common.False) {
									// Already delivered or failed: only the stored file length
									// changes, and result 2 still sets 81.
									if (_retmsgresult==2) {
										mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{_sendfilelensave,_retmsgdate,_sendreccontactan}));
										_retfilelensave = _sendfilelensave;
									}else if(_retmsgresult==1) {
										mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{_retfilelensave,_retmsgdate,_sendreccontactan}));
									}
								}
								// File progress is reported when a length is known and the message
								// has a file.
								if (_retmsgstatus.equals("delete")==Common.False && _retfilelensave>0) {
									int _filelen;
									try {
										_filelen = (int) ((double)(Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult("select file_len from message_file_table where msg_auto_no="+BA.NumberToString(_sendmsgautono)))));
									} catch (Exception e) {
										processBA.setLastException(e);
										_filelen = 0;
									}
									if (_filelen>0) {
										Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"refresh_msg_file_status",BA.NumberToString(_sendmsgautono)+"^"+BA.NumberToString(_filelen)+"^"+BA.NumberToString(_retfilelensave)+"^"+_retmsgdate+"^1");
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				processBA.setLastException(e);
			}
			// Stage three follows every successful download.
			_send_message3();
		}
		return "";
	}

/**
 * Handles the stage three chunk reply. It stores the saved file length for the sender and each
 * recipient, records delivery results and reports file progress to main, then ends the chain.
 */
public static String  _sendresponse3_streamfinish(boolean _success,int _taskid) throws Exception{
if (_success) {
try {
int _reply_status = 0;
String _msg_date = "";
int _msg_auto_no = 0;
// The file name carries the msg_auto_no used as the task id.
String _read_all_data = File.ReadString(File.getDirInternal(),"return_send3_"+BA.NumberToString(_taskid)+".txt");
try {
File.Delete(File.getDirInternal(),"return_send3_"+BA.NumberToString(_taskid)+".txt");
}
catch (Exception e) {
processBA.setLastException(e);
};
// the reply sits between the first two "|"
int _bar_pos_1 = _read_all_data.indexOf("|");
int _bar_pos_2;
if (_bar_pos_1>=0) {
_bar_pos_2 = _read_all_data.indexOf("|",_bar_pos_1+1);
}else {
// With no bar, _bar_pos_1 is -1 and _bar_pos_2 is 0, so the check passes and the reply is empty
// text with no records.
_bar_pos_2 = 0;
};
if (_bar_pos_2>=0) {
// The payload between the bars.
String _reply = _read_all_data.substring(_bar_pos_1+1,_bar_pos_2);
// an error reply moves on to the next url type, wrapping after 5
if (_reply.indexOf("Error In Login")>=0 || _reply.indexOf("Error=")>=0) {
if (_httpsend3_url_type>=5) {
_httpsend3_url_type = 0;
}else {
_httpsend3_url_type++;
};
};
if (_reply.indexOf("^")>=0) {
List _line_list = Common.ArrayToList(Regex.Split("\n",_reply));
int _line_last = _line_list.getSize()-1;
String _file_len_date = "";
for (int _line_no = 0; _line_no<=_line_last; _line_no++) {
// one line holds its fields separated by "^"
String _my_line = BA.ObjectToString(_line_list.Get(_line_no)).replace("^","\n");
List _field_list = Common.ArrayToList(Regex.Split("\n",_my_line));
int _msg_an = -1;
int _send_receive_type = 1;
int _contact_type = -1;
int _mcus_an = -1;
int _login_an = -1;
int _file_len_save = 0;
int _field_last = _field_list.getSize()-1;
for (int _field_no = 0; _field_no<=_field_last; _field_no++) {
String _field = BA.ObjectToString(_field_list.Get(_field_no));
// A single space stands for an empty field; an empty number keeps its default.
if (_field.equals(" ")) {
_field = "";
};
// Empty numeric fields keep their defaults; fields 6 and 8 are dates and may stay empty.
if (_field.equals("") && _field_no!=6 && _field_no!=8) {
continue;
};
// Fields: 0 msg_an, 1 send/receive type, 2 contact type, 3 mcus_an, 4 login_an, 5 result, 6 date,
// 7 saved length, 8 length date.
switch (_field_no) {
case 0:
_msg_an = (int) Double.parseDouble(_field);
break;
case 1:
_send_receive_type = (int) Double.parseDouble(_field);
break;
case 2:
_contact_type = (int) Double.parseDouble(_field);
break;
case 3:
_mcus_an = (int) Double.parseDouble(_field);
break;
case 4:
_login_an = (int) Double.parseDouble(_field);
break;
case 5:
_reply_status = (int) Double.parseDouble(_field);
break;
case 6:
_msg_date = _field;
break;
case 7:
_file_len_save = (int) Double.parseDouble(_field);
break;
case 8:
_file_len_date = _field;
break;
default:
break;
}
};
// A blank length date is replaced by now when stored.
_file_len_date = _file_len_date.trim();
// the first line identifies the message sent by the current login
if (_line_no==0) {
// Local message of the current login with this server msg_an.
SQL.CursorWrapper _cur1 = new SQL.CursorWrapper();
_cur1.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no from message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb1.msg_an="+BA.NumberToString(_msg_an)+" and tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)));
if (_cur1.getRowCount()>0) {
_cur1.setPosition(0);
_msg_auto_no = _cur1.GetInt("msg_auto_no");
};
_cur1.Close();
};
// Needs the local message found on the first line, plus a company or login on this line.
if (_msg_auto_no>0 && (_mcus_an>0 || _login_an>0)) {
SQL.CursorWrapper _cur2 = new SQL.CursorWrapper();
// Contact type 0 is matched by company, and 1 by login.
if (_contact_type==0) {
_cur2.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no,tb1.msg_status,tb1.contact_an,tb1.file_len_save,tb2.file_len from message_table as tb0 inner join message_contact_table as tb1 on tb0.msg_auto_no=tb1.msg_auto_no inner join message_file_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb0.msg_an="+BA.NumberToString(_msg_an)+" and tb1.send_receive_type="+BA.NumberToString(_send_receive_type)+" and tb1.contact_type=0 and tb1.mcus_an="+BA.NumberToString(_mcus_an)));
};
if (_contact_type==1) {
_cur2.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no,tb1.msg_status,tb1.contact_an,tb1.file_len_save,tb2.file_len from message_table as tb0 inner join message_contact_table as tb1 on tb0.msg_auto_no=tb1.msg_auto_no inner join message_file_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb0.msg_an="+BA.NumberToString(_msg_an)+" and tb1.send_receive_type="+BA.NumberToString(_send_receive_type)+" and tb1.contact_type=1 and tb1.login_an="+BA.NumberToString(_login_an)));
};
if (_cur2.getRowCount()>0) {
_cur2.setPosition(0);
_msg_auto_no = _cur2.GetInt("msg_auto_no");
int _contact_an = _cur2.GetInt("contact_an");
int _file_len = _cur2.GetInt("file_len");
int _msg_status = _cur2.GetInt("msg_status");
String _save_date;
if (_file_len_date.equals("")) {
_save_date = mostCurrent._module1._get_date(processBA);
}else {
_save_date = _file_len_date;
};
// The saved file length is stored for sender and recipient rows alike.
mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{Integer.valueOf(_file_len_save),_save_date,Integer.valueOf(_contact_an)}));
// Recipient rows also take the delivery result: 2 means 81, and 1 means delivered unless the row
// has already moved on from 0.
if (_send_receive_type==1) {
if (_reply_status==2) {
mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, msg_date=? where contact_an=?",Common.ArrayToList(new Object[]{_msg_date,Integer.valueOf(_contact_an)}));
};
if (_reply_status==1 && _msg_status==0) {
mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=1, msg_date=? where contact_an=?",Common.ArrayToList(new Object[]{_msg_date,Integer.valueOf(_contact_an)}));
};
};
// Five "^"-joined values. For example, message 12 with file_len 500 and 250 saved, on a
// recipient row, gives "12^500^250^", then the date, then "^1".
String _refresh_data = BA.NumberToString(_msg_auto_no)+"^"+BA.NumberToString(_file_len)+"^"+BA.NumberToString(_file_len_save)+"^"+_save_date+"^"+BA.NumberToString(_send_receive_type);
Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"refresh_msg_file_status",_refresh_data);
};
_cur2.Close();
};
};
};
};
}
catch (Exception e) {
processBA.setLastException(e);
};
// Clears the busy flag after every successful download, ending the chain.
_send_tf1 = 0;
};
return "";
}
/**
 * First handler after onCreate: loads the stored login into module1, gives each HTTP client its
 * event prefix and prepares the timers.
 */
public static String  _service_create() throws Exception{
SQL.CursorWrapper _cur1 = null;
SQL.CursorWrapper _cur2 = null;
// Tables are created and counters loaded before anything reads them.
mostCurrent._module1._create_database(processBA);
mostCurrent._module1._get_max_auto_no(processBA);
_cur1 = new SQL.CursorWrapper();
// The first stored registration supplies the current user, password, login number, device id and
// login error flag.
_cur1.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT user_na,user_pass,login_an,andriod_id,error_in_login FROM register_login_table"));
if (_cur1.getRowCount()>0) { 
_cur1.setPosition(0);
mostCurrent._module1._cur_user_na = _cur1.GetString("user_na");
mostCurrent._module1._cur_user_pass = _cur1.GetString("user_pass");
mostCurrent._module1._cur_login_an = (int) (_cur1.GetInt("login_an"));
mostCurrent._module1._cur_andriod_id = _cur1.GetString("andriod_id");
mostCurrent._module1._cur_error_in_login = (int) (_cur1.GetInt("error_in_login"));
_cur2 = new SQL.CursorWrapper();
// Profile fields that _t_tick checks: the active flag and the mail and mobile channels.
_cur2.setObject(mostCurrent._module1._sql1.ExecQuery("select * from login_table where login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+""));
if (_cur2.getRowCount()>0) { 
_cur2.setPosition(0);
mostCurrent._module1._cur_login_login_an = (int) (_cur2.GetInt("login_an"));
mostCurrent._module1._cur_login_active = (int) (_cur2.GetInt("login_active"));
mostCurrent._module1._cur_mail_active_type = (int) (_cur2.GetInt("mail_active_type"));
mostCurrent._module1._cur_mail_active_type2 = (int) (_cur2.GetInt("mail_active_type2"));
mostCurrent._module1._cur_mobile_active_type1 = (int) (_cur2.GetInt("mobile_active_type1"));
mostCurrent._module1._cur_mobile_active_type2 = (int) (_cur2.GetInt("mobile_active_type2"));
mostCurrent._module1._cur_mobile_active_type3 = (int) (_cur2.GetInt("mobile_active_type3"));
mostCurrent._module1._cur_login_mail = _cur2.GetString("login_mail").trim();
mostCurrent._module1._cur_login_mail2 = _cur2.GetString("login_mail2").trim();
mostCurrent._module1._cur_login_mobile_no1 = _cur2.GetString("login_mobile_no1").trim();
mostCurrent._module1._cur_login_mobile_no2 = _cur2.GetString("login_mobile_no2").trim();
mostCurrent._module1._cur_login_mobile_no3 = _cur2.GetString("login_mobile_no3").trim();
};
_cur2.Close();
};
_cur1.Close();
// The event prefix picks the handler names: HttpSend1 raises _httpsend1_responsesuccess and
// _httpsend1_responseerror, and the same holds for each client below.
_httpsend1.Initialize("HttpSend1");
_httpsend2.Initialize("HttpSend2");
_httpsend3.Initialize("HttpSend3");
_httprefresh.Initialize("HttpRefresh");
_httpcamera1.Initialize("HttpCamera1");
_httpcamera2.Initialize("HttpCamera2");
_httpcamera3.Initialize("HttpCamera3");
_httpcamera4.Initialize("HttpCamera4");
_httpcameraaudio.Initialize("HttpCameraAudio");
_httpgps.Initialize("HttpGPS");
_httpdelete.Initialize("HttpDelete");
_httpchecklogin.Initialize("HttpCheckLogin");
_httpcompanystatus.Initialize("HttpCompanyStatus");
_httploginstatus.Initialize("HttpLoginStatus");
_httpcamerastatus.Initialize("HttpCameraStatus");
_httpgpsstatus.Initialize("HttpGPSStatus");
_httpprinterstatus.Initialize("HttpPrinterStatus");
_companystatus_count = 0;
_camerastatus_count = 0;
_gpsstatus_count = 0;
_refresh_status_tf = 0;
_checklogin_count = 0;
_exist_send_tf = anywheresoftware.b4a.keywords.Common.False;
_send_tf1 = 0;
// The 4000 ms tick starts only when _service_start enables it.
_t.Initialize(processBA,"T",4000);
// Enabled by the first call camera frame.
_call_camera_image_timer.Initialize(processBA,"call_camera_image_timer",100);
// Foreground mode with no notification object.
mostCurrent._service.StartForeground(0,(android.app.Notification)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
public static String  _service_destroy() throws Exception{
// restart the service 10 seconds from now
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(10*1000),anywheresoftware.b4a.keywords.Common.True);
// Foreground mode is requested again on the way out.
mostCurrent._service.StartForeground(0,(android.app.Notification)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
/**
 * Each start request keeps the service alive and running its periodic work.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Each start pushes the restart alarm 10 seconds ahead.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(10*1000),anywheresoftware.b4a.keywords.Common.True);
// Clears the busy flag so a new round can begin on the next tick.
_send_tf1 = 0;
// Starts the 4-second tick that drives _t_tick.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Pulls the image text out of a saved snapshot reply and hands it to main for that camera slot.
 */
public static String  _set_cam_image(int _cam_no) throws Exception{
String _read_all_data = "";
String _image_str = "";
int _caret_pos_1 = 0;
int _caret_pos_2 = 0;
int _end_pos = 0;
try { _read_all_data = "";
if (_cam_no==1) { 
_read_all_data = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"return_Camera1.txt");
};
if (_cam_no==2) { 
_read_all_data = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"return_Camera2.txt");
};
if (_cam_no==3) { 
_read_all_data = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"return_Camera3.txt");
};
if (_cam_no==4) { 
_read_all_data = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"return_Camera4.txt");
};
// the image data lies between the second "^" and the following "<"
_caret_pos_1 = _read_all_data.indexOf("^");
// The image runs from just after the second '^' to the next '<'.
if (_caret_pos_1>-1) { 
_caret_pos_1 = (int) (_caret_pos_1+1);
_caret_pos_2 = _read_all_data.indexOf("^",_caret_pos_1);
if (_caret_pos_2>-1) { 
_end_pos = _read_all_data.indexOf("<",(int) (_caret_pos_2+1));
// More than 20 chars between the second '^' and '<' are needed; shorter gaps are ignored.
if (_end_pos>-1 && (_end_pos-_caret_pos_2)>20) { 
_caret_pos_2 = (int) (_caret_pos_2+1);
_image_str = _read_all_data.substring(_caret_pos_2,_end_pos);
// At least 9 chars are needed. The file is not deleted; the next snapshot overwrites it.
if (_image_str.length()>8) { 
if (_cam_no==1) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image1",_image_str);
};
if (_cam_no==2) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image2",_image_str);
};
if (_cam_no==3) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image3",_image_str);
};
if (_cam_no==4) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image4",_image_str);
};
};
};
};
};
 } 
       catch (Exception e165) {
			processBA.setLastException(e165);
 };
return "";
}

// Opens the camera streams, or closes them when _s is "close".
// Cameras of cam_type 3 are read over HTTP, the others over a socket on port cam_an + 3000.
public static String  _show_cameras(String _s) throws Exception{
// Any exception stops the loop and is only recorded.
try {
// Only close stops the frame timer; an open keeps it running, and the states below start over.
if (_s.equals("close")) {
_cam_timer1.setEnabled(false);
}
// Resetting the guard means _start_cam_timer initializes the timer again on the next connection.
_cam_timer_is_start = 0;
_cam_image_str1 = "";
_cam_image_str2 = "";
_cam_image_str3 = "";
_cam_image_str4 = "";
// All states return to 0, so the next reply to a /video request is treated as a stream.
_socket_is_connect1 = 0;
_socket_is_connect2 = 0;
_socket_is_connect3 = 0;
_socket_is_connect4 = 0;
// Snapshot flags are cleared so retries may go out at once.
_httpcamera1_tf = 0;
_httpcamera2_tf = 0;
_httpcamera3_tf = 0;
_httpcamera4_tf = 0;
// close also ends audio when it is playing.
if (_s.equals("close") && _audio_socket_is_connect1 == 1) {
try {
_audiostream1.StopPlaying();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_audio_astream1.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_audio_socket1.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_camera_audio_input_stream.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_camera_audio_response.Release();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_httpcameraaudio.Initialize("HttpCameraAudio");
} catch (Exception e) {
processBA.setLastException(e);
}
_audio_socket_is_connect1 = 0;
}
// The row index is the camera slot; only the first four rows are used.
int _last = mostCurrent._main._camera_cursor.getRowCount() - 1;
for (int _i = 0; _i <= _last; _i++) {
// _ip starts empty for each row.
mostCurrent._main._camera_cursor.setPosition(_i);
String _ip = "";
// camera 1
if (_i == 0 && (mostCurrent._main._max_cam_img_no == 0 || mostCurrent._main._max_cam_img_no == 1)) {
// cam_type 3 reads video over HTTP; any other type uses a socket.
if (mostCurrent._main._camera_cursor.GetInt("cam_type") == 3) {
if (!_s.equals("close")) {
HttpClientWrapper.HttpUriRequestWrapper _req = new HttpClientWrapper.HttpUriRequestWrapper();
// POST to cam_url/video with an empty body and a 20-second timeout. State 0 makes the reply open
// as a multipart stream in _httpcamera1_responsesuccess.
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_url") + "/video", "".getBytes("UTF8"));
_req.setTimeout(20000);
String _user = mostCurrent._main._camera_cursor.GetString("windows_user_name").trim();
String _pass = mostCurrent._main._camera_cursor.GetString("windows_user_pass").trim();
// Credentials are used only when both name and password are non-blank.
if (!_user.equals("") && !_pass.equals("")) {
_httpcamera1.ExecuteCredentials(processBA, _req, 0, _user, _pass);
} else {
_httpcamera1.Execute(processBA, _req, 0);
}
} else {
try {
// close on HTTP: the reader, stream and response are released, each in its own try.
_astream1.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_camera_input_stream1.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_camera_response1.Release();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
// A fresh reader with no streams replaces the closed one.
_astream1.Initialize(processBA, (InputStream) Common.Null, (OutputStream) Common.Null, "astream1");
} catch (Exception e) {
processBA.setLastException(e);
}
}
} else {
// close on a socket: the reader and socket are closed.
if (_s.equals("close")) {
_astream1.Close();
}
if (_s.equals("close")) {
_socket1.Close();
}
if (!_s.equals("close")) {
_socket1.Initialize("socket1");
}
// keep only the digits and dots of the server address
String _server = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ", "");
// Keeps digits and dots only.
for (int _c = 0; _c < _server.length(); _c++) {
String _ch = _server.substring(_c, _c + 1);
if ("1234567890.".indexOf(_ch) >= 0) {
_ip = _ip + _ch;
}
}
if (!_s.equals("close")) {
// The video port is cam_an + 3000 with a 30-second timeout; _socket1_connected sets the state.
_socket1.Connect(processBA, _ip, mostCurrent._main._camera_cursor.GetInt("cam_an") + 3000, 30000);
}
}
}
// camera 2
if (_i == 1 && (mostCurrent._main._max_cam_img_no == 0 || mostCurrent._main._max_cam_img_no == 2)) {
// Camera 2 checks the socket case first; the outcome matches camera 1.
if (mostCurrent._main._camera_cursor.GetInt("cam_type") != 3) {
if (_s.equals("close")) {
_astream2.Close();
}
if (_s.equals("close")) {
_socket2.Close();
}
if (!_s.equals("close")) {
_socket2.Initialize("socket2");
}
String _server = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ", "");
for (int _c = 0; _c < _server.length(); _c++) {
String _ch = _server.substring(_c, _c + 1);
if ("1234567890.".indexOf(_ch) >= 0) {
_ip = _ip + _ch;
}
}
if (!_s.equals("close")) {
_socket2.Connect(processBA, _ip, mostCurrent._main._camera_cursor.GetInt("cam_an") + 3000, 30000);
}
} else if (!_s.equals("close")) {
// HTTP open for camera 2, as for camera 1.
HttpClientWrapper.HttpUriRequestWrapper _req = new HttpClientWrapper.HttpUriRequestWrapper();
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_url") + "/video", "".getBytes("UTF8"));
_req.setTimeout(20000);
String _user = mostCurrent._main._camera_cursor.GetString("windows_user_name").trim();
String _pass = mostCurrent._main._camera_cursor.GetString("windows_user_pass").trim();
if (!_user.equals("") && !_pass.equals("")) {
_httpcamera2.ExecuteCredentials(processBA, _req, 0, _user, _pass);
} else {
_httpcamera2.Execute(processBA, _req, 0);
}
} else {
try {
_camera_input_stream2.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_astream2.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_camera_response2.Release();
} catch (Exception e) {
processBA.setLastException(e);
}
// Re-initialized with the same prefix after close.
_httpcamera2.Initialize("HttpCamera2");
}
}
// camera 3
if (_i == 2 && (mostCurrent._main._max_cam_img_no == 0 || mostCurrent._main._max_cam_img_no == 3)) {
// Camera 3: HTTP when cam_type is 3, otherwise a socket.
if (mostCurrent._main._camera_cursor.GetInt("cam_type") == 3) {
if (!_s.equals("close")) {
HttpClientWrapper.HttpUriRequestWrapper _req = new HttpClientWrapper.HttpUriRequestWrapper();
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_url") + "/video", "".getBytes("UTF8"));
_req.setTimeout(20000);
String _user = mostCurrent._main._camera_cursor.GetString("windows_user_name").trim();
String _pass = mostCurrent._main._camera_cursor.GetString("windows_user_pass").trim();
if (!_user.equals("") && !_pass.equals("")) {
_httpcamera3.ExecuteCredentials(processBA, _req, 0, _user, _pass);
} else {
_httpcamera3.Execute(processBA, _req, 0);
}
} else {
try {
_camera_input_stream3.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_astream3.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_camera_response3.Release();
} catch (Exception e) {
processBA.setLastException(e);
}
// Re-initialized with the same prefix after close.
_httpcamera3.Initialize("HttpCamera3");
}
} else {
if (_s.equals("close")) {
_astream3.Close();
}
if (_s.equals("close")) {
_socket3.Close();
}
if (!_s.equals("close")) {
_socket3.Initialize("socket3");
}
String _server = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ", "");
for (int _c = 0; _c < _server.length(); _c++) {
String _ch = _server.substring(_c, _c + 1);
if ("1234567890.".indexOf(_ch) >= 0) {
_ip = _ip + _ch;
}
}
if (!_s.equals("close")) {
_socket3.Connect(processBA, _ip, mostCurrent._main._camera_cursor.GetInt("cam_an") + 3000, 30000);
}
}
}
// camera 4
if (_i == 3 && (mostCurrent._main._max_cam_img_no == 0 || mostCurrent._main._max_cam_img_no == 4)) {
// Camera 4: socket unless cam_type is 3.
if (mostCurrent._main._camera_cursor.GetInt("cam_type") != 3) {
if (_s.equals("close")) {
_astream4.Close();
}
if (_s.equals("close")) {
_socket4.Close();
}
if (!_s.equals("close")) {
_socket4.Initialize("socket4");
}
String _server = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ", "");
for (int _c = 0; _c < _server.length(); _c++) {
String _ch = _server.substring(_c, _c + 1);
if ("1234567890.".indexOf(_ch) >= 0) {
_ip = _ip + _ch;
}
}
if (!_s.equals("close")) {
_socket4.Connect(processBA, _ip, mostCurrent._main._camera_cursor.GetInt("cam_an") + 3000, 30000);
}
} else if (!_s.equals("close")) {
HttpClientWrapper.HttpUriRequestWrapper _req = new HttpClientWrapper.HttpUriRequestWrapper();
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_url") + "/video", "".getBytes("UTF8"));
_req.setTimeout(20000);
String _user = mostCurrent._main._camera_cursor.GetString("windows_user_name").trim();
String _pass = mostCurrent._main._camera_cursor.GetString("windows_user_pass").trim();
if (!_user.equals("") && !_pass.equals("")) {
_httpcamera4.ExecuteCredentials(processBA, _req, 0, _user, _pass);
} else {
_httpcamera4.Execute(processBA, _req, 0);
}
} else {
try {
_camera_input_stream4.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_astream4.Close();
} catch (Exception e) {
processBA.setLastException(e);
}
try {
_camera_response4.Release();
} catch (Exception e) {
processBA.setLastException(e);
}
// Re-initialized with the same prefix after close.
_httpcamera4.Initialize("HttpCamera4");
}
}
}
return "";
} catch (Exception e) {
processBA.setLastException(e);
}
return "";
}
/**
 * Asks the GPS show service about the devices selected in GPS_table; the reply only reaches
 * _httpgps_responsesuccess, which logs it.
 */
public static String  _show_gps() throws Exception{
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _gps_http = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
String _now_date = "";
String _gps_id_select = "";
String _web_serv_url = "";
_gps_http = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_now_date = "";
_now_date = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+"/"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+"/"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+" "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+":"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+":"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_gps_id_select = "";
// Only devices flagged is_select=1; _update_gps sets that flag back to 0.
_c.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT GPS_id FROM GPS_table where is_select=1"));
// build the list of selected GPS ids as ^id^,^id^,...
{
final int step1 = 1;
final int limit1 = (int) (_c.getRowCount()-1);
for (int _i = 0 ; (step1 > 0 && _i <= limit1) || (step1 < 0 && _i >= limit1); _i = ((int)(0 + _i + step1)) ) {
_c.setPosition(_i);
if (_i>0) { 
_gps_id_select = _gps_id_select+",";};
_gps_id_select = _gps_id_select+"^"+_c.GetString("GPS_id")+"^";
 }
};
_c.Close();
// With no device selected, the placeholder ('') is sent instead of an empty list.
if ((_gps_id_select).equals("")) { 
_gps_id_select = "('')";}
else {
_gps_id_select = "("+_gps_id_select+")";};
_web_serv_url = "";
// Case 0 and the default both pick the default host.
switch (_httpgps_url_type) {
case 0:
{
_web_serv_url = "http://gps-service.example/ISS_Service.asmx";
 break; }
case 1:
{
_web_serv_url = "http://serv01.gps-service.example/ISS_Service.asmx";
 break; }
case 2:
{
_web_serv_url = "http://serv02.gps-service.example/ISS_Service.asmx";
 break; }
case 3:
{
_web_serv_url = "http://serv03.gps-service.example/ISS_Service.asmx";
 break; }
case 4:
{
_web_serv_url = "http://serv04.gps-service.example/ISS_Service.asmx";
 break; }
case 5:
{
_web_serv_url = "http://serv05.gps-service.example/ISS_Service.asmx";
 break; }
default:
{
_web_serv_url = "http://gps-service.example/ISS_Service.asmx";
 break; }
}
;
// SOAP request; single quotes are turned into double quotes before sending
_gps_http.InitializePost2(_web_serv_url,("<?xml version='1.0' encoding='utf-8'?>"+anywheresoftware.b4a.keywords.Common.CRLF+
"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+anywheresoftware.b4a.keywords.Common.CRLF+
"  <soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <ISS_system_GPS_Show xmlns='http://gps-service.example/'>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na /*String*/ )+"</user_na>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass /*String*/ )+"</user_pass>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <user_date>"+_now_date+"</user_date>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <GPS_id>"+_gps_id_select+"</GPS_id>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <show_type>"+BA.NumberToString(1)+"</show_type>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <show_type>1</show_type>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <show_time>null</show_time>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <map_type>"+BA.NumberToString(mostCurrent._main._gps_map_type)+"</map_type>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    </ISS_system_GPS_Show>"+anywheresoftware.b4a.keywords.Common.CRLF+
"  </soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF+
"</soap12:Envelope>"+anywheresoftware.b4a.keywords.Common.CRLF).replace("'",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))).getBytes("UTF8"));
// Same content type as the other SOAP requests; 10-second timeout.
_gps_http.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
_gps_http.setTimeout(10000);
// Task id 5.
_httpgps.Execute(processBA, _gps_http, 5);
return "";
}
/**
 * Result of the camera 1 socket connect started by _show_cameras.
 */
public static String  _socket1_connected(boolean _successful) throws Exception{
if (_successful) { 
// A fresh buffer, so bytes from an earlier connection are not mixed in.
_socket_stream_str1.Initialize();
 };
if (_successful) { 
// Prefix astream1; state 1 selects the #start#/#end# parser in _astream1_newdata.
_astream1.Initialize(processBA,_socket1.getInputStream(),_socket1.getOutputStream(),"astream1");};
if (_successful) { 
_socket_is_connect1 = 1;};
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
// State 2 makes cam_timer1 retry through snapshots.
_socket_is_connect1 = 2;};
// The timer starts either way, to forward frames or to retry.
_start_cam_timer();
return "";
}
/**
 * Camera 2 socket result, handled like camera 1.
 */
public static String  _socket2_connected(boolean _successful) throws Exception{
if (_successful) { 
_socket_stream_str2.Initialize();
 };
if (_successful) { 
_astream2.Initialize(processBA,_socket2.getInputStream(),_socket2.getOutputStream(),"astream2");};
if (_successful) { 
_socket_is_connect2 = 1;};
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
_socket_is_connect2 = 2;};
_start_cam_timer();
return "";
}
/**
 * Camera 3 socket result, handled like camera 1.
 */
public static String  _socket3_connected(boolean _successful) throws Exception{
if (_successful) { 
_socket_stream_str3.Initialize();
 };
if (_successful) { 
_astream3.Initialize(processBA,_socket3.getInputStream(),_socket3.getOutputStream(),"astream3");};
if (_successful) { 
_socket_is_connect3 = 1;};
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
_socket_is_connect3 = 2;};
_start_cam_timer();
return "";
}
/**
 * Camera 4 socket result, handled like camera 1.
 */
public static String  _socket4_connected(boolean _successful) throws Exception{
if (_successful) { 
_socket_stream_str4.Initialize();
 };
if (_successful) { 
_astream4.Initialize(processBA,_socket4.getInputStream(),_socket4.getOutputStream(),"astream4");};
if (_successful) { 
_socket_is_connect4 = 1;};
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
_socket_is_connect4 = 2;};
_start_cam_timer();
return "";
}
/**
 * Sets up and starts cam_timer1 only once per _show_cameras cycle.
 */
public static String  _start_cam_timer() throws Exception{
if (_cam_timer_is_start==0) { 
_cam_timer_is_start = 1;
// A 100 ms interval, so frames reach main up to ten times a second.
_cam_timer1.Initialize(processBA,"cam_timer1",100);
_cam_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * The 4-second tick. When the network and login checks pass, it runs the periodic routines in a
 * fixed order, each gated by its own counter.
 */
public static String  _t_tick() throws Exception{
anywheresoftware.b4a.phone.Phone _phone1 = null;
anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _servsock = null;
// Any exception ends this tick only; the next one runs normally.
try { _phone1 = new anywheresoftware.b4a.phone.Phone();
_servsock = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
// only when there is a network connection
if ((_phone1.GetDataState()).equals("CONNECTED") || (_servsock.GetMyIP()).equals("127.0.0.1")==anywheresoftware.b4a.keywords.Common.False) { 
// logged in on this device with at least one active mail or mobile channel
if (mostCurrent._module1._run_update_system_tf ==0 && mostCurrent._module1._cur_login_an >0 && mostCurrent._module1._cur_error_in_login ==0 && (_phone1.GetSettings("android_id")).equals(mostCurrent._module1._cur_andriod_id /*String*/ ) && mostCurrent._module1._call_show_tf /*boolean*/ ==anywheresoftware.b4a.keywords.Common.False && mostCurrent._module1._cur_login_login_an >0 && mostCurrent._module1._cur_login_active ==1 && (mostCurrent._module1._cur_mail_active_type ==1 || mostCurrent._module1._cur_mail_active_type2 ==1 || mostCurrent._module1._cur_mobile_active_type1 ==1 || mostCurrent._module1._cur_mobile_active_type2 ==1 || mostCurrent._module1._cur_mobile_active_type3 ==1)) {
// Order: login check (every 156th call), live status (every 15th), auto-send (every 75th), send
// chain, deletions (every 10th) and company message refresh, these last two on every call.
_check_login();
_refresh_company_status();
_check_short_auto_send_msg();
_send_message1();
_delete_message();
_company_message();
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e); }
return "";
}
/**
 * Upserts one camera from a refresh record into camera_table and camera_table2.
 */
public static String  _update_camera(int _register_mcus_an,int _cam_an,int _cam_no,String _cam_name,int _cam_image_w,int _cam_image_h,int _show_local_w,int _show_local_h,int _show_web_w,int _show_web_h,int _cam_voice_type,int _active_type,String _cam_id,String _local_web_service,String _status_date,int _status_second,int _cam_type,String _cam_url,int _cam_image_interval,int _cam_voice_no,String _cam_voice_url,int _cam_voice_buffer_ms,String _cam_pc_name,String _cam_pc_path,String _cam_nt_path,String _windows_user_name,String _windows_user_pass,int _cam_file_size,int _stop_record,int _stop_small_record,int _stop_broadcast_local,int _stop_broadcast_internet,int _motion_test_type,int _motion_test_scond) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The row identity is the company register number plus cam_id.
_c.setObject(mostCurrent._module1._sql1.ExecQuery2("select register_mcus_an from camera_table where register_mcus_an="+BA.NumberToString(_register_mcus_an)+" and cam_id=?",new String[]{_cam_id}));
if (_c.getRowCount()==0) { 
// The insert adds a trailing 0 column that the update leaves alone.
mostCurrent._module1._sql1.ExecNonQuery2("insert into camera_table values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_cam_an,_cam_no,_cam_name,_cam_image_w,_cam_image_h,_show_local_w,_show_local_h,_show_web_w,_show_web_h,_cam_voice_type,_active_type,_cam_id,_local_web_service,_status_date,_status_second,0}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update camera_table set register_mcus_an=?, cam_an=?, cam_no=?, cam_name=?, cam_image_w=?, cam_image_h=?, show_local_w=?, show_local_h=?, show_web_w=?, show_web_h=?, cam_voice_type=?, active_type=?, cam_id=?, local_web_service=?, status_date=?, status_second=? where register_mcus_an=? and cam_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_cam_an,_cam_no,_cam_name,_cam_image_w,_cam_image_h,_show_local_w,_show_local_h,_show_web_w,_show_web_h,_cam_voice_type,_active_type,_cam_id,_local_web_service,_status_date,_status_second,_register_mcus_an,_cam_id}));
 };
_c.Close();
// camera_table2 holds the stream, voice and recording settings under the same identity.
if (Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult2("select count(*) from camera_table2 where register_mcus_an="+BA.NumberToString(_register_mcus_an)+" and cam_id=?",new String[]{_cam_id}))<=0) { 
mostCurrent._module1._sql1.ExecNonQuery2("insert into camera_table2 values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_cam_an,_cam_id,_cam_type,_cam_url,_cam_image_interval,_cam_voice_no,_cam_voice_url,_cam_voice_buffer_ms,_cam_pc_name,_cam_pc_path,_cam_nt_path,_windows_user_name,_windows_user_pass,_cam_file_size,_stop_record,_stop_small_record,_stop_broadcast_local,_stop_broadcast_internet,_motion_test_type,_motion_test_scond}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update camera_table2 set register_mcus_an=?, cam_an=?, cam_id=?, cam_type=?, cam_url=?, cam_image_interval=?, cam_voice_no=?, cam_voice_url=?, cam_voice_buffer_ms=?, cam_pc_name=?, cam_pc_path=?, cam_nt_path=?, windows_user_name=?,windows_user_pass=?, cam_file_size=?, stop_record=?, stop_small_record=?, stop_braodcast_local=?, stop_braodcast_internet=?, motion_test_type=?, motion_test_second=? where register_mcus_an=? and cam_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_cam_an,_cam_id,_cam_type,_cam_url,_cam_image_interval,_cam_voice_no,_cam_voice_url,_cam_voice_buffer_ms,_cam_pc_name,_cam_pc_path,_cam_nt_path,_windows_user_name,_windows_user_pass,_cam_file_size,_stop_record,_stop_small_record,_stop_broadcast_local,_stop_broadcast_internet,_motion_test_type,_motion_test_scond,_register_mcus_an,_cam_id}));
 };
return "";
}
/**
 * Upserts one company from a refresh record and makes sure it has a login link row.
 */
public static String  _update_company(int _register_mcus_an,String _register_mcus_na_a,String _register_mcus_na_e,int _comp_an,String _comp_na_a,String _comp_na_e,String _comp_sh_a,String _comp_sh_e,String _comp_site,String _comp_branchs,String _comp_des_a,String _comp_des_e,String _count_na_a,String _count_na_e,String _city_na_a,String _city_na_e,String _comp_add_a,String _comp_add_e,String _comp_email,String _comp_pob,String _comp_phone,String _comp_fax,String _comp_mob,String _file_na,String _file_ext,int _file_len,String _logo_ext,int _logo_len,String _logo_data,String _comp_status_date,int _comp_status_second,String _server_name,String _server_ip) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
_c.setObject(mostCurrent._module1._sql1.ExecQuery("select register_mcus_an from company_table where register_mcus_an="+BA.NumberToString(_register_mcus_an)));
if (_c.getRowCount()==0) { 
// "%ch(13)%" in the descriptions becomes a line break, and the logo arrives as Base64 and is
// stored decoded.
mostCurrent._module1._sql1.ExecNonQuery2("insert into company_table values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_register_mcus_na_a,_register_mcus_na_e,_comp_an,_comp_na_a,_comp_na_e,_comp_sh_a,_comp_sh_e,_comp_site,_comp_branchs,_comp_des_a.replace("%ch(13)%",anywheresoftware.b4a.keywords.Common.CRLF),_comp_des_e.replace("%ch(13)%",anywheresoftware.b4a.keywords.Common.CRLF),_count_na_a,_count_na_e,_city_na_a,_city_na_e,_comp_add_a,_comp_add_e,_comp_email,_comp_pob,_comp_phone,_comp_fax,_comp_mob,_file_na,_file_ext,_file_len,_logo_ext,_logo_len,_su.DecodeBase64(_logo_data),_comp_status_date,_comp_status_second,_server_name,_server_ip}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update company_table set register_mcus_an=?, register_mcus_na_a=?, register_mcus_na_e=?, comp_an=?, comp_na_a=?, comp_na_e=?, comp_sh_a=?, comp_sh_e=?, comp_site=?, comp_branchs=?, comp_des_a=?, comp_des_e=?, count_na_a=?, count_na_e=?, city_na_a=?, city_na_e=?, comp_add_a=?, comp_add_e=?, comp_email=?, comp_pob=?, comp_phone=?, comp_fax=?, comp_mob=?, file_na=?, file_ext=?, file_len=?, logo_ext=?, logo_len=?, logo_data=?, comp_status_date=?, comp_status_second=?, server_name=?, server_ip=? where register_mcus_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_register_mcus_na_a,_register_mcus_na_e,_comp_an,_comp_na_a,_comp_na_e,_comp_sh_a,_comp_sh_e,_comp_site,_comp_branchs,_comp_des_a.replace("%ch(13)%",anywheresoftware.b4a.keywords.Common.CRLF),_comp_des_e.replace("%ch(13)%",anywheresoftware.b4a.keywords.Common.CRLF),_count_na_a,_count_na_e,_city_na_a,_city_na_e,_comp_add_a,_comp_add_e,_comp_email,_comp_pob,_comp_phone,_comp_fax,_comp_mob,_file_na,_file_ext,_file_len,_logo_ext,_logo_len,_su.DecodeBase64(_logo_data),_comp_status_date,_comp_status_second,_server_name,_server_ip,_register_mcus_an}));
 };
_c.Close();
// A company with no link row gets one with login 0.
if ((int)(Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult("select count(*) from company_and_login_table where register_mcus_an="+BA.NumberToString(_register_mcus_an))))==0) { 
mostCurrent._module1._sql1.ExecNonQuery2("insert into company_and_login_table values (?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,0,0,"",0,0}));
 };
return "";
}
/**
 * Upserts one GPS device from a refresh record and its last address.
 */
public static String  _update_gps(int _register_mcus_an,int _gps_device_an,String _gps_mac_addr,String _gps_id,String _gps_mobile_no,String _gps_name,int _gps_status,String _gps_start_date,String _gps_stop_date,String _stop_note,int _logo_type,String _logo_name,String _last_gps_date,double _last_gps_lat,double _last_gps_lon,double _last_gps_speed,String _gps_logo_na,String _gps_logo_ext,String _gps_logo_data,int _gps_logo_len,String _gps_logo_id,int _group_an,int _gps_logo_update,String _gps_logo_icon_ext,String _gps_logo_icon_data,int _gps_logo_icon_len,String _gps_nick_na,int _last_gps_second,String _last_gps_address) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
_c.setObject(mostCurrent._module1._sql1.ExecQuery2("select register_mcus_an from GPS_table where register_mcus_an="+BA.NumberToString(_register_mcus_an)+" and GPS_id=?",new String[]{_gps_id}));
// spaces are removed from both stored images
_gps_logo_data = _gps_logo_data.replace(" ","");
// Same for the icon image.
_gps_logo_icon_data = _gps_logo_icon_data.replace(" ","");
if (_c.getRowCount()==0) { 
// The insert's last value, 0, leaves the device unselected.
mostCurrent._module1._sql1.ExecNonQuery2("insert into GPS_table values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_gps_device_an,_gps_mac_addr,_gps_id,_gps_mobile_no,_gps_name,_gps_status,_gps_start_date,_gps_stop_date,_stop_note,_logo_type,_logo_name,_last_gps_date,_last_gps_lat,_last_gps_lon,_last_gps_speed,_gps_logo_na,_gps_logo_ext,_su.DecodeBase64(_gps_logo_data),_gps_logo_len,_gps_logo_id,_group_an,_gps_logo_update,_gps_logo_icon_ext,_su.DecodeBase64(_gps_logo_icon_data),_gps_logo_icon_len,_gps_nick_na,_last_gps_second,0}));
 }else {
// The update sets is_select back to 0, so a refresh clears the selection that _show_gps uses.
mostCurrent._module1._sql1.ExecNonQuery2("update GPS_table set register_mcus_an=?, GPS_device_an=?, GPS_mac_addr=?, GPS_id=?, GPS_mobile_no=?, GPS_name=?, GPS_status=?, GPS_start_date=?, GPS_stop_date=?, stop_note=?, logo_type=?, logo_name=?, last_GPS_date=?, last_GPS_lat=?, last_GPS_lon=?, last_GPS_speed=?, GPS_logo_na=?, GPS_logo_ext=?, GPS_logo_data=?, GPS_logo_len=?, GPS_logo_id=?, group_an=?, GPS_logo_update=?, GPS_logo_icon_ext=?, GPS_logo_icon_data=?, GPS_logo_icon_len=?, GPS_nick_na=?, last_GPS_second=?, is_select=? where register_mcus_an=? and GPS_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_gps_device_an,_gps_mac_addr,_gps_id,_gps_mobile_no,_gps_name,_gps_status,_gps_start_date,_gps_stop_date,_stop_note,_logo_type,_logo_name,_last_gps_date,_last_gps_lat,_last_gps_lon,_last_gps_speed,_gps_logo_na,_gps_logo_ext,_su.DecodeBase64(_gps_logo_data),_gps_logo_len,_gps_logo_id,_group_an,_gps_logo_update,_gps_logo_icon_ext,_su.DecodeBase64(_gps_logo_icon_data),_gps_logo_icon_len,_gps_nick_na,_last_gps_second,0,_register_mcus_an,_gps_id}));
 };
_c.Close();
// Address upsert by GPS id.
if (Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult2("select count(*) from GPS_address_table where GPS_id=?",new String[]{_gps_id}))>0) { 
mostCurrent._module1._sql1.ExecNonQuery2("update GPS_address_table set last_GPS_address=? where GPS_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_last_gps_address,_gps_id}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("insert into GPS_address_table values (?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_register_mcus_an,_gps_device_an,_gps_id,_last_gps_address}));
 };
return "";
}
	/**
	 * Upserts one printer from a refresh record, keyed by register number and printer id.
	 */
	public static String _update_printer(int _register_mcus_an,int _printer_an,String _printer_title,int _active_type,int _allow_print_size,String _printer_id,String _status_date,int _status_second) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _rs = null;
_rs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Insert the printer row if it is not known yet, otherwise update it
_rs.setObject(mostCurrent._module1._sql1.ExecQuery2("select register_mcus_an from printer_table where register_mcus_an=? and printer_id=?",new String[]{BA.NumberToString(_register_mcus_an),_printer_id}));
// Both keys are bound as strings.
if (_rs.getRowCount()==0) { 
// The insert adds a trailing 0 column that the update leaves alone.
mostCurrent._module1._sql1.ExecNonQuery2("insert into printer_table values (?, ?, ?, ?, ?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{_register_mcus_an,_printer_an,_printer_title,_active_type,_allow_print_size,_printer_id,_status_date,_status_second,0}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update printer_table set register_mcus_an=?, printer_an=?, printer_title=?, active_type=?, allow_print_size=?, printer_id=?, status_date=?, status_second=? where register_mcus_an=? and printer_id=?",Common.ArrayToList(new Object[]{_register_mcus_an,_printer_an,_printer_title,_active_type,_allow_print_size,_printer_id,_status_date,_status_second,_register_mcus_an,_printer_id}));
 };
_rs.Close();
return "";
}
/**
 * Receives broadcasts meant for this service and turns them into a start request.
 */
public static class service1_BR extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        // An explicit intent for this service class.
        android.content.Intent in = new android.content.Intent(context, service1.class);
        if (intent != null)
            in.putExtra("b4a_internal_intent", intent);
        // The original intent travels as the b4a_internal_intent extra, which handleStart unwraps
        // before raising service_start.
        context.startService(in);
    }

}
}

package ISS.Solutions;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Android service whose state lives in static fields, so it outlives individual service instances.
 * It handles up to four camera streams, numbered 1 to 4, with the same framing code.
 */
public class service1
	extends android.app.Service{
    /**
     * Set in onCreate and cleared in onDestroy. It is null whenever no instance is alive.
     */
    static service1 mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return service1.class;
    }

	@Override
	public void onCreate() {
        mostCurrent = this;
        // processBA is static, so this setup runs once per process. A service recreated later
        // reuses it and skips the globals init.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "ISS.Solutions", "ISS.Solutions.service1");
		    try {
                // Process globals must exist before any event runs. Any reflection failure aborts
                // service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Must run before handleStart, whose event lookup depends on the subs loaded here.
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        // Created per instance, outside the once-only block, because each new service object needs
        // its own helper.
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        if (BA.isShellModeRuntimeCheck(processBA)) {
            // The CREATE event is raised only when the shell-mode check passes. service_create
            // below is always raised.
            processBA.raiseEvent2(null, true, "CREATE", true, "ISS.Solutions.service1", processBA, _service);
        }
		BA.LogInfo("** Service (service1) Create **");
        processBA.raiseEvent(null, "service_create");
    }
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Both start callbacks route here, so service_start fires once per start whichever one the
		// platform calls.
		handleStart(intent);
    }
    @Override 
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
	    handleStart(intent);
	    // After a kill, the system does not recreate the service unless a new start arrives.
	    return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (service1) Start **");
        // Keys are lowercase sub names. If no service_start sub exists, a start does nothing
        // beyond the log line.
        java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            // The sub's parameter count decides whether an intent wrapper is passed.
            if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
                // A null intent still passes the wrapper, just without an object set.
                if (intent != null) {
                    // Starts forwarded inside another intent are unwrapped, so the sub sees the
                    // inner intent.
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
		// Binding is not supported, so clients can only start this service.
		return null;
	}
	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (service1) Destroy **");
		// Raised while processBA.service still points here, so the handler can use the service.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		// Counterpart of setActivityPaused(false) in onCreate. processBA itself is kept for a
		// later recreate.
		processBA.setActivityPaused(true);
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpsend1 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpsend2 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpsend3 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httprefresh = null;
public static String _refresh_for = "";
public static anywheresoftware.b4a.objects.Timer _t = null;
public static boolean _exist_send_tf = false;
public static int _send_msg_auto_no = 0;
public static int _send_tf1 = 0;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamera1 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamera2 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamera3 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamera4 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcameraaudio = null;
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
public static int _timer_delete_count = 0;
public static anywheresoftware.b4a.sql.SQL.CursorWrapper _delete_cursor = null;
public static int _delete_tf = 0;
public static String _company_refresh_mcus_an = "";
public static int _cam_timer_is_start = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _socket1 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream1 = null;
/**
 * Holds received bytes (one char per byte) that do not yet form a complete frame, across NewData
 * calls.
 */
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str1 = null;
public static anywheresoftware.b4a.objects.Timer _cam_timer1 = null;
public static String _cam_image_str1 = "";
/**
 * 3 makes the _astream1 handlers use multipart framing and also release _camera_input_stream1 and
 * _camera_response1. Any other value uses the #start#/#end# framing.
 */
public static int _socket_is_connect1 = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _audio_socket1 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _audio_astream1 = null;
public static String _audio_socket_stream_str1 = "";
public static int _audio_socket_is_connect1 = 0;
public static anywheresoftware.b4a.audio.AudioStreamer _audiostream1 = null;
public static int _voice_cam_type1 = 0;
public static String _camera_stream_str1 = "";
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
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcompanystatus = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httploginstatus = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpcamerastatus = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpgpsstatus = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpprinterstatus = null;
public static int _companystatus_count = 0;
public static int _camerastatus_count = 0;
public static int _gpsstatus_count = 0;
public static int _printerstatus_count = 0;
public static int _refresh_status_tf = 0;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpchecklogin = null;
public static int _checklogin_count = 0;
public static int _httpsend1_url_type = 0;
public static int _httpsend2_url_type = 0;
public static int _httpsend3_url_type = 0;
public static int _httpregister_url_type = 0;
public static int _httprefresh_url_type = 0;
public static int _httpgps_url_type = 0;
public static int _httpdelete_url_type = 0;
public static int _httpcompanystatus_url_type = 0;
public static int _httploginstatus_url_type = 0;
public static int _httpcamerastatus_url_type = 0;
public static int _httpgpsstatus_url_type = 0;
public static int _httpprinterstatus_url_type = 0;
public static int _httpchecklogin_url_type = 0;
public static int _shortcut_auto_send_count = 0;
public static anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _call_camera_server = null;
public static anywheresoftware.b4a.objects.SocketWrapper _call_camera_socket = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _call_camera_stream = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _call_camera_socket_str = null;
public static String _call_camera_image_str = "";
public static anywheresoftware.b4a.objects.Timer _call_camera_image_timer = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public b4a.example.dateutils _dateutils = null;
public ISS.Solutions.main _main = null;
public ISS.Solutions.module1 _module1 = null;
public ISS.Solutions.service2 _service2 = null;
public static String  _astream1_error() throws Exception{
try {
// Each release has its own try, so a failing close does not skip the remaining ones. Errors are
// only recorded, never rethrown.
_astream1.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
 };
 try {
// The input stream and HTTP response belong to mode 3 only. In other modes they are left
// untouched.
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
_split_flag = anywheresoftware.b4a.keywords.Common.Chr((int) (13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)));
// ISO-8859-1 maps each byte 0-255 to exactly one char and back. Binary JPEG data therefore
// survives being held as a String and turned back with getBytes("ISO-8859-1"). Any other charset
// here would corrupt frames.
_socket_stream_str1.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_camera_stream_str1 = _socket_stream_str1.ToString();
_splitter = _camera_stream_str1.indexOf("--Ba4oTvQMY8ew04N8dcnM");
// Reset so a boundary without a complete header block, or without a following boundary, yields no
// frame.
_last_pos = (int) (-1);
if (_splitter>=0) { 
_splitter = _camera_stream_str1.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
// Skip the 4-char CRLF CRLF so the frame starts at its first body byte. Example: boundary at 0 and
// CRLF CRLF at 50 gives a frame starting at 54.
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str1.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 };
// When no complete frame is present, nothing is consumed. The builder already holds every appended
// byte, so it stays as is and the next chunk is appended to it.
if (_splitter>=0 && _last_pos>=0) { 
while (_splitter>=0 && _last_pos>=0) {
_packege_str = _camera_stream_str1.substring(_splitter,_last_pos);
// Drop the delivered frame but keep the next boundary, so the search below finds it at index 0.
_camera_stream_str1 = _camera_stream_str1.substring(_last_pos);
_cam_image_str1 = new anywheresoftware.b4a.objects.StringUtils().EncodeBase64(_packege_str.getBytes("ISO-8859-1"));
// Posted through the message queue, so main receives the frame after this handler returns. This
// relies on mostCurrent being set; otherwise the exception lands in the catch below.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"set_camera_image1",(Object)(_cam_image_str1));
_splitter = _camera_stream_str1.indexOf("--Ba4oTvQMY8ew04N8dcnM");
if (_splitter>=0) { 
// If the next header block is still incomplete, _splitter becomes -1 and the loop stops with the
// partial frame kept.
_splitter = _camera_stream_str1.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str1.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 }else {
_splitter = (int) (-1);
_last_pos = (int) (-1);
 };
 }
;
 // keep the unfinished rest for the next chunk
_socket_stream_str1.Initialize();
_socket_stream_str1.Append(_camera_stream_str1);
 };
 }else {
 // raw socket stream: each frame sits between #start# and #end#
_myutils = new anywheresoftware.b4a.objects.StringUtils();
// Same raw framing as the multipart branch's buffer: chunks accumulate until both markers are
// present.
_socket_stream_str1.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_packege_str = _socket_stream_str1.ToString();
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
// The search begins after the start marker, so the end marker must follow it.
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
if (_end_pos>=0) { 
while (_packege_str.length()>7 && _start_pos>=0 && _end_pos>=0) {
// "#start#" is 7 chars and "#end#" is 5. Example: "#start#ABC#end#XY" has start 0 and end 10, so
// the frame is "ABC" and "XY" is kept.
_image_str = _packege_str.substring((int) (_start_pos+7),_end_pos);
// A frame ending exactly at the buffer end leaves nothing, so the remainder becomes "" instead of
// a substring past the end.
if (_packege_str.length()>_end_pos+5) { 
_packege_str = _packege_str.substring((int) (_end_pos+5));
 }else {
_packege_str = "";
 };
_cam_image_str1 = _myutils.EncodeBase64(_image_str.getBytes("ISO-8859-1"));
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
 }else {
_end_pos = (int) (-1);
 };
 }
;
// Only the text after the last complete frame is kept. Bytes before the next "#start#" stay until
// a later frame consumes them.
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
public static String  _astream1_terminated() throws Exception{
try {
// A remote close gets the same cleanup as an error.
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
public static String  _astream2_error() throws Exception{
try {
// Same cleanup rules as _astream1_error, for channel 2.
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
_split_flag = anywheresoftware.b4a.keywords.Common.Chr((int) (13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)));
// Same framing as _astream1_newdata, applied to channel 2's buffer.
_socket_stream_str2.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_camera_stream_str2 = _socket_stream_str2.ToString();
_splitter = _camera_stream_str2.indexOf("--Ba4oTvQMY8ew04N8dcnM");
_last_pos = (int) (-1);
if (_splitter>=0) { 
_splitter = _camera_stream_str2.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str2.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 };
if (_splitter>=0 && _last_pos>=0) { 
while (_splitter>=0 && _last_pos>=0) {
_packege_str = _camera_stream_str2.substring(_splitter,_last_pos);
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
_splitter = (int) (-1);
_last_pos = (int) (-1);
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
_socket_stream_str2.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_packege_str = _socket_stream_str2.ToString();
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
if (_end_pos>=0) { 
while (_packege_str.length()>7 && _start_pos>=0 && _end_pos>=0) {
_image_str = _packege_str.substring((int) (_start_pos+7),_end_pos);
if (_packege_str.length()>_end_pos+5) { 
_packege_str = _packege_str.substring((int) (_end_pos+5));
 }else {
_packege_str = "";
 };
_cam_image_str2 = _myutils.EncodeBase64(_image_str.getBytes("ISO-8859-1"));
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
 }else {
_end_pos = (int) (-1);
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
_split_flag = anywheresoftware.b4a.keywords.Common.Chr((int) (13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)));
// Same framing as _astream1_newdata, applied to channel 3's buffer.
_socket_stream_str3.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_camera_stream_str3 = _socket_stream_str3.ToString();
_splitter = _camera_stream_str3.indexOf("--Ba4oTvQMY8ew04N8dcnM");
_last_pos = (int) (-1);
if (_splitter>=0) { 
_splitter = _camera_stream_str3.indexOf(_split_flag,_splitter+"--Ba4oTvQMY8ew04N8dcnM".length());
if (_splitter>=0) { 
_splitter = (int) (_splitter+_split_flag.length());
_last_pos = _camera_stream_str3.indexOf("--Ba4oTvQMY8ew04N8dcnM",_splitter);
 };
 };
if (_splitter>=0 && _last_pos>=0) { 
while (_splitter>=0 && _last_pos>=0) {
_packege_str = _camera_stream_str3.substring(_splitter,_last_pos);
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
_splitter = (int) (-1);
_last_pos = (int) (-1);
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
_socket_stream_str3.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_packege_str = _socket_stream_str3.ToString();
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
if (_end_pos>=0) { 
while (_packege_str.length()>7 && _start_pos>=0 && _end_pos>=0) {
_image_str = _packege_str.substring((int) (_start_pos+7),_end_pos);
if (_packege_str.length()>_end_pos+5) { 
_packege_str = _packege_str.substring((int) (_end_pos+5));
 }else {
_packege_str = "";
 };
_cam_image_str3 = _myutils.EncodeBase64(_image_str.getBytes("ISO-8859-1"));
_start_pos = _packege_str.indexOf("#start#");
if (_start_pos>=0) { 
_end_pos = _packege_str.indexOf("#end#",_start_pos+1);
 }else {
_end_pos = (int) (-1);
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
public static String  _astream4_error() throws Exception{
try {
// Same cleanup rules as _astream1_error, for channel 4.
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
}

package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.audio.AudioStreamer;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

import java.io.InputStream;
import java.io.OutputStream;

public class service1 extends Service{

    static service1 mostCurrent;
	public static BA processBA;
public static HttpClientWrapper _httpcamera1 = null;
public static HttpClientWrapper _httpcamera2 = null;
public static HttpClientWrapper _httpcamera3 = null;
public static HttpClientWrapper _httpcamera4 = null;
public static HttpClientWrapper _httpcameraaudio = null;
public static int _httpcamera1_tf = 0;
public static int _httpcamera2_tf = 0;
public static int _httpcamera3_tf = 0;
public static int _httpcamera4_tf = 0;
public static int _cam_timer_is_start = 0;
public static SocketWrapper _socket1 = null;
public static AsyncStreams _astream1 = null;
public static Timer _cam_timer1 = null;
public static String _cam_image_str1 = "";
public static int _socket_is_connect1 = 0;
public static SocketWrapper _audio_socket1 = null;
public static AsyncStreams _audio_astream1 = null;
public static int _audio_socket_is_connect1 = 0;
public static AudioStreamer _audiostream1 = null;
public static File.InputStreamWrapper _camera_input_stream1 = null;
public static File.InputStreamWrapper _camera_audio_input_stream = null;
public static HttpClientWrapper.HttpResponeWrapper _camera_response1 = null;
public static HttpClientWrapper.HttpResponeWrapper _camera_audio_response = null;
public static SocketWrapper _socket2 = null;
public static AsyncStreams _astream2 = null;
public static String _cam_image_str2 = "";
public static int _socket_is_connect2 = 0;
public static File.InputStreamWrapper _camera_input_stream2 = null;
public static HttpClientWrapper.HttpResponeWrapper _camera_response2 = null;
public static SocketWrapper _socket3 = null;
public static AsyncStreams _astream3 = null;
public static String _cam_image_str3 = "";
public static int _socket_is_connect3 = 0;
public static File.InputStreamWrapper _camera_input_stream3 = null;
public static HttpClientWrapper.HttpResponeWrapper _camera_response3 = null;
public static SocketWrapper _socket4 = null;
public static AsyncStreams _astream4 = null;
public static String _cam_image_str4 = "";
public static int _socket_is_connect4 = 0;
public static File.InputStreamWrapper _camera_input_stream4 = null;
public static HttpClientWrapper.HttpResponeWrapper _camera_response4 = null;
public main _main = null;

// Opens the camera streams, or closes them when _s is "close".
// Cameras of cam_type 3 are read over HTTP, the others over a socket on port cam_an + 3000.
public static String  _show_cameras(String _s) throws Exception{
try {
if (_s.equals("close")) {
_cam_timer1.setEnabled(false);
}
// These flags and buffers are reset on every call, for opening as well as closing, but the timer
// is stopped only on "close".
_cam_timer_is_start = 0;
_cam_image_str1 = "";
_cam_image_str2 = "";
_cam_image_str3 = "";
_cam_image_str4 = "";
_socket_is_connect1 = 0;
_socket_is_connect2 = 0;
_socket_is_connect3 = 0;
_socket_is_connect4 = 0;
_httpcamera1_tf = 0;
_httpcamera2_tf = 0;
_httpcamera3_tf = 0;
_httpcamera4_tf = 0;
// Audio is torn down only on "close", and only when its connected flag is 1.
if (_s.equals("close") && _audio_socket_is_connect1 == 1) {
// Each teardown step has its own try, so one failure does not skip the rest. The exception is only
// recorded.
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
// After its response is released, the audio client is re-initialized with the "HttpCameraAudio"
// event prefix.
_httpcameraaudio.Initialize("HttpCameraAudio");
} catch (Exception e) {
processBA.setLastException(e);
}
_audio_socket_is_connect1 = 0;
}
// Rows map to camera slots by position, from row 0 for camera 1 to row 3 for camera 4, and any
// further rows are ignored. An empty cursor gives -1, so the loop does not run.
int _last = mostCurrent._main._camera_cursor.getRowCount() - 1;
for (int _i = 0; _i <= _last; _i++) {
mostCurrent._main._camera_cursor.setPosition(_i);
String _ip = "";
// camera 1
if (_i == 0 && (mostCurrent._main._max_cam_img_no == 0 || mostCurrent._main._max_cam_img_no == 1)) {
if (mostCurrent._main._camera_cursor.GetInt("cam_type") == 3) {
if (!_s.equals("close")) {
HttpClientWrapper.HttpUriRequestWrapper _req = new HttpClientWrapper.HttpUriRequestWrapper();
// This sends an empty POST body to cam_url + "/video" with a 20 second timeout and task id 0.
_req.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_url") + "/video", "".getBytes("UTF8"));
_req.setTimeout(20000);
String _user = mostCurrent._main._camera_cursor.GetString("windows_user_name").trim();
String _pass = mostCurrent._main._camera_cursor.GetString("windows_user_pass").trim();
// Credentials are sent only when both the name and the password are non-empty after trimming.
if (!_user.equals("") && !_pass.equals("")) {
_httpcamera1.ExecuteCredentials(processBA, _req, 0, _user, _pass);
} else {
_httpcamera1.Execute(processBA, _req, 0);
}
} else {
try {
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
// After closing, astream1 is re-initialized with null streams under the "astream1" event prefix.
_astream1.Initialize(processBA, (InputStream) Common.Null, (OutputStream) Common.Null, "astream1");
} catch (Exception e) {
processBA.setLastException(e);
}
}
} else {
// On "close", these closes are not wrapped in their own try. A failure here jumps to the outer
// catch, and the cameras after this one are not processed.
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
for (int _c = 0; _c < _server.length(); _c++) {
String _ch = _server.substring(_c, _c + 1);
if ("1234567890.".indexOf(_ch) >= 0) {
_ip = _ip + _ch;
}
}
if (!_s.equals("close")) {
// The port is cam_an plus 3000, so cam_an 5 connects to 3005, with a 30000 ms connect timeout.
_socket1.Connect(processBA, _ip, mostCurrent._main._camera_cursor.GetInt("cam_an") + 3000, 30000);
}
}
}
// camera 2
if (_i == 1 && (mostCurrent._main._max_cam_img_no == 0 || mostCurrent._main._max_cam_img_no == 2)) {
// Cameras 2 and 4 test cam_type != 3 first, the reverse of cameras 1 and 3, but each type takes
// the same transport path.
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
// Unlike the release steps above, this call is outside a try, so its failure goes to the outer
// catch and skips the remaining rows.
_httpcamera2.Initialize("HttpCamera2");
}
}
// camera 3
if (_i == 2 && (mostCurrent._main._max_cam_img_no == 0 || mostCurrent._main._max_cam_img_no == 3)) {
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
_httpcamera4.Initialize("HttpCamera4");
}
}
}
return "";
} catch (Exception e) {
// Any exception is recorded and not rethrown, so callers always get "" and never see the declared
// throws.
processBA.setLastException(e);
}
return "";
}
}

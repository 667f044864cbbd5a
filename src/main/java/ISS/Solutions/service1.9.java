package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.audio.AudioStreamer;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

/**
 * This service keeps all HTTP send and camera audio state in static fields, so every caller shares
 * one set of connections and flags.
 */
public class service1 extends Service{ 

    static service1 mostCurrent;
	public static BA processBA;
public static String _refresh_for = "";
public static int _send_tf1 = 0;
public static HttpClientWrapper _httpcameraaudio = null;
public static int _socket_is_connect1 = 0;
public static SocketWrapper _audio_socket1 = null;
public static AsyncStreams _audio_astream1 = null;
public static String _audio_socket_stream_str1 = "";
public static int _audio_socket_is_connect1 = 0;
public static AudioStreamer _audiostream1 = null;
public static File.InputStreamWrapper _camera_audio_input_stream = null;
public static HttpClientWrapper.HttpResponeWrapper _camera_audio_response = null;
public static int _socket_is_connect2 = 0;
public static int _socket_is_connect3 = 0;
public static int _socket_is_connect4 = 0;
public static int _httpsend1_url_type = 0;
public static int _httpsend2_url_type = 0;
public static int _httpsend3_url_type = 0;
public ISS.Solutions.main _main = null;
/**
 * This streams the refresh response body to a file. If that cannot be started, it reports by
 * refresh target instead of rethrowing.
 */
public static String  _httprefresh_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try {
		Common.Log("ResponseSuccessRefresh");
Common.ProgressDialogHide();
// OpenOutput with False truncates any earlier refresh_company.txt. The True argument closes that
// stream once the body is copied, and the result arrives under RefreshResponse with the same task
// id.
_response.GetAsynchronously(processBA,"RefreshResponse",(java.io.OutputStream)(Common.File.OpenOutput(Common.File.getDirInternal(),"refresh_company.txt",Common.False).getObject()),Common.True,_taskid);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Refresh errors reach the UI only while main shows its progress panel. "company" reports through
// result_progress_panel2 and the other targets through result_progress_panel; any other
// _refresh_for value reports nothing.
if (mostCurrent._main._show_progress_panel_tf==Common.True) { 
if (_refresh_for.equals("company")) { 
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel2","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0634\u0631\u0643\u0627\u062a"+"\n"+"ResponseSuccessRefresh");
 };
if (_refresh_for.equals("login")) { 
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0627\u0634\u062e\u0627\u0635"+"\n"+"ResponseSuccessRefresh");
 };
if (_refresh_for.equals("camera")) { 
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0643\u0627\u0645\u064a\u0631\u0627\u062a"+"\n"+"ResponseSuccessRefresh");
 };
if (_refresh_for.equals("gps")) { 
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b GPS"+"\n"+"ResponseSuccessRefresh");
 };
if (_refresh_for.equals("printer")) { 
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel","\u062e\u0637\u0627\u0621 \u0641\u064a \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0637\u0627\u0628\u0639\u0627\u062a"+"\n"+"ResponseSuccessRefresh");
 };
 };
 };
 return "";
}
/**
 * On failure this advances the URL index through 0..5 and wraps, so 3 becomes 4 and 5 becomes 0.
 * It then hands the message to _send_message2, so one failed send falls through to the next
 * channel.
 */
public static String  _httpsend1_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
// This error still sets _send_tf1 to 1, as success does, because sending continues on the next
// channel.
_send_tf1 = 1;
Common.Log("SendError1:"+_reason);
// rotate through the alternative send URLs
if (_httpsend1_url_type>=5) { 
_httpsend1_url_type = (int) (0);
 }else {
_httpsend1_url_type = (int) (_httpsend1_url_type+1);
 };
_send_message2();
return "";
}
public static String  _httpsend1_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
_send_tf1 = 1;
Common.Log("SendSuccess1");
Common.ProgressDialogHide();
// The task id goes into the file name so concurrent requests write separate files; task 7 writes
// return_send1_7.txt in the internal directory.
_response.GetAsynchronously(processBA,"SendResponse1",(java.io.OutputStream)(Common.File.OpenOutput(Common.File.getDirInternal(),"return_send1_"+BA.NumberToString(_taskid)+".txt",anywheresoftware.b4a.keywords.Common.False).getObject()),anywheresoftware.b4a.keywords.Common.True,_taskid);
return "";
}
/**
 * Same rotation as channel 1, but a failure here falls through to _send_message3.
 */
public static String  _httpsend2_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
_send_tf1 = 1;
Common.Log("SendError2:"+_reason);
// rotate through the alternative send URLs
if (_httpsend2_url_type>=5) { 
_httpsend2_url_type = (int) (0);
 }else {
_httpsend2_url_type = (int) (_httpsend2_url_type+1);
 };
_send_message3();
return "";
}
public static String  _httpsend2_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
_send_tf1 = 1;
Common.Log("SendSuccess2");
Common.ProgressDialogHide();
_response.GetAsynchronously(processBA,"SendResponse2",(java.io.OutputStream)(Common.File.OpenOutput(Common.File.getDirInternal(),"return_send2_"+BA.NumberToString(_taskid)+".txt",anywheresoftware.b4a.keywords.Common.False).getObject()),anywheresoftware.b4a.keywords.Common.True,_taskid);
return "";
}
/**
 * This is the end of the fallback chain. It is the only error handler that sets _send_tf1 to 0,
 * and it starts no further send.
 */
public static String  _httpsend3_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
_send_tf1 = 0;
Common.Log("SendError3:"+_reason);
// rotate through the alternative send URLs
if (_httpsend3_url_type>=5) { 
_httpsend3_url_type = (int) (0);
 }else {
_httpsend3_url_type = (int) (_httpsend3_url_type+1);
 };
return "";
}
public static String  _httpsend3_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try {
_send_tf1 = 1;
Common.Log("SendSuccess3");
Common.ProgressDialogHide();
_response.GetAsynchronously(processBA,"SendResponse3",(java.io.OutputStream)(Common.File.OpenOutput(Common.File.getDirInternal(),"return_send3_"+BA.NumberToString(_taskid)+".txt",anywheresoftware.b4a.keywords.Common.False).getObject()),anywheresoftware.b4a.keywords.Common.True,_taskid);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// If opening the file or starting the download throws, the flag drops back to 0, the same as a
// failed channel 3 send.
_send_tf1 = 0;
 };
return "";
}
public static String  _init_camera() throws Exception{
return "";
}
/**
 * _socketcon is "close" or "listen1" to "listen4". Any existing audio connection is torn down
 * first, and then at most the matching listen path runs.
 */
public static String  _listen_camera_audio(String _socketcon) throws Exception{
String _ip = "";
String _strnumbers = "";
String _i = "";
String _ipdigits = "";
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _t1 = null;
String _username = "";
String _password = "";
try {
// Every teardown step has its own try, so an object that was never initialized or is already
// closed does not stop the remaining steps. Playback stops before the stream and socket it reads
// from are closed.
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
// The audio HTTP client is re-initialized under the HttpCameraAudio event prefix so later requests
// raise events with that name.
_httpcameraaudio.Initialize("HttpCameraAudio");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
 }else {
try {
// When no audio socket is marked connected, teardown runs only for "close". A listen request then
// goes straight to connecting.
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
// The connection state is cleared for every value of _socketcon, including "close", before any new
// connection is attempted.
_audio_socket_stream_str1 = "";
_audio_socket_is_connect1 = (int) (0);
// "listenN" works on cursor row N-1. A connect state of 1 selects the raw socket path, and 3
// selects the HTTP POST path.
if (_socketcon.equals("listen1") && _socket_is_connect1==1) { 
mostCurrent._main._camera_cursor.setPosition((int) (0));
_audio_socket1.Initialize("audio_socket1");
_ip = mostCurrent._main._camera_cursor.GetString("server_ip").replace(" ","");
_strnumbers = "1234567890.";
_ipdigits = "";
// keep only the digits and dots of the server address
{
final int step73 = 1;
final int limit73 = (int) (_ip.length()-1);
for (_i = BA.NumberToString(0); (step73 > 0 && Double.parseDouble(_i) <= limit73) || (step73 < 0 && Double.parseDouble(_i) >= limit73); _i = BA.NumberToString((Double.parseDouble(_i)) + step73)) {
if ((double)(Double.parseDouble(_i))<_ip.length()-1) { 
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1)))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)),(int) ((Double.parseDouble(_i))+1));
 };
 }else {
// The last character is taken with a one-argument substring, which yields the same single
// character as the two-argument form above.
if (_strnumbers.indexOf(_ip.substring((int) (Double.parseDouble(_i))))>-1) { 
_ipdigits = _ipdigits+_ip.substring((int) (Double.parseDouble(_i)));
 };
 };
 }
};
if (_socketcon.equals("close")) { 
 }else {
// The port is the row's cam_an plus 5000, so cam_an 3 connects on 5003. The connect timeout is
// 30000 ms.
_audio_socket1.Connect(processBA,_ipdigits,(int) (mostCurrent._main._camera_cursor.GetInt("cam_an")+5000),(int) (30000));
 };
 };
if (_socketcon.equals("listen1") && _socket_is_connect1==3) { 
mostCurrent._main._camera_cursor.setPosition((int) (0));
_t1 = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
// This is a POST with an empty body to cam_voice_url plus "/audio.wav", with a 20 second timeout.
_t1.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_voice_url")+"/audio.wav","".getBytes("UTF8"));
_t1.setTimeout((int) (20000));
_username = mostCurrent._main._camera_cursor.GetString("windows_user_name");
_password = mostCurrent._main._camera_cursor.GetString("windows_user_pass");
_username = _username.trim();
_password = _password.trim();
// Credentials are sent only when both the trimmed name and the trimmed password are non-empty;
// otherwise the request goes without them. The task id is always 0.
if (_username.equals("") || _password.equals("")) { 
_httpcameraaudio.Execute(processBA,_t1,(int) (0));
 }else {
_httpcameraaudio.ExecuteCredentials(processBA,_t1,(int) (0),_username,_password);
 };
 };
if (_socketcon.equals("listen2") && _socket_is_connect2==1) { 
// listen2 uses cursor row 1, listen3 row 2 and listen4 row 3.
mostCurrent._main._camera_cursor.setPosition((int) (1));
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
_audio_socket1.Connect(processBA,_ipdigits,(int) (mostCurrent._main._camera_cursor.GetInt("cam_an")+5000),(int) (30000));
 };
 };
if (_socketcon.equals("listen2") && _socket_is_connect2==3) { 
mostCurrent._main._camera_cursor.setPosition((int) (1));
_t1 = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_t1.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_voice_url")+"/audio.wav","".getBytes("UTF8"));
_t1.setTimeout((int) (20000));
_username = mostCurrent._main._camera_cursor.GetString("windows_user_name");
_password = mostCurrent._main._camera_cursor.GetString("windows_user_pass");
_username = _username.trim();
_password = _password.trim();
if (_username.equals("") || _password.equals("")) { 
_httpcameraaudio.Execute(processBA,_t1,(int) (0));
 }else {
_httpcameraaudio.ExecuteCredentials(processBA,_t1,(int) (0),_username,_password);
 };
 };
if (_socketcon.equals("listen3") && _socket_is_connect2==1) { 
mostCurrent._main._camera_cursor.setPosition((int) (2));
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
_audio_socket1.Connect(processBA,_ipdigits,(int) (mostCurrent._main._camera_cursor.GetInt("cam_an")+5000),(int) (30000));
 };
 };
if (_socketcon.equals("listen3") && _socket_is_connect3==3) { 
mostCurrent._main._camera_cursor.setPosition((int) (2));
_t1 = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_t1.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_voice_url")+"/audio.wav","".getBytes("UTF8"));
_t1.setTimeout((int) (20000));
_username = mostCurrent._main._camera_cursor.GetString("windows_user_name");
_password = mostCurrent._main._camera_cursor.GetString("windows_user_pass");
_username = _username.trim();
_password = _password.trim();
if (_username.equals("") || _password.equals("")) { 
_httpcameraaudio.Execute(processBA,_t1,(int) (0));
 }else {
_httpcameraaudio.ExecuteCredentials(processBA,_t1,(int) (0),_username,_password);
 };
 };
if (_socketcon.equals("listen4") && _socket_is_connect2==1) { 
mostCurrent._main._camera_cursor.setPosition((int) (3));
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
_audio_socket1.Connect(processBA,_ipdigits,(int) (mostCurrent._main._camera_cursor.GetInt("cam_an")+5000),(int) (30000));
 };
 };
if (_socketcon.equals("listen4") && _socket_is_connect4==3) { 
mostCurrent._main._camera_cursor.setPosition((int) (3));
_t1 = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_t1.InitializePost2(mostCurrent._main._camera_cursor.GetString("cam_voice_url")+"/audio.wav","".getBytes("UTF8"));
_t1.setTimeout((int) (20000));
_username = mostCurrent._main._camera_cursor.GetString("windows_user_name");
_password = mostCurrent._main._camera_cursor.GetString("windows_user_pass");
_username = _username.trim();
_password = _password.trim();
if (_username.equals("") || _password.equals("")) { 
_httpcameraaudio.Execute(processBA,_t1,(int) (0));
 }else {
_httpcameraaudio.ExecuteCredentials(processBA,_t1,(int) (0),_username,_password);
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
return "";
}
}

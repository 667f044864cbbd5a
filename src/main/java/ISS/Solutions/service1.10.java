package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;

/**
 * Service whose static fields hold state shared across the whole process: HTTP clients, timers,
 * camera and audio sockets, and the counters and flags that pick request URLs.
 */
public class service1 extends Service{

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
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str1 = null;
public static anywheresoftware.b4a.objects.Timer _cam_timer1 = null;
public static String _cam_image_str1 = "";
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
public static int _httpchecklogin_url_type = 0;
/**
 * Resets every process global. The wrapper objects created here are new and not yet initialized,
 * so each one still needs initializing before it is used.
 */
public static String  _process_globals() throws Exception{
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
 * Applies a saved camera refresh response to local data, then asks Main to refresh its list. It
 * returns "" in every case, and failures are only recorded through setLastException.
 */
public static String  _read_refresh_camera(String _dir,String _sfilename) throws Exception{
anywheresoftware.b4a.objects.StringUtils _su = null;
anywheresoftware.b4a.objects.collections.List _list2 = null;
String _mystr = "";
anywheresoftware.b4a.objects.collections.List _mystr_list = null;
anywheresoftware.b4a.objects.collections.List _mystr_list2 = null;
int _start_pos = 0;
int _end_pos = 0;
int _j5 = 0;
String _one_record = "";
int _record_type = 0;
int _account_type_an = 0;
try { 
_su = new anywheresoftware.b4a.objects.StringUtils();
_list2 = new anywheresoftware.b4a.objects.collections.List();
// The file is read in full and then deleted, so the same response is never applied twice. A failed
// delete is only recorded and parsing still goes ahead.
_mystr = anywheresoftware.b4a.keywords.Common.File.ReadString(_dir,_sfilename);
try { 
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,_sfilename);
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
 };
 // the response payload sits between the first two '|' characters
_start_pos = _mystr.indexOf("|");
// With no '|' at all, _end_pos stays 0, so the payload becomes an empty string and nothing is
// applied. With only one '|', _end_pos is -1 and the block is skipped.
if (_start_pos>=0) { 
_end_pos = _mystr.indexOf("|",(int) (_start_pos+1));
 };
if (_end_pos>=0) { 
_mystr = _mystr.substring((int) (_start_pos+1),_end_pos);
// An error marker does not stop processing. Any '^' records in the same payload are still parsed
// below.
if (_mystr.indexOf("Error In Login")>=0 || _mystr.indexOf("Error=")>=0) { 
 // switch to the next refresh url, wrapping around after 5
if (_httprefresh_url_type>=5) { 
// _httprefresh_url_type cycles through 0..5 (six values), for example 4 becomes 5 and 5 becomes 0.
// The company refresh advances the same counter.
_httprefresh_url_type = (int) (0);
 }else {
_httprefresh_url_type = (int) (_httprefresh_url_type+1);
 };
// Main is only notified while its progress panel is shown. CallSubDelayed2 queues the call instead
// of running it inside this sub.
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel",(Object)("خطاء في تحديث الكاميرات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh_save"+anywheresoftware.b4a.keywords.Common.CRLF+_mystr));
 };
 };
if (_mystr.indexOf("^")>=0) { 
 // one record per line, the fields of a record are separated by '^'
_mystr_list = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_mystr));
{
final int step11 = 1;
final int limit11 = (int) (_mystr_list.getSize()-1);
for (_j5 = (int) (0) ; (step11 > 0 && _j5 <= limit11) || (step11 < 0 && _j5 >= limit11); _j5 = ((int)(0 + _j5 + step11))) {
_one_record = BA.ObjectToString(_mystr_list.Get(_j5));
_one_record = _one_record.replace("^",anywheresoftware.b4a.keywords.Common.CRLF);
_mystr_list2 = new anywheresoftware.b4a.objects.collections.List();
_mystr_list2 = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_one_record));
// Field 0 is the record type and field 1 is an account number. Only type 1 records for the current
// login are applied, and all others are skipped without notice.
_record_type = (int) (BA.ObjectToNumber(_mystr_list2.Get((int) (0))));
_account_type_an = (int) (BA.ObjectToNumber(_mystr_list2.Get((int) (1))));
if (_record_type==1) { 
if (_account_type_an==mostCurrent._module1._cur_login_an /*int*/ ) { 
// A camera record needs at least 36 fields (indexes 0..35). A short record or a non-numeric value
// where a number is read throws here. The outer catch then drops the remaining records, the
// success notice and the list refresh, while records already applied stay applied.
_update_camera((int) (BA.ObjectToNumber(_mystr_list2.Get((int) (2)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (3)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (4)))),BA.ObjectToString(_mystr_list2.Get((int) (5))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (6)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (7)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (8)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (9)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (10)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (11)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (12)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (13)))),BA.ObjectToString(_mystr_list2.Get((int) (14))),BA.ObjectToString(_mystr_list2.Get((int) (15))),BA.ObjectToString(_mystr_list2.Get((int) (16))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (17)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (18)))),BA.ObjectToString(_mystr_list2.Get((int) (19))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (20)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (21)))),BA.ObjectToString(_mystr_list2.Get((int) (22))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (23)))),BA.ObjectToString(_mystr_list2.Get((int) (24))),BA.ObjectToString(_mystr_list2.Get((int) (25))),BA.ObjectToString(_mystr_list2.Get((int) (26))),BA.ObjectToString(_mystr_list2.Get((int) (27))),BA.ObjectToString(_mystr_list2.Get((int) (28))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (29)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (30)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (31)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (32)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (33)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (34)))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (35)))));
 };
 };
 }
};
// The success notice and refresh_list are only sent when the payload contained at least one '^'.
// An error-only or empty payload produces neither.
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel",(Object)("تمت عملية تحديث الكاميرات بنجاح"));
 };
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"refresh_list");
if (true) return "";
 };
 };
} catch (Exception e21) {
			// Any failure ends up here and the sub returns "". Nothing applied before the failure
			// is rolled back.
			processBA.setLastException(e21);
}
return "";
}
/**
 * Applies a saved company refresh response and stores each company's message codes. Afterwards it
 * may chain into another refresh, depending on _refresh_for.
 */
public static String  _read_refresh_company(String _dir,String _sfilename) throws Exception{
anywheresoftware.b4a.objects.StringUtils _su = null;
anywheresoftware.b4a.objects.collections.List _list2 = null;
String _mystr = "";
anywheresoftware.b4a.objects.collections.List _mystr_list = null;
anywheresoftware.b4a.objects.collections.List _mystr_list2 = null;
int _start_pos = 0;
int _end_pos = 0;
int _j5 = 0;
String _one_record = "";
int _record_type = 0;
int _account_type_an = 0;
int _company_an = 0;
String _update_msg_code = "";
String _print_msg_code = "";
int _cur_count = 0;
try { 
_su = new anywheresoftware.b4a.objects.StringUtils();
_list2 = new anywheresoftware.b4a.objects.collections.List();
_mystr = anywheresoftware.b4a.keywords.Common.File.ReadString(_dir,_sfilename);
try { 
// The file is deleted right after it is read, so a response is processed only once. A failed
// delete is only recorded.
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,_sfilename);
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
 };
 // the response payload sits between the first two '|' characters
_start_pos = _mystr.indexOf("|");
// As in the camera parser, a response without any '|' leaves _end_pos at 0 and yields an empty
// payload.
if (_start_pos>=0) { 
_end_pos = _mystr.indexOf("|",(int) (_start_pos+1));
 };
if (_end_pos>=0) { 
_mystr = _mystr.substring((int) (_start_pos+1),_end_pos);
if (_mystr.indexOf("Error In Login")>=0 || _mystr.indexOf("Error=")>=0) { 
 // switch to the next refresh url, wrapping around after 5
if (_httprefresh_url_type>=5) { 
_httprefresh_url_type = (int) (0);
 }else {
_httprefresh_url_type = (int) (_httprefresh_url_type+1);
 };
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
// Error notices for companies go to result_progress_panel2, while the camera parser uses
// result_progress_panel.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel2",(Object)("خطاء في تحديث الشركات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh_save"+anywheresoftware.b4a.keywords.Common.CRLF+_mystr));
 };
 };
if (_mystr.indexOf("^")>=0) { 
 // one record per line, the fields of a record are separated by '^'
_mystr_list = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_mystr));
{
final int step11 = 1;
final int limit11 = (int) (_mystr_list.getSize()-1);
for (_j5 = (int) (0) ; (step11 > 0 && _j5 <= limit11) || (step11 < 0 && _j5 >= limit11); _j5 = ((int)(0 + _j5 + step11))) {
_one_record = BA.ObjectToString(_mystr_list.Get(_j5));
_one_record = _one_record.replace("^",anywheresoftware.b4a.keywords.Common.CRLF);
_mystr_list2 = new anywheresoftware.b4a.objects.collections.List();
_mystr_list2 = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_one_record));
_record_type = (int) (BA.ObjectToNumber(_mystr_list2.Get((int) (0))));
_account_type_an = (int) (BA.ObjectToNumber(_mystr_list2.Get((int) (1))));
if (_record_type==1) { 
if (_account_type_an==mostCurrent._module1._cur_login_an /*int*/ ) { 
// A company record needs at least 35 fields (indexes 0..34). This call sits outside the inner try,
// so a bad record aborts the whole loop through the outer catch.
_update_company((int) (BA.ObjectToNumber(_mystr_list2.Get((int) (2)))),BA.ObjectToString(_mystr_list2.Get((int) (3))),BA.ObjectToString(_mystr_list2.Get((int) (4))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (5)))),BA.ObjectToString(_mystr_list2.Get((int) (6))),BA.ObjectToString(_mystr_list2.Get((int) (7))),BA.ObjectToString(_mystr_list2.Get((int) (8))),BA.ObjectToString(_mystr_list2.Get((int) (9))),BA.ObjectToString(_mystr_list2.Get((int) (10))),BA.ObjectToString(_mystr_list2.Get((int) (11))),BA.ObjectToString(_mystr_list2.Get((int) (12))),BA.ObjectToString(_mystr_list2.Get((int) (13))),BA.ObjectToString(_mystr_list2.Get((int) (14))),BA.ObjectToString(_mystr_list2.Get((int) (15))),BA.ObjectToString(_mystr_list2.Get((int) (16))),BA.ObjectToString(_mystr_list2.Get((int) (17))),BA.ObjectToString(_mystr_list2.Get((int) (18))),BA.ObjectToString(_mystr_list2.Get((int) (19))),BA.ObjectToString(_mystr_list2.Get((int) (20))),BA.ObjectToString(_mystr_list2.Get((int) (21))),BA.ObjectToString(_mystr_list2.Get((int) (22))),BA.ObjectToString(_mystr_list2.Get((int) (23))),BA.ObjectToString(_mystr_list2.Get((int) (24))),BA.ObjectToString(_mystr_list2.Get((int) (25))),BA.ObjectToString(_mystr_list2.Get((int) (26))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (27)))),BA.ObjectToString(_mystr_list2.Get((int) (28))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (29)))),BA.ObjectToString(_mystr_list2.Get((int) (30))),BA.ObjectToString(_mystr_list2.Get((int) (31))),(int) (BA.ObjectToNumber(_mystr_list2.Get((int) (32)))),BA.ObjectToString(_mystr_list2.Get((int) (33))),BA.ObjectToString(_mystr_list2.Get((int) (34))));
 };
 };
 // This block sits after the type and account checks, not inside them, so it runs for every record
 // long enough to carry codes.
 try { 
 // records with more than 35 fields also carry the company's message codes
if (_mystr_list2.getSize()>35) { 
// Field 2 is the same company number that is passed first to _update_company.
_company_an = (int) (BA.ObjectToNumber(_mystr_list2.Get((int) (2))));
_update_msg_code = BA.ObjectToString(_mystr_list2.Get((int) (35)));
_print_msg_code = BA.ObjectToString(_mystr_list2.Get((int) (36)));
_cur_count = (int) (0);
try { 
// count(*) always returns one row, and its text result is parsed as a double. If the query throws,
// _cur_count stays 0 and the insert path is taken.
_cur_count = (int) (Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult("select count(*) from company_msg_code_table where register_mcus_an="+BA.NumberToString(_company_an))));
 } 
       catch (Exception e39) {
			processBA.setLastException(e39);
 };
// Together this check and the insert or update keep at most one row per register_mcus_an, as long
// as nothing else inserts into the table.
if (_cur_count<=0) { 
// The values are positional, so the table's columns must be in the order company number, update
// code, print code.
mostCurrent._module1._sql1.ExecNonQuery2("insert into company_msg_code_table values (?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_company_an),(Object)(_update_msg_code),(Object)(_print_msg_code)}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update company_msg_code_table set update_msg_code=?, print_msg_code=? where register_mcus_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_update_msg_code),(Object)(_print_msg_code),(Object)(_company_an)}));
 };
 };
 } 
       catch (Exception e50) {
			// A failure while storing codes is only recorded, and the loop goes on with the next
			// record.
			processBA.setLastException(e50);
 };
 }
};
// The success notice is only sent when the payload contained at least one '^'.
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel2",(Object)("تمت عملية تحديث الشركات بنجاح"));
 };
 };
 };
 } 
       catch (Exception e59) {
			// A parse failure is recorded and then the _refresh_for handling below still runs.
			processBA.setLastException(e59);
 };
// This runs whether or not parsing succeeded. "company_message" is cleared here, but "company" is
// left set while the login refresh is started.
if ((_refresh_for).equals("company_message")) { 
_refresh_for = "";
 };
if ((_refresh_for).equals("company")) { 
_refresh_company("login");
 };
return "";
}
}

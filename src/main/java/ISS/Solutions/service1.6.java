package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.audio.AudioStreamer;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.sql.SQL;
import java.io.OutputStream;

/**
 * Background service whose static handlers take HTTP responses for camera video, camera audio,
 * camera status and login checks. All state is static and shared by every handler.
 */
public class service1 extends Service {
    static service1 mostCurrent;
	public static BA processBA;

public static AsyncStreams _audio_astream1 = null;
public static int _audio_socket_is_connect1 = 0;
    public static AudioStreamer _audiostream1 = null;
    public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_audio_input_stream = null;
    public static HttpClientWrapper.HttpResponeWrapper _camera_audio_response = null;
    public static AsyncStreams _astream4 = null;
public static StringBuilderWrapper _socket_stream_str4 = null;
public static String _cam_image_str4 = "";
public static int _socket_is_connect4 = 0;
public static String _camera_stream_str4 = "";
    public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_input_stream4 = null;
    public static HttpClientWrapper.HttpResponeWrapper _camera_response4 = null;

/**
 * Each url_type counter picks one of six alternatives, 0..5. A failure advances it, and after 5 it
 * wraps to 0.
 */
public static int _httpcompanystatus_url_type = 0;
public static int _httpcamerastatus_url_type = 0;
public static int _httpchecklogin_url_type = 0;
public main _main = null;
public module1 _module1 = null;
public service2 _service2 = null;
     
public static String  _httpcamera4_responsesuccess(HttpClientWrapper.HttpResponeWrapper _job,int _requestcode) throws Exception{
try {
Common.Log("ResponseSuccessCamera4");
Common.ProgressDialogHide();
// 0 means no camera stream is open. Setting it to 3 before initializing makes a second response
// arriving meanwhile go to the file branch instead.
if (_socket_is_connect4==0) { 
_socket_is_connect4 = (int) (3);
_socket_stream_str4.Initialize();
_camera_stream_str4 = "";
_cam_image_str4 = "";
_camera_response4 = _job;
_camera_input_stream4 = _camera_response4.GetInputStream();
// The output stream is null, so this stream only reads. Its events use the "astream4" prefix.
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
public static String  _httpcameraaudio_responseerror(HttpClientWrapper.HttpResponeWrapper _job,String _error,int _statuscode,int _requestcode) throws Exception{
Common.Log("ResponseErrorCameraAudio");
return "";
}
public static String  _httpcameraaudio_responsesuccess(HttpClientWrapper.HttpResponeWrapper _job,int _requestcode) throws Exception{
try {
Common.Log("ResponseSuccessCameraAudio");
Common.ProgressDialogHide();
// 44100 Hz, mono, 16 bit, stream type 3. The player is started before the input stream is
// attached, so incoming data can be played at once.
_audiostream1.Initialize(service1.processBA,"audioStream1",(int) (44100),Common.True,(int) (16),(int) (3));
_audiostream1.StartPlaying();
_camera_audio_response = _job;
_camera_audio_input_stream = _camera_audio_response.GetInputStream();
_audio_astream1.Initialize(service1.processBA,_camera_audio_input_stream.getObject(),(OutputStream)(Common.Null),"audio_astream1");
// This is set only after the stream is initialized. If an earlier step throws, it stays at its old
// value.
_audio_socket_is_connect1 = (int) (1);
 } 
       catch (Exception e11) {
			service1.processBA.setLastException(e11);}
return "";
}
public static String  _httpcamerastatus_responseerror(HttpClientWrapper.HttpResponeWrapper _job,String _error,int _statuscode,int _requestcode) throws Exception{
Common.Log("HttpCameraStatusError");
// Advances the status alternative, wrapping 5 back to 0.
if (_httpcamerastatus_url_type>=5) { 
_httpcamerastatus_url_type = (int) (0);
 }else {
_httpcamerastatus_url_type = (int) (_httpcamerastatus_url_type+1);
 };
return "";
}
public static String  _httpcamerastatus_responsesuccess(HttpClientWrapper.HttpResponeWrapper _job,int _requestcode) throws Exception{
try {
anywheresoftware.b4a.objects.StringUtils _stringutility = null;
anywheresoftware.b4a.objects.collections.List _return_list = null;
int _lst_first = 0;
int _lst_last = 0;
String _return_msg = "";
String _send_stream_str = "";
int _i = 0;
anywheresoftware.b4a.objects.collections.List _list1 = null;
String _field = "";
String _cam_id = "";
String _cam_name = "";
String _status_date = "";
int _status_second = 0;
int _new_message_count = 0;
String _next_status_date = "";
String _cur_message_str = "";
int _delete_cam_coded = 0;
boolean _old_on_line = false;
SQL.CursorWrapper _cursor1 = null;
int _register_mcus_an = 0;
String _old_status_date = "";
int _old_status_second = 0;
Common.Log("HttpCameraStatusSuccess");
Common.ProgressDialogHide();
_stringutility = new anywheresoftware.b4a.objects.StringUtils();
_return_list = new anywheresoftware.b4a.objects.collections.List();
_lst_first = 0;
_lst_last = 0;
_return_msg = _job.GetString("UTF8");
_new_message_count = 0;
_delete_cam_coded = (int) (0);
// Collapsing "|^" to "|" keeps a caret right after the opening bar from making an empty first
// field.
_return_msg = _return_msg.replace("|^","|");
 // the payload lies between the first two '|'
_lst_first = _return_msg.indexOf("|");
// If no '|' is found, _lst_last stays 0. The substring is then (0,0) = "", which counts as an
// error below.
if (_lst_first>=0) { 
_lst_last = _return_msg.indexOf("|",(int) (_lst_first+1));
 };
if (_lst_last>=0) { 
_return_msg = _return_msg.substring((int) (_lst_first+1),_lst_last);
// An error text or an empty payload advances the alternative just as a failed request does.
if (_return_msg.indexOf("Error In Login")>=0 || _return_msg.indexOf("Error=")>=0 || _return_msg.trim().equals("")) { 
if (_httpcamerastatus_url_type>=5) { 
_httpcamerastatus_url_type = (int) (0);
 }else {
_httpcamerastatus_url_type = (int) (_httpcamerastatus_url_type+1);
 };
 };
if (_return_msg.indexOf("^")>=0) { 
_return_list = Common.ArrayToList(Regex.Split("\n",_return_msg));
{
final int step18 = 1;
final int limit18 = (int) (_return_list.getSize()-1);
_i = (int) (0) ;
for (;(step18 > 0 && _i <= limit18) || (step18 < 0 && _i >= limit18);_i = ((int)(0 + _i + step18)) ) {
 // each line holds cam_id^status_date^status_second^delete_flag
_send_stream_str = BA.ObjectToString(_return_list.Get(_i)).replace("^","\n");
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1 = Common.ArrayToList(Regex.Split("\n",_send_stream_str));
_cam_id = "";
_status_date = "";
_status_second = (int) (-1);
{
final int step30 = 1;
final int limit30 = (int) (_list1.getSize()-1);
int _j = (int) (0) ;
for (;(step30 > 0 && _j <= limit30) || (step30 < 0 && _j >= limit30);_j = ((int)(0 + _j + step30)) ) {
_field = BA.ObjectToString(_list1.Get(_j));
// A single space stands for an empty field.
if (_field.equals(" ")) { 
_field = "";
 };
// Fields after the fourth are ignored. A non-numeric or empty third or fourth field throws, and
// the outer catch abandons the remaining lines.
switch (BA.switchObjectToInt(_j,(int) (0),(int) (1),(int) (2),(int) (3))) {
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
_delete_cam_coded = (int) (Double.parseDouble(_field));
 break; }
}
;
 }
};
if (_delete_cam_coded==1) { 
// Rows are removed from camera_alarm_table and camera_table2 before camera_table.
module1._sql1.ExecNonQuery2("delete from camera_alarm_table where cam_id=?",Common.ArrayToList(new Object[]{(Object)(_cam_id)}));
module1._sql1.ExecNonQuery2("delete from camera_table2 where cam_id=?",Common.ArrayToList(new Object[]{(Object)(_cam_id)}));
module1._sql1.ExecNonQuery2("delete from camera_table where cam_id=?",Common.ArrayToList(new Object[]{(Object)(_cam_id)}));
 }else {
// Ages above 30000 seconds are treated like -1, meaning off line.
if (_status_second>30*1000) { 
_status_second = (int) (-1);
 };
try { 
// A camera whose alarm_type=1 row is missing has no number to parse, so it is treated as not
// watched and gets no transition message.
_old_on_line = (int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult2("select alarm_type from camera_alarm_table where alarm_type=1 and cam_id=?",new String[]{_cam_id})))>0;
 } 
       catch (Exception e54) {
			service1.processBA.setLastException(e54);
_old_on_line = Common.False;
 };
if (_old_on_line==Common.True) { 
_cursor1 = new SQL.CursorWrapper();
_cursor1.setObject(module1._sql1.ExecQuery2("SELECT register_mcus_an,cam_name,status_date,status_second from camera_table where cam_id=?",new String[]{_cam_id}));
{
final int step64 = 1;
final int limit64 = (int) (_cursor1.getRowCount()-1);
int _kn = (int) (0) ;
// A message is saved only when the on-line state flips. On line means an age of 0..120 seconds,
// and -1 counts as off line.
for (;(step64 > 0 && _kn <= limit64) || (step64 < 0 && _kn >= limit64);_kn = ((int)(0 + _kn + step64)) ) {
_cursor1.setPosition(_kn);
_register_mcus_an = _cursor1.GetInt("register_mcus_an");
_cam_name = _cursor1.GetString("cam_name");
_old_status_date = _cursor1.GetString("status_date");
_old_status_second = _cursor1.GetInt("status_second");
 // a camera counts as on line while its status age is within 2 minutes
if (_old_status_second>=0 && _old_status_second<=2*60) {
if (_status_second<0 || _status_second>2*60) {
_next_status_date = module1._get_date(service1.processBA);
// Two message records separated by "\n", built from the camera's register_mcus_an and the current
// login.
_cur_message_str = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_next_status_date+"^0^"+_next_status_date;
_cur_message_str = _cur_message_str+"\n0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_next_status_date+"^0^"+_next_status_date;
_send_stream_str = _cam_name+Common.CRLF+Common.CRLF+"\u0627\u0644\u062D\u0627\u0644\u0629 \u0627\u0644\u062C\u062F\u064A\u062F\u0629";
_send_stream_str = _send_stream_str+Common.CRLF+"\u063A\u064A\u0631 \u0645\u062A\u0635\u0644\u0629 - Off Line";
_send_stream_str = _send_stream_str +Common.CRLF+_status_date;
_send_stream_str = _send_stream_str+Common.CRLF+Common.CRLF+"\u0627\u0644\u062D\u0627\u0644\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629";
_send_stream_str = _send_stream_str+Common.CRLF+"\u0645\u062A\u0635\u0644\u0629 - On Line";
_send_stream_str = _send_stream_str +Common.CRLF+_old_status_date;
module1._save_message(service1.processBA,module1._sql1,(int) (0),(int) (0),"\u062A\u0646\u0628\u064A\u0647: \u0643\u0627\u0645\u064A\u0631\u0627 \u063A\u064A\u0631 \u0645\u062A\u0635\u0644\u0629"+" Off Line",_send_stream_str,"",(int) (0),_cur_message_str,"","","",(int) (0),"",(int) (0),(byte[])(Common.Null));
_new_message_count = (int) (1);
 };
 }else {
if (_status_second>=0 && _status_second<=2*60) {
_next_status_date = module1._get_date(service1.processBA);
_cur_message_str = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_next_status_date+"^0^"+_next_status_date;
_cur_message_str = _cur_message_str+"\n0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_next_status_date+"^0^"+_next_status_date;
_send_stream_str = _cam_name+Common.CRLF+Common.CRLF+"\u0627\u0644\u062D\u0627\u0644\u0629 \u0627\u0644\u062C\u062F\u064A\u062F\u0629";
_send_stream_str = _send_stream_str+Common.CRLF+"\u0645\u062A\u0635\u0644\u0629 - On Line";
_send_stream_str = _send_stream_str +Common.CRLF+_status_date;
_send_stream_str = _send_stream_str+Common.CRLF+Common.CRLF+"\u0627\u0644\u062D\u0627\u0644\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629";
_send_stream_str = _send_stream_str+Common.CRLF+"\u063A\u064A\u0631 \u0645\u062A\u0635\u0644\u0629 - OFF Line";
_send_stream_str = _send_stream_str +Common.CRLF+_old_status_date;
module1._save_message(service1.processBA,module1._sql1,(int) (0),(int) (0),"\u062A\u0646\u0628\u064A\u0647: \u0643\u0627\u0645\u064A\u0631\u0627 \u0645\u062A\u0635\u0644\u0629"+" On Line",_send_stream_str,"",(int) (0),_cur_message_str,"","","",(int) (0),"",(int) (0),(byte[])(Common.Null));
_new_message_count = (int) (1);
 };
 };
 }
};
// The cursor exists only on the watched path, so it is closed there.
_cursor1.Close();
 };
// The new status is stored after the comparison, so the next response is compared against this
// one.
module1._sql1.ExecNonQuery2("update camera_table set status_date=?, status_second=? where cam_id=?",Common.ArrayToList(new Object[]{(Object)(_status_date),(Object)(_status_second),(Object)(_cam_id)}));
 }
 }
};
Common.Log("HttpCameraStatusSuccess_save");
// The main screen is refreshed on every parsed status. Message handlers run only if a transition
// was saved.
Common.CallSubDelayed(service1.processBA,(Object)(main.getObject()),"refresh_camera_status");
if (_new_message_count==1) { 
Common.CallSubDelayed(service1.processBA,(Object)(service2.getObject()),"check_new_message2");
Common.CallSubDelayed(service1.processBA,(Object)(main.getObject()),"load_new_message");
 };
return "";
 };
 };
 } 
       catch (Exception e103) {
			service1.processBA.setLastException(e103);}
return "";
}
public static String  _httpchecklogin_responseerror(HttpClientWrapper.HttpResponeWrapper _job,String _error,int _statuscode,int _requestcode) throws Exception{
Common.Log("HttpCheckLoginError");
if (_httpchecklogin_url_type>=5) { 
_httpchecklogin_url_type = (int) (0);
 }else {
_httpchecklogin_url_type = (int) (_httpchecklogin_url_type+1);
 };
return "";
}
public static String  _httpchecklogin_responsesuccess(HttpClientWrapper.HttpResponeWrapper _job,int _requestcode) throws Exception{
int _lst_last = 0;
try {
int _lst_first = 0;
String _return_msg = "";
NotificationWrapper _notification = null;
Common.Log("HttpCheckLoginSuccess");
Common.ProgressDialogHide();
_return_msg = _job.GetString("UTF8");
// Only responses carrying "|NoCheckLogin=" are acted on. Anything else leaves the login state
// unchanged.
if (_return_msg.indexOf("|NoCheckLogin=")>=0) { 
_lst_first = _return_msg.indexOf("|");
if (_lst_first>=0) { 
_lst_last = _return_msg.indexOf("|",(int) (_lst_first+1));
 };
if (_lst_last>=0) { 
if (_return_msg.indexOf("Error In Login")>=0 || _return_msg.indexOf("Error=")>=0) { 
if (_httpchecklogin_url_type>=5) { 
_httpchecklogin_url_type = (int) (0);
 }else {
_httpchecklogin_url_type = (int) (_httpchecklogin_url_type+1);
 };
 };
// The text between the first two bars, with the marker removed, is the login_an. For
// "x|NoCheckLogin=12|", this gives "12".
_return_msg = _return_msg.substring((int) (_lst_first+1),_lst_last);
_return_msg = _return_msg.replace("NoCheckLogin=","");
_return_msg = _return_msg.replace("|","");
module1._sql1.ExecNonQuery2("update register_login_table set error_in_login=1 where login_an=?",Common.ArrayToList(new Object[]{(Object)(_return_msg)}));
// This reads error_in_login from the first row returned, not the row just updated.
module1._cur_error_in_login = (int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult("select error_in_login from register_login_table")));
if (module1._cur_error_in_login==1) { 
_notification = new NotificationWrapper();
_notification.Initialize();
_notification.setIcon("icon");
_notification.SetInfo(service1.processBA,"Solutions","\u062E\u0637\u0623 \u0641\u064A \u062A\u0633\u062C\u064A\u0644 \u0627\u0644\u0645\u0633\u062A\u062E\u062F\u0645","Main");
// Notification id 0 replaces any earlier notification with the same id.
_notification.Notify((int) (0));
Common.CallSubDelayed(service1.processBA,(Object)(main.getObject()),"show_register_panel");
 };
 }
};
 } 
       catch (Exception e37) {
			service1.processBA.setLastException(e37);}
return "";
}
public static String  _httpcompanystatus_responseerror(HttpClientWrapper.HttpResponeWrapper _job,String _error,int _statuscode,int _requestcode) throws Exception{
Common.Log("HttpCompanyStatusError");
// Advances the company status alternative, wrapping 5 back to 0.
if (_httpcompanystatus_url_type>=5) { 
_httpcompanystatus_url_type = (int) (0);
 }else {
_httpcompanystatus_url_type = (int) (_httpcompanystatus_url_type+1);
 };
return "";
}
}

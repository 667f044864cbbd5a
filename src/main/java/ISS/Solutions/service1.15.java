package ISS.Solutions;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

public class service1 extends Service {
    static service1 mostCurrent;
	public static BA processBA;

public static HttpClientWrapper _httpsend1 = null;
public static HttpClientWrapper _httpsend2 = null;
public static HttpClientWrapper _httpsend3 = null;
public static HttpClientWrapper _httprefresh = null;
public static Timer _t = null;
public static boolean _exist_send_tf = false;
public static int _send_tf1 = 0;
public static HttpClientWrapper _httpcamera1 = null;
public static HttpClientWrapper _httpcamera2 = null;
public static HttpClientWrapper _httpcamera3 = null;
public static HttpClientWrapper _httpcamera4 = null;
public static HttpClientWrapper _httpcameraaudio = null;
public static HttpClientWrapper _httpgps = null;
public static HttpClientWrapper _httpdelete = null;
public static HttpClientWrapper _httpcompanystatus = null;
public static HttpClientWrapper _httploginstatus = null;
public static HttpClientWrapper _httpcamerastatus = null;
public static HttpClientWrapper _httpgpsstatus = null;
public static HttpClientWrapper _httpprinterstatus = null;
public static int _companystatus_count = 0;
public static int _camerastatus_count = 0;
public static int _gpsstatus_count = 0;
public static int _refresh_status_tf = 0;
public static HttpClientWrapper _httpchecklogin = null;
public static int _checklogin_count = 0;
/**
 * Stays between 0 and 5. Each error reply moves it one step, and 5 goes back to 0.
 */
public static int _httpsend3_url_type = 0;
public static Timer _call_camera_image_timer = null;
private ServiceHelper _service;
public ISS.Solutions.main _main = null;
public ISS.Solutions.module1 _module1 = null;

/**
 * Handles a finished send3 reply for one task. It reads and removes the reply file, updates the
 * file length and status of each contact it names, and passes each update on to main.
 */
public static String  _sendresponse3_streamfinish(boolean _success,int _taskid) throws Exception{
if (_success) {
try {
new StringUtils();
new List();
int _reply_status = 0;
String _msg_date = "";
int _msg_auto_no = 0;
String _read_all_data = File.ReadString(File.getDirInternal(),"return_send3_"+BA.NumberToString(_taskid)+".txt");
try {
// Deleted in its own try, so a failed delete is recorded and parsing still goes on.
File.Delete(File.getDirInternal(),"return_send3_"+BA.NumberToString(_taskid)+".txt");
}
catch (Exception e) {
processBA.setLastException(e);
};
// the reply sits between the first two "|"
int _bar_pos_1 = _read_all_data.indexOf("|");
// With no "|" at all, both positions give substring(0, 0), so the reply is empty and none of the
// checks below match.
int _bar_pos_2;
if (_bar_pos_1>=0) {
_bar_pos_2 = _read_all_data.indexOf("|",_bar_pos_1+1);
}else {
_bar_pos_2 = 0;
};
if (_bar_pos_2>=0) {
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
// Declared outside the line loop, so a line with fewer than nine fields reuses the date from an
// earlier line. The reply status and message date behave the same way.
String _file_len_date = "";
for (int _line_no = 0; _line_no<=_line_last; _line_no++) {
// one line holds its fields separated by "^"
String _my_line = BA.ObjectToString(_line_list.Get(_line_no)).replace("^","\n");
new List();
List _field_list = Common.ArrayToList(Regex.Split("\n",_my_line));
int _msg_an = -1;
int _send_receive_type = 1;
int _contact_type = -1;
int _mcus_an = -1;
int _login_an = -1;
int _file_len_save = 0;
int _field_last = _field_list.getSize()-1;
// Fields past index 8 are ignored, and missing fields keep the defaults set above.
for (int _field_no = 0; _field_no<=_field_last; _field_no++) {
String _field = BA.ObjectToString(_field_list.Get(_field_no));
// A single space stands for an empty field.
if (_field.equals(" ")) {
_field = "";
};
switch (_field_no) {
case 0:
// Numbers go through parseDouble and then a cast, so both "3.0" and "3.9" give 3.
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
_file_len_date = _file_len_date.trim();
// the first line identifies the message sent by the current login
if (_line_no==0) {
SQL.CursorWrapper _cur1 = new SQL.CursorWrapper();
_cur1.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no from message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb1.msg_an="+BA.NumberToString(_msg_an)+" and tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)));
if (_cur1.getRowCount()>0) {
_cur1.setPosition((int) (0));
_msg_auto_no = _cur1.GetInt("msg_auto_no");
};
_cur1.Close();
};
// _msg_auto_no is looked up only on the first line, so if that lookup finds no row, no later line
// updates anything.
if (_msg_auto_no>0 && (_mcus_an>0 || _login_an>0)) {
SQL.CursorWrapper _cur2 = new SQL.CursorWrapper();
if (_contact_type==0) {
_cur2.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no,tb1.msg_status,tb1.contact_an,tb1.file_len_save,tb2.file_len from message_table as tb0 inner join message_contact_table as tb1 on tb0.msg_auto_no=tb1.msg_auto_no inner join message_file_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb0.msg_an="+BA.NumberToString(_msg_an)+" and tb1.send_receive_type="+BA.NumberToString(_send_receive_type)+" and tb1.contact_type=0 and tb1.mcus_an="+BA.NumberToString(_mcus_an)));
};
if (_contact_type==1) {
_cur2.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no,tb1.msg_status,tb1.contact_an,tb1.file_len_save,tb2.file_len from message_table as tb0 inner join message_contact_table as tb1 on tb0.msg_auto_no=tb1.msg_auto_no inner join message_file_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb0.msg_an="+BA.NumberToString(_msg_an)+" and tb1.send_receive_type="+BA.NumberToString(_send_receive_type)+" and tb1.contact_type=1 and tb1.login_an="+BA.NumberToString(_login_an)));
};
if (_cur2.getRowCount()>0) {
_cur2.setPosition((int) (0));
_msg_auto_no = _cur2.GetInt("msg_auto_no");
int _contact_an = _cur2.GetInt("contact_an");
int _file_len = _cur2.GetInt("file_len");
int _msg_status = _cur2.GetInt("msg_status");
String _save_date;
// An empty date from the server falls back to the current date from _get_date.
if (_file_len_date.equals("")) {
_save_date = mostCurrent._module1._get_date(processBA);
}else {
_save_date = _file_len_date;
};
mostCurrent._module1._get_date(processBA);
mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{Integer.valueOf(_file_len_save),_save_date,Integer.valueOf(_contact_an)}));
if (_send_receive_type==1) {
// Reply status 2 sets status 81 whatever the current status is.
if (_reply_status==2) {
mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, msg_date=? where contact_an=?",Common.ArrayToList(new Object[]{_msg_date,Integer.valueOf(_contact_an)}));
};
// Status 1 is set only from status 0, and any other status is left unchanged.
if (_reply_status==1 && _msg_status==0) {
mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=1, msg_date=? where contact_an=?",Common.ArrayToList(new Object[]{_msg_date,Integer.valueOf(_contact_an)}));
};
};
// Five "^"-joined values. For example, message 12 with file_len 500 and 250 saved from a send
// gives "12^500^250^", then the date, then "^1".
String _refresh_data = BA.NumberToString(_msg_auto_no)+"^"+BA.NumberToString(_file_len)+"^"+BA.NumberToString(_file_len_save)+"^"+_save_date+"^"+BA.NumberToString(_send_receive_type);
// A delayed call, so refresh_msg_file_status runs on main later rather than inside this handler.
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"refresh_msg_file_status",(Object)(_refresh_data));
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
// Cleared after parsing even when parsing threw, because the catch is inside this branch. A stream
// that did not succeed leaves it as it was.
_send_tf1 = (int) (0);
};
return "";
}
public static String  _service_create() throws Exception{
SQL.CursorWrapper _cur1 = null;
SQL.CursorWrapper _cur2 = null;
mostCurrent._module1._create_database(processBA);
mostCurrent._module1._get_max_auto_no(processBA);
_cur1 = new SQL.CursorWrapper();
// Only the first row is used. If there is no row, the current-login fields in module1 keep their
// previous values.
_cur1.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT user_na,user_pass,login_an,andriod_id,error_in_login FROM register_login_table"));
if (_cur1.getRowCount()>0) { 
_cur1.setPosition((int) (0));
mostCurrent._module1._cur_user_na = _cur1.GetString("user_na");
mostCurrent._module1._cur_user_pass = _cur1.GetString("user_pass");
mostCurrent._module1._cur_login_an = (int) (_cur1.GetInt("login_an"));
mostCurrent._module1._cur_andriod_id = _cur1.GetString("andriod_id");
mostCurrent._module1._cur_error_in_login = (int) (_cur1.GetInt("error_in_login"));
_cur2 = new SQL.CursorWrapper();
_cur2.setObject(mostCurrent._module1._sql1.ExecQuery("select * from login_table where login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+""));
if (_cur2.getRowCount()>0) { 
_cur2.setPosition((int) (0));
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
// The event name routes this client's responses to subs with that prefix, such as HttpSend3_...,
// so renaming it detaches those subs.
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
_companystatus_count = (int) (0);
_camerastatus_count = (int) (0);
_gpsstatus_count = (int) (0);
_refresh_status_tf = (int) (0);
_checklogin_count = (int) (0);
_exist_send_tf = anywheresoftware.b4a.keywords.Common.False;
_send_tf1 = (int) (0);
// Timers are only set up here. T is enabled in _service_start and then ticks every 4 seconds; the
// camera timer ticks every 100 ms once enabled.
_t.Initialize(processBA,"T",(long) (4000));
_call_camera_image_timer.Initialize(processBA,"call_camera_image_timer",(long) (100));
mostCurrent._service.StartForeground((int) (0),(android.app.Notification)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
public static String  _service_destroy() throws Exception{
// restart the service 10 seconds from now
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(10*1000),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._service.StartForeground((int) (0),(android.app.Notification)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Every start also schedules another start 10 seconds later.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(10*1000),anywheresoftware.b4a.keywords.Common.True);
_send_tf1 = (int) (0);
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Reads the saved reply for camera 1 to 4 and hands the image text to main. Any other number reads
 * nothing, and any failure is recorded and ignored.
 */
public static String  _set_cam_image(int _cam_no) throws Exception{
String _read_all_data = "";
String _my_line_left = "";
int _at_pos_1 = 0;
int _at_pos_2 = 0;
int _at_pos_3 = 0;
try { _read_all_data = "";
new anywheresoftware.b4a.objects.StringUtils();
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
_at_pos_1 = _read_all_data.indexOf("^");
if (_at_pos_1>-1) { 
_at_pos_1 = (int) (_at_pos_1+1);
_at_pos_2 = _read_all_data.indexOf("^",_at_pos_1);
if (_at_pos_2>-1) { 
_at_pos_3 = _read_all_data.indexOf("<",(int) (_at_pos_2+1));
// Needs a gap of more than 20. For example, the second "^" at 5 and "<" at 30 give 24 characters
// starting from index 6.
if (_at_pos_3>-1 && (_at_pos_3-_at_pos_2)>20) { 
_at_pos_2 = (int) (_at_pos_2+1);
_my_line_left = _read_all_data.substring(_at_pos_2,_at_pos_3);
if (_my_line_left.length()>8) { 
if (_cam_no==1) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"set_camera_image1",(Object)(_my_line_left));
};
if (_cam_no==2) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"set_camera_image2",(Object)(_my_line_left));
};
if (_cam_no==3) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"set_camera_image3",(Object)(_my_line_left));
};
if (_cam_no==4) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"set_camera_image4",(Object)(_my_line_left));
};
};
};
};
}else {
_read_all_data.indexOf("|Error In Login|");
};
 } 
       catch (Exception e165) {
			processBA.setLastException(e165);
 };
return "";
}
}

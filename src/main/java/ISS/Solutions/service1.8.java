package ISS.Solutions;

import android.app.Service;

import anywheresoftware.b4a.BA;

/**
 * Polls login and printer status over HTTP and turns on-line/off-line changes into saved alert
 * messages. Each endpoint keeps its own URL index that moves forward on failure.
 */
public class service1 extends Service {
    static service1 mostCurrent;
	public static BA processBA;
public static String _refresh_for = "";
public static int _httprefresh_url_type = 0;
public static int _httploginstatus_url_type = 0;
public static int _httpprinterstatus_url_type = 0;
public ISS.Solutions.main _main = null;
public ISS.Solutions.module1 _module1 = null;
public ISS.Solutions.service2 _service2 = null;
public static String  _httploginstatus_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,String _response,int _responsecode,int _taskid) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("HttpLoginStatusError");
// Moves to the next URL index on failure and wraps back to 0 after 5, so the index always stays
// within 0..5.
if (_httploginstatus_url_type>=5) { 
_httploginstatus_url_type = (int) (0);
 }else {
_httploginstatus_url_type = (int) (_httploginstatus_url_type+1);
 };
return "";
}
public static String  _httploginstatus_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,int _taskid) throws Exception{
try {
anywheresoftware.b4a.keywords.Common.Log("HttpLoginStatusSuccess");
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
new anywheresoftware.b4a.objects.StringUtils();
new anywheresoftware.b4a.objects.collections.List();
int _j = 0;
// The payload is the text between the first two "|". For example "x|^7^D^45^IP|" becomes
// "x|7^D^45^IP|", which gives "7^D^45^IP". With no "|" at all the payload is empty. With only one
// "|" nothing is processed and the URL index is left unchanged.
String _s = _job.GetString("UTF8").replace("|^","|");
int _i = _s.indexOf("|");
if (_i>=0) { 
_j = _s.indexOf("|",(int) (_i+1));
 };
if (_j>=0) { 
_s = _s.substring((int) (_i+1),_j);
// An error or empty payload moves to the next URL. Parsing still goes on, but such text normally
// has no "^", so no records are handled.
if (_s.indexOf("Error In Login")>=0 || _s.indexOf("Error=")>=0 || _s.trim().equals("")) { 
if (_httploginstatus_url_type>=5) { 
_httploginstatus_url_type = (int) (0);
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
new anywheresoftware.b4a.objects.collections.List();
anywheresoftware.b4a.objects.collections.List _line = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Regex.Split("\n",_sline));
int _login_an = 0;
String _status_date = "";
String _login_ip_address = "";
int _status_second = (int) (-1);
final int limitFields = _line.getSize()-1;
for (_j = 0; _j <= limitFields; _j++) {
_s = BA.ObjectToString(_line.Get(_j));
// A single space stands for an empty field. An empty or non-numeric numeric field makes
// parseDouble throw. The outer catch then stops the rest of the batch and skips the refresh
// callbacks.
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
// Update-or-insert keyed on login_an. The insert gives no column names, so its value order must
// match the table's column order.
if (Double.parseDouble(ISS.Solutions.module1._sql1.ExecQuerySingleResult("select count(*) from login_ip_address_table where login_an="+BA.NumberToString(_login_an)))>0) { 
ISS.Solutions.module1._sql1.ExecNonQuery2("update login_ip_address_table set login_ip_address=? where login_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_login_ip_address,_login_an}));
 }else {
ISS.Solutions.module1._sql1.ExecNonQuery2("insert into login_ip_address_table values (?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_login_an,_login_ip_address}));
 };
// Values above 30000 are treated as unknown, and -1 later counts as off line.
if (_status_second>30000) { 
_status_second = (int) (-1);};
int _alarm_type;
// If the lookup or parse fails, the alarm counts as off. Only companies with alarm_type 1 get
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
String _mcus_register_nick_na = _cursor1.GetString("login_nick_na");
String _mcus_register_na = _cursor1.GetString("login_na");
String _andriod_status_date = _cursor1.GetString("andriod_status_date");
int _andriod_status_second = _cursor1.GetInt("andriod_status_second");
// a status second between 0 and 120 means on line
if ((_andriod_status_second>=0 && _andriod_status_second<=120)) {
if (_status_second<0 || _status_second>120) { 
String _date = ISS.Solutions.module1._get_date(processBA);
String _msg1 = "0^0^1^0^"+BA.NumberToString(_mcus_login_an)+"^2^"+_date+"^0^"+_date;
// The second line adds the current login as a recipient next to the company login.
String _msg2 = _msg1+"\n0^1^1^0^"+BA.NumberToString(ISS.Solutions.module1._cur_login_an)+"^1^"+_date+"^0^"+_date;
String _msg3 = _mcus_register_nick_na+"\n"+_mcus_register_na+"\n\nالحالة الجديدة\nغير متصل - Off Line\n"+_status_date;
_msg3 = _msg3+"\n\nالحالة السابقة\nمتصل - On Line\n"+_andriod_status_date;
ISS.Solutions.module1._save_message(processBA,ISS.Solutions.module1._sql1,0,0,"تنبيه: غير متصل Off Line",_msg3,"",0,_msg2,"","","",0,"",0,(byte[]) anywheresoftware.b4a.keywords.Common.Null);
_msg_tf = true;
 };
 }else if((_status_second>=0 && _status_second<=120)) {
String _date = ISS.Solutions.module1._get_date(processBA);
String _msg1 = "0^0^1^0^"+BA.NumberToString(_mcus_login_an)+"^2^"+_date+"^0^"+_date;
String _msg2 = _msg1+"\n0^1^1^0^"+BA.NumberToString(ISS.Solutions.module1._cur_login_an)+"^1^"+_date+"^0^"+_date;
String _msg3 = _mcus_register_nick_na+"\n"+_mcus_register_na+"\n\nالحالة الجديدة\nمتصل - On Line\n"+_status_date;
_msg3 = _msg3+"\n\nالحالة السابقة\nغير متصل - OFF Line\n"+_andriod_status_date;
ISS.Solutions.module1._save_message(processBA,ISS.Solutions.module1._sql1,0,0,"تنبيه: متصل On Line",_msg3,"",0,_msg2,"","","",0,"",0,(byte[]) anywheresoftware.b4a.keywords.Common.Null);
_msg_tf = true;
 };
 }
_cursor1.Close();
 };
// The new state is stored even when alarms are off, so the next comparison always uses the latest
// status.
ISS.Solutions.module1._sql1.ExecNonQuery2("update login_table set andriod_status_date=?, andriod_status_second=? where login_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_status_date,_status_second,_login_an}));
 }
anywheresoftware.b4a.keywords.Common.Log("HttpLoginStatusSuccess_save");
// Callbacks run only when the payload held at least one record. The message refreshes are queued
// only if an alert was saved.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"refresh_company_status");
if (_msg_tf) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._service2.getObject()),"check_new_message2");
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"load_new_message");
 };
// Returns here so the trailing return is reached only when no record block was processed or an
// exception was caught.
return "";
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
return "";
}
public static String  _httpprinterstatus_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,String _response,int _responsecode,int _taskid) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("HttpPrinterStatusError");
// Same 0..5 wrap-around as the login status index, kept separately for the printer endpoint.
if (_httpprinterstatus_url_type>=5) { 
_httpprinterstatus_url_type = (int) (0);
 }else {
_httpprinterstatus_url_type = (int) (_httpprinterstatus_url_type+1);
 };
return "";
}
public static String  _httpprinterstatus_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,int _taskid) throws Exception{
try {
anywheresoftware.b4a.keywords.Common.Log("HttpPrinterStatusSuccess");
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
new anywheresoftware.b4a.objects.StringUtils();
new anywheresoftware.b4a.objects.collections.List();
int _j = 0;
// Same payload extraction as the login status response: the text between the first two "|", with
// "|^" folded to "|".
String _s = _job.GetString("UTF8").replace("|^","|");
int _i = _s.indexOf("|");
if (_i>=0) { 
_j = _s.indexOf("|",(int) (_i+1));
 };
if (_j>=0) { 
_s = _s.substring((int) (_i+1),_j);
if (_s.indexOf("Error In Login")>=0 || _s.indexOf("Error=")>=0 || _s.trim().equals("")) { 
if (_httpprinterstatus_url_type>=5) { 
_httpprinterstatus_url_type = (int) (0);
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
new anywheresoftware.b4a.objects.collections.List();
anywheresoftware.b4a.objects.collections.List _line = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Regex.Split("\n",_sline));
String _printer_id = "";
String _status_date = "";
int _status_second = (int) (-1);
final int limitFields = _line.getSize()-1;
for (_j = 0; _j <= limitFields; _j++) {
_s = BA.ObjectToString(_line.Get(_j));
// As in the login parser, an empty status second throws and the outer catch ends the whole batch.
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
// Out-of-range seconds become -1, which counts as off line.
if (_status_second>30000) { 
_status_second = (int) (-1);};
int _alarm_type;
try {
// The printer id is bound as a parameter. A failed lookup leaves alarms off for that printer.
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
String _andriod_status_date = _cursor1.GetString("status_date");
int _andriod_status_second = _cursor1.GetInt("status_second");
// a status second between 0 and 120 means on line
if ((_andriod_status_second>=0 && _andriod_status_second<=120)) {
if (_status_second<0 || _status_second>120) { 
String _date = ISS.Solutions.module1._get_date(processBA);
// Unlike the company alert, the register_mcus_an value sits in the fourth field here, not the
// fifth.
String _msg1 = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_date+"^0^"+_date;
String _msg2 = _msg1+"\n0^1^1^0^"+BA.NumberToString(ISS.Solutions.module1._cur_login_an)+"^1^"+_date+"^0^"+_date;
String _msg3 = _printer_title+"\n\nالحالة الجديدة\nغير متصلة - Off Line\n"+_status_date;
_msg3 = _msg3+"\n\nالحالة السابقة\nمتصلة - On Line\n"+_andriod_status_date;
ISS.Solutions.module1._save_message(processBA,ISS.Solutions.module1._sql1,0,0,"تنبيه: طابعة غير متصلة Off Line",_msg3,"",0,_msg2,"","","",0,"",0,(byte[]) anywheresoftware.b4a.keywords.Common.Null);
_msg_tf = true;
 };
 }else if((_status_second>=0 && _status_second<=120)) {
String _date = ISS.Solutions.module1._get_date(processBA);
String _msg1 = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_date+"^0^"+_date;
String _msg2 = _msg1+"\n0^1^1^0^"+BA.NumberToString(ISS.Solutions.module1._cur_login_an)+"^1^"+_date+"^0^"+_date;
String _msg3 = _printer_title+"\n\nالحالة الجديدة\nمتصلة - On Line\n"+_status_date;
_msg3 = _msg3+"\n\nالحالة السابقة\nغير متصلة - OFF Line\n"+_andriod_status_date;
ISS.Solutions.module1._save_message(processBA,ISS.Solutions.module1._sql1,0,0,"تنبيه: طابعة متصلة On Line",_msg3,"",0,_msg2,"","","",0,"",0,(byte[]) anywheresoftware.b4a.keywords.Common.Null);
_msg_tf = true;
 };
 }
_cursor1.Close();
 };
// Stored for every record, whether or not alarms are on.
ISS.Solutions.module1._sql1.ExecNonQuery2("update printer_table set status_date=?, status_second=? where printer_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_status_date,_status_second,_printer_id}));
 }
anywheresoftware.b4a.keywords.Common.Log("HttpPrinterStatusSuccess_save");
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"refresh_printer_status");
if (_msg_tf) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._service2.getObject()),"check_new_message2");
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"load_new_message");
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
public static String  _httprefresh_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _job,String _response,int _responsecode,int _taskid) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("ResponseErrorRefresh:"+_response);
// A failed company_message refresh is cleared before the checks below, so it never reaches the
// progress panel.
if ((_refresh_for).equals("company_message")) { 
_refresh_for = "";};
// Refresh has its own 0..5 URL index, separate from the status endpoints.
if (_httprefresh_url_type>=5) { 
_httprefresh_url_type = (int) (0);
 }else {
_httprefresh_url_type = (int) (_httprefresh_url_type+1);
 };
// Error text goes to the progress panel only while it is shown. Company errors use
// result_progress_panel2, and all other kinds use result_progress_panel.
if (mostCurrent._main._show_progress_panel_tf /*boolean*/ ) { 
if ((_refresh_for).equals("company")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel2","خطاء في تحديث الشركات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_response);
 };
if ((_refresh_for).equals("login")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel","خطاء في تحديث الاشخاص"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_response);
 };
if ((_refresh_for).equals("camera")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel","خطاء في تحديث الكاميرات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_response);
 };
if ((_refresh_for).equals("gps")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel","خطاء في تحديث GPS"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_response);
 };
if ((_refresh_for).equals("printer")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"result_progress_panel","خطاء في تحديث الطابعات"+anywheresoftware.b4a.keywords.Common.CRLF+"ResponseErrorRefresh"+anywheresoftware.b4a.keywords.Common.CRLF+_response);
 };
 };
return "";
}
}

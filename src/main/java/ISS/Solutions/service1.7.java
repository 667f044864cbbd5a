package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.sql.SQL;

public class service1 extends android.app.Service {
	static service1 mostCurrent;
	public static BA processBA;
	public static int _httpdelete_url_type = 0;
	public main _main = null;
	public module1 _module1 = null;
	public service2 _service2 = null;

public static String _httpcompanystatus_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _statuscode) throws Exception{
try {
Common.Log("HttpCompanyStatusSuccess");
Common.ProgressDialogHide();
new StringUtils();
new List();
int _chr2_is = 0;
// Turning "|^" into "|" drops the caret that opens the payload, so "x|^5^d^30|" yields "5^d^30"
// between the first two pipes.
String _tt32 = _response.GetString("UTF8").replace("|^","|");
int _chr1_is = _tt32.indexOf("|");
if (_chr1_is>=0) {
// With no "|" at all, _chr2_is stays 0 and passes the next check. The substring is then empty and
// is handled as an error. With one "|" but no second one, _chr2_is is -1 and the whole payload is
// skipped.
_chr2_is = _tt32.indexOf("|",_chr1_is+1);};
if (_chr2_is>=0) {
String _tt05 = _tt32.substring(_chr1_is+1,_chr2_is);
if ((_tt05.indexOf("Error In Login")>=0) || (_tt05.indexOf("Error=")>=0) || (_tt05.trim().equals(""))) {
// The url type cycles through 0..5: after 5 it wraps to 0, so repeated errors rotate through six
// values.
if (_httpcompanystatus_url_type>=5) {
_httpcompanystatus_url_type = (int) (0);
}
else {
_httpcompanystatus_url_type = (int) (_httpcompanystatus_url_type+1);
};};
if ((_tt05.indexOf("^")>=0)) {
// Each line is one record, and carets separate its fields.
List _s2lst = Common.ArrayToList(Regex.Split("\n",_tt05));
final int limit4 = _s2lst.getSize()-1;
int _alm_tf = 0;
for (int _i2_s2lst = 0; _i2_s2lst <= limit4; _i2_s2lst++) {
String _tt06 = BA.ObjectToString(_s2lst.Get(_i2_s2lst)).replace("^","\n");
new List();
List _b1_comma = Common.ArrayToList(Regex.Split("\n",_tt06));
int _register_an01 = 0;
String _sd02 = "";
int _s2_is = -1;
final int limit5 = _b1_comma.getSize()-1;
// fields: 0 = register number, 1 = status date, 2 = status seconds
for (int _i1_b1comma = 0; _i1_b1comma <= limit5; _i1_b1comma++) {
String _s1_b1comma = BA.ObjectToString(_b1_comma.Get(_i1_b1comma));
// A lone space is treated as an empty field. For the numeric fields, parseDouble then throws, and
// the outer catch abandons all remaining records.
if ((_s1_b1comma.equals(" "))) {
_s1_b1comma = "";
};
switch (_i1_b1comma) {
case 0:
_register_an01 = (int)(Double.parseDouble(_s1_b1comma));
break;
case 1:
_sd02 = _s1_b1comma;
break;
case 2:
_s2_is = (int)(Double.parseDouble(_s1_b1comma));
break;
default:
break;
}
;
 }
;
// More than 30000 seconds is stored as -1. Any value outside 0..120 counts as offline.
if (_s2_is>30000) {
_s2_is = (int) (-1);};
int _alarm_type01;
try {
// If there is no matching row or the result is unreadable, the catch sets the alarm to 0 and no
// alert is raised for this register.
_alarm_type01 = (int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult("select alarm_type from company_alarm_table where alarm_type=1 and mcus_login_type=0 and register_mcus_an="+BA.NumberToString(_register_an01))));
}
       catch (Exception e36) {
			processBA.setLastException(e36);_alarm_type01 = 0;}
if (_alarm_type01>0) {
SQL.CursorWrapper _em_cursor1 = new SQL.CursorWrapper();
_em_cursor1.setObject(module1._sql1.ExecQuery("SELECT register_mcus_an,comp_na_a,comp_des_a,comp_status_date,comp_status_second from company_table where register_mcus_an="+BA.NumberToString(_register_an01)));
final int limit6 = _em_cursor1.getRowCount()-1;
for (int _row = 0; _row <= limit6; _row++) {
_em_cursor1.setPosition(_row);
int _comp_register_an01 = _em_cursor1.GetInt("register_mcus_an");
String _comp_t_a01 = _em_cursor1.GetString("comp_na_a");
String _comp_d_a01 = _em_cursor1.GetString("comp_des_a");
String _comp_s01 = _em_cursor1.GetString("comp_status_date");
int _comp_sec01 = _em_cursor1.GetInt("comp_status_second");
// The stored seconds are the previous state: 0..120 means it was online. An alert is saved only on
// a change, online to offline or offline to online. An unchanged state saves nothing.
if ((_comp_sec01>=0) && _comp_sec01<=120) {
if ((_s2_is<0) || (_s2_is>120)) {
String _date1 = module1._get_date(processBA);
String _da1 = "0^0^0^"+BA.NumberToString(_comp_register_an01)+"^0^2^"+_date1+"^0^"+_date1;
_da1 = _da1+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_date1+"^0^"+_date1;
String _em_da1 = _comp_t_a01+"\n"+_comp_d_a01+"\n\n"+"الحالة الجديدة"+"\n"+"غير متصل - Off Line"+"\n"+_sd02;
_em_da1 = _em_da1+"\n\n"+"الحالة السابقة"+"\n"+"متصل - On Line"+"\n"+_comp_s01;
module1._save_message(processBA,module1._sql1,(int) (0),(int) (0),"تنبيه: سيرفر الشركة غير متصل Off Line",_em_da1,"",(int) (0),_da1,"","","",(int) (0),"",(int) (0),(byte[]) (Common.Null));
_alm_tf = (int) (1);
};}
else if ((_s2_is>=0) && _s2_is<=120) {
String _date1 = module1._get_date(processBA);
String _da1 = "0^0^0^"+BA.NumberToString(_comp_register_an01)+"^0^2^"+_date1+"^0^"+_date1;
_da1 = _da1+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_date1+"^0^"+_date1;
String _em_da1 = _comp_t_a01+"\n"+_comp_d_a01+"\n\n"+"الحالة الجديدة"+"\n"+"متصل - On Line"+"\n"+_sd02;
_em_da1 = _em_da1+"\n\n"+"الحالة السابقة"+"\n"+"غير متصل - OFF Line"+"\n"+_comp_s01;
module1._save_message(processBA,module1._sql1,(int) (0),(int) (0),"تنبيه: سيرفر الشركة متصل On Line",_em_da1,"",(int) (0),_da1,"","","",(int) (0),"",(int) (0),(byte[]) (Common.Null));
_alm_tf = (int) (1);
};
}
_em_cursor1.Close();};
// This runs after the comparison above, which must read the old status first. It runs whether or
// not alarms are enabled.
module1._sql1.ExecNonQuery2("update company_table set comp_status_date=?, comp_status_second=? where register_mcus_an=?",Common.ArrayToList(new Object[]{_sd02,Integer.valueOf(_s2_is),Integer.valueOf(_register_an01)}));
 }
;
Common.Log("HttpCompanyStatusSuccess_save");
// The status screen is refreshed on every success. The message checks are queued only when at
// least one alert was saved.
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
public static int _httpcompanystatus_url_type = 0;
public static String _httpdelete_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _error,int _statuscode,int _taskid) throws Exception{
// Errors also rotate the url type within 0..5.
if (_httpdelete_url_type>=5) {
_httpdelete_url_type = (int) (0);
}
else {
_httpdelete_url_type = (int) (_httpdelete_url_type+1);
};
_delete_tf = (int) (0);
// The error path also closes the cursor and clears _delete_tf, so a new delete can be started.
// _delete_cursor must have been opened before the request.
_delete_cursor.Close();
return "";
}
public static SQL.CursorWrapper _delete_cursor = null;
public static int _delete_tf = 0;
public static String _httpdelete_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _statuscode) throws Exception{
try {
 Common.Log("ResponseSuccessDelete");
 Common.ProgressDialogHide();
 String _tt32 = _response.GetString("");
 if ((_tt32.indexOf("Error In Login")>=0) || (_tt32.indexOf("Error=")>=0)) {
if (_httpdelete_url_type>=5) {
_httpdelete_url_type = (int) (0);
}
else {
_httpdelete_url_type = (int) (_httpdelete_url_type+1);
};};
// Local rows are removed only when the server answers with "|OK|". Otherwise the cursor is just
// closed.
if ((_tt32.indexOf("|OK|")>=0)) {
final int limit12 = _delete_cursor.getRowCount()-1;
for(int _a1_s = 0 ;
_a1_s <= limit12 ;
_a1_s++ ){
_delete_cursor.setPosition(_a1_s);
module1._sql1.ExecNonQuery("delete from message_contact_table where contact_an="+BA.NumberToString(_delete_cursor.GetInt("contact_an")));
 }
;
// Together with the next statement, this keeps a message only if it still has both a type-0 and a
// type-1 contact row.
module1._sql1.ExecNonQuery("delete from message_table where not msg_auto_no in (select msg_auto_no from message_contact_table where send_receive_type=0)");
module1._sql1.ExecNonQuery("delete from message_table where not msg_auto_no in (select msg_auto_no from message_contact_table where send_receive_type=1)");
// Files and contacts are cleared after messages, so anything whose message was removed above is
// also dropped.
module1._sql1.ExecNonQuery("delete from message_file_table where not msg_auto_no in (select msg_auto_no from message_table)");
module1._sql1.ExecNonQuery("delete from message_contact_table where not msg_auto_no in (select msg_auto_no from message_table)");
};
_delete_cursor.Close();
}
       catch (Exception e) {
			processBA.setLastException(e);}
// This is cleared even when an exception occurs, so the flag cannot stay set.
_delete_tf = (int) (0);
return "";
}
public static int _httpgps_url_type = 0;
public static String  _httpgps_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _statuscode) throws Exception{
Common.Log("ResponseSuccessGPS");
Common.ProgressDialogHide();
return "";
}
public static String  _httpgps_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _error,int _statuscode,int _taskid) throws Exception{
// Same 0..5 rotation as the other request types.
if (_httpgps_url_type>=5) {
_httpgps_url_type = (int) (0);
}
else {
_httpgps_url_type = (int) (_httpgps_url_type+1);
};
return "";
}
public static String _httpgpsstatus_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _error,int _statuscode,int _taskid) throws Exception{
Common.Log("HttpGPSStatusError");
if (_httpgpsstatus_url_type>=5) {
_httpgpsstatus_url_type = (int) (0);
}
else {
_httpgpsstatus_url_type = (int) (_httpgpsstatus_url_type+1);
};
return "";
}
public static int _httpgpsstatus_url_type = 0;
public static String _httpgpsstatus_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _statuscode) throws Exception{
try {
Common.Log("HttpGPSStatusSuccess");
Common.ProgressDialogHide();
new StringUtils();
new List();
int _chr2_is = 0;
String _tt32 = _response.GetString("UTF8");
String _sd02 = "";
double _lat02 = 0;
double _lon02 = 0;
double _speed02 = 0;
String _address03 = "";
int _del01 = 0;
int _alm_tf = 0;
_tt32 = _tt32.replace("|^","|");
int _chr1_is = _tt32.indexOf("|");
if (_chr1_is>=0) {
_chr2_is = _tt32.indexOf("|",_chr1_is+1);};
if (_chr2_is>=0) {
String _tt05 = _tt32.substring(_chr1_is+1,_chr2_is);
if ((_tt05.indexOf("Error In Login")>=0) || (_tt05.indexOf("Error=")>=0) || (_tt05.trim().equals(""))) {
if (_httpgpsstatus_url_type>=5) {
_httpgpsstatus_url_type = (int) (0);
}
else {
_httpgpsstatus_url_type = (int) (_httpgpsstatus_url_type+1);
};};
if ((_tt05.indexOf("^")>=0)) {
List _s2lst = Common.ArrayToList(Regex.Split("\n",_tt05));
final int limit4 = _s2lst.getSize()-1;
// Fields per record: 0 number, 1 id, 2 date, 3 lat, 4 lon, 5 speed, 6 seconds, 7 address, 8 delete
// flag.
for (int _i2_s2lst = 0; _i2_s2lst <= limit4; _i2_s2lst++) {
String _line = BA.ObjectToString(_s2lst.Get(_i2_s2lst)).replace("^","\n");
new List();
List _b1_comma = Common.ArrayToList(Regex.Split("\n",_line));
String _id2 = "";
int _ss03 = -1;
final int limit5 = _b1_comma.getSize()-1;
for (int _i1_b1comma = 0; _i1_b1comma <= limit5; _i1_b1comma++) {
String _s1_b1comma = BA.ObjectToString(_b1_comma.Get(_i1_b1comma));
if ((_s1_b1comma.equals(" "))) {
_s1_b1comma = "";
};
switch (_i1_b1comma) {
case 0:
// the device number is parsed but not used
Double.parseDouble(_s1_b1comma);
break;
case 1:
_id2 = _s1_b1comma;
break;
case 2:
_sd02 = _s1_b1comma;
break;
case 3:
_lat02 = Double.parseDouble(_s1_b1comma);
break;
case 4:
_lon02 = Double.parseDouble(_s1_b1comma);
break;
case 5:
_speed02 = Double.parseDouble(_s1_b1comma);
break;
case 6:
_ss03 = (int)(Double.parseDouble(_s1_b1comma));
break;
case 7:
_address03 = _s1_b1comma;
break;
case 8:
_del01 = (int)(Double.parseDouble(_s1_b1comma));
break;
default:
break;
}
;
 }
;
// A delete flag of 1 removes the device from the alarm, address and GPS tables, and skips the
// status update. _del01 is not reset between records, so the flag carries over to later records
// that lack field 8.
if ((_del01==1)) {
module1._sql1.ExecNonQuery2("delete from GPS_alarm_table where GPS_id=?",Common.ArrayToList(new Object[]{_id2}));
module1._sql1.ExecNonQuery2("delete from GPS_address_table where GPS_id=?",Common.ArrayToList(new Object[]{_id2}));
module1._sql1.ExecNonQuery2("delete from GPS_table where GPS_id=?",Common.ArrayToList(new Object[]{_id2}));}
else {
// Same clamp as the company status: more than 30000 becomes -1, which reads as offline.
if (_ss03>30000) {
_ss03 = (int) (-1);};
int _alarm_type01;
try {
_alarm_type01 = (int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult2("select alarm_type from GPS_alarm_table where alarm_type=1 and GPS_id=?",new String[]{_id2})));
}
       catch (Exception e36) {
			processBA.setLastException(e36);_alarm_type01 = 0;}
// The cursor is created outside the alarm branch so the address step below can reuse it.
SQL.CursorWrapper _em_cursor1 = new SQL.CursorWrapper();
if (_alarm_type01>0) {
_em_cursor1.setObject(module1._sql1.ExecQuery2("SELECT register_mcus_an,GPS_nick_na,GPS_name,last_GPS_date,last_GPS_second from GPS_table where GPS_id=?",new String[]{_id2}));
final int limit6 = _em_cursor1.getRowCount()-1;
for (int _row = 0; _row <= limit6; _row++) {
_em_cursor1.setPosition(_row);
int _register_an02 = _em_cursor1.GetInt("register_mcus_an");
String _nick01 = _em_cursor1.GetString("GPS_nick_na");
String _name01 = _em_cursor1.GetString("GPS_name");
String _last_gps_date01 = _em_cursor1.GetString("last_GPS_date");
int _last_gps_second01 = _em_cursor1.GetInt("last_GPS_second");
// Alerts fire only when the state moves between online (0..120 seconds) and offline.
if ((_last_gps_second01>=0) && _last_gps_second01<=120) {
if ((_ss03<0) || (_ss03>120)) {
String _date1 = module1._get_date(processBA);
String _da1 = "0^0^0^"+BA.NumberToString(_register_an02)+"^0^2^"+_date1+"^0^"+_date1;
_da1 = _da1+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_date1+"^0^"+_date1;
String _em_da1 = _nick01+" - "+_name01+"\n\n"+"الحالة الجديدة"+"\n"+"غير متصل - Off Line"+"\n"+_sd02;
_em_da1 = _em_da1+"\n\n"+"الحالة السابقة"+"\n"+"متصل - On Line"+"\n"+_last_gps_date01;
module1._save_message(processBA,module1._sql1,(int) (0),(int) (0),"تنبيه: جهاز تحديد موقع غير متصل Off Line",_em_da1,"",(int) (0),_da1,"","","",(int) (0),"",(int) (0),(byte[]) (Common.Null));
_alm_tf = (int) (1);
};}
else if ((_ss03>=0) && _ss03<=120) {
String _date1 = module1._get_date(processBA);
String _da1 = "0^0^0^"+BA.NumberToString(_register_an02)+"^0^2^"+_date1+"^0^"+_date1;
_da1 = _da1+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_date1+"^0^"+_date1;
String _em_da1 = _nick01+" - "+_name01+"\n\n"+"الحالة الجديدة"+"\n"+"متصل - On Line"+"\n"+_sd02;
_em_da1 = _em_da1+"\n\n"+"الحالة السابقة"+"\n"+"غير متصل - OFF Line"+"\n"+_last_gps_date01;
module1._save_message(processBA,module1._sql1,(int) (0),(int) (0),"تنبيه: جهاز تحديد موقع متصل On Line",_em_da1,"",(int) (0),_da1,"","","",(int) (0),"",(int) (0),(byte[]) (Common.Null));
_alm_tf = (int) (1);
};
}
_em_cursor1.Close();};
// The update follows the comparison so that the previous last_GPS_second is read first.
module1._sql1.ExecNonQuery2("update GPS_table set last_GPS_date=?, last_GPS_lat=?, last_GPS_lon=?, last_GPS_speed=?, last_GPS_second=? where GPS_id=?",Common.ArrayToList(new Object[]{_sd02,Double.valueOf(_lat02),Double.valueOf(_lon02),Double.valueOf(_speed02),Integer.valueOf(_ss03),_id2}));
// An address row is inserted only when none exists. Its keys come from GPS_table, so an id with no
// GPS_table row gets no address row.
if ((Double.parseDouble(module1._sql1.ExecQuerySingleResult2("select count(*) from GPS_address_table where GPS_id=?",new String[]{_id2}))==0)) {
_em_cursor1.setObject(module1._sql1.ExecQuery2("SELECT register_mcus_an,GPS_device_an from GPS_table where GPS_id=?",new String[]{_id2}));
final int limit7 = _em_cursor1.getRowCount()-1;
for (int _row = 0; _row <= limit7; _row++) {
_em_cursor1.setPosition(_row);
int _register_an02 = _em_cursor1.GetInt("register_mcus_an");
int _device_an02 = _em_cursor1.GetInt("GPS_device_an");
module1._sql1.ExecNonQuery2("insert into GPS_address_table values (?,?,?,?)",Common.ArrayToList(new Object[]{Integer.valueOf(_register_an02),Integer.valueOf(_device_an02),_id2,_address03}));
}
_em_cursor1.Close();}
else {
module1._sql1.ExecNonQuery2("update GPS_address_table set last_GPS_address=? where GPS_id=?",Common.ArrayToList(new Object[]{_address03,_id2}));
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
}

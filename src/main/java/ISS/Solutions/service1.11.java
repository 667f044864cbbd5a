package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

/**
 * Service whose readers take a saved refresh response, delete the file, apply rows for the current
 * login to the local database and notify main. Every reader returns "" whether it succeeded or
 * failed.
 */
public class service1 extends Service {

	static service1 mostCurrent;

	public static BA processBA;

/**
 * One counter shared by the GPS, login and printer readers; an error in any of them advances it
 * for all.
 */
public static int _httprefresh_url_type = 0;
public ISS.Solutions.main _main = null;
public ISS.Solutions.module1 _module1 = null;

/**
 * Applies each GPS row for the current login through _update_gps, then asks main to refresh its
 * list.
 */
public static String _read_refresh_gps(String _path,String _filename) throws Exception{
try {
new StringUtils();
new List();
String _read_text = File.ReadString(_path,_filename);
// The file is removed before parsing, so a response that later fails cannot be read again. A
// failed delete is only recorded.
try {
File.Delete(_path,_filename);
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
 }
// the payload sits between the first two '|' characters
int _n_start = _read_text.indexOf("|");
// With no '|' at all, _n_end stays 0 and the payload becomes the empty string, so nothing is
// applied. With only one '|', indexOf gives -1 and the block is skipped.
int _n_end = 0;
if (_n_start>=0) { 
_n_end = _read_text.indexOf("|",_n_start+1);}
if (_n_end>=0) { 
_read_text = _read_text.substring(_n_start+1,_n_end);
// The error text is searched anywhere in the payload, and finding it does not stop parsing; rows
// with '^' are still applied.
if (_read_text.indexOf("Error In Login")>=0 || _read_text.indexOf("Error=")>=0) { 
// switch to the next refresh URL type (0..5)
if (_httprefresh_url_type>=5) { 
// Wraps after 5, so 4 steps to 5 and 5 steps back to 0.
_httprefresh_url_type = 0;}
else {
_httprefresh_url_type = _httprefresh_url_type+1;}
if (main._show_progress_panel_tf) { 
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","خطاء في تحديث GPS\nResponseErrorRefresh_save\n"+_read_text);}
 }
if (_read_text.indexOf("^")>=0) { 
// one row per line, fields separated by '^'
List _list1_for_analyse_error = Common.ArrayToList(Regex.Split("\n",_read_text));
final int limit17 = _list1_for_analyse_error.getSize()-1;
for (int _i = 0; _i <= limit17; _i++) {
String _str_for_save = BA.ObjectToString(_list1_for_analyse_error.Get(_i)).replace("^","\n");
new List();
List _list1_for_analyse_array = Common.ArrayToList(Regex.Split("\n",_str_for_save));
// Numbers are read as doubles and cast, so 2.7 becomes 2. Only type-1 rows for the current login
// are applied; all others are skipped.
int _row_type = (int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(0)));
int _login_an = (int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(1)));
if (_row_type==1 && _login_an==module1._cur_login_an) { 
// Needs at least 31 fields, indexes 0 to 30. A shorter row throws into the outer catch, ending the
// refresh with earlier rows already saved.
_update_gps((int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(2))),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(3))),BA.ObjectToString(_list1_for_analyse_array.Get(4)),BA.ObjectToString(_list1_for_analyse_array.Get(5)),BA.ObjectToString(_list1_for_analyse_array.Get(6)),BA.ObjectToString(_list1_for_analyse_array.Get(7)),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(8))),BA.ObjectToString(_list1_for_analyse_array.Get(9)),BA.ObjectToString(_list1_for_analyse_array.Get(10)),BA.ObjectToString(_list1_for_analyse_array.Get(11)),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(12))),BA.ObjectToString(_list1_for_analyse_array.Get(13)),BA.ObjectToString(_list1_for_analyse_array.Get(14)),BA.ObjectToNumber(_list1_for_analyse_array.Get(15)),BA.ObjectToNumber(_list1_for_analyse_array.Get(16)),BA.ObjectToNumber(_list1_for_analyse_array.Get(17)),BA.ObjectToString(_list1_for_analyse_array.Get(18)),BA.ObjectToString(_list1_for_analyse_array.Get(19)),BA.ObjectToString(_list1_for_analyse_array.Get(20)),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(21))),BA.ObjectToString(_list1_for_analyse_array.Get(22)),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(23))),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(24))),BA.ObjectToString(_list1_for_analyse_array.Get(25)),BA.ObjectToString(_list1_for_analyse_array.Get(26)),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(27))),BA.ObjectToString(_list1_for_analyse_array.Get(28)),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(29))),BA.ObjectToString(_list1_for_analyse_array.Get(30)));
 }
 }
// The success message and refresh_list are reached only when the payload contains a '^'; a payload
// without rows returns without either.
if (main._show_progress_panel_tf) { 
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","تمت عملية تحديث GPS بنجاح");}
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
 * Parses login rows field by field, then inserts or updates the login, its IP address and, if
 * absent, its company link.
 */
public static String _read_refresh_login(String _path,String _filename) throws Exception{
try {
StringUtils _su = new StringUtils();
new List();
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
// Drops a '^' right after the opening bar; otherwise the first field of the first row would be
// empty and its parse would throw.
_read_text = _read_text.replace("|^","|");
// the payload sits between the first two '|' characters
int _n_start = _read_text.indexOf("|");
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
Common.CallSubDelayed2(processBA,main.getObject(),"result_progress_panel","خطاء في تحديث الاشخاص\nResponseErrorRefresh_save\n"+_read_text);}
 }
if (_read_text.indexOf("^")>=0) { 
// one row per line, fields separated by '^'
List _list1_for_analyse_error = Common.ArrayToList(Regex.Split("\n",_read_text));
final int limit21 = _list1_for_analyse_error.getSize()-1;
for (int _i = 0; _i <= limit21; _i++) {
String _str_for_save = BA.ObjectToString(_list1_for_analyse_error.Get(_i)).replace("^","\n");
new List();
List _list1_for_analyse_array = Common.ArrayToList(Regex.Split("\n",_str_for_save));
// Only the row type, row login and IP address reset per row. Any field a short row lacks keeps the
// previous row's value, so each row must carry all 27 fields.
int _row_type = 0;
int _row_login_an = 0;
String _login_ip_address = "";
final int limit44 = _list1_for_analyse_array.getSize()-1;
for (int _j = 0; _j <= limit44; _j++) {
String _s = BA.ObjectToString(_list1_for_analyse_array.Get(_j));
if (_s.equals(" ")) { 
_s = "";}
switch (_j) {
case 0: {
// Numeric fields go through Double.parseDouble, so an empty or lone-space field throws. The outer
// catch then skips every later row, the success message and refresh_list, while earlier rows stay
// written.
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
// Field 1 decides whether the row belongs to the current login; field 2 is the login that gets
// written to the tables.
if (_row_type==1 && _row_login_an==module1._cur_login_an) { 
SQL.CursorWrapper _cursor = new SQL.CursorWrapper();
new Phone();
_cursor.setObject(module1._sql1.ExecQuery("select * from login_table where login_an="+BA.NumberToString(_login_an)));
if (_cursor.getRowCount()>0) { 
// The logo is stored, Base64-decoded, only when a length is given and its text is over 10
// characters. Otherwise ext, length and blob are written as "", 0 and NULL.
if (_login_logo_len>0 && _login_logo_data.length()>10) { 
module1._sql1.ExecNonQuery2("update login_table set login_nick_na=?, login_na=?, login_mail=?, mail_active_type=?, login_mail2=?, mail_active_type2=?, login_mobile_no1=?, mobile_active_type1=?, login_mobile_no2=?, mobile_active_type2=?, login_mobile_no3=?, mobile_active_type3=?, login_active=?, login_admin=?, login_main=?, login_logo_ext=?, login_logo_len=?, login_logo_data=?, andriod_status_date=?, andriod_status_second=?, GMT_diff_hour=?, data_date=?, m_date=? where login_an=?",Common.ArrayToList(new Object[]{_login_nick_na,_login_na,_mail,Integer.valueOf(_mail_active_type),_mail2,Integer.valueOf(_mail_active_type2),_mobile_no1,Integer.valueOf(_mobile_active_type1),_mobile_no2,Integer.valueOf(_mobile_active_type2),_mobile_no3,Integer.valueOf(_mobile_active_type3),Integer.valueOf(_login_active),Integer.valueOf(_login_admin),Integer.valueOf(_login_main),_login_logo_ext,Integer.valueOf(_login_logo_len),_su.DecodeBase64(_login_logo_data),_andriod_status_date,Integer.valueOf(_andriod_status_second),Integer.valueOf(_gmt_diff_hour),_data_date,_m_date,Integer.valueOf(_login_an)}));
 }else {
_login_logo_ext = "";
_login_logo_len = 0;
_login_logo_data = "";
module1._sql1.ExecNonQuery2("update login_table set login_nick_na=?, login_na=?, login_mail=?, mail_active_type=?, login_mail2=?, mail_active_type2=?, login_mobile_no1=?, mobile_active_type1=?, login_mobile_no2=?, mobile_active_type2=?, login_mobile_no3=?, mobile_active_type3=?, login_active=?, login_admin=?, login_main=?, login_logo_ext=?, login_logo_len=?, login_logo_data=?, andriod_status_date=?, andriod_status_second=?, GMT_diff_hour=?, data_date=?, m_date=? where login_an=?",Common.ArrayToList(new Object[]{_login_nick_na,_login_na,_mail,Integer.valueOf(_mail_active_type),_mail2,Integer.valueOf(_mail_active_type2),_mobile_no1,Integer.valueOf(_mobile_active_type1),_mobile_no2,Integer.valueOf(_mobile_active_type2),_mobile_no3,Integer.valueOf(_mobile_active_type3),Integer.valueOf(_login_active),Integer.valueOf(_login_admin),Integer.valueOf(_login_main),"",Integer.valueOf(0),Common.Null,_andriod_status_date,Integer.valueOf(_andriod_status_second),Integer.valueOf(_gmt_diff_hour),_data_date,_m_date,Integer.valueOf(_login_an)}));
 }
 }else if (_login_logo_len>0 && _login_logo_data.length()>10) { 
// Values follow the table's column order: login_an first, then the same order as the update. The
// count must match the table's 24 columns.
module1._sql1.ExecNonQuery2("insert into login_table values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",Common.ArrayToList(new Object[]{Integer.valueOf(_login_an),_login_nick_na,_login_na,_mail,Integer.valueOf(_mail_active_type),_mail2,Integer.valueOf(_mail_active_type2),_mobile_no1,Integer.valueOf(_mobile_active_type1),_mobile_no2,Integer.valueOf(_mobile_active_type2),_mobile_no3,Integer.valueOf(_mobile_active_type3),Integer.valueOf(_login_active),Integer.valueOf(_login_admin),Integer.valueOf(_login_main),_login_logo_ext,Integer.valueOf(_login_logo_len),_su.DecodeBase64(_login_logo_data),_andriod_status_date,Integer.valueOf(_andriod_status_second),Integer.valueOf(_gmt_diff_hour),_data_date,_m_date}));
 }else {
_login_logo_ext = "";
_login_logo_len = 0;
_login_logo_data = "";
module1._sql1.ExecNonQuery2("insert into login_table values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",Common.ArrayToList(new Object[]{Integer.valueOf(_login_an),_login_nick_na,_login_na,_mail,Integer.valueOf(_mail_active_type),_mail2,Integer.valueOf(_mail_active_type2),_mobile_no1,Integer.valueOf(_mobile_active_type1),_mobile_no2,Integer.valueOf(_mobile_active_type2),_mobile_no3,Integer.valueOf(_mobile_active_type3),Integer.valueOf(_login_active),Integer.valueOf(_login_admin),Integer.valueOf(_login_main),"",Integer.valueOf(0),Common.Null,_andriod_status_date,Integer.valueOf(_andriod_status_second),Integer.valueOf(_gmt_diff_hour),_data_date,_m_date}));
 }
// The cursor serves only to test whether the login already exists.
_cursor.Close();
// Updates the IP address when the login already has a row there, otherwise inserts one.
if (Double.parseDouble(module1._sql1.ExecQuerySingleResult("select count(*) from login_ip_address_table where login_an="+BA.NumberToString(_login_an)))>0.0) { 
module1._sql1.ExecNonQuery2("update login_ip_address_table set login_ip_address=? where login_an=?",Common.ArrayToList(new Object[]{_login_ip_address,Integer.valueOf(_login_an)}));
 }else {
module1._sql1.ExecNonQuery2("insert into login_ip_address_table values (?,?)",Common.ArrayToList(new Object[]{Integer.valueOf(_login_an),_login_ip_address}));
 }
// A default company link is added only when the login has none; existing links are left unchanged.
if ((int)(Double.parseDouble(module1._sql1.ExecQuerySingleResult("select count(*) from company_and_login_table where login_an="+BA.NumberToString(_login_an))))==0) { 
module1._sql1.ExecNonQuery2("insert into company_and_login_table values (?, ?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{Integer.valueOf(0),Integer.valueOf(_login_an),Integer.valueOf(1),"",Integer.valueOf(0),Integer.valueOf(0)}));
 }
 }
 }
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
 * Applies each printer row for the current login through _update_printer, then asks main to
 * refresh its list.
 */
public static String _read_refresh_printer(String _path,String _filename) throws Exception{
try {
new StringUtils();
new List();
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
List _list1_for_analyse_error = Common.ArrayToList(Regex.Split("\n",_read_text));
final int limit21 = _list1_for_analyse_error.getSize()-1;
for (int _i = 0; _i <= limit21; _i++) {
String _str_for_save = BA.ObjectToString(_list1_for_analyse_error.Get(_i)).replace("^","\n");
new List();
List _list1_for_analyse_array = Common.ArrayToList(Regex.Split("\n",_str_for_save));
int _row_type = (int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(0)));
int _login_an = (int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(1)));
if (_row_type==1 && _login_an==module1._cur_login_an) { 
// Needs at least 10 fields, indexes 0 to 9. A shorter row ends the refresh the same way, with
// earlier rows kept.
_update_printer((int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(2))),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(3))),BA.ObjectToString(_list1_for_analyse_array.Get(4)),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(5))),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(6))),BA.ObjectToString(_list1_for_analyse_array.Get(7)),BA.ObjectToString(_list1_for_analyse_array.Get(8)),(int)(BA.ObjectToNumber(_list1_for_analyse_array.Get(9))));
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
}

package ISS.Solutions;

import anywheresoftware.b4a.BA;

//Service
public class service1 extends android.app.Service{
    static service1 mostCurrent;
	public static BA processBA;
/**
 * Holds a comma list of register_mcus_an values in parentheses, set by _company_message; it is ""
 * when no rows exist.
 */
public static String _company_refresh_mcus_an = "";
/**
 * Shared across calls and set back to 0 each time the check runs.
 */
public static int _shortcut_auto_send_count = 0;
public b4a.example.dateutils _dateutils = null;
public ISS.Solutions.main _main = null;
public ISS.Solutions.module1 _module1 = null;
/**
 * Called repeatedly. On every 75th call it finds the auto-send shortcuts due on today's weekday
 * and current time, builds their field text and saves one message per due schedule. It always
 * returns "".
 */
public static String  _check_short_auto_send_msg() throws Exception{
try {
		anywheresoftware.b4a.sql.SQL.CursorWrapper _shortcut_auto_send = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _field_rep = null;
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
anywheresoftware.b4a.objects.collections.List _date_json = null;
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
// The counter is reset before the work, so after a failure the next attempt still waits another 75
// calls.
_shortcut_auto_send_count = (int) (0);
_shortcut_auto_send = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_now_str = mostCurrent._module1._get_date(processBA);
// This relies on get_date returning the date and time separated by a space; the date is everything
// before the first space.
_cur_date_str = _now_str.substring(0, _now_str.indexOf(" "));
_cur_date_long = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_cur_date_str);
_cur_time_str = mostCurrent._module1._get_date(processBA);
_cur_time_str = _cur_time_str.substring(_cur_time_str.indexOf(" ")+1).replace(":","");
// The time part with its colons removed is read as a number, so "09:05" gives 905. from_time_long
// and to_time_long must be stored in the same digits-only form for the range test to hold.
_cur_time_hm = (long) Double.parseDouble(_cur_time_str);
// 1 = Sunday ... 7 = Saturday
switch (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(_cur_date_long)) {
case 1: {
// Each weekday case runs the same query and differs only in the day column. Rows already sent
// today, or outside the from/to time window, are excluded.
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
// An empty result gives a limit of -1, so the loop body does not run.
final int limit33 = (int) (_shortcut_auto_send.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit33 ;_i = _i + step33 ) {
_shortcut_auto_send.setPosition(_i);
// start_date must be stored as dd/MM/yyyy for DateParse. With period_in_day 7, a day 14 days after
// the start is due (14 % 7 = 0), and a day 10 days after is not.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
// only send on days that fall on the configured period since the start date
if (mostCurrent._dateutils._periodbetweenindays(processBA,anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_shortcut_auto_send.GetString("start_date")),_cur_date_long).Days%_shortcut_auto_send.GetInt("period_in_day")==0) { 
_field_rep = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_g_field_code = "";
_g_field_value = "";
// The report_field_table join has short_field_type=1 in its ON clause, so only type 1 fields pick
// up report metadata; other fields fall back to data type 0 and an empty default. Ordering by type
// puts code fields before value fields.
_field_rep.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.*,(case when tb2.field_data_type is null then 0 else tb2.field_data_type end) as field_data_type, (case when tb2.field_default is null then '' else tb2.field_default end) as field_default from shortcut_field_table as tb1 left outer join report_field_table as tb2 on tb1.field_code=tb2.field_code and tb1.short_field_type=1 and tb2.register_mcus_an="+BA.NumberToString(_shortcut_auto_send.GetInt("register_mcus_an"))+" and tb2.sys_an="+BA.NumberToString(_shortcut_auto_send.GetInt("sys_an"))+" and tb2.rep_an="+BA.NumberToString(_shortcut_auto_send.GetInt("rep_an"))+" where tb1.short_an="+BA.NumberToString(_shortcut_auto_send.GetInt("short_an"))+" order by tb1.short_field_type asc,tb1.short_field_an asc"));
{
final int step45 = 1;
final int limit45 = (int) (_field_rep.getRowCount()-1);
_j = (int) (0) ;
for (;_j <= limit45 ;_j = _j + step45 ) {
_field_rep.setPosition(_j);
_field_code = _field_rep.GetString("field_code");
_field_value = _field_rep.GetString("field_data");
if (_field_rep.GetInt("short_field_type")==0) { 
// For a multi-line value, only the text before each line's first comma is kept: lines "A1,x" and
// "B2,y" give "A1,B2". A line without a comma makes substring throw, which ends the whole run
// through the catch.
if (_field_value.indexOf(",")>=0) { 
_data = new anywheresoftware.b4a.objects.collections.List();
_data = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_field_value));
{
final int step51 = 1;
final int limit51 = (int) (_data.getSize()-1);
_k = (int) (0) ;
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
if (_g_field_code.equals("")) { 
_g_field_code = _field_value;
 }else {
_g_field_code = _g_field_code+","+_field_value;
 };
 };
 };
if (_field_rep.GetInt("short_field_type")==1) { 
// Each line is "value,label" and becomes "code=value", joined by "*": code F with lines "3,x" and
// "4,y" gives "F=3*F=4".
if ((_field_rep.GetInt("field_data_type")==0 && _field_rep.GetString("field_default").equals("") == false) || _field_rep.GetInt("field_data_type")==1) { 
_data = new anywheresoftware.b4a.objects.collections.List();
_data = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_field_value));
{
final int step64 = 1;
final int limit64 = (int) (_data.getSize()-1);
_k = (int) (0) ;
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
switch (BA.switchObjectToInt(_field_rep.GetInt("field_data_type"),5,6)) {
// The switch yields the index of the matching value, so case 0 handles data type 5 and case 1
// handles type 6.
case 0: {
if (_field_value.indexOf("&")>=0) { 
// "date&day&month&year": the date shifted by the given offsets
_data = new anywheresoftware.b4a.objects.collections.List();
_date_desc_s = "";
_date_year = 0;
_field_value = _field_value.replace("&",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))));
_data = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_field_value));
_date_month = 0;
_date_day = 0;
{
final int step72 = 1;
final int limit72 = (int) (_data.getSize()-1);
_k = (int) (0) ;
for (;_k <= limit72 ;_k = _k + step72 ) {
switch (_k) {
case 0: {
// A first part containing "now" in any letter case uses today's date. Otherwise the part is read
// as a day/month/year text.
if (BA.ObjectToString(_data.Get(_k)).toLowerCase().indexOf("now")>=0) { 
_now_str = mostCurrent._module1._get_date(processBA).trim();
_date_desc_s = _now_str.substring(0, _now_str.indexOf(" "));
 }else {
_date_desc_s = BA.ObjectToString(_data.Get(_k));
 };
 break; }
case 1: {
// Offsets are parsed as doubles and truncated, so "1.9" counts as 1. Parts that are not given stay
// 0.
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
_date_json = new anywheresoftware.b4a.objects.collections.List();
if (!_date_desc_s.trim().equals("")) { 
_date_json.Initialize();
// Day and month are zero-padded so the rebuilt text matches dd/MM/yyyy; day 5 and month 3 become
// 05 and 03.
_data = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_date_desc_s.replace("/","\n").replace(" ","\n").replace(":","\n")));
_g_day_str = BA.ObjectToString(_data.Get((int) (0)));
_g_month_str = BA.ObjectToString(_data.Get((int) (1)));
_g_year_str = BA.ObjectToString(_data.Get((int) (2)));
if (_g_day_str.length()==1) { 
_g_day_str = "0"+_g_day_str;};
if (_g_month_str.length()==1) { 
_g_month_str = "0"+_g_month_str;};
_date_desc_s = _g_day_str+"/"+_g_month_str+"/"+_g_year_str;
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
// DateTime.Add takes years, months, days, which is the reverse of the "date&day&month&year" text
// order. "now&1&2&0" moves today one day and two months ahead.
_field_value = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.Add(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_date_desc_s),_date_year,_date_month,_date_day));
 };
 // This break ends the case when "&" was present, so the plain "now" check below only applies to
 // values without offsets.
 break; }
if (_field_value.toLowerCase().indexOf("now")>=0) { 
_now_str = mostCurrent._module1._get_date(processBA).trim();
_field_value = _now_str.substring(0, _now_str.indexOf(" "));
 };
 break; }
case 1: {
// Time values that carry "&" are kept unchanged.
if (_field_value.indexOf("&")>=0) { 
 break; }
// A "now" time becomes the text after the first space of get_date.
if (_field_value.toLowerCase().indexOf("now")>=0) { 
_now_str = mostCurrent._module1._get_date(processBA).trim();
_field_value = _now_str.substring(_now_str.indexOf(" ")+1);
 };
 break; }
default:
 break;
}
;
if (_g_field_value.equals("")) { 
_g_field_value = _field_code+"="+_field_value;
 }else {
_g_field_value = _g_field_value+"*"+_field_code+"="+_field_value;
 };
 };
 };
 }
};
_field_rep.Close();
// A message is saved only if at least one code or value was built. Its body is "#", the codes,
// "*", then the values.
if (_g_field_code.equals("")==anywheresoftware.b4a.keywords.Common.False || _g_field_value.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_now_str = mostCurrent._module1._get_date(processBA);
mostCurrent._module1._save_message(processBA,mostCurrent._module1._sql1,(int) (0),(int) (0),_shortcut_auto_send.GetString("short_name"),"#"+_g_field_code+"*"+_g_field_value,"",(int) (0),"0^0^1^0^"+BA.NumberToString(mostCurrent._module1._cur_login_an)+"^0^"+_now_str+"^0^"+_now_str+"\n0^1^0^"+BA.NumberToString(_shortcut_auto_send.GetInt("register_mcus_an"))+"^0^0^"+_now_str+"^0^"+_now_str,"","","",(int) (0),"",(int) (0),(byte[])(anywheresoftware.b4a.keywords.Common.Null));
// Storing today's date makes the last_send_date filter skip this schedule for the rest of the day.
// It is written only when a message was saved, so a schedule that built nothing can match again on
// later runs the same day.
mostCurrent._module1._sql1.ExecNonQuery2("update shortcut_auto_send_table set last_send_date=? where short_send_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_cur_date_str),(Object)(_shortcut_auto_send.GetInt("short_send_an"))}));
 };
 };
}
};
_shortcut_auto_send.Close();
 };
return "";
}
catch (Exception e) {
			// Any exception stops the remaining rows for this run. It is recorded in processBA,
			// and the method still returns "".
			processBA.setLastException(e);
return "";
}
}
/**
 * Collects register_mcus_an from the comp_an=0 rows, so rows 4 and 9 give "(4,9)". It calls
 * _refresh_company only when at least one row exists.
 */
public static String  _company_message() throws Exception{
new anywheresoftware.b4a.phone.Phone();
new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
anywheresoftware.b4a.sql.SQL.CursorWrapper _comp_rep = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
int _i = 0;

// Cleared first so that a run with no rows leaves "" instead of the previous list.
_company_refresh_mcus_an = "";
_comp_rep.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT register_mcus_an FROM company_table where comp_an=0"));
{
final int step7 = 1;
final int limit7 = (int) (_comp_rep.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
_comp_rep.setPosition(_i);
if (_i>0) { 
_company_refresh_mcus_an = _company_refresh_mcus_an+",";};
_company_refresh_mcus_an = _company_refresh_mcus_an+BA.NumberToString(_comp_rep.GetInt("register_mcus_an"));
 }
};
_comp_rep.Close();
if (_company_refresh_mcus_an.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_company_refresh_mcus_an = "("+_company_refresh_mcus_an+")";
_refresh_company("company_message");
 };
return "";
}
catch (Exception e) {
			processBA.setLastException(e);
return "";
}
}
}

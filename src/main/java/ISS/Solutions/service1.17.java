package ISS.Solutions;

import anywheresoftware.b4a.BA;

public class service1 extends android.app.Service { static service1 mostCurrent;

public static BA processBA;

public static anywheresoftware.b4a.http.HttpClientWrapper _httpgps = null;
public static int _cam_timer_is_start = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _socket1 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream1 = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str1 = null;
public static anywheresoftware.b4a.objects.Timer _cam_timer1 = null;
public static int _socket_is_connect1 = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _socket2 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream2 = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str2 = null;
public static int _socket_is_connect2 = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _socket3 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream3 = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str3 = null;
public static int _socket_is_connect3 = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _socket4 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream4 = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str4 = null;
public static int _socket_is_connect4 = 0;
public static int _httpgps_url_type = 0;
public static String  _show_gps() throws Exception{
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _gps_http = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
String _now_date = "";
String _gps_id_select = "";
String _web_serv_url = "";
_gps_http = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_now_date = "";
_now_date = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+"/"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+"/"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+" "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+":"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+":"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_gps_id_select = "";
_c.setObject((android.database.Cursor)(mostCurrent._module1._sql1.ExecQuery("SELECT GPS_id FROM GPS_table where is_select=1")));
// build the list of selected GPS ids as ^id^,^id^,...
{
final int step1 = 1;
final int limit1 = (int) (_c.getRowCount()-1);
for (int ii = (int) (0) ; (step1 > 0 && ii <= limit1) || (step1 < 0 && ii >= limit1); ii = ((int)(0 + ii + step1)) ) {
_c.setPosition(ii);
if (ii>0) { 
_gps_id_select = _gps_id_select+",";};
_gps_id_select = _gps_id_select+"^"+_c.GetString("GPS_id")+"^";
 }
};
if ((_gps_id_select).equals("")) { 
_gps_id_select = "('')";}
else {
_gps_id_select = "("+_gps_id_select+")";};
_web_serv_url = "";
switch (_httpgps_url_type) {
case 0:
{
_web_serv_url = "http://gps-service.example/ISS_Service.asmx";
 break; }
case 1:
{
_web_serv_url = "http://serv01.gps-service.example/ISS_Service.asmx";
 break; }
case 2:
{
_web_serv_url = "http://serv02.gps-service.example/ISS_Service.asmx";
 break; }
case 3:
{
_web_serv_url = "http://serv03.gps-service.example/ISS_Service.asmx";
 break; }
case 4:
{
_web_serv_url = "http://serv04.gps-service.example/ISS_Service.asmx";
 break; }
case 5:
{
_web_serv_url = "http://serv05.gps-service.example/ISS_Service.asmx";
 break; }
default:
{
_web_serv_url = "http://gps-service.example/ISS_Service.asmx";
 break; }
}
;
// SOAP request; single quotes are turned into double quotes before sending
_gps_http.InitializePost2(_web_serv_url,("<?xml version='1.0' encoding='utf-8'?>"+anywheresoftware.b4a.keywords.Common.CRLF+
"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+anywheresoftware.b4a.keywords.Common.CRLF+
"  <soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <ISS_system_GPS_Show xmlns='http://gps-service.example/'>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <user_na>"+mostCurrent._module1._cur_user_na /*String*/ +"</user_na>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <user_pass>"+mostCurrent._module1._cur_user_pass /*String*/ +"</user_pass>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <user_date>"+_now_date+"</user_date>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <GPS_id>"+_gps_id_select+"</GPS_id>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <show_type>"+BA.NumberToString(1)+"</show_type>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <show_type>1</show_type>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <show_time>null</show_time>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    <map_type>"+BA.NumberToString(mostCurrent._main._gps_map_type)+"</map_type>"+anywheresoftware.b4a.keywords.Common.CRLF+
"    </ISS_system_GPS_Show>"+anywheresoftware.b4a.keywords.Common.CRLF+
"  </soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF+
"</soap12:Envelope>"+anywheresoftware.b4a.keywords.Common.CRLF).replace("'",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))).getBytes("UTF8"));
_gps_http.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
_gps_http.setTimeout((int) (10000));
_httpgps.Execute(processBA, _gps_http, (int) (5));
return "";
}
public static String  _socket1_connected(boolean _successful) throws Exception{
if (_successful) { 
_socket_stream_str1.Initialize();
 };
if (_successful) { 
_astream1.Initialize(processBA,_socket1.getInputStream(),_socket1.getOutputStream(),"astream1");};
if (_successful) { 
_socket_is_connect1 = (int) (1);};
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
_socket_is_connect1 = (int) (2);};
_start_cam_timer();
return "";
}
public static String  _socket2_connected(boolean _successful) throws Exception{
if (_successful) { 
_socket_stream_str2.Initialize();
 };
if (_successful) { 
_astream2.Initialize(processBA,_socket2.getInputStream(),_socket2.getOutputStream(),"astream2");};
if (_successful) { 
_socket_is_connect2 = (int) (1);};
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
_socket_is_connect2 = (int) (2);};
_start_cam_timer();
return "";
}
public static String  _socket3_connected(boolean _successful) throws Exception{
if (_successful) { 
_socket_stream_str3.Initialize();
 };
if (_successful) { 
_astream3.Initialize(processBA,_socket3.getInputStream(),_socket3.getOutputStream(),"astream3");};
if (_successful) { 
_socket_is_connect3 = (int) (1);};
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
_socket_is_connect3 = (int) (2);};
_start_cam_timer();
return "";
}
public static String  _socket4_connected(boolean _successful) throws Exception{
if (_successful) { 
_socket_stream_str4.Initialize();
 };
if (_successful) { 
_astream4.Initialize(processBA,_socket4.getInputStream(),_socket4.getOutputStream(),"astream4");};
if (_successful) { 
_socket_is_connect4 = (int) (1);};
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
_socket_is_connect4 = (int) (2);};
_start_cam_timer();
return "";
}
public static String  _start_cam_timer() throws Exception{
if (_cam_timer_is_start==0) { 
_cam_timer_is_start = (int) (1);
_cam_timer1.Initialize(processBA,"cam_timer1",(long) (100));
_cam_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String  _t_tick() throws Exception{
anywheresoftware.b4a.phone.Phone _phone1 = null;
anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _ss = null;
try { _phone1 = new anywheresoftware.b4a.phone.Phone();
_ss = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
// only when there is a network connection
if ((_phone1.GetDataState()).equals("CONNECTED") || (_ss.GetMyIP()).equals("127.0.0.1")==anywheresoftware.b4a.keywords.Common.False) { 
// logged in on this device with at least one active mail or mobile channel
if (mostCurrent._module1._run_update_system_tf ==0 && mostCurrent._module1._cur_login_an >0 && mostCurrent._module1._cur_error_in_login ==0 && (_phone1.GetSettings("android_id")).equals(mostCurrent._module1._cur_andriod_id /*String*/ ) && mostCurrent._module1._call_show_tf /*boolean*/ ==anywheresoftware.b4a.keywords.Common.False && mostCurrent._module1._cur_login_login_an >0 && mostCurrent._module1._cur_login_active ==1 && (mostCurrent._module1._cur_mail_active_type ==1 || mostCurrent._module1._cur_mail_active_type2 ==1 || mostCurrent._module1._cur_mobile_active_type1 ==1 || mostCurrent._module1._cur_mobile_active_type2 ==1 || mostCurrent._module1._cur_mobile_active_type1 ==1)) {
_check_login();
_refresh_company_status();
_check_short_auto_send_msg();
_send_message1();
_delete_message();
_company_message();
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e); }
return "";
}
public static String  _update_camera(int _register_mcus_an,int _cam_an,int _cam_no,String _cam_name,int _cam_image_w,int _cam_image_h,int _show_local_w,int _show_local_h,int _show_web_w,int _show_web_h,int _cam_voice_type,int _active_type,String _cam_id,String _local_web_service,String _status_date,int _status_second,int _cam_type,String _cam_url,int _cam_image_interval,int _cam_voice_no,String _cam_voice_url,int _cam_voice_buffer_ms,String _cam_pc_name,String _cam_pc_path,String _cam_nt_path,String _windows_user_name,String _windows_user_pass,int _cam_file_size,int _stop_record,int _stop_small_record,int _stop_broadcast_local,int _stop_broadcast_internet,int _motion_test_type,int _motion_test_scond) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
_c.setObject((android.database.Cursor)(mostCurrent._module1._sql1.ExecQuery2("select register_mcus_an from camera_table where register_mcus_an="+BA.NumberToString(_register_mcus_an)+" and cam_id=?",new String[]{String.valueOf(_cam_id)})));
if (_c.getRowCount()==0) { 
mostCurrent._module1._sql1.ExecNonQuery2("insert into camera_table values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_cam_an),(Object)(_cam_no),(Object)(_cam_name),(Object)(_cam_image_w),(Object)(_cam_image_h),(Object)(_show_local_w),(Object)(_show_local_h),(Object)(_show_web_w),(Object)(_show_web_h),(Object)(_cam_voice_type),(Object)(_active_type),(Object)(_cam_id),(Object)(_local_web_service),(Object)(_status_date),(Object)(_status_second),(Object)(0)}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update camera_table set register_mcus_an=?, cam_an=?, cam_no=?, cam_name=?, cam_image_w=?, cam_image_h=?, show_local_w=?, show_local_h=?, show_web_w=?, show_web_h=?, cam_voice_type=?, active_type=?, cam_id=?, local_web_service=?, status_date=?, status_second=? where register_mcus_an=? and cam_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_cam_an),(Object)(_cam_no),(Object)(_cam_name),(Object)(_cam_image_w),(Object)(_cam_image_h),(Object)(_show_local_w),(Object)(_show_local_h),(Object)(_show_web_w),(Object)(_show_web_h),(Object)(_cam_voice_type),(Object)(_active_type),(Object)(_cam_id),(Object)(_local_web_service),(Object)(_status_date),(Object)(_status_second),(Object)(_register_mcus_an),(Object)(_cam_id)}));
 };
_c.Close();
if (Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult2("select count(*) from camera_table2 where register_mcus_an="+BA.NumberToString(_register_mcus_an)+" and cam_id=?",new String[]{String.valueOf(_cam_id)}))<=0) { 
mostCurrent._module1._sql1.ExecNonQuery2("insert into camera_table2 values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_cam_an),(Object)(_cam_id),(Object)(_cam_type),(Object)(_cam_url),(Object)(_cam_image_interval),(Object)(_cam_voice_no),(Object)(_cam_voice_url),(Object)(_cam_voice_buffer_ms),(Object)(_cam_pc_name),(Object)(_cam_pc_path),(Object)(_cam_nt_path),(Object)(_windows_user_name),(Object)(_windows_user_pass),(Object)(_cam_file_size),(Object)(_stop_record),(Object)(_stop_small_record),(Object)(_stop_broadcast_local),(Object)(_stop_broadcast_internet),(Object)(_motion_test_type),(Object)(_motion_test_scond)}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update camera_table2 set register_mcus_an=?, cam_an=?, cam_id=?, cam_type=?, cam_url=?, cam_image_interval=?, cam_voice_no=?, cam_voice_url=?, cam_voice_buffer_ms=?, cam_pc_name=?, cam_pc_path=?, cam_nt_path=?, windows_user_name=?,windows_user_pass=?, cam_file_size=?, stop_record=?, stop_small_record=?, stop_braodcast_local=?, stop_braodcast_internet=?, motion_test_type=?, motion_test_second=? where register_mcus_an=? and cam_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_cam_an),(Object)(_cam_id),(Object)(_cam_type),(Object)(_cam_url),(Object)(_cam_image_interval),(Object)(_cam_voice_no),(Object)(_cam_voice_url),(Object)(_cam_voice_buffer_ms),(Object)(_cam_pc_name),(Object)(_cam_pc_path),(Object)(_cam_nt_path),(Object)(_windows_user_name),(Object)(_windows_user_pass),(Object)(_cam_file_size),(Object)(_stop_record),(Object)(_stop_small_record),(Object)(_stop_broadcast_local),(Object)(_stop_broadcast_internet),(Object)(_motion_test_type),(Object)(_motion_test_scond),(Object)(_register_mcus_an),(Object)(_cam_id)}));
 };
return "";
}
public static String  _update_company(int _register_mcus_an,String _register_mcus_na_a,String _register_mcus_na_e,int _comp_an,String _comp_na_a,String _comp_na_e,String _comp_sh_a,String _comp_sh_e,String _comp_site,String _comp_branchs,String _comp_des_a,String _comp_des_e,String _count_na_a,String _count_na_e,String _city_na_a,String _city_na_e,String _comp_add_a,String _comp_add_e,String _comp_email,String _comp_pob,String _comp_phone,String _comp_fax,String _comp_mob,String _file_na,String _file_ext,int _file_len,String _logo_ext,int _logo_len,String _logo_data,String _comp_status_date,int _comp_status_second,String _server_name,String _server_ip) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
_c.setObject((android.database.Cursor)(mostCurrent._module1._sql1.ExecQuery("select register_mcus_an from company_table where register_mcus_an="+BA.NumberToString(_register_mcus_an))));
if (_c.getRowCount()==0) { 
mostCurrent._module1._sql1.ExecNonQuery2("insert into company_table values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_register_mcus_na_a),(Object)(_register_mcus_na_e),(Object)(_comp_an),(Object)(_comp_na_a),(Object)(_comp_na_e),(Object)(_comp_sh_a),(Object)(_comp_sh_e),(Object)(_comp_site),(Object)(_comp_branchs),(Object)(_comp_des_a.replace("%ch(13)%",anywheresoftware.b4a.keywords.Common.CRLF)),(Object)(_comp_des_e.replace("%ch(13)%",anywheresoftware.b4a.keywords.Common.CRLF)),(Object)(_count_na_a),(Object)(_count_na_e),(Object)(_city_na_a),(Object)(_city_na_e),(Object)(_comp_add_a),(Object)(_comp_add_e),(Object)(_comp_email),(Object)(_comp_pob),(Object)(_comp_phone),(Object)(_comp_fax),(Object)(_comp_mob),(Object)(_file_na),(Object)(_file_ext),(Object)(_file_len),(Object)(_logo_ext),(Object)(_logo_len),(Object)(_su.DecodeBase64(_logo_data)),(Object)(_comp_status_date),(Object)(_comp_status_second),(Object)(_server_name),(Object)(_server_ip)}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update company_table set register_mcus_an=?, register_mcus_na_a=?, register_mcus_na_e=?, comp_an=?, comp_na_a=?, comp_na_e=?, comp_sh_a=?, comp_sh_e=?, comp_site=?, comp_branchs=?, comp_des_a=?, comp_des_e=?, count_na_a=?, count_na_e=?, city_na_a=?, city_na_e=?, comp_add_a=?, comp_add_e=?, comp_email=?, comp_pob=?, comp_phone=?, comp_fax=?, comp_mob=?, file_na=?, file_ext=?, file_len=?, logo_ext=?, logo_len=?, logo_data=?, comp_status_date=?, comp_status_second=?, server_name=?, server_ip=? where register_mcus_an=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_register_mcus_na_a),(Object)(_register_mcus_na_e),(Object)(_comp_an),(Object)(_comp_na_a),(Object)(_comp_na_e),(Object)(_comp_sh_a),(Object)(_comp_sh_e),(Object)(_comp_site),(Object)(_comp_branchs),(Object)(_comp_des_a.replace("%ch(13)%",anywheresoftware.b4a.keywords.Common.CRLF)),(Object)(_comp_des_e.replace("%ch(13)%",anywheresoftware.b4a.keywords.Common.CRLF)),(Object)(_count_na_a),(Object)(_count_na_e),(Object)(_city_na_a),(Object)(_city_na_e),(Object)(_comp_add_a),(Object)(_comp_add_e),(Object)(_comp_email),(Object)(_comp_pob),(Object)(_comp_phone),(Object)(_comp_fax),(Object)(_comp_mob),(Object)(_file_na),(Object)(_file_ext),(Object)(_file_len),(Object)(_logo_ext),(Object)(_logo_len),(Object)(_su.DecodeBase64(_logo_data)),(Object)(_comp_status_date),(Object)(_comp_status_second),(Object)(_server_name),(Object)(_server_ip),(Object)(_register_mcus_an)}));
 };
_c.Close();
if ((int)(Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult("select count(*) from company_and_login_table where register_mcus_an="+BA.NumberToString(_register_mcus_an))))==0) { 
mostCurrent._module1._sql1.ExecNonQuery2("insert into company_and_login_table values (?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(0),(Object)(0),(Object)(""),(Object)(0),(Object)(0)}));
 };
return "";
}
public static String  _update_gps(int _register_mcus_an,int _gps_device_an,String _gps_mac_addr,String _gps_id,String _gps_mobile_no,String _gps_name,int _gps_status,String _gps_start_date,String _gps_stop_date,String _stop_note,int _logo_type,String _logo_name,String _last_gps_date,double _last_gps_lat,double _last_gps_lon,double _last_gps_speed,String _gps_logo_na,String _gps_logo_ext,String _gps_logo_data,int _gps_logo_len,String _gps_logo_id,int _group_an,int _gps_logo_update,String _gps_logo_icon_ext,String _gps_logo_icon_data,int _gps_logo_icon_len,String _gps_nick_na,int _last_gps_second,String _last_gps_address) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
_c.setObject((android.database.Cursor)(mostCurrent._module1._sql1.ExecQuery2("select register_mcus_an from GPS_table where register_mcus_an="+BA.NumberToString(_register_mcus_an)+" and GPS_id=?",new String[]{String.valueOf(_gps_id)})));
// both stored images are taken from the icon data
_gps_logo_data = _gps_logo_icon_data.replace(" ","");
_gps_logo_icon_data = _gps_logo_icon_data.replace(" ","");
if (_c.getRowCount()==0) { 
mostCurrent._module1._sql1.ExecNonQuery2("insert into GPS_table values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_gps_device_an),(Object)(_gps_mac_addr),(Object)(_gps_id),(Object)(_gps_mobile_no),(Object)(_gps_name),(Object)(_gps_status),(Object)(_gps_start_date),(Object)(_gps_stop_date),(Object)(_stop_note),(Object)(_logo_type),(Object)(_logo_name),(Object)(_last_gps_date),(Object)(_last_gps_lat),(Object)(_last_gps_lon),(Object)(_last_gps_speed),(Object)(_gps_logo_na),(Object)(_gps_logo_ext),(Object)(_su.DecodeBase64(_gps_logo_data)),(Object)(_gps_logo_len),(Object)(_gps_logo_id),(Object)(_group_an),(Object)(_gps_logo_update),(Object)(_gps_logo_icon_ext),(Object)(_su.DecodeBase64(_gps_logo_icon_data)),(Object)(_gps_logo_icon_len),(Object)(_gps_nick_na),(Object)(_last_gps_second),(Object)(0)}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("update GPS_table set register_mcus_an=?, GPS_device_an=?, GPS_mac_addr=?, GPS_id=?, GPS_mobile_no=?, GPS_name=?, GPS_status=?, GPS_start_date=?, GPS_stop_date=?, stop_note=?, logo_type=?, logo_name=?, last_GPS_date=?, last_GPS_lat=?, last_GPS_lon=?, last_GPS_speed=?, GPS_logo_na=?, GPS_logo_ext=?, GPS_logo_data=?, GPS_logo_len=?, GPS_logo_id=?, group_an=?, GPS_logo_update=?, GPS_logo_icon_ext=?, GPS_logo_icon_data=?, GPS_logo_icon_len=?, GPS_nick_na=?, last_GPS_second=?, is_select=? where register_mcus_an=? and GPS_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_gps_device_an),(Object)(_gps_mac_addr),(Object)(_gps_id),(Object)(_gps_mobile_no),(Object)(_gps_name),(Object)(_gps_status),(Object)(_gps_start_date),(Object)(_gps_stop_date),(Object)(_stop_note),(Object)(_logo_type),(Object)(_logo_name),(Object)(_last_gps_date),(Object)(_last_gps_lat),(Object)(_last_gps_lon),(Object)(_last_gps_speed),(Object)(_gps_logo_na),(Object)(_gps_logo_ext),(Object)(_su.DecodeBase64(_gps_logo_data)),(Object)(_gps_logo_len),(Object)(_gps_logo_id),(Object)(_group_an),(Object)(_gps_logo_update),(Object)(_gps_logo_icon_ext),(Object)(_su.DecodeBase64(_gps_logo_icon_data)),(Object)(_gps_logo_icon_len),(Object)(_gps_nick_na),(Object)(_last_gps_second),(Object)(_register_mcus_an),(Object)(_gps_id)}));
 };
_c.Close();
if (Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult2("select count(*) from GPS_address_table where GPS_id=?",new String[]{String.valueOf(_gps_id)}))>0) { 
mostCurrent._module1._sql1.ExecNonQuery2("update GPS_address_table set last_GPS_address=? where GPS_id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_last_gps_address),(Object)(_gps_id)}));
 }else {
mostCurrent._module1._sql1.ExecNonQuery2("insert into GPS_address_table values (?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_gps_device_an),(Object)(_gps_id),(Object)(_last_gps_address)}));
 };
return "";
}
}

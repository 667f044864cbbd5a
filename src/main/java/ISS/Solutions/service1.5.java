package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.sql.SQL;
import java.io.OutputStream;

public class service1 extends Service {

	static service1 mostCurrent;
	public static BA processBA;
	public static HttpClientWrapper _httpcamera3 = null;
	public static HttpClientWrapper _httpcamera4 = null;
	public static int _httpcamera1_tf = 0;
	public static int _httpcamera2_tf = 0;
	public static int _httpcamera3_tf = 0;
	public static int _httpcamera4_tf = 0;
	public static AsyncStreams _astream1 = null;
	public static StringBuilderWrapper _socket_stream_str1 = null;
	public static String _cam_image_str1 = "";
	public static int _socket_is_connect1 = 0;
	public static String _camera_stream_str1 = "";
	public static File.InputStreamWrapper _camera_input_stream1 = null;
	public static HttpClientWrapper.HttpResponeWrapper _camera_response1 = null;
	public static AsyncStreams _astream2 = null;
	public static StringBuilderWrapper _socket_stream_str2 = null;
	public static String _cam_image_str2 = "";
	public static int _socket_is_connect2 = 0;
	public static String _camera_stream_str2 = "";
	public static File.InputStreamWrapper _camera_input_stream2 = null;
	public static HttpClientWrapper.HttpResponeWrapper _camera_response2 = null;
	public static AsyncStreams _astream3 = null;
	public static StringBuilderWrapper _socket_stream_str3 = null;
	public static String _cam_image_str3 = "";
	public static int _socket_is_connect3 = 0;
	public static String _camera_stream_str3 = "";
	public static File.InputStreamWrapper _camera_input_stream3 = null;
	public static HttpClientWrapper.HttpResponeWrapper _camera_response3 = null;
	public static int _socket_is_connect4 = 0;
	public static int _httpgpsstatus_url_type = 0;
	public main _main = null;
	public module1 _module1 = null;
	public service2 _service2 = null;

	public static String _get_camera_data3(String _camera_data) throws Exception{
		if (_httpcamera3_tf==0) {
			_httpcamera3_tf = 1;
			HttpClientWrapper.HttpUriRequestWrapper _httpsurirequest = new HttpClientWrapper.HttpUriRequestWrapper();
			String _user_date = "";
			String _cam_id = "";
			int _image_auto_no = 0;
			String _xml_str = "";
			_user_date = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+" "+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
			// camera data is "<first field>^<cam id>^<image auto no>"
			int _first_sep = _camera_data.indexOf("^");
			int _second_sep = _camera_data.indexOf("^",_first_sep+1);
			_camera_data.substring(0,_first_sep);
			_cam_id = _camera_data.substring(_first_sep+1,_second_sep);
			_image_auto_no = (int)(Double.parseDouble(_camera_data.substring(_second_sep+1)));
			_xml_str = "<?xml version='1.0' encoding='utf-8'?>\n"+
"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+
"  <soap12:Body>\n"+
"    <ISS_system_Cam_Show xmlns='http://service.example/'>\n"+
"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na)+"</user_na>\n"+
"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass)+"</user_pass>\n"+
"    <user_date>"+_user_date+"</user_date>\n"+
"    <cam_id>"+_xml_text(_cam_id)+"</cam_id>\n"+
"    <image_auto_no>"+BA.NumberToString(0)+"</image_auto_no>\n"+
"    </ISS_system_Cam_Show>\n"+
"  </soap12:Body>\n"+
"</soap12:Envelope>\n";
			_httpsurirequest.InitializePost2("http://service.example/ISS_Service.asmx",_xml_str.replace("'",BA.ObjectToString(Character.valueOf(Common.Chr(34)))).getBytes("UTF8"));
			_httpsurirequest.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
			_httpsurirequest.setTimeout((int)(10000));
			_httpcamera3.Execute((processBA), _httpsurirequest, (int)(3));
		}
		return "";
	}
	private static String _xml_text(Object _value) {
		return String.valueOf(_value).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
	}
	public static String _get_camera_data4(String _camera_data) throws Exception{
		if (_httpcamera4_tf==0) {
			_httpcamera4_tf = 1;
			HttpClientWrapper.HttpUriRequestWrapper _httpsurirequest = new HttpClientWrapper.HttpUriRequestWrapper();
			String _user_date = "";
			String _cam_id = "";
			int _image_auto_no = 0;
			String _xml_str = "";
			_user_date = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+" "+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
			// camera data is "<first field>^<cam id>^<image auto no>"
			int _first_sep = _camera_data.indexOf("^");
			int _second_sep = _camera_data.indexOf("^",_first_sep+1);
			_camera_data.substring(0,_first_sep);
			_cam_id = _camera_data.substring(_first_sep+1,_second_sep);
			_image_auto_no = (int)(Double.parseDouble(_camera_data.substring(_second_sep+1)));
			_xml_str = "<?xml version='1.0' encoding='utf-8'?>\n"+
"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+
"  <soap12:Body>\n"+
"    <ISS_system_Cam_Show xmlns='http://service.example/'>\n"+
"    <user_na>"+_xml_text(mostCurrent._module1._cur_user_na)+"</user_na>\n"+
"    <user_pass>"+_xml_text(mostCurrent._module1._cur_user_pass)+"</user_pass>\n"+
"    <user_date>"+_user_date+"</user_date>\n"+
"    <cam_id>"+_xml_text(_cam_id)+"</cam_id>\n"+
"    <image_auto_no>"+BA.NumberToString(0)+"</image_auto_no>\n"+
"    </ISS_system_Cam_Show>\n"+
"  </soap12:Body>\n"+
"</soap12:Envelope>\n";
			_httpsurirequest.InitializePost2("http://service.example/ISS_Service.asmx",_xml_str.replace("'",BA.ObjectToString(Character.valueOf(Common.Chr(34)))).getBytes("UTF8"));
			_httpsurirequest.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
			_httpsurirequest.setTimeout((int)(10000));
			_httpcamera4.Execute((processBA), _httpsurirequest, (int)(4));
		}
		return "";
	}
	public static String _gpsresponse_streamfinish(boolean _success,int _taskid) throws Exception{
		return "";
	}
	public static String _gpsstatusresponse_streamfinish(boolean _success,int _taskid) throws Exception{
if (_success) { 
try { 
StringUtils _stut1 = new StringUtils();
List _error_item_list1 = new List();
int _rec_count_max = 0;
String _response_str = File.ReadString(File.getDirInternal(),"return_GPSStatus.txt");
try { 
File.Delete(File.getDirInternal(),"return_GPSStatus.txt");
 } 
       catch (Exception e20) {
			processBA.setLastException(e20);
 };
String _gps_date = "";
double _latitude = 0;
double _longtitude = 0;
double _speed = 0;
_response_str = _response_str.replace("|^","|");
int _rec_count = _response_str.indexOf("|");
if (_rec_count>=0) { 
_rec_count_max = _response_str.indexOf("|",_rec_count+1);
 };
if (_rec_count_max>=0) { 
_rec_count++;
String _rec_str = _response_str.substring(_rec_count,_rec_count_max);
 // the service reports a failed request this way, so the next request uses another url type
if (_rec_str.indexOf("Error In Login")>=0 || _rec_str.indexOf("Error=")>=0 || _rec_str.trim().equals("")) { 
if (_httpgpsstatus_url_type>4) { 
_httpgpsstatus_url_type = (int) (0);
 }else {
_httpgpsstatus_url_type = (int) (_httpgpsstatus_url_type+1);
 };
 };
if (_rec_str.indexOf("^")>=0) { 
List _gps_list1 = Common.ArrayToList(Regex.Split("\n",_rec_str));
int _new_message = 0;
{
final int _limit = (int) (_gps_list1.getSize()-1);
for (int _i = 0;_i <= _limit ;_i++ ) {
String _record = BA.ObjectToString(_gps_list1.Get(_i)).replace("^","\n");
List _list1 = new List();
_list1 = Common.ArrayToList(Regex.Split("\n",_record));
String _gps_id = "";
int _gpsdatetime = -1;
 // record fields: number, GPS id, date, latitude, longitude, speed, seconds since last report
{
final int _field_limit = (int) (_list1.getSize()-1);
for (int _lstp = 0;_lstp <= _field_limit ;_lstp++ ) {
String _s = BA.ObjectToString(_list1.Get(_lstp));
if ((_s).equals(" ")) { 
_s = "";};
switch (_lstp) {
case 0: {
 // the leading record number has to be numeric
Double.parseDouble(_s);
 break; }
case 1: {
_gps_id = _s;
 break; }
case 2: {
_gps_date = _s;
 break; }
case 3: {
_latitude = Double.parseDouble(_s);
 break; }
case 4: {
_longtitude = Double.parseDouble(_s);
 break; }
case 5: {
_speed = Double.parseDouble(_s);
 break; }
case 6: {
_gpsdatetime = (int) (Double.parseDouble(_s));
 break; }
default: {
 break; }
}
;
 }
};
if (_gpsdatetime>30000) { 
_gpsdatetime = (int) (-1);};
String _alarm_type = mostCurrent._module1._sql1.ExecQuerySingleResult2("select alarm_type from GPS_alarm_table where alarm_type=1 and GPS_id=?",new String[]{_gps_id});
if (_alarm_type != null && (int) (Double.parseDouble(_alarm_type))>0) { 
SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
_cursor1.setObject(mostCurrent._module1._sql1.ExecQuery2("SELECT register_mcus_an,GPS_nick_na,GPS_name,last_GPS_date,last_GPS_second from GPS_table where GPS_id=?",new String[]{_gps_id}));
{
final int _row_limit = (int) (_cursor1.getRowCount()-1);
for (int _row = 0;_row <= _row_limit ;_row++ ) {
_cursor1.setPosition(_row);
int _register_mcus_an = _cursor1.GetInt("register_mcus_an");
String _gps_nick_na = _cursor1.GetString("GPS_nick_na");
String _gps_name = _cursor1.GetString("GPS_name");
String _last_gps_date = _cursor1.GetString("last_GPS_date");
int _last_gps_second = _cursor1.GetInt("last_GPS_second");
 // a device counts as on line while its last report is at most 120 seconds old
if (_last_gps_second>=0 && _last_gps_second<=120) { 
if (_gpsdatetime<0 || _gpsdatetime>120) { 
String _now_date = mostCurrent._module1._get_date(processBA);
String _message_to = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_now_date+"^0^"+_now_date;
_message_to = _message_to+"\n0^1^1^0^"+BA.NumberToString(mostCurrent._module1._cur_login_an)+"^1^"+_now_date+"^0^"+_now_date;
String _message_body = _gps_nick_na+" - "+_gps_name;
_message_body = _message_body+"\n\n\u0627\u0644\u062d\u0627\u0644\u0629 \u0627\u0644\u062c\u062f\u064a\u062f\u0629\n\u063a\u064a\u0631 \u0645\u062a\u0635\u0644 - Off Line\n"+_gps_date;
_message_body = _message_body+"\n\n\u0627\u0644\u062d\u0627\u0644\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629\n\u0645\u062a\u0635\u0644 - On Line\n"+_last_gps_date;
mostCurrent._module1._save_message(processBA,mostCurrent._module1._sql1,0,0,"\u062a\u0646\u0628\u064a\u0647: \u062c\u0647\u0627\u0632 \u062a\u062d\u062f\u064a\u062f \u0645\u0648\u0642\u0639 \u063a\u064a\u0631 \u0645\u062a\u0635\u0644 Off Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) Common.Null);
_new_message = 1;
 };
 }else if (_gpsdatetime>=0 && _gpsdatetime<=120) { 
String _now_date = mostCurrent._module1._get_date(processBA);
String _message_to = "0^0^0^"+BA.NumberToString(_register_mcus_an)+"^0^2^"+_now_date+"^0^"+_now_date;
_message_to = _message_to+"\n0^1^1^0^"+BA.NumberToString(mostCurrent._module1._cur_login_an)+"^1^"+_now_date+"^0^"+_now_date;
String _message_body = _gps_nick_na+" - "+_gps_name;
_message_body = _message_body+"\n\n\u0627\u0644\u062d\u0627\u0644\u0629 \u0627\u0644\u062c\u062f\u064a\u062f\u0629\n\u0645\u062a\u0635\u0644 - On Line\n"+_gps_date;
_message_body = _message_body+"\n\n\u0627\u0644\u062d\u0627\u0644\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629\n\u063a\u064a\u0631 \u0645\u062a\u0635\u0644 - OFF Line\n"+_last_gps_date;
mostCurrent._module1._save_message(processBA,mostCurrent._module1._sql1,0,0,"\u062a\u0646\u0628\u064a\u0647: \u062c\u0647\u0627\u0632 \u062a\u062d\u062f\u064a\u062f \u0645\u0648\u0642\u0639 \u0645\u062a\u0635\u0644 On Line",_message_body,"",0,_message_to,"","","",0,"",0,(byte[]) Common.Null);
_new_message = 1;
 };
 }
};
_cursor1.Close();
 };
mostCurrent._module1._sql1.ExecNonQuery2("update GPS_table set last_GPS_date=?, last_GPS_lat=?, last_GPS_lon=?, last_GPS_speed=?, last_GPS_second=? where GPS_id=?",Common.ArrayToList(new Object[]{_gps_date,Double.valueOf(_latitude),Double.valueOf(_longtitude),Double.valueOf(_speed),Integer.valueOf(_gpsdatetime),_gps_id}));
 }
};
Common.Log("HttpGPSStatusSuccess_save");
Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"refresh_GPS_status");
if (_new_message==1) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._service2.getObject()),"check_new_message2");
Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"load_new_message");
 };
return "";
 };
 };
} 
       catch (Exception e167) {
			processBA.setLastException(e167);
 };
 };
return "";
}
public static String  _httpcamera1_responseerror(HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
Common.Log("ResponseErrorCamera1");
if (_socket_is_connect1==0) { 
_socket_is_connect1 = (int) (2);
_start_cam_timer();
 };
_httpcamera1_tf = (int) (0);
return "";
}
public static String  _httpcamera1_responsesuccess(HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try { 
Common.Log("ResponseSuccessCamera1");
Common.ProgressDialogHide();
if (_socket_is_connect1==0) { 
_socket_is_connect1 = (int) (3);
_socket_stream_str1.Initialize();
_camera_stream_str1 = "";
_cam_image_str1 = "";
_camera_response1 = _response;
_camera_input_stream1 = _camera_response1.GetInputStream();
_astream1.Initialize(processBA,_camera_input_stream1.getObject(),(OutputStream) Common.Null,"astream1");
_start_cam_timer();
 }else {
_response.GetAsynchronously(processBA,"CameraResponse1",(java.io.OutputStream)(File.OpenOutput(File.getDirInternal(),"return_Camera1.txt",false).getObject()),true,_taskid);
 };
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
 };
return "";
}
public static String  _httpcamera2_responseerror(HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
Common.Log("ResponseErrorCamera2");
if (_socket_is_connect2==0) { 
_socket_is_connect2 = (int) (2);
_start_cam_timer();
 };
_httpcamera2_tf = (int) (0);
return "";
}
public static String  _httpcamera2_responsesuccess(HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try { 
Common.Log("ResponseSuccessCamera2");
Common.ProgressDialogHide();
if (_socket_is_connect2==0) { 
_socket_is_connect2 = (int) (3);
_socket_stream_str2.Initialize();
_camera_stream_str2 = "";
_cam_image_str2 = "";
_camera_response2 = _response;
_camera_input_stream2 = _camera_response2.GetInputStream();
_astream2.Initialize(processBA,_camera_input_stream2.getObject(),(OutputStream) Common.Null,"astream2");
_start_cam_timer();
 }else {
_response.GetAsynchronously(processBA,"CameraResponse2",(java.io.OutputStream)(File.OpenOutput(File.getDirInternal(),"return_Camera2.txt",false).getObject()),true,_taskid);
 };
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
 };
return "";
}
public static String  _httpcamera3_responseerror(HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
Common.Log("ResponseErrorCamera3");
if (_socket_is_connect3==0) { 
_socket_is_connect3 = (int) (2);
_start_cam_timer();
 };
_httpcamera3_tf = (int) (0);
return "";
}
public static String  _httpcamera3_responsesuccess(HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
try { 
Common.Log("ResponseSuccessCamera3");
Common.ProgressDialogHide();
if (_socket_is_connect3==0) { 
_socket_is_connect3 = (int) (3);
_socket_stream_str3.Initialize();
_camera_stream_str3 = "";
_cam_image_str3 = "";
_camera_response3 = _response;
_camera_input_stream3 = _camera_response3.GetInputStream();
_astream3.Initialize(processBA,_camera_input_stream3.getObject(),(OutputStream) Common.Null,"astream3");
_start_cam_timer();
 }else {
_response.GetAsynchronously(processBA,"CameraResponse3",(java.io.OutputStream)(File.OpenOutput(File.getDirInternal(),"return_Camera3.txt",false).getObject()),true,_taskid);
 };
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
 };
return "";
}
public static String  _httpcamera4_responseerror(HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
Common.Log("ResponseErrorCamera4");
if (_socket_is_connect4==0) { 
_socket_is_connect4 = (int) (2);
_start_cam_timer();
 };
_httpcamera4_tf = (int) (0);
return "";
}
}

package ISS.Solutions;

import anywheresoftware.b4a.BA;

public class service1 extends android.app.Service {
    static service1 mostCurrent;
	public static BA processBA;
public static int _httpcamera1_tf = 0;
public static int _httpcamera2_tf = 0;
public static int _httpcamera3_tf = 0;
public static int _httpcamera4_tf = 0;
public static String _cam_image_str1 = "";
public static int _socket_is_connect1 = 0;
public static anywheresoftware.b4a.objects.SocketWrapper _audio_socket1 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _audio_astream1 = null;
public static String _audio_socket_stream_str1 = "";
public static int _audio_socket_is_connect1 = 0;
public static anywheresoftware.b4a.audio.AudioStreamer _audiostream1 = null;
public static int _voice_cam_type1 = 0;
public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_audio_input_stream = null;
public static anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _camera_audio_response = null;
public static String _cam_image_str2 = "";
public static int _socket_is_connect2 = 0;
public static String _cam_image_str3 = "";
public static int _socket_is_connect3 = 0;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream4 = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _socket_stream_str4 = null;
public static String _cam_image_str4 = "";
public static int _socket_is_connect4 = 0;
public static String _camera_stream_str4 = "";
public static anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _camera_input_stream4 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _camera_response4 = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpchecklogin = null;
public static int _checklogin_count = 0;
public static int _httpchecklogin_url_type = 0;
public static anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _call_camera_server = null;
public static anywheresoftware.b4a.objects.SocketWrapper _call_camera_socket = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _call_camera_stream = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _call_camera_socket_str = null;
public static String _call_camera_image_str = "";
public static anywheresoftware.b4a.objects.Timer _call_camera_image_timer = null;
public main _main = null;
public static String  _astream4_newdata(byte[] _buffer) throws Exception{
String _lbreak = "";
String _end_str = "";
String _start_str = "";
String _img_str = "";
String _rece_str = "";
int _spos = 0;
int _epos = 0;
int _startpos = 0;
int _endpos = 0;
anywheresoftware.b4a.objects.StringUtils _su = null;
try { 
if (_socket_is_connect4==3) { 
 // multipart (MJPEG) stream: each frame lies between the boundary's header block and the next boundary
_lbreak = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)));
_end_str = "--Ba4oTvQMY8ew04N8dcnM";
_start_str = "--Ba4oTvQMY8ew04N8dcnM";
_socket_stream_str4.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_camera_stream_str4 = _socket_stream_str4.ToString();
_spos = _camera_stream_str4.indexOf(_start_str);
_epos = (int) (-1);
if (_spos>=0) { 
_spos = _camera_stream_str4.indexOf(_lbreak,_spos+_start_str.length());
if (_spos>=0) { 
_spos = (int) (_spos+_lbreak.length());
_epos = _camera_stream_str4.indexOf(_end_str,_spos);
 }else {
_spos = (int) (-1);
 };
 };
if (_spos>=0 && _epos>=0) { 
while (_spos>=0 && _epos>=0) {
_img_str = _camera_stream_str4.substring(_spos,_epos);
_camera_stream_str4 = _camera_stream_str4.substring(_epos);
_cam_image_str4 = new anywheresoftware.b4a.objects.StringUtils().EncodeBase64(_img_str.getBytes("ISO-8859-1"));
_spos = _camera_stream_str4.indexOf(_start_str);
if (_spos>=0) { 
_spos = _camera_stream_str4.indexOf(_lbreak,_spos+_start_str.length());
if (_spos>=0) { 
_spos = (int) (_spos+_lbreak.length());
_epos = _camera_stream_str4.indexOf(_end_str,_spos);
 }else {
_spos = (int) (-1);
_epos = (int) (-1);
 };
 }else {
_spos = (int) (-1);
_epos = (int) (-1);
 };
 }
;
 // keep the unfinished rest for the next chunk
_socket_stream_str4.Initialize();
_socket_stream_str4.Append(_camera_stream_str4);
 };
 }else {
 // own protocol: each frame is framed by "#start#" and "#end#"
_su = new anywheresoftware.b4a.objects.StringUtils();
_socket_stream_str4.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_rece_str = _socket_stream_str4.ToString();
_startpos = _rece_str.indexOf("#start#");
if (_startpos>=0) { 
_endpos = _rece_str.indexOf("#end#",(int) (_startpos+1));
if (_endpos>=0) { 
while (_rece_str.length()>7 && _startpos>=0 && _endpos>=0) {
_img_str = _rece_str.substring((int) (_startpos+7),_endpos);
if (_rece_str.length()<=_endpos+5) { 
_rece_str = "";
 }else {
_rece_str = _rece_str.substring((int) (_endpos+5));
 };
_cam_image_str4 = _su.EncodeBase64(_img_str.getBytes("ISO-8859-1"));
_startpos = _rece_str.indexOf("#start#");
if (_startpos>=0) { 
_endpos = _rece_str.indexOf("#end#",(int) (_startpos+1));
 }else {
_endpos = (int) (-1);
 };
 }
;
_socket_stream_str4.Initialize();
_socket_stream_str4.Append(_rece_str);
 };
 };
 };
 } 
       catch (Exception e29) {
			processBA.setLastException(e29); };
return "";
}
public static String  _astream4_terminated() throws Exception{
try { 
_astream4.Close();
 } 
       catch (Exception e4) {
			processBA.setLastException(e4); };
try { 
if (_socket_is_connect4==3) { 
_camera_input_stream4.Close();};
 } 
       catch (Exception e8) {
			processBA.setLastException(e8); };
try { 
if (_socket_is_connect4==3) { 
_camera_response4.Release();};
 } 
       catch (Exception e12) {
			processBA.setLastException(e12); };
return "";
}
public static String  _audio_astream1_error() throws Exception{
try { 
_audiostream1.StopPlaying();
 } 
       catch (Exception e3) {
			processBA.setLastException(e3); };
try { 
_audio_astream1.Close();
 } 
       catch (Exception e7) {
			processBA.setLastException(e7); };
try { 
_audio_socket1.Close();
 } 
       catch (Exception e11) {
			processBA.setLastException(e11); };
try { 
_camera_audio_input_stream.Close();
 } 
       catch (Exception e17) {
			processBA.setLastException(e17); };
return "";
}
public static String  _audio_astream1_newdata(byte[] _buffer) throws Exception{
int _buf_len = 0;
String _buf_str = "";
byte[] _buf = null;
try { 
if (_voice_cam_type1==2) { 
_audiostream1.Write(_buffer);
 }else {
 // collect the data and play it in blocks of buf_len bytes
_audio_socket_stream_str1 = _audio_socket_stream_str1+anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1");
while (_audio_socket_stream_str1.length()>=8000) {
_buf_len = (int) (8000);
_buf_str = "";
if (_audio_socket_stream_str1.length()==_buf_len) { 
_buf_str = _audio_socket_stream_str1;
_audio_socket_stream_str1 = "";
 }else {
_buf_str = _audio_socket_stream_str1.substring((int) (0),_buf_len);
_audio_socket_stream_str1 = _audio_socket_stream_str1.substring(_buf_len);
 };
_buf = _buf_str.getBytes("ISO-8859-1");
_audiostream1.Write(_buf);
 }
;
 };
 } 
       catch (Exception e19) {
			processBA.setLastException(e19); };
return "";
}
public static String  _audio_astream1_terminated() throws Exception{
try { 
_audiostream1.StopPlaying();
 } 
       catch (Exception e3) {
			processBA.setLastException(e3); };
try { 
_audio_astream1.Close();
 } 
       catch (Exception e7) {
			processBA.setLastException(e7); };
try { 
_audio_socket1.Close();
 } 
       catch (Exception e11) {
			processBA.setLastException(e11); };
try { 
_camera_audio_input_stream.Close();
 } 
       catch (Exception e17) {
			processBA.setLastException(e17); };
try { 
_camera_audio_response.Release();
 } 
       catch (Exception e23) {
			processBA.setLastException(e23); };
return "";
}
public static String  _audio_socket1_connected(boolean _successful) throws Exception{
if (_successful==anywheresoftware.b4a.keywords.Common.True) { 
if (_voice_cam_type1==2) { 
_audiostream1.Initialize(processBA,"audioStream1",(int) (22050),anywheresoftware.b4a.keywords.Common.True,(int) (16),(int) (3));
 }else {
_audiostream1.Initialize(processBA,"audioStream1",(int) (44100),anywheresoftware.b4a.keywords.Common.True,(int) (16),(int) (3));
 };
_audiostream1.StartPlaying();
_audio_astream1.Initialize(processBA,_audio_socket1.getInputStream(),_audio_socket1.getOutputStream(),"audio_astream1");
_audio_socket_is_connect1 = (int) (1);
 };
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
_audio_socket_is_connect1 = (int) (2);};
return "";
}
public static String  _call_camera_image_timer_tick() throws Exception{
try { 
if (_call_camera_image_str.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"call_img_set_camera_image",_call_camera_image_str);
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7); };
return "";
}
public static String  _call_camera_server_init(String _socket_ip_str) throws Exception{
_call_camera_server.Initialize(processBA,(int) (8766),"call_camera_server");
_call_camera_server.Listen();
return "";
}
public static String  _call_camera_server_newconnection(boolean _success,anywheresoftware.b4a.objects.SocketWrapper _newsocket) throws Exception{
if (_success) { 
_call_camera_socket_str.Initialize();
_call_camera_stream.Initialize(processBA,_newsocket.getInputStream(),_newsocket.getOutputStream(),"call_camera_stream");
 };
 // keep listening for the next connection
_call_camera_server.Listen();
return "";
}
public static String  _call_camera_socket_connected(boolean _successful) throws Exception{
if (_successful==anywheresoftware.b4a.keywords.Common.True) { 
_call_camera_socket_str.Initialize();
_call_camera_stream.Initialize(processBA,_call_camera_socket.getInputStream(),_call_camera_socket.getOutputStream(),"call_camera_stream");
 };
return "";
}
public static String  _call_camera_socket_init(String _socket_ip_str) throws Exception{
 // turn Arabic-Indic digits and separators into a plain IP address
_socket_ip_str = _socket_ip_str.replace("٠","0").replace("١","1").replace("٢","2").replace("٣","3").replace("٤","4").replace("٥","5").replace("٦","6").replace("٧","7").replace("٨","8").replace("٩","9").replace(".",".").replace(",",".").replace("،",".");
_call_camera_socket.Initialize("call_camera_socket");
_call_camera_socket.Connect(processBA,_socket_ip_str,(int) (8766),(int) (30000));
return "";
}
public static String  _call_camera_stream_newdata(byte[] _buffer) throws Exception{
anywheresoftware.b4a.objects.StringUtils _su = null;
String _rece_str = "";
String _img_str = "";
int _startpos = 0;
int _endpos = 0;
try { 
_su = new anywheresoftware.b4a.objects.StringUtils();
_call_camera_socket_str.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ISO-8859-1"));
_rece_str = _call_camera_socket_str.ToString();
_startpos = _rece_str.indexOf("#start#");
if (_startpos>=0) { 
_endpos = _rece_str.indexOf("#end#",(int) (_startpos+1));
if (_endpos>=0) { 
while (_rece_str.length()>7 && _startpos>=0 && _endpos>=0) {
_img_str = _rece_str.substring((int) (_startpos+7),_endpos);
if (_rece_str.length()<=_endpos+5) { 
_rece_str = "";
 }else {
_rece_str = _rece_str.substring((int) (_endpos+5));
 };
_call_camera_image_str = _su.EncodeBase64(_img_str.getBytes("ISO-8859-1"));
if (_call_camera_image_timer.getEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
_call_camera_image_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);};
_startpos = _rece_str.indexOf("#start#");
if (_startpos>=0) { 
_endpos = _rece_str.indexOf("#end#",(int) (_startpos+1));}
else {
_endpos = (int) (-1);};
 }
;
_call_camera_socket_str.Initialize();
_call_camera_socket_str.Append(_rece_str);
 };
 };
 } 
       catch (Exception e29) {
			processBA.setLastException(e29); };
return "";
}
public static String  _cam_timer1_tick() throws Exception{
anywheresoftware.b4a.objects.StringUtils _su = null;
int _i = 0;
try { 
_su = new anywheresoftware.b4a.objects.StringUtils();
if ((_socket_is_connect1==1 || _socket_is_connect1==3) && _cam_image_str1.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"set_camera_image1",_cam_image_str1);
 };
if ((_socket_is_connect2==1 || _socket_is_connect2==3) && _cam_image_str2.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"set_camera_image2",_cam_image_str2);
 };
if ((_socket_is_connect3==1 || _socket_is_connect3==3) && _cam_image_str3.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"set_camera_image3",_cam_image_str3);
 };
if ((_socket_is_connect4==1 || _socket_is_connect4==3) && _cam_image_str4.length()>10) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"set_camera_image4",_cam_image_str4);
 };
 // state 2: reconnect the camera of that row
if (_socket_is_connect1==2 || _socket_is_connect2==2 || _socket_is_connect3==2 || _socket_is_connect4==2) { 
{
final int step10 = 1;
final int limit10 = (int) (mostCurrent._main._camera_cursor.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
mostCurrent._main._camera_cursor.setPosition(_i);
if (_socket_is_connect1==2 && _i==0 && (mostCurrent._main._max_cam_img_no==0 || mostCurrent._main._max_cam_img_no==1)) { 
_get_camera_data1(mostCurrent._main._camera_cursor.GetString("local_web_service")+"^"+mostCurrent._main._camera_cursor.GetString("cam_id")+"^"+BA.NumberToString(mostCurrent._main._camera_cursor.GetInt("register_mcus_an")));
 };
if (_socket_is_connect2==2 && _i==1 && (mostCurrent._main._max_cam_img_no==0 || mostCurrent._main._max_cam_img_no==2)) { 
_get_camera_data2(mostCurrent._main._camera_cursor.GetString("local_web_service")+"^"+mostCurrent._main._camera_cursor.GetString("cam_id")+"^"+BA.NumberToString(mostCurrent._main._camera_cursor.GetInt("register_mcus_an")));};
if (_socket_is_connect3==2 && _i==2 && (mostCurrent._main._max_cam_img_no==0 || mostCurrent._main._max_cam_img_no==3)) { 
_get_camera_data3(mostCurrent._main._camera_cursor.GetString("local_web_service")+"^"+mostCurrent._main._camera_cursor.GetString("cam_id")+"^"+BA.NumberToString(mostCurrent._main._camera_cursor.GetInt("register_mcus_an")));};
if (_socket_is_connect4==2 && _i==3 && (mostCurrent._main._max_cam_img_no==0 || mostCurrent._main._max_cam_img_no==4)) { 
_get_camera_data4(mostCurrent._main._camera_cursor.GetString("local_web_service")+"^"+mostCurrent._main._camera_cursor.GetString("cam_id")+"^"+BA.NumberToString(mostCurrent._main._camera_cursor.GetInt("register_mcus_an")));};
 }
};
 };
 } 
       catch (Exception e22) {
			processBA.setLastException(e22); };
return "";
}
public static String  _cameraresponse1_streamfinish(boolean _success,int _length) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
_httpcamera1_tf = (int) (0);
try { 
if (_socket_is_connect1!=3) { 
_set_cam_image((int) (1));};
 } 
       catch (Exception e5) {
			processBA.setLastException(e5); };
 };
return "";
}
public static String  _cameraresponse2_streamfinish(boolean _success,int _length) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
_httpcamera2_tf = (int) (0);
_set_cam_image((int) (2));
 };
return "";
}
public static String  _cameraresponse3_streamfinish(boolean _success,int _length) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
_httpcamera3_tf = (int) (0);
_set_cam_image((int) (3));
 };
return "";
}
public static String  _cameraresponse4_streamfinish(boolean _success,int _length) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
_httpcamera4_tf = (int) (0);
_set_cam_image((int) (4));
 };
return "";
}
public static String  _check_login() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _local_log = null;
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _urir = null;
anywheresoftware.b4a.phone.Phone _p = null;
String _server_url = "";
String _user_na = "";
String _user_pass = "";
try { 
_checklogin_count = (int) (_checklogin_count+1);
if (_checklogin_count>=156) { 
_checklogin_count = (int) (0);
_local_log = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_urir = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_p = new anywheresoftware.b4a.phone.Phone();
_server_url = "";
switch (_httpchecklogin_url_type) {
case 1: {
_server_url = "http://serv01.camserver.example/ISS_Service.asmx";
 break; }
case 2: {
_server_url = "http://serv02.camserver.example/ISS_Service.asmx";
 break; }
case 3: {
_server_url = "http://serv03.camserver.example/ISS_Service.asmx";
 break; }
case 4: {
_server_url = "http://serv04.camserver.example/ISS_Service.asmx";
 break; }
case 5: {
_server_url = "http://serv05.camserver.example/ISS_Service.asmx";
 break; }
default: {
_server_url = "http://camserver.example/ISS_Service.asmx";
 break; }
}
;
 // escape XML special characters in the credentials
_user_na = mostCurrent._module1._cur_user_na;
if (_user_na != null) { 
_user_na = _user_na.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");};
_user_pass = mostCurrent._module1._cur_user_pass;
if (_user_pass != null) { 
_user_pass = _user_pass.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");};
_urir.InitializePost2(_server_url,("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+"  <soap12:Body>\n"+"    <ISS_system_check_login xmlns='http://camserver.example/'>\n"+"    <user_na>"+_user_na+"</user_na>\n"+"    <user_pass>"+_user_pass+"</user_pass>\n"+"    <andriod_id>"+_p.GetSettings("android_id")+"</andriod_id>\n"+"    </ISS_system_check_login>\n"+"  </soap12:Body>\n"+"</soap12:Envelope>\n").replace("'",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (34)))).getBytes("UTF8"));
_urir.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
_urir.setTimeout((int) (3*60*1000));
_httpchecklogin.Execute(processBA,_urir,(int) (55));
 };
 } 
       catch (Exception e24) {
			processBA.setLastException(e24); };
return "";
}
}

package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.sql.SQL;

public class service1 extends Service {
	static service1 mostCurrent;
	public static BA processBA;
	
public static HttpClientWrapper _httpsend2 = null;
public static HttpClientWrapper _httpsend3 = null;
public static int _send_msg_auto_no = 0;
public static int _send_tf1 = 0;
public static int _httpsend2_url_type = 0;
public static int _httpsend3_url_type = 0;

public static String  _send_message2() throws Exception{
HttpClientWrapper.HttpUriRequestWrapper _httpreq = null;
String _url1 = "";
String _str1 = "";
SQL.CursorWrapper _c_send = null;
String _send_to1 = "";
String _user_na = "";
String _user_pass = "";
String _user_date = "";
SQL.CursorWrapper _c_send2 = null;
int _i1 = 0;
_url1 = "";
_str1 = "";
_c_send = new SQL.CursorWrapper();
_c_send2 = new SQL.CursorWrapper();
 // pick the web service endpoint
if (_httpsend2_url_type==1) { 
_url1 = "http://serv01.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend2_url_type==2) { 
_url1 = "http://serv02.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend2_url_type==3) { 
_url1 = "http://serv03.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend2_url_type==4) { 
_url1 = "http://serv04.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend2_url_type==5) { 
_url1 = "http://serv05.backend.example/ISS_Service.asmx";
 }else {
_url1 = "http://backend.example/ISS_Service.asmx";
 }}}}}
try {
_c_send.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT tb1.msg_auto_no,tb1.msg_an,tb3.contact_an,tb3.send_receive_type,tb3.contact_type,tb3.mcus_an,tb3.login_an,tb3.msg_status,tb3.msg_date,"+
"tb3.file_len_save,tb3.file_len_date FROM message_table as tb1"+
" inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no"+
" inner join message_contact_table as tb3 on tb2.msg_auto_no=tb3.msg_auto_no"+
" left outer join message_file_table as tb4 on tb1.msg_auto_no=tb4.msg_auto_no"+
" where tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.msg_status<90 "+
"and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+" and tb2.msg_status=1 and tb3.send_receive_type=1 and tb3.msg_status<80"+
" and (tb3.msg_status=0 or (tb3.msg_status=1 and not tb4.file_len is null and tb2.file_len_save=tb4.file_len and tb3.file_len_save<tb4.file_len))"+
" order by tb1.msg_auto_no asc,tb3.contact_an asc"));
if (_c_send.getRowCount()>0) { 
_user_na = mostCurrent._module1._cur_user_na;
_user_pass = mostCurrent._module1._cur_user_pass;
_user_date = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+":"+anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+":"+anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
 // one line per recipient: msg_an^contact_type^mcus_an^login_an
_send_to1 = "";
{
final int step = 1;
final int limit = (int) (_c_send.getRowCount()-1);
for (_i1 = (int) (0) ; (step > 0 && _i1 <= limit) || (step < 0 && _i1 >= limit); _i1 = ((int)(0 + _i1 + step)) ) {
_c_send.setPosition(_i1);
if ((_i1>0)) { 
_send_to1 = _send_to1+anywheresoftware.b4a.keywords.Common.CRLF;
 };
_send_to1 = _send_to1+anywheresoftware.b4a.keywords.Common.NumberToString(_c_send.GetInt("msg_an"))+"^"+anywheresoftware.b4a.keywords.Common.NumberToString(_c_send.GetInt("contact_type"))+"^"+anywheresoftware.b4a.keywords.Common.NumberToString(_c_send.GetInt("mcus_an"))+"^"+anywheresoftware.b4a.keywords.Common.NumberToString(_c_send.GetInt("login_an"));
 }
};
_str1 = "";
_str1 = _str1+"<?xml version='1.0' encoding='utf-8'?>"+anywheresoftware.b4a.keywords.Common.CRLF+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"  <soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <ISS_system_send_message2 xmlns='http://backend-ns.example/'>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <send_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(2)+"</send_type>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <send_msg_an>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</send_msg_an>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <contact_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(1)+"</contact_type>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <user_na>"+_user_na+"</user_na>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <user_pass>"+_user_pass+"</user_pass>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <user_date>"+_user_date+"</user_date>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <msg_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</msg_type>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <msg_title>"+""+"</msg_title>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <msg_text>"+""+"</msg_text>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <msg_html>"+""+"</msg_html>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <link_msg_an>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</link_msg_an>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <send_to>"+_send_to1+"</send_to>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <file_na>"+""+"</file_na>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <file_ext>"+""+"</file_ext>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <file_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</file_len>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <sent_file_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</sent_file_len>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <file_data_str>"+""+"</file_data_str>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <file_logo_ext>"+""+"</file_logo_ext>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <file_logo_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</file_logo_len>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    <file_logo_data_str>"+""+"</file_logo_data_str>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"    </ISS_system_send_message2>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"  </soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF;
_str1 = _str1+"</soap12:Envelope>";
 // single quotes become double quotes
_str1 = _str1.replace("'",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(((int)(34)))));
_httpreq = new HttpClientWrapper.HttpUriRequestWrapper();
_httpreq.InitializePost2(_url1,_str1.getBytes("UTF8"));
_httpreq.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
 // timeout in milliseconds
_httpreq.setTimeout((int) (180*1000));
_httpsend2.Execute(processBA,_httpreq,(int) (2));
_c_send.Close();
 }else {
_c_send.Close();
_send_message3();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e); };
return "";
}
public static String  _send_message3() throws Exception{
HttpClientWrapper.HttpUriRequestWrapper _httpreq = null;
anywheresoftware.b4a.phone.Phone _t1 = null;
anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _servsock = null;
String _url1 = "";
SQL.CursorWrapper _c_send = null;
SQL.CursorWrapper _c_send2 = null;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _ins = null;
byte[] _bb1 = null;
byte[] _bb2 = null;
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bconv = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
String _user_na = "";
String _user_pass = "";
String _user_date = "";
String _sent_file_data = "";
_t1 = new anywheresoftware.b4a.phone.Phone();
_servsock = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
_url1 = "";
_c_send = new SQL.CursorWrapper();
_c_send2 = new SQL.CursorWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
_user_na = "";
_user_pass = "";
_user_date = "";
_sent_file_data = "";
 // pick the web service endpoint
if (_httpsend3_url_type==1) { 
_url1 = "http://serv01.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend3_url_type==2) { 
_url1 = "http://serv02.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend3_url_type==3) { 
_url1 = "http://serv03.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend3_url_type==4) { 
_url1 = "http://serv04.backend.example/ISS_Service.asmx";
 }else {
if (_httpsend3_url_type==5) { 
_url1 = "http://serv05.backend.example/ISS_Service.asmx";
 }else {
_url1 = "http://backend.example/ISS_Service.asmx";
 }}}}}
try {
_c_send.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT tb1.msg_auto_no,tb1.msg_an,tb1.msg_type,tb1.msg_title,tb1.msg_text,tb1.msg_html,tb1.link_msg_an,"+
"tb2.contact_an,tb2.send_receive_type,tb2.contact_type,tb2.mcus_an,tb2.login_an,tb2.msg_status,tb2.msg_date,"+
"tb2.file_len_save,tb2.file_len_date,"+
"tb4.file_an,tb4.file_path,tb4.file_na,tb4.file_ext,tb4.file_len FROM message_table as tb1"+
" inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no"+
" inner join message_contact_table as tb3 on tb2.msg_auto_no=tb3.msg_auto_no"+
" inner join message_file_table as tb4 on tb1.msg_auto_no=tb4.msg_auto_no"+
" where tb2.send_receive_type=0 and tb2.contact_type=1 "+
"and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+" and tb2.msg_status=1 and tb4.file_len>0 and tb2.file_len_save<tb4.file_len "+
"and tb3.send_receive_type=1 and tb3.msg_status<80"+
" group by tb1.msg_auto_no,tb1.msg_an,tb1.msg_type,tb1.msg_title,tb1.msg_text,tb1.msg_html,tb1.link_msg_an,tb2.contact_an,tb2.send_receive_type,tb2.contact_type,tb2.mcus_an,tb2.login_an,tb2.msg_status,tb2.msg_date"+
",tb2.file_len_save,tb2.file_len_date,"+
"tb4.file_an,tb4.file_path,tb4.file_na,tb4.file_ext,tb4.file_len order by tb1.msg_auto_no asc"));
if (_c_send.getRowCount()>0) { 
_c_send.setPosition((int) (0));
_send_msg_auto_no = _c_send.GetInt("msg_auto_no");
if (_c_send.GetInt("file_len")>0) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(_c_send.GetString("file_path"),_c_send.GetString("file_na")+"."+_c_send.GetString("file_ext"))) { 
final int _msg_an = _c_send.GetInt("msg_an");
_user_na = mostCurrent._module1._cur_user_na;
_user_pass = mostCurrent._module1._cur_user_pass;
_user_date = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+":"+anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+":"+anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
final int _link_msg_an = _c_send.GetInt("link_msg_an");
final String _file_na = _c_send.GetString("file_na");
final String _file_ext = _c_send.GetString("file_ext");
final int _file_len = _c_send.GetInt("file_len");
final int _sent_file_len = _c_send.GetInt("file_len_save");
_ins = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
 // the file is uploaded in chunks of at most 100 KB
int _max_len = (int) (1024*100);
if ((_file_len-_sent_file_len)<=_max_len) { 
_max_len = (int) (_file_len-_sent_file_len);
 };
_bconv = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_bb1 = new byte[(int) (_file_len)];
;
_bb2 = new byte[(int) (_max_len)];
;
_ins = anywheresoftware.b4a.keywords.Common.File.OpenInput(_c_send.GetString("file_path"),_c_send.GetString("file_na")+"."+_c_send.GetString("file_ext"));
_ins.ReadBytes(_bb1,(int) (0),_file_len);
 // take the next chunk, starting after the part already sent
_bconv.ArrayCopy((Object)(_bb1),(int) (_sent_file_len),(Object)(_bb2),(int) (0),_max_len);
_ins.Close();
_sent_file_data = _su.EncodeBase64(_bb2);
_httpreq = new HttpClientWrapper.HttpUriRequestWrapper();
_httpreq.InitializePost2(_url1,("" + "<?xml version='1.0' encoding='utf-8'?>"+anywheresoftware.b4a.keywords.Common.CRLF + "<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+anywheresoftware.b4a.keywords.Common.CRLF + "  <soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <ISS_system_send_message1_New xmlns='http://backend-ns.example/'>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <send_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(1)+"</send_type>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <send_msg_an>"+anywheresoftware.b4a.keywords.Common.NumberToString(_msg_an)+"</send_msg_an>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <contact_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(1)+"</contact_type>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <user_na>"+_user_na+"</user_na>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <user_pass>"+_user_pass+"</user_pass>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <user_date>"+_user_date+"</user_date>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <msg_type>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</msg_type>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <msg_title>"+""+"</msg_title>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <msg_text>"+""+"</msg_text>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <msg_html>"+""+"</msg_html>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <link_msg_an>"+anywheresoftware.b4a.keywords.Common.NumberToString(_link_msg_an)+"</link_msg_an>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <send_to>"+""+"</send_to>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_na>"+_file_na+"</file_na>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_ext>"+_file_ext+"</file_ext>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(_file_len)+"</file_len>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <sent_file_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(_sent_file_len)+"</sent_file_len>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_data_str>"+_sent_file_data+"</file_data_str>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_logo_ext>"+""+"</file_logo_ext>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_logo_len>"+anywheresoftware.b4a.keywords.Common.NumberToString(0)+"</file_logo_len>"+anywheresoftware.b4a.keywords.Common.CRLF + "    <file_logo_data_str>"+""+"</file_logo_data_str>"+anywheresoftware.b4a.keywords.Common.CRLF + "    </ISS_system_send_message1_New>"+anywheresoftware.b4a.keywords.Common.CRLF + "  </soap12:Body>"+anywheresoftware.b4a.keywords.Common.CRLF + "</soap12:Envelope>").replace("'",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(((int)(34))))).getBytes("UTF8"));
_httpreq.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
 // timeout in milliseconds
_httpreq.setTimeout((int) (180*1000));
_httpsend3.Execute(processBA,_httpreq,_c_send.GetInt("msg_auto_no"));
 };
 };
_c_send.Close();
 }else {
_c_send.Close();
_send_tf1 = (int) (0);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_send_tf1 = (int) (0);
 };
return "";
}
}

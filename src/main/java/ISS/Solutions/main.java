/*
 * Launches the app: it loads the solutions_frm layout into static view fields, opens the local
 * database through module1, fills the device and message lists, starts service1 and service2, and
 * shows the register panel until a login is saved. Menu items and button taps are raised as events
 * on processBA and reach the underscore subs, most of which hand their work to service1 through
 * CallSubDelayed. Registration posts a SOAP request, and its answer or failure comes back to the
 * httpregister subs. Those subs save the login, load it into module1 and ask service1 for a
 * company refresh. The views and processBA are process-wide statics, so the public set and refresh
 * subs always work on whichever instance is current.
 */
package ISS.Solutions;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.sql.SQL;

/**
 * The launcher activity: the lists of companies, logins, cameras, GPS devices, printers and
 * messages, the camera pictures, the register and progress panels, and the menu that starts what
 * only the user can start.
 */
public class main extends android.app.Activity {
    /**
     * Set in onCreate before activity_create is raised, because the subs reach the layout, the
     * strings and the context through it. It is null once the current instance is destroyed.
     */
    public static main mostCurrent;
	/**
	 * Created once per process and kept across activity instances; it dispatches events by name to
	 * the static subs.
	 */
	public static BA processBA;
    /**
     * Lets initializeProcessGlobals reset the globals only the first time it runs, whether the
     * activity or service2 starts first.
     */
    private static boolean processGlobalsRun = false;
    /**
     * Each title's position becomes its menu item id and order, and _menu_click switches on that
     * position, so inserting a title shifts every later case.
     */
    private static final int[] menuTitles = {R.string.refresh_companies, R.string.refresh_logins,
            R.string.refresh_cameras, R.string.refresh_gps, R.string.refresh_printers, R.string.show_cameras,
            R.string.close_cameras, R.string.listen_camera1, R.string.listen_camera2, R.string.listen_camera3,
            R.string.listen_camera4, R.string.stop_listening, R.string.show_gps, R.string.wait_call_camera,
            R.string.connect_call_camera};

    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Runs the _process_globals of main, module1, service1 and service2 once per process; service2
     * reaches this method by reflection. Any checked exception is rethrown unchecked, so a failed
     * start stops creation.
     */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun == false) {
            processGlobalsRun = true;
            try {
                main._process_globals();
                module1._process_globals();
                service1._process_globals();
                service2._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first instance builds the BA and loads the subs; later instances reuse them.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "ISS.Solutions", "ISS.Solutions.main");
            processBA.loadHtSubs(this.getClass());
        }
        // This must come before activity_create is raised, because _activity_create uses
        // _httpregister and _camera_cursor, which _process_globals creates.
        initializeProcessGlobals();
		BA.LogInfo("** Activity (main) Create **");
        processBA.raiseEvent(null, "activity_create");
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        // A newer instance may already be current when the old one is destroyed; the check keeps
        // that newer reference.
        if (mostCurrent == this) {
            mostCurrent = null;
        }
	}
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        for (int i = 0; i < menuTitles.length; i++) {
            // Group 0, id i, order i, so the id later passed to menu_click is the index into
            // menuTitles.
            menu.add(0, i, i, menuTitles[i]);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The item id arrives as _menu_click's _index.
        processBA.raiseEvent(item, "menu_click", item.getItemId());
        return true;
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.sql.SQL.CursorWrapper _camera_cursor = null;
public static int _max_cam_img_no = 0;
public static int _gps_map_type = 0;
public static boolean _show_progress_panel_tf = false;
public static anywheresoftware.b4a.http.HttpClientWrapper _httpregister = null;
public static android.widget.ListView _lstdevices = null;
public static android.widget.ListView _lstmessages = null;
public static android.widget.ImageView[] _imgcamera = null;
public static android.widget.ImageView _imgcallcamera = null;
public static android.widget.EditText _txtcall_ip = null;
public static android.view.View _pnlprogress = null;
public static android.widget.TextView _lblprogress = null;
public static android.view.View _pnlregister = null;
public static android.widget.EditText _txtuser_na = null;
public static android.widget.EditText _txtuser_pass = null;
public ISS.Solutions.module1 _module1 = null;
public ISS.Solutions.service1 _service1 = null;
public ISS.Solutions.service2 _service2 = null;
/**
 * Builds the cursor wrapper and the HTTP client once per process; the view fields stay null until
 * _activity_create runs.
 */
public static String  _process_globals() throws Exception{
_camera_cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_max_cam_img_no = 0;
_gps_map_type = 0;
_show_progress_panel_tf = false;
_httpregister = new anywheresoftware.b4a.http.HttpClientWrapper();
return "";
}
public static String  _activity_create() throws Exception{
java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> _views = null;
// Every view name read below must exist in the layout; a missing name makes get return null, and
// reading .view then throws.
_views = LayoutBuilder.loadLayout(mostCurrent,"solutions_frm");
_lstdevices = (android.widget.ListView) _views.get("lstdevices").view;
_lstmessages = (android.widget.ListView) _views.get("lstmessages").view;
// Indexes 0 to 3 hold cameras 1 to 4, in the order the set_camera_image subs use.
_imgcamera = new android.widget.ImageView[]{(android.widget.ImageView) _views.get("imgcamera1").view,(android.widget.ImageView) _views.get("imgcamera2").view,(android.widget.ImageView) _views.get("imgcamera3").view,(android.widget.ImageView) _views.get("imgcamera4").view};
_imgcallcamera = (android.widget.ImageView) _views.get("imgcallcamera").view;
_txtcall_ip = (android.widget.EditText) _views.get("txtcall_ip").view;
_pnlprogress = _views.get("pnlprogress").view;
_lblprogress = (android.widget.TextView) _views.get("lblprogress").view;
_pnlregister = _views.get("pnlregister").view;
_txtuser_na = (android.widget.EditText) _views.get("txtuser_na").view;
_txtuser_pass = (android.widget.EditText) _views.get("txtuser_pass").view;
_views.get("btnregister").view.setOnClickListener(v -> processBA.raiseEvent(v, "btnregister_click"));
// Tapping the progress panel closes it.
_pnlprogress.setOnClickListener(v -> processBA.raiseEvent(v, "pnlprogress_click"));
// The name given here prefixes the response subs, so HTTP results arrive in
// _httpregister_responsesuccess and _httpregister_responseerror.
_httpregister.Initialize("HttpRegister");
// The database is opened and its tables are created before anything queries them, including the
// list fill and the register check below.
module1._create_database(processBA);
// On a first run no session is loaded yet, so _cur_login_an is still 0 when the lists are filled.
_refresh_list();
_load_new_message();
// Both services are started on every activity creation; starting a running service again only
// delivers another start command.
mostCurrent.startService(new android.content.Intent(mostCurrent, service1.class));
mostCurrent.startService(new android.content.Intent(mostCurrent, service2.class));
// ExecQuerySingleResult gives null when the table has no row, which means no login has been
// registered yet; that is when the panel appears.
if (module1._sql1.ExecQuerySingleResult("select login_an from register_login_table")==null) { 
_show_register_panel();};
return "";
}
public static String  _menu_click(int _index) throws Exception{
// Cases follow the menuTitles order: 0 to 4 refresh one kind of data, and 5 to 14 hand camera,
// sound, GPS and call work to service1.
switch (_index) {
case 0: { _start_refresh("company"); break; }
case 1: { _start_refresh("login"); break; }
case 2: { _start_refresh("camera"); break; }
case 3: { _start_refresh("gps"); break; }
case 4: { _start_refresh("printer"); break; }
case 5: { Common.CallSubDelayed2(processBA,service1.getObject(),"show_cameras","open"); break; }
case 6: { Common.CallSubDelayed2(processBA,service1.getObject(),"show_cameras","close"); break; }
// For item 9, 9 - 6 = 3 gives "listen3", so items 7 to 10 pick cameras 1 to 4.
case 7: case 8: case 9: case 10: { Common.CallSubDelayed2(processBA,service1.getObject(),"listen_camera_audio","listen"+BA.NumberToString(_index-6)); break; }
case 11: { Common.CallSubDelayed2(processBA,service1.getObject(),"listen_camera_audio","close"); break; }
case 12: { Common.CallSubDelayed(processBA,service1.getObject(),"show_gps"); break; }
case 13: { Common.CallSubDelayed2(processBA,service1.getObject(),"call_camera_server_init",""); break; }
// Reads the typed address at click time; an empty field is passed on as it is.
case 14: { Common.CallSubDelayed2(processBA,service1.getObject(),"call_camera_socket_init",_txtcall_ip.getText().toString()); break; }
}
;
return "";
}
public static String  _start_refresh(String _kind) throws Exception{
// The panel stays until it is tapped or its text is replaced by the next result.
_show_progress_panel_tf = true;
_result_progress_panel(mostCurrent.getString(R.string.refreshing));
// All five kinds go through service1's refresh_company sub, which receives the kind as its
// argument.
Common.CallSubDelayed2(processBA,service1.getObject(),"refresh_company",_kind);
return "";
}
public static String  _pnlprogress_click() throws Exception{
_show_progress_panel_tf = false;
// GONE rather than INVISIBLE, so the hidden panel takes no space in the layout.
_pnlprogress.setVisibility(android.view.View.GONE);
return "";
}
public static String  _show_register_panel() throws Exception{
_pnlregister.setVisibility(android.view.View.VISIBLE);
return "";
}
public static String  _btnregister_click() throws Exception{
anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _req = null;
String _url = "";
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
// 1 to 5 pick the numbered servers; any other value, 0 included, picks the default address. A
// failed attempt advances this value, so the next tap tries another address.
switch (service1._httpregister_url_type) {
case 1: { _url = "http://serv01.msgservice.example/ISS_Service.asmx"; break; }
case 2: { _url = "http://serv02.msgservice.example/ISS_Service.asmx"; break; }
case 3: { _url = "http://serv03.msgservice.example/ISS_Service.asmx"; break; }
case 4: { _url = "http://serv04.msgservice.example/ISS_Service.asmx"; break; }
case 5: { _url = "http://serv05.msgservice.example/ISS_Service.asmx"; break; }
default: { _url = "http://msgservice.example/ISS_Service.asmx"; break; }
}
;
// User text is escaped before the envelope's single quotes are turned into double quotes, so an
// apostrophe typed by the user is already &apos; and is not changed. The body is encoded as UTF-8
// to match the charset in the header.
_req.InitializePost2(_url,("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n"+"  <soap12:Body>\n"+"    <ISS_system_register_login xmlns='http://msgservice.example/'>\n"+"    <user_na>"+_xml_text(_txtuser_na.getText().toString().trim())+"</user_na>\n"+"    <user_pass>"+_xml_text(_txtuser_pass.getText().toString().trim())+"</user_pass>\n"+"    <andriod_id>"+_xml_text(new anywheresoftware.b4a.phone.Phone().GetSettings("android_id"))+"</andriod_id>\n"+"    <user_date>"+module1._get_date(processBA)+"</user_date>\n"+"    </ISS_system_register_login>\n"+"  </soap12:Body>\n"+"</soap12:Envelope>\n").replace("'",BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
_req.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
// Sixty seconds, given in milliseconds.
_req.setTimeout(60*1000);
// Task id 1 labels this request; the response subs receive it but do not test it.
_httpregister.Execute(processBA,_req,1);
return "";
}
private static String _xml_text(String _value) {
    // The ampersand is replaced first so that the entities added after it are not escaped a second
    // time; for example, a<b becomes a&lt;b.
    return _value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
}
public static String  _httpregister_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
// The value cycles 0, 1, 2, 3, 4, 5, 0: at 5 it wraps to 0, otherwise it adds 1. This also happens
// for refused answers that _httpregister_responsesuccess passes here.
if (service1._httpregister_url_type>=5) { 
service1._httpregister_url_type = 0;
 }else {
service1._httpregister_url_type = service1._httpregister_url_type+1;
 };
// The reason is shown under the error text; for a refused login it is the server's own text, such
// as one containing Error In Login.
_result_progress_panel(mostCurrent.getString(R.string.register_error)+Common.CRLF+_reason);
return "";
}
/**
 * The answer holds the new login_an between its first two bars; the registration is saved and the
 * companies are refreshed.
 */
public static String  _httpregister_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
String _return_msg = "";
int _first = 0;
int _last = 0;
_return_msg = _response.GetString("UTF8");
// For an answer of x|17|y, _first is 1, _last is 4 and the substring is 17.
_first = _return_msg.indexOf("|");
_last = _return_msg.indexOf("|",_first+1);
// With fewer than two bars, the whole answer goes to the error path as the reason.
if (_first<0 || _last<0) { 
_httpregister_responseerror(_response,_return_msg,200,_taskid);
return "";};
_return_msg = _return_msg.substring(_first+1,_last).trim();
// An empty value between the bars also counts as a refusal.
if (_return_msg.indexOf("Error In Login")>=0 || _return_msg.indexOf("Error=")>=0 || _return_msg.equals("")) { 
_httpregister_responseerror(_response,_return_msg,200,_taskid);
return "";};
// Deleting first keeps at most one registration in the table.
module1._sql1.ExecNonQuery("delete from register_login_table");
// login_an is stored as the trimmed text taken from between the bars, in an INTEGER column, and
// _load_session reads it back with GetInt. error_in_login starts at 0.
module1._sql1.ExecNonQuery2("insert into register_login_table values (?,?,?,?,?)",Common.ArrayToList(new Object[]{_txtuser_na.getText().toString().trim(),_txtuser_pass.getText().toString().trim(),_return_msg,new anywheresoftware.b4a.phone.Phone().GetSettings("android_id"),0}));
// The session is loaded before the refresh is requested, so module1 already holds the new login
// when service1's refresh runs.
_load_session();
_pnlregister.setVisibility(android.view.View.GONE);
_show_progress_panel_tf = true;
_result_progress_panel2(mostCurrent.getString(R.string.refreshing));
Common.CallSubDelayed2(processBA,service1.getObject(),"refresh_company","company");
return "";
}
/**
 * Puts the saved login and its login_table row into module1, as service1's service_create does.
 */
public static String  _load_session() throws Exception{
SQL.CursorWrapper _cur1 = null;
SQL.CursorWrapper _cur2 = null;
_cur1 = new SQL.CursorWrapper();
// Only the first row is read; there is at most one, because _httpregister_responsesuccess empties
// the table before inserting.
_cur1.setObject(module1._sql1.ExecQuery("SELECT user_na,user_pass,login_an,andriod_id,error_in_login FROM register_login_table"));
// With no row, module1's session fields keep their previous values.
if (_cur1.getRowCount()>0) { 
_cur1.setPosition(0);
module1._cur_user_na = _cur1.GetString("user_na");
module1._cur_user_pass = _cur1.GetString("user_pass");
module1._cur_login_an = _cur1.GetInt("login_an");
module1._cur_andriod_id = _cur1.GetString("andriod_id");
module1._cur_error_in_login = _cur1.GetInt("error_in_login");
_cur2 = new SQL.CursorWrapper();
_cur2.setObject(module1._sql1.ExecQuery2("select * from login_table where login_an=?",new String[]{BA.NumberToString(module1._cur_login_an)}));
// A missing login_table row leaves the _cur_login_* fields as they were.
if (_cur2.getRowCount()>0) { 
_cur2.setPosition(0);
module1._cur_login_login_an = _cur2.GetInt("login_an");
module1._cur_login_active = _cur2.GetInt("login_active");
module1._cur_mail_active_type = _cur2.GetInt("mail_active_type");
module1._cur_mail_active_type2 = _cur2.GetInt("mail_active_type2");
module1._cur_mobile_active_type1 = _cur2.GetInt("mobile_active_type1");
module1._cur_mobile_active_type2 = _cur2.GetInt("mobile_active_type2");
module1._cur_mobile_active_type3 = _cur2.GetInt("mobile_active_type3");
module1._cur_login_mail = _cur2.GetString("login_mail").trim();
module1._cur_login_mail2 = _cur2.GetString("login_mail2").trim();
module1._cur_login_mobile_no1 = _cur2.GetString("login_mobile_no1").trim();
module1._cur_login_mobile_no2 = _cur2.GetString("login_mobile_no2").trim();
module1._cur_login_mobile_no3 = _cur2.GetString("login_mobile_no3").trim();
};
_cur2.Close();
};
_cur1.Close();
return "";
}
public static String  _result_progress_panel(String _text) throws Exception{
// The text replaces any earlier text, whether or not a refresh is running.
_pnlprogress.setVisibility(android.view.View.VISIBLE);
_lblprogress.setText(_text);
return "";
}
public static String  _result_progress_panel2(String _text) throws Exception{
return _result_progress_panel(_text);
}
public static String  _set_camera_image1(String _image) throws Exception{
// _imgcamera is null until _activity_create has run; index 0 holds the imgcamera1 view.
return _set_image(_imgcamera[0],_image);
}
public static String  _set_camera_image2(String _image) throws Exception{
return _set_image(_imgcamera[1],_image);
}
public static String  _set_camera_image3(String _image) throws Exception{
return _set_image(_imgcamera[2],_image);
}
public static String  _set_camera_image4(String _image) throws Exception{
return _set_image(_imgcamera[3],_image);
}
public static String  _call_img_set_camera_image(String _image) throws Exception{
return _set_image(_imgcallcamera,_image);
}
/**
 * Shows a base64 JPEG in the image view; a picture that does not decode leaves the view as it is.
 */
public static String  _set_image(android.widget.ImageView _img,String _image) throws Exception{
// decodeByteArray returns null for bytes that are not an image, including an empty array.
byte[] _data = new anywheresoftware.b4a.objects.StringUtils().DecodeBase64(_image);
android.graphics.Bitmap _bmp = android.graphics.BitmapFactory.decodeByteArray(_data,0,_data.length);
if (_bmp!=null) { 
_img.setImageBitmap(_bmp);};
return "";
}
/**
 * After a data refresh: the session is reloaded, since a login refresh may have brought the user's
 * own login row, and the list is refilled.
 */
public static String  _refresh_list() throws Exception{
_load_session();
return _refresh_company_status();
}
/**
 * Refills the list of companies, logins, cameras, GPS devices and printers, each with On Line or
 * Off Line, and reopens the camera cursor.
 */
public static String  _refresh_company_status() throws Exception{
SQL.CursorWrapper _cur = null;
java.util.ArrayList<String> _items = null;
int _i = 0;
// The cursor stays open in _camera_cursor and is sorted by cam_no. The inner joins drop any camera
// without a camera_table2 row of the same cam_id or a company_table row of the same
// register_mcus_an.
_camera_cursor.setObject(module1._sql1.ExecQuery("SELECT tb1.register_mcus_an,tb1.cam_an,tb1.cam_no,tb1.cam_name,tb1.cam_id,tb1.local_web_service,tb1.status_second,tb2.cam_type,tb2.cam_url,tb2.cam_voice_url,tb2.windows_user_name,tb2.windows_user_pass,tb3.server_ip FROM camera_table as tb1 inner join camera_table2 as tb2 on tb1.cam_id=tb2.cam_id inner join company_table as tb3 on tb1.register_mcus_an=tb3.register_mcus_an order by tb1.cam_no"));
_items = new java.util.ArrayList<String>();
_cur = new SQL.CursorWrapper();
// union all keeps the first select's column names, so every row reads as name and second, in the
// order companies, logins, cameras, GPS devices, printers.
_cur.setObject(module1._sql1.ExecQuery("select comp_na_a as name,comp_status_second as second from company_table union all select login_na,andriod_status_second from login_table union all select cam_name,status_second from camera_table union all select GPS_name,last_GPS_second from GPS_table union all select printer_title,status_second from printer_table"));
for (_i = 0; _i <= _cur.getRowCount()-1; _i++) {
_cur.setPosition(_i);
// 0 to 120 inclusive is On Line: 120 shows On Line, while 121 or -1 shows Off Line.
_items.add(_cur.GetString("name")+" - "+((_cur.GetInt("second")>=0 && _cur.GetInt("second")<=120) ? "On Line" : "Off Line"));
 }
_cur.Close();
// A new adapter each time replaces the whole list.
_lstdevices.setAdapter(new android.widget.ArrayAdapter<String>(mostCurrent,android.R.layout.simple_list_item_1,_items));
return "";
}
public static String  _refresh_camera_status() throws Exception{
// Camera, GPS and printer status refreshes all rebuild the same combined list.
return _refresh_company_status();
}
public static String  _refresh_gps_status() throws Exception{
return _refresh_company_status();
}
public static String  _refresh_printer_status() throws Exception{
return _refresh_company_status();
}
/**
 * Refills the list of the current login's messages: title, date and state.
 */
public static String  _load_new_message() throws Exception{
SQL.CursorWrapper _cur = null;
java.util.ArrayList<String> _items = null;
int _i = 0;
_items = new java.util.ArrayList<String>();
_cur = new SQL.CursorWrapper();
// Only contact_type 1 rows of the current login are listed, newest msg_auto_no first. Before a
// session is loaded, _cur_login_an is 0.
_cur.setObject(module1._sql1.ExecQuery2("select tb1.msg_title,tb2.msg_date,tb2.msg_status from message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb2.contact_type=1 and tb2.login_an=? order by tb1.msg_auto_no desc",new String[]{BA.NumberToString(module1._cur_login_an)}));
for (_i = 0; _i <= _cur.getRowCount()-1; _i++) {
_cur.setPosition(_i);
// Each item has two lines: the title, then the date, the state label and the status number.
_items.add(_cur.GetString("msg_title")+Common.CRLF+_cur.GetString("msg_date")+" - "+mostCurrent.getString(R.string.msg_state)+" "+_cur.GetString("msg_status"));
 }
_cur.Close();
_lstmessages.setAdapter(new android.widget.ArrayAdapter<String>(mostCurrent,android.R.layout.simple_list_item_1,_items));
return "";
}
public static String  _refresh_msg_date_status(String _s) throws Exception{
// The argument is ignored; both message status refreshes rebuild the whole list.
return _load_new_message();
}
public static String  _refresh_msg_file_status(String _s) throws Exception{
return _load_new_message();
}
}

/*
 * Holds the process-wide SQLite connection, the fields that mirror the registered login and its
 * login_table row, and counters for new message, contact and file numbers. _process_globals only
 * creates the SQL object, so _create_database must open it before any query; main's
 * _activity_create calls it first. main._load_session fills the _cur_ fields from the database.
 * _save_message writes a message with its contacts and an optional file, taking numbers from the
 * counters that _get_max_auto_no loads, so that load has to happen after the database opens and
 * before the first save.
 */
package ISS.Solutions;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.sql.SQL;

/**
 * Code module: the local database, the session of the registered login, and the saving of messages
 * that service1 sends later.
 */
public class module1 {
/**
 * A single instance; all state lives in the static fields.
 */
private static module1 mostCurrent = new module1();
public static Object getObject() {
    return module1.class;
}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Unusable until _create_database opens it.
 */
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
/**
 * These mirror the single register_login_table row; they stay empty or 0 until a login is
 * registered and loaded.
 */
public static String _cur_user_na = "";
public static String _cur_user_pass = "";
/**
 * The key used to find the login_table row and to filter messages and notifications.
 */
public static int _cur_login_an = 0;
public static String _cur_andriod_id = "";
public static int _cur_error_in_login = 0;
/**
 * These mirror the current login's login_table row; they are left unchanged when that row is
 * missing.
 */
public static int _cur_login_login_an = 0;
public static int _cur_login_active = 0;
public static int _cur_mail_active_type = 0;
public static int _cur_mail_active_type2 = 0;
public static int _cur_mobile_active_type1 = 0;
public static int _cur_mobile_active_type2 = 0;
public static int _cur_mobile_active_type3 = 0;
public static String _cur_login_mail = "";
public static String _cur_login_mail2 = "";
public static String _cur_login_mobile_no1 = "";
public static String _cur_login_mobile_no2 = "";
public static String _cur_login_mobile_no3 = "";
public static int _run_update_system_tf = 0;
public static boolean _call_show_tf = false;
/**
 * The highest numbers handed out so far; each save adds one before using a number, so each counter
 * must start from the stored maximum.
 */
public static int _max_msg_auto_no = 0;
public static int _max_contact_an = 0;
public static int _max_file_an = 0;
/**
 * Resets every field once per process, when main.initializeProcessGlobals runs.
 */
public static String  _process_globals() throws Exception{
_sql1 = new anywheresoftware.b4a.sql.SQL();
_cur_user_na = "";
_cur_user_pass = "";
_cur_login_an = 0;
_cur_andriod_id = "";
_cur_error_in_login = 0;
_cur_login_login_an = 0;
_cur_login_active = 0;
_cur_mail_active_type = 0;
_cur_mail_active_type2 = 0;
_cur_mobile_active_type1 = 0;
_cur_mobile_active_type2 = 0;
_cur_mobile_active_type3 = 0;
_cur_login_mail = "";
_cur_login_mail2 = "";
_cur_login_mobile_no1 = "";
_cur_login_mobile_no2 = "";
_cur_login_mobile_no3 = "";
_run_update_system_tf = 0;
_call_show_tf = false;
_max_msg_auto_no = 0;
_max_contact_an = 0;
_max_file_an = 0;
return "";
}
/**
 * Opens the database in the internal folder and creates every table that is missing. The column
 * order matters: the refresh subs insert rows by position.
 */
public static String  _create_database(BA _ba) throws Exception{
// Passing true creates the file when it does not exist; the file is kept in the app's internal
// folder.
_sql1.Initialize(Common.File.getDirInternal(),"solutions.db",Common.True);
// IF NOT EXISTS leaves an existing table as it is, so a column added to one of these statements
// does not reach a database created earlier.
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS register_login_table (user_na TEXT, user_pass TEXT, login_an INTEGER, andriod_id TEXT, error_in_login INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS login_table (login_an INTEGER, login_nick_na TEXT, login_na TEXT, login_mail TEXT, mail_active_type INTEGER, login_mail2 TEXT, mail_active_type2 INTEGER, login_mobile_no1 TEXT, mobile_active_type1 INTEGER, login_mobile_no2 TEXT, mobile_active_type2 INTEGER, login_mobile_no3 TEXT, mobile_active_type3 INTEGER, login_active INTEGER, login_admin INTEGER, login_main INTEGER, login_logo_ext TEXT, login_logo_len INTEGER, login_logo_data BLOB, andriod_status_date TEXT, andriod_status_second INTEGER, GMT_diff_hour INTEGER, data_date TEXT, m_date TEXT)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS login_ip_address_table (login_an INTEGER, login_ip_address TEXT)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS company_and_login_table (register_mcus_an INTEGER, login_an INTEGER, mcus_login_type INTEGER, login_job TEXT, login_admin INTEGER, login_active INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS company_table (register_mcus_an INTEGER, register_mcus_na_a TEXT, register_mcus_na_e TEXT, comp_an INTEGER, comp_na_a TEXT, comp_na_e TEXT, comp_sh_a TEXT, comp_sh_e TEXT, comp_site TEXT, comp_branchs INTEGER, comp_des_a TEXT, comp_des_e TEXT, count_na_a TEXT, count_na_e TEXT, city_na_a TEXT, city_na_e TEXT, comp_add_a TEXT, comp_add_e TEXT, comp_email TEXT, comp_pob TEXT, comp_phone TEXT, comp_fax TEXT, comp_mob TEXT, file_na TEXT, file_ext TEXT, file_len INTEGER, logo_ext TEXT, logo_len INTEGER, logo_data BLOB, comp_status_date TEXT, comp_status_second INTEGER, server_name TEXT, server_ip TEXT)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS company_alarm_table (register_mcus_an INTEGER, login_an INTEGER, mcus_login_type INTEGER, alarm_type INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS company_msg_code_table (register_mcus_an INTEGER, update_msg_code TEXT, print_msg_code TEXT)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS camera_table (register_mcus_an INTEGER, cam_an INTEGER, cam_no INTEGER, cam_name TEXT, cam_image_w INTEGER, cam_image_h INTEGER, show_local_w INTEGER, show_local_h INTEGER, show_web_w INTEGER, show_web_h INTEGER, cam_voice_type INTEGER, active_type INTEGER, cam_id TEXT, local_web_service TEXT, status_date TEXT, status_second INTEGER, is_select INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS camera_table2 (register_mcus_an INTEGER, cam_an INTEGER, cam_id TEXT, cam_type INTEGER, cam_url TEXT, cam_image_interval INTEGER, cam_voice_no INTEGER, cam_voice_url TEXT, cam_voice_buffer_ms INTEGER, cam_pc_name TEXT, cam_pc_path TEXT, cam_nt_path TEXT, windows_user_name TEXT, windows_user_pass TEXT, cam_file_size INTEGER, stop_record INTEGER, stop_small_record INTEGER, stop_braodcast_local INTEGER, stop_braodcast_internet INTEGER, motion_test_type INTEGER, motion_test_second INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS camera_alarm_table (cam_id TEXT, alarm_type INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS GPS_table (register_mcus_an INTEGER, GPS_device_an INTEGER, GPS_mac_addr TEXT, GPS_id TEXT, GPS_mobile_no TEXT, GPS_name TEXT, GPS_status INTEGER, GPS_start_date TEXT, GPS_stop_date TEXT, stop_note TEXT, logo_type INTEGER, logo_name TEXT, last_GPS_date TEXT, last_GPS_lat TEXT, last_GPS_lon TEXT, last_GPS_speed TEXT, GPS_logo_na TEXT, GPS_logo_ext TEXT, GPS_logo_data BLOB, GPS_logo_len INTEGER, GPS_logo_id INTEGER, group_an INTEGER, GPS_logo_update INTEGER, GPS_logo_icon_ext TEXT, GPS_logo_icon_data BLOB, GPS_logo_icon_len INTEGER, GPS_nick_na TEXT, last_GPS_second INTEGER, is_select INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS GPS_alarm_table (GPS_id TEXT, alarm_type INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS GPS_address_table (register_mcus_an INTEGER, GPS_device_an INTEGER, GPS_id TEXT, last_GPS_address TEXT)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS printer_table (register_mcus_an INTEGER, printer_an INTEGER, printer_title TEXT, active_type INTEGER, allow_print_size INTEGER, printer_id TEXT, status_date TEXT, status_second INTEGER, is_select INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS printer_alarm_table (printer_id TEXT, alarm_type INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS message_table (msg_auto_no INTEGER, msg_an INTEGER, msg_type INTEGER, msg_title TEXT, msg_text TEXT, msg_html TEXT, link_msg_an INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS message_contact_table (contact_an INTEGER, msg_auto_no INTEGER, send_receive_type INTEGER, contact_type INTEGER, mcus_an INTEGER, login_an INTEGER, msg_status INTEGER, msg_date TEXT, file_len_save INTEGER, file_len_date TEXT)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS message_file_table (msg_auto_no INTEGER, file_an INTEGER, file_path TEXT, file_na TEXT, file_ext TEXT, file_len INTEGER, logo_ext TEXT, logo_len INTEGER, logo_data BLOB)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS shortcut_table (short_an INTEGER, register_mcus_an INTEGER, sys_an INTEGER, rep_an INTEGER, short_name TEXT)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS shortcut_auto_send_table (short_send_an INTEGER, short_an INTEGER, short_send_type INTEGER, short_send_index INTEGER, start_date TEXT, start_date_long INTEGER, period_in_day INTEGER, period_in_month INTEGER, from_time TEXT, from_time_long INTEGER, to_time TEXT, to_time_long INTEGER, sat_day INTEGER, sun_day INTEGER, mon_day INTEGER, tue_day INTEGER, wen_day INTEGER, thr_day INTEGER, fri_day INTEGER, last_send_date TEXT, last_send_date_long INTEGER, next_send_date TEXT, next_send_date_long INTEGER)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS shortcut_field_table (short_an INTEGER, short_field_an INTEGER, short_field_type INTEGER, field_code TEXT, field_data TEXT)");
_sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS report_field_table (register_mcus_an INTEGER, sys_an INTEGER, rep_an INTEGER, field_code TEXT, field_data_type INTEGER, field_default TEXT)");
return "";
}
/**
 * Loads the highest message, contact and file numbers, which _save_message continues from.
 */
public static String  _get_max_auto_no(BA _ba) throws Exception{
// ifnull turns the NULL maximum of an empty table into 0. The single result comes back as text,
// which is parsed as a double and cast, so "12" and "12.0" both give 12.
_max_msg_auto_no = (int) (Double.parseDouble(_sql1.ExecQuerySingleResult("select ifnull(max(msg_auto_no),0) from message_table")));
_max_contact_an = (int) (Double.parseDouble(_sql1.ExecQuerySingleResult("select ifnull(max(contact_an),0) from message_contact_table")));
_max_file_an = (int) (Double.parseDouble(_sql1.ExecQuerySingleResult("select ifnull(max(file_an),0) from message_file_table")));
return "";
}
/**
 * Now as dd/MM/yyyy HH:mm: the date, one space, then the time.
 */
public static String  _get_date(BA _ba) throws Exception{
// Uses the device's default time zone and locale; day, month, hour and minute always take two
// digits, on a 24-hour clock.
return new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date(Common.DateTime.getNow()));
}
/**
 * Saves one message under the next msg_auto_no. Each line of _contacts is
 * contact_an^send_receive_type^contact_type^mcus_an^login_an^msg_status^msg_date^file_len_save^file_len_date,
 * and contact_an 0 takes the next number. A file row is saved only when _file_len is above 0.
 */
public static String  _save_message(BA _ba,anywheresoftware.b4a.sql.SQL _sql,int _msg_an,int _msg_type,String _msg_title,String _msg_text,String _msg_html,int _link_msg_an,String _contacts,String _file_path,String _file_na,String _file_ext,int _file_len,String _logo_ext,int _logo_len,byte[] _logo_data) throws Exception{
String[] _lines = null;
String[] _fields = null;
int _contact_an = 0;
int _i = 0;
// The counter is raised first, so this message takes the next number: with a counter of 4 it is
// saved as 5, and every contact and file row below refers to 5.
_max_msg_auto_no = _max_msg_auto_no+1;
_sql.ExecNonQuery2("insert into message_table values (?,?,?,?,?,?,?)",Common.ArrayToList(new Object[]{_max_msg_auto_no,_msg_an,_msg_type,_msg_title,_msg_text,_msg_html,_link_msg_an}));
// Lines are split on the newline; blank or whitespace-only lines are skipped.
_lines = Common.Regex.Split("\n",_contacts);
for (_i = 0; _i <= _lines.length-1; _i++) {
if (_lines[_i].trim().equals("")) { 
continue;};
// The caret is escaped because it is a regex anchor. A line with fewer than nine fields fails when
// a missing index is read.
_fields = Common.Regex.Split("\\^",_lines[_i]);
// Parsed as a double and then cast, so "3" and "3.0" both give 3.
_contact_an = (int) (Double.parseDouble(_fields[0]));
// With the counter at 7, lines starting 0 and 12 are saved as 8 and 12, and the counter stays at
// 8.
if (_contact_an==0) { 
_max_contact_an = _max_contact_an+1;
_contact_an = _max_contact_an;};
// Fields 1 to 8 are inserted as text in column order; SQLite's column affinity stores numeric text
// in the INTEGER columns as numbers.
_sql.ExecNonQuery2("insert into message_contact_table values (?,?,?,?,?,?,?,?,?,?)",Common.ArrayToList(new Object[]{_contact_an,_max_msg_auto_no,_fields[1],_fields[2],_fields[3],_fields[4],_fields[5],_fields[6],_fields[7],_fields[8]}));
 }
// The file counter advances only when a file row is actually written.
if (_file_len>0) { 
_max_file_an = _max_file_an+1;
_sql.ExecNonQuery2("insert into message_file_table values (?,?,?,?,?,?,?,?,?)",Common.ArrayToList(new Object[]{_max_msg_auto_no,_max_file_an,_file_path,_file_na,_file_ext,_file_len,_logo_ext,_logo_len,_logo_data}));
 };
return "";
}
}

package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.sql.SQL;

public class service1 extends Service{
    static service1 mostCurrent;
	public static BA processBA;
    public static HttpClientWrapper _httpsend1 = null;
    public static String _refresh_for = "";
    public static int _send_msg_auto_no = 0;
    public static int _send_tf1 = 0;
    public static HttpClientWrapper _httploginstatus = null;
    public static HttpClientWrapper _httpprinterstatus = null;
    public static int _httpsend1_url_type = 0;
    public static int _httploginstatus_url_type = 0;
    public static int _httpprinterstatus_url_type = 0;
    public static AsyncStreams _call_camera_stream = null;

    // Asks the server for the live status of every other known login.
    public static String _refresh_login_status() throws Exception {
        try {
            HttpClientWrapper.HttpUriRequestWrapper request = new HttpClientWrapper.HttpUriRequestWrapper();
            SQL.CursorWrapper cursor = new SQL.CursorWrapper();
            // Local time as M/d/yyyy H:m:s
            String userDate = BA.NumberToString(DateTime.GetMonth(DateTime.getNow())) + "/"
                    + BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow())) + "/"
                    + BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + " "
                    + BA.NumberToString(DateTime.GetHour(DateTime.getNow())) + ":"
                    + BA.NumberToString(DateTime.GetMinute(DateTime.getNow())) + ":"
                    + BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
            cursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT login_an FROM login_table where login_an<>"
                    + BA.NumberToString(mostCurrent._module1._cur_login_an)));
            int lastRow = cursor.getRowCount() - 1;
            String loginList = "";
            for (int row = 0; row <= lastRow; row++) {
                cursor.setPosition(row);
                if (row > 0) {
                    loginList = loginList + ",";
                }
                loginList = loginList + cursor.GetString("login_an");
            }
            cursor.Close();
            if (!loginList.equals("")) {
                String url;
                switch (_httploginstatus_url_type) {
                    case 1:
                        url = "http://serv01.msgservice.example/ISS_Service.asmx";
                        break;
                    case 2:
                        url = "http://serv02.msgservice.example/ISS_Service.asmx";
                        break;
                    case 3:
                        url = "http://serv03.msgservice.example/ISS_Service.asmx";
                        break;
                    case 4:
                        url = "http://serv04.msgservice.example/ISS_Service.asmx";
                        break;
                    case 5:
                        url = "http://serv05.msgservice.example/ISS_Service.asmx";
                        break;
                    default:
                        url = "http://msgservice.example/ISS_Service.asmx";
                        break;
                }
                String userName = mostCurrent._module1._cur_user_na;
                request.InitializePost2(url,
                        ("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n  <soap12:Body>\n    <ISS_system_refresh_live_login2 xmlns='http://msgservice.example/'>\n    <user_na>"
                        + userName + "</user_na>\n    <user_pass>" + mostCurrent._module1._cur_user_pass + "</user_pass>\n    <user_date>"
                        + userDate + "</user_date>\n    <refresh_login_an>" + loginList
                        + "</refresh_login_an>\n    </ISS_system_refresh_live_login2>\n  </soap12:Body>\n</soap12:Envelope>\n")
                        .replace("'", BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
                request.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
                request.setTimeout(180000);
                _httploginstatus.Execute(processBA, request, 55);
            }
            return "";
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    // Asks the server for the live status of every known printer.
    public static String _refresh_printer_status() throws Exception {
        try {
            HttpClientWrapper.HttpUriRequestWrapper request = new HttpClientWrapper.HttpUriRequestWrapper();
            SQL.CursorWrapper cursor = new SQL.CursorWrapper();
            // Local time as M/d/yyyy H:m:s
            String userDate = BA.NumberToString(DateTime.GetMonth(DateTime.getNow())) + "/"
                    + BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow())) + "/"
                    + BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + " "
                    + BA.NumberToString(DateTime.GetHour(DateTime.getNow())) + ":"
                    + BA.NumberToString(DateTime.GetMinute(DateTime.getNow())) + ":"
                    + BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
            cursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT printer_id FROM printer_table"));
            int lastRow = cursor.getRowCount() - 1;
            String printerList = "";
            for (int row = 0; row <= lastRow; row++) {
                cursor.setPosition(row);
                if (row > 0) {
                    printerList = printerList + ",";
                }
                // '^' marks become single quotes after the double-quote substitution below
                printerList = printerList + "^" + cursor.GetString("printer_id") + "^";
            }
            cursor.Close();
            if (!printerList.equals("")) {
                String url;
                switch (_httpprinterstatus_url_type) {
                    case 1:
                        url = "http://serv01.msgservice.example/ISS_Service.asmx";
                        break;
                    case 2:
                        url = "http://serv02.msgservice.example/ISS_Service.asmx";
                        break;
                    case 3:
                        url = "http://serv03.msgservice.example/ISS_Service.asmx";
                        break;
                    case 4:
                        url = "http://serv04.msgservice.example/ISS_Service.asmx";
                        break;
                    case 5:
                        url = "http://serv05.msgservice.example/ISS_Service.asmx";
                        break;
                    default:
                        url = "http://msgservice.example/ISS_Service.asmx";
                        break;
                }
                String userName = mostCurrent._module1._cur_user_na;
                request.InitializePost2(url,
                        ("<?xml version='1.0' encoding='utf-8'?>\n<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>\n  <soap12:Body>\n    <ISS_system_refresh_live_printer xmlns='http://msgservice.example/'>\n    <user_na>"
                        + userName + "</user_na>\n    <user_pass>" + mostCurrent._module1._cur_user_pass + "</user_pass>\n    <user_date>"
                        + userDate + "</user_date>\n    <refresh_printer_id>" + printerList
                        + "</refresh_printer_id>\n    </ISS_system_refresh_live_printer>\n  </soap12:Body>\n</soap12:Envelope>\n")
                        .replace("'", BA.ObjectToString(Common.Chr(34))).replace("^", "'")
                        .getBytes("UTF8"));
                request.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
                request.setTimeout(180000);
                _httpprinterstatus.Execute(processBA, request, 65);
            }
            return "";
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    // Parses the downloaded refresh response according to what was requested.
    public static String _refreshresponse_streamfinish(boolean success, int taskId) throws Exception {
        if (success) {
            if (_refresh_for.equals("company") || _refresh_for.equals("company_message")) {
                _read_refresh_company(File.getDirInternal(), "refresh_company.txt");
            }
            if (_refresh_for.equals("login") || _refresh_for.equals("login_message")) {
                _read_refresh_login(File.getDirInternal(), "refresh_company.txt");
            }
            if (_refresh_for.equals("camera")) {
                _read_refresh_camera(File.getDirInternal(), "refresh_company.txt");
            }
            if (_refresh_for.equals("gps")) {
                _read_refresh_gps(File.getDirInternal(), "refresh_company.txt");
            }
            if (_refresh_for.equals("printer")) {
                _read_refresh_printer(File.getDirInternal(), "refresh_company.txt");
            }
        }
        return "";
    }

    public static String _send_call_camera_image(String responseStr) throws Exception {
        _call_camera_stream.Write(responseStr.getBytes("ISO-8859-1"));
        return "";
    }

    // Sends the oldest pending outgoing message of the current login; when none is left, continues with send_message2.
    public static String _send_message1() throws Exception {
        Phone phone = new Phone();
        SocketWrapper.ServerSocketWrapper serverSocket = new SocketWrapper.ServerSocketWrapper();
        SQL.CursorWrapper messageCursor = new SQL.CursorWrapper();
        SQL.CursorWrapper contactCursor = new SQL.CursorWrapper();
        StringUtils stringUtils = new StringUtils();
        int urlType = _httpsend1_url_type;
        try {
            String url;
            switch (urlType) {
                case 1:
                    url = "http://serv01.msgservice.example/ISS_Service.asmx";
                    break;
                case 2:
                    url = "http://serv02.msgservice.example/ISS_Service.asmx";
                    break;
                case 3:
                    url = "http://serv03.msgservice.example/ISS_Service.asmx";
                    break;
                case 4:
                    url = "http://serv04.msgservice.example/ISS_Service.asmx";
                    break;
                case 5:
                    url = "http://serv05.msgservice.example/ISS_Service.asmx";
                    break;
                default:
                    url = "http://msgservice.example/ISS_Service.asmx";
                    break;
            }
            if (!phone.GetDataState().equals("CONNECTED") && serverSocket.GetMyIP().equals("127.0.0.1")) {
                _send_tf1 = 0;
            } else {
                if (mostCurrent._module1._cur_login_an > 0) {
                    if (mostCurrent._module1._cur_error_in_login == 0) {
                        if (phone.GetSettings("android_id").equals(mostCurrent._module1._cur_andriod_id)) {
                            if (_send_tf1 == 0) {
                                messageCursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT tb1.msg_auto_no,tb1.msg_an,tb1.msg_type,tb1.msg_title,tb1.msg_text,tb1.msg_html,tb1.link_msg_an,tb2.contact_an,tb2.send_receive_type,tb2.contact_type,tb2.mcus_an,tb2.login_an,tb2.msg_status,tb2.msg_date,tb2.file_len_save,tb2.file_len_date,(case when tb3.file_len>0 then tb3.file_an else 0 end) as file_an,(case when tb3.file_len>0 then tb3.file_path else '' end) as file_path,(case when tb3.file_len>0 then tb3.file_na else '' end) as file_na,(case when tb3.file_len>0 then tb3.file_ext else '' end) as file_ext,(case when tb3.file_len>0 then tb3.file_len else 0 end) as file_len FROM message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no left outer join message_file_table as tb3 on tb1.msg_auto_no=tb3.msg_auto_no where tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.login_an="
                                        + BA.NumberToString(mostCurrent._module1._cur_login_an)
                                        + " and tb2.msg_status=0 order by tb1.msg_auto_no asc"));
                                if (messageCursor.getRowCount() > 0) {
                                    messageCursor.setPosition(0);
                                    _send_msg_auto_no = messageCursor.GetInt("msg_auto_no");
                                    String userName = mostCurrent._module1._cur_user_na;
                                    String userPass = mostCurrent._module1._cur_user_pass;
                                    // Local time as M/d/yyyy H:m:s
                                    String userDate = BA.NumberToString(DateTime.GetMonth(DateTime.getNow())) + "/"
                                            + BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow())) + "/"
                                            + BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + " "
                                            + BA.NumberToString(DateTime.GetHour(DateTime.getNow())) + ":"
                                            + BA.NumberToString(DateTime.GetMinute(DateTime.getNow())) + ":"
                                            + BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
                                    String msgTitle = messageCursor.GetString("msg_title");
                                    String msgText = messageCursor.GetString("msg_text");
                                    String msgHtml = messageCursor.GetString("msg_html");
                                    int linkMsgAn = messageCursor.GetInt("link_msg_an");
                                    String sendTo = "";
                                    String fileName;
                                    String fileExt;
                                    int fileLen;
                                    String fileDataStr;
                                    if (messageCursor.GetInt("file_len") > 0) {
                                        if (File.Exists(messageCursor.GetString("file_path"),
                                                messageCursor.GetString("file_na") + "." + messageCursor.GetString("file_ext"))) {
                                            fileName = messageCursor.GetString("file_na");
                                            fileExt = messageCursor.GetString("file_ext");
                                            fileLen = messageCursor.GetInt("file_len");
                                            // Only the first 100 KB of the attachment are sent
                                            int bufferSize = 102400;
                                            if (102400 > messageCursor.GetInt("file_len")) {
                                                bufferSize = messageCursor.GetInt("file_len");
                                            }
                                            byte[] buffer = new byte[bufferSize];
                                            File.InputStreamWrapper input = File.OpenInput(messageCursor.GetString("file_path"),
                                                    messageCursor.GetString("file_na") + "." + messageCursor.GetString("file_ext"));
                                            input.ReadBytes(buffer, 0, bufferSize);
                                            input.Close();
                                            fileDataStr = stringUtils.EncodeBase64(buffer);
                                        } else {
                                            fileName = "";
                                            fileExt = "";
                                            fileLen = 0;
                                            fileDataStr = "";
                                        }
                                    } else {
                                        fileName = "";
                                        fileExt = "";
                                        fileLen = 0;
                                        fileDataStr = "";
                                    }
                                    contactCursor.setObject(mostCurrent._module1._sql1.ExecQuery("SELECT contact_an,send_receive_type,contact_type,mcus_an,login_an,msg_status,msg_date,file_len_save,file_len_date from message_contact_table where send_receive_type=1 and msg_auto_no="
                                            + BA.NumberToString(messageCursor.GetInt("msg_auto_no"))));
                                    int lastRow = contactCursor.getRowCount() - 1;
                                    // One recipient per line: contact_type^mcus_an^login_an^
                                    for (int row = 0; row <= lastRow; row++) {
                                        contactCursor.setPosition(row);
                                        if (row > 0) {
                                            sendTo = sendTo + "\n";
                                        }
                                        sendTo = sendTo
                                                + BA.NumberToString(contactCursor.GetInt("contact_type")) + "^"
                                                + BA.NumberToString(contactCursor.GetInt("mcus_an")) + "^"
                                                + BA.NumberToString(contactCursor.GetInt("login_an")) + "^"
                                                + " ";
                                    }
                                    contactCursor.Close();
                                    HttpClientWrapper.HttpUriRequestWrapper request = new HttpClientWrapper.HttpUriRequestWrapper();
                                    String soapStr = "<?xml version='1.0' encoding='utf-8'?>" + "\n"
                                            + "<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>" + "\n"
                                            + "  <soap12:Body>" + "\n"
                                            + "    <ISS_system_send_message_New xmlns='http://msgservice.example/'>" + "\n"
                                            + "    <send_type>" + BA.NumberToString(0) + "</send_type>" + "\n"
                                            + "    <send_msg_an>" + BA.NumberToString(0) + "</send_msg_an>" + "\n"
                                            + "    <contact_type>" + BA.NumberToString(1) + "</contact_type>" + "\n"
                                            + "    <user_na>" + userName + "</user_na>" + "\n"
                                            + "    <user_pass>" + userPass + "</user_pass>" + "\n"
                                            + "    <andriod_id>" + phone.GetSettings("android_id") + "</andriod_id>" + "\n"
                                            + "    <user_date>" + userDate + "</user_date>" + "\n"
                                            + "    <msg_type>" + BA.NumberToString(0) + "</msg_type>" + "\n"
                                            + "    <msg_title>" + msgTitle + "</msg_title>" + "\n"
                                            + "    <msg_text>" + msgText + "</msg_text>" + "\n"
                                            + "    <msg_html>" + msgHtml + "</msg_html>" + "\n"
                                            + "    <link_msg_an>" + BA.NumberToString(linkMsgAn) + "</link_msg_an>" + "\n"
                                            + "    <send_to>" + sendTo + "</send_to>" + "\n"
                                            + "    <file_na>" + fileName + "</file_na>" + "\n"
                                            + "    <file_ext>" + fileExt + "</file_ext>" + "\n"
                                            + "    <file_len>" + BA.NumberToString(fileLen) + "</file_len>" + "\n"
                                            + "    <sent_file_len>" + BA.NumberToString(0) + "</sent_file_len>" + "\n"
                                            + "    <file_data_str>" + fileDataStr + "</file_data_str>" + "\n"
                                            + "    <file_logo_ext>" + "" + "</file_logo_ext>" + "\n"
                                            + "    <file_logo_len>" + BA.NumberToString(0) + "</file_logo_len>" + "\n"
                                            + "    <file_logo_data_str>" + "" + "</file_logo_data_str>" + "\n"
                                            + "    </ISS_system_send_message_New>" + "\n"
                                            + "  </soap12:Body>" + "\n"
                                            + "</soap12:Envelope>";
                                    request.InitializePost2(url,
                                            soapStr.replace("'", BA.ObjectToString(Common.Chr(34))).getBytes("UTF8"));
                                    request.SetHeader("Content-Type", "application/soap+xml; charset=utf-8");
                                    request.setTimeout(180000);
                                    _httpsend1.Execute(processBA, request, messageCursor.GetInt("msg_auto_no"));
                                    messageCursor.Close();
                                    return "";
                                }
                                messageCursor.Close();
                                _send_message2();
                            }
                            return "";
                        }
                    }
                }
                _send_tf1 = 0;
            }
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }
}

package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

public class service1 extends  Service{
	static service1 mostCurrent;
	public static BA processBA;
	public static HttpClientWrapper _httpcamera1 = null;
	public static HttpClientWrapper _httpcamera2 = null;
	public static int _httpcamera1_tf = 0;
	public static int _httpcamera2_tf = 0;
	public static HttpClientWrapper _httpdelete = null;
	public static int _timer_delete_count = 0;
	public static SQL.CursorWrapper _delete_cursor = null;
	public static int _delete_tf = 0;
	public static int _httpdelete_url_type = 0;
	public static int _httpcompanystatus_url_type = 0;
	
	public main _main = null;
	public module1 _module1 = null;
	public service2 _service2 = null;

	public static String  _companystatusresponse_streamfinish(boolean _success,int _errorcode) throws Exception{
		StringUtils _su = null;
		List _lis = null;
		String _c = "";
		int _j = 0;
		int _i1 = 0;
		int _i2 = 0;
		String _sn = "";
		String _sdes = "";
		String _sd = "";
		int _ss = 0;
		int _mcus_an = 0;
		List _kh_ar = null;
		int _k = 0;
		String _k_a = "";
		SQL.CursorWrapper _message_cursor = null;
		String _rec_body = "";
		String _detail_b = "";
		int _m_an = 0;
		String _d_a = "";
		String _d_t = "";
		int _h_s = 0;
		boolean _message_tf = false;

		if (_success==true){
			try {
				_su = new StringUtils();
				_lis = new List();
				_i2 = 0;
				_c = File.ReadString(File.getDirInternal(),"return_CompanyStatus.txt");
				try {
					File.Delete(File.getDirInternal(),"return_CompanyStatus.txt");
				}catch(Exception e60) {
					processBA.setLastException(e60);
				}
				_c = _c.replace("|^","|");
				_j = _c.indexOf("|");
				if (_j>=0) { 
					_i2 = _c.indexOf("|",(int) (_j+1));}
				if (_i2>=0) {
					_c = _c.substring((int) (_j+1),_i2);
					// switch to the next server address on login errors
					if (_c.indexOf("Error In Login")>=0 || _c.indexOf("Error=")>=0) { 
						if (_httpcompanystatus_url_type>=5) { 
							_httpcompanystatus_url_type = (int) (0);
						} 
						else {
							_httpcompanystatus_url_type = (int) (_httpcompanystatus_url_type+1);
						}
					}
					if ((_c.indexOf("^")>=0)) { 
						_lis = Common.ArrayToList(Regex.Split("\n",_c));
						_j = (int) (_lis.getSize()-1);
						{
							final int step72 = 1;
							final int limit72 = _j;
							for (_i1 = (int) (0) ; (step72 > 0 && _i1 <= limit72) || (step72 < 0 && _i1 >= limit72); _i1 = ((int)(0 + _i1 + step72)) ) {
								// each line holds: mcus_an^status_date^status_seconds
								_c = BA.ObjectToString(_lis.Get(_i1));
								_c = _c.replace("^",BA.ObjectToString(Common.Chr((int) (10))));
								_kh_ar = new List();
								_kh_ar = Common.ArrayToList(Regex.Split("\n",_c));
								_mcus_an = (int) (0);
								_sd = "";
								_ss = (int) (-1);
								{
									final int step85 = 1;
									final int limit85 = (int) (_kh_ar.getSize()-1);
									for (_k = (int) (0) ; (step85 > 0 && _k <= limit85) || (step85 < 0 && _k >= limit85); _k = ((int)(0 + _k + step85)) ) {
										_k_a = BA.ObjectToString(_kh_ar.Get(_k));
										if ((_k_a).equals(" ")) { 
											_k_a = "";}
										switch (BA.switchObjectToInt(_k,(int) (0),(int) (1),(int) (2))) {
										case 0: {
											_mcus_an = (int) (Double.parseDouble(_k_a));
											break; }
										case 1: {
											_sd = _k_a;
											break; }
										case 2: {
											_ss = (int) (Double.parseDouble(_k_a));
											break; }
										}
									}
								}
								if (_ss>30000) { 
									_ss = (int) (-1);}
								if ((int) (Double.parseDouble(module1._sql1.ExecQuerySingleResult("select alarm_type from campany_alarm_table where alarm_type=1 and mcus_login_type=0 and register_mcus_an="+BA.NumberToString(_mcus_an))))>0) { 
									_message_cursor = new SQL.CursorWrapper();
									_message_cursor.setObject(module1._sql1.ExecQuery("SELECT register_mcus_an,comp_na_a,comp_des_a,comp_status_date,comp_status_second from company_table where register_mcus_an="+BA.NumberToString(_mcus_an)));
									{
										final int step120 = 1;
										final int limit120 = (int) (_message_cursor.getRowCount()-1);
										for (_k = (int) (0) ; (step120 > 0 && _k <= limit120) || (step120 < 0 && _k >= limit120); _k = ((int)(0 + _k + step120)) ) {
											_message_cursor.setPosition(_k);
											_m_an = _message_cursor.GetInt("register_mcus_an");
											_sn = _message_cursor.GetString("comp_na_a");
											_sdes = _message_cursor.GetString("comp_des_a");
											_d_t = _message_cursor.GetString("comp_status_date");
											_h_s = _message_cursor.GetInt("comp_status_second");
											// previously on line, now off line
											if ((_h_s>=0 && _h_s<=120)) { 
												if ((_ss<0 || _ss>120)) { 
													_d_a = module1._get_date(processBA);
													_rec_body = "0^0^0^"+BA.NumberToString(_m_an)+"^0^2^"+_d_a+"^0^"+_d_a;
													_rec_body = _rec_body+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_d_a+"^0^"+_d_a;
													_detail_b = _sn+BA.ObjectToString(Common.Chr((int) (10)))+_sdes;
													_detail_b = _detail_b+BA.ObjectToString(Common.Chr((int) (10)))+BA.ObjectToString(Common.Chr((int) (10)))+"الحالة الجديدة"+BA.ObjectToString(Common.Chr((int) (10)))+"غير متصل - Off Line"+BA.ObjectToString(Common.Chr((int) (10)))+_sd;
													_detail_b = _detail_b+BA.ObjectToString(Common.Chr((int) (10)))+BA.ObjectToString(Common.Chr((int) (10)))+"الحالة السابقة"+BA.ObjectToString(Common.Chr((int) (10)))+"متصل - On Line"+BA.ObjectToString(Common.Chr((int) (10)))+_d_t;
													module1._save_message(processBA,module1._sql1,(int) (0),(int) (0),"تنبيه: سيرفر الشركة غير متصل Off Line",_detail_b,"",(int) (0),_rec_body,"","","",(int) (0),"",(int) (0),(byte[])(Common.Null));
													_message_tf = true;
												}
											}
											else {
												// previously off line, now on line
												if ((_ss>=0 && _ss<=120)) { 
													_d_a = module1._get_date(processBA);
													_rec_body = "0^0^0^"+BA.NumberToString(_m_an)+"^0^2^"+_d_a+"^0^"+_d_a;
													_rec_body = _rec_body+"\n"+"0^1^1^0^"+BA.NumberToString(module1._cur_login_an)+"^1^"+_d_a+"^0^"+_d_a;
													_detail_b = _sn+BA.ObjectToString(Common.Chr((int) (10)))+_sdes;
													_detail_b = _detail_b+BA.ObjectToString(Common.Chr((int) (10)))+BA.ObjectToString(Common.Chr((int) (10)))+"الحالة الجديدة"+BA.ObjectToString(Common.Chr((int) (10)))+"متصل - On Line"+BA.ObjectToString(Common.Chr((int) (10)))+_sd;
													_detail_b = _detail_b+BA.ObjectToString(Common.Chr((int) (10)))+BA.ObjectToString(Common.Chr((int) (10)))+"الحالة السابقة"+BA.ObjectToString(Common.Chr((int) (10)))+"غير متصل - OFF Line"+BA.ObjectToString(Common.Chr((int) (10)))+_d_t;
													module1._save_message(processBA,module1._sql1,(int) (0),(int) (0),"تنبيه: سيرفر الشركة متصل On Line",_detail_b,"",(int) (0),_rec_body,"","","",(int) (0),"",(int) (0),(byte[])(Common.Null));
													_message_tf = true;
												}
											}
										}
									}
									_message_cursor.Close();
								}
								module1._sql1.ExecNonQuery2("update company_table set comp_status_date=?, comp_status_second=? where register_mcus_an=?",Common.ArrayToList(new Object[]{(Object)(_sd),(Object)(_ss),(Object)(_mcus_an)}));
							}
						}
						Common.Log("HttpCompanyStatusSuccess_save");
						Common.CallSubDelayed(processBA,(Object)(main.getObject()),"refresh_company_status");
						if (_message_tf==true) { 
							Common.CallSubDelayed(processBA,(Object)(service2.getObject()),"check_new_message2");
							Common.CallSubDelayed(processBA,(Object)(main.getObject()),"load_new_message");}
						return "";
					}
				}
			} 
			catch (Exception e32) {
				processBA.setLastException(e32);}
		}
		return "";
	}
	public static String  _delete_message() throws Exception{
		Phone _p = null;
		SocketWrapper.ServerSocketWrapper _microphonesocket = null;
		HttpClientWrapper.HttpUriRequestWrapper _req1 = null;
		String _user_na = "";
		String _user_pass = "";
		String _month = "";
		String _day_ = "";
		String _year = "";
		String _hr = "";
		String _mn = "";
		String _sec = "";
		String _date_text = "";
		String _delete_list = "";
		String _serv_url = "";
		int _no = 0;
		int _k_ = 0;
		_p = new Phone();
		_microphonesocket = new SocketWrapper.ServerSocketWrapper();
		try {
			_timer_delete_count = (int) (_timer_delete_count+1);
			if ((_timer_delete_count>=10)) { 
				_timer_delete_count = (int) (0);
				_delete_tf = (int) (0);
				// messages marked for deletion have a status of 90 or above
				_delete_cursor.setObject(module1._sql1.ExecQuery("SELECT tb1.msg_an,tb2.contact_an,tb2.msg_auto_no,tb2.send_receive_type,tb2.contact_type,tb2.mcus_an,tb2.login_an FROM message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb2.msg_status>=90 order by tb2.contact_an asc"));
				if ((_delete_cursor.getRowCount()>0)) { 
					_req1 = new HttpClientWrapper.HttpUriRequestWrapper();
					_user_na = module1._cur_user_na;
					_user_pass = module1._cur_user_pass;
					_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
					_day_ = BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()));
					_year = BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
					_hr = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
					_mn = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
					_sec = BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
					_date_text = _month+"/"+_day_+"/"+_year+" "+_hr+":"+_mn+":"+_sec;
					_delete_list = "";
					{
						final int step45 = 1;
						final int limit45 = (int) (_delete_cursor.getRowCount()-1);
						for (_k_ = (int) (0) ; (step45 > 0 && _k_ <= limit45) || (step45 < 0 && _k_ >= limit45); _k_ = ((int)(0 + _k_ + step45)) ) {
							_delete_cursor.setPosition(_k_);
							// messages never sent to the server are deleted locally only
							if ((_delete_cursor.GetInt("msg_an")==0)) { 
								module1._sql1.ExecNonQuery("delete from message_file_table where msg_auto_no="+BA.NumberToString(_delete_cursor.GetInt("msg_auto_no")));
								module1._sql1.ExecNonQuery("delete from message_contact_table where msg_auto_no="+BA.NumberToString(_delete_cursor.GetInt("msg_auto_no")));
								module1._sql1.ExecNonQuery("delete from message_table where msg_auto_no="+BA.NumberToString(_delete_cursor.GetInt("msg_auto_no")));
							}
							else {
								if (_no>0) {
									_delete_list = _delete_list+"\n";}
								_delete_list = _delete_list+BA.NumberToString(_delete_cursor.GetInt("msg_an"))+"^"
										+BA.NumberToString(_delete_cursor.GetInt("send_receive_type"))+"^"
										+BA.NumberToString(_delete_cursor.GetInt("contact_type"))+"^"
										+BA.NumberToString(_delete_cursor.GetInt("mcus_an"))+"^"
										+BA.NumberToString(_delete_cursor.GetInt("login_an"));
								_no = (int) (_no+1);
							}
						}
					}
					switch (_httpdelete_url_type) {
					case 1:
						_serv_url = "http://serv01.service.example/ISS_Service.asmx";
						break;
					case 2:
						_serv_url = "http://serv02.service.example/ISS_Service.asmx";
						break;
					case 3:
						_serv_url = "http://serv03.service.example/ISS_Service.asmx";
						break;
					case 4:
						_serv_url = "http://serv04.service.example/ISS_Service.asmx";
						break;
					case 5:
						_serv_url = "http://serv05.service.example/ISS_Service.asmx";
						break;
					default:
						_serv_url = "http://service.example/ISS_Service.asmx";
						break;
					}
					_req1.InitializePost2(_serv_url,("<?xml version='1.0' encoding='utf-8'?>"+"\n"+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+"\n"+"  <soap12:Body>"+"\n"+"    <ISS_system_delete_message xmlns='http://service.example/'>"+"\n"+"    <contact_type>"+BA.NumberToString(1)+"</contact_type>"+"\n"+"    <user_na>"+_user_na+"</user_na>"+"\n"+"    <user_pass>"+_user_pass+"</user_pass>"+"\n"+"    <user_date>"+_date_text+"</user_date>"+"\n"+"    <delete_list>"+_delete_list+"</delete_list>"+"\n"+"    </ISS_system_delete_message>"+"\n"+"  </soap12:Body>"+"\n"+"</soap12:Envelope>").replace("'", BA.ObjectToString(Character.valueOf(Common.Chr(34)))).getBytes("UTF8"));
					_req1.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
					_req1.setTimeout((int) (180000));
					_httpdelete.Execute(processBA,_req1,(int) (99));
					return "";
				}
			}
		} 
		catch (Exception e69) {
			processBA.setLastException(e69);}
		return "";
	}
	public static String  _get_camera_data1(String _cam_data) throws Exception{
		HttpClientWrapper.HttpUriRequestWrapper _req1 = null;
		String _company_an = "";
		String _password = "";
		String _month = "";
		String _day_ = "";
		String _year = "";
		String _hr = "";
		String _mn = "";
		String _sec = "";
		String _date_text = "";
		int _k_ = 0;
		int _p_a = 0;
		int _image_auto_no = 0;
		String _cam_id = "";
		if (_httpcamera1_tf==0) { 
			_httpcamera1_tf = (int) (1);
			_req1 = new HttpClientWrapper.HttpUriRequestWrapper();
			_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
			_day_ = BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()));
			_year = BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
			_hr = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
			_mn = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
			_sec = BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
			_date_text = _month+"/"+_day_+"/"+_year+" "+_hr+":"+_mn+":"+_sec;
			// cam_data: company_an^cam_id^image_auto_no
			_k_ = _cam_data.indexOf("^");
			_p_a = _cam_data.indexOf("^",(int) (_k_+1));
			_company_an = _cam_data.substring((int) (0),_k_);
			_cam_id = _cam_data.substring((int) (_k_+1),_p_a);
			_image_auto_no = (int) (Double.parseDouble(_cam_data.substring((int) (_p_a+1))));
			_password = module1._cur_user_pass;
			_req1.InitializePost2("http://service.example/ISS_Service.asmx",("<?xml version='1.0' encoding='utf-8'?>"+"\n"+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+"\n"+"  <soap12:Body>"+"\n"+"    <ISS_system_Cam_Show xmlns='http://service.example/'>"+"\n"+"    <user_na>"+module1._cur_user_na+"</user_na>"+"\n"+"    <user_pass>"+_password+"</user_pass>"+"\n"+"    <user_date>"+_date_text+"</user_date>"+"\n"+"    <cam_id>"+_cam_id+"</cam_id>"+"\n"+"    <image_auto_no>"+BA.NumberToString(0)+"</image_auto_no>"+"\n"+"    </ISS_system_Cam_Show>"+"\n"+"  </soap12:Body>"+"\n"+"</soap12:Envelope>"+"\n").replace("'", BA.ObjectToString(Character.valueOf(Common.Chr(34)))).getBytes("UTF8"));
			_req1.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
			_req1.setTimeout((int) (10000));
			_httpcamera1.Execute(processBA,_req1,(int) (1));
		}
		return "";
	}
	public static String  _get_camera_data2(String _cam_data) throws Exception{
		HttpClientWrapper.HttpUriRequestWrapper _req1 = null;
		String _company_an = "";
		String _password = "";
		String _month = "";
		String _day_ = "";
		String _year = "";
		String _hr = "";
		String _mn = "";
		String _sec = "";
		String _date_text = "";
		int _k_ = 0;
		int _p_a = 0;
		int _image_auto_no = 0;
		String _cam_id = "";
		if (_httpcamera2_tf==0) { 
			_httpcamera2_tf = (int) (1);
			_req1 = new HttpClientWrapper.HttpUriRequestWrapper();
			_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
			_day_ = BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()));
			_year = BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
			_hr = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
			_mn = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
			_sec = BA.NumberToString(DateTime.GetSecond(DateTime.getNow()));
			_date_text = _month+"/"+_day_+"/"+_year+" "+_hr+":"+_mn+":"+_sec;
			// cam_data: company_an^cam_id^image_auto_no
			_k_ = _cam_data.indexOf("^");
			_p_a = _cam_data.indexOf("^",(int) (_k_+1));
			_company_an = _cam_data.substring((int) (0),_k_);
			_cam_id = _cam_data.substring((int) (_k_+1),_p_a);
			_image_auto_no = (int) (Double.parseDouble(_cam_data.substring((int) (_p_a+1))));
			_password = module1._cur_user_pass;
			_req1.InitializePost2("http://service.example/ISS_Service.asmx",("<?xml version='1.0' encoding='utf-8'?>"+"\n"+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>"+"\n"+"  <soap12:Body>"+"\n"+"    <ISS_system_Cam_Show xmlns='http://service.example/'>"+"\n"+"    <user_na>"+module1._cur_user_na+"</user_na>"+"\n"+"    <user_pass>"+_password+"</user_pass>"+"\n"+"    <user_date>"+_date_text+"</user_date>"+"\n"+"    <cam_id>"+_cam_id+"</cam_id>"+"\n"+"    <image_auto_no>"+BA.NumberToString(0)+"</image_auto_no>"+"\n"+"    </ISS_system_Cam_Show>"+"\n"+"  </soap12:Body>"+"\n"+"</soap12:Envelope>"+"\n").replace("'", BA.ObjectToString(Character.valueOf(Common.Chr(34)))).getBytes("UTF8"));
			_req1.SetHeader("Content-Type","application/soap+xml; charset=utf-8");
			_req1.setTimeout((int) (10000));
			_httpcamera2.Execute(processBA,_req1,(int) (2));
		}
		return "";
	}
}

package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;

public class service1 extends Service {
	static service1 mostCurrent;
	public static BA processBA;
	/**
	 * The url index for send1 ranges from 0 to 5.
	 */
	public static int _httpsend1_url_type = 0;
	/**
	 * The url index for send2 ranges from 0 to 5.
	 */
	public static int _httpsend2_url_type = 0;
	public main _main = null;
	public module1 _module1 = null;
	/**
	 * Called when the send1 response stream finishes. It depends on mostCurrent and its module1
	 * instance being set.
	 */
	public static String _sendresponse1_streamfinish(boolean _success,int _msginternalno) throws Exception{
		if (_success) {
			try {
				StringUtils _su = new StringUtils();
				int _pipeend = 0;
				List _recordlistvar = new List();
				List _recorditemlistvar = null;
				String _recorditemstr = "";
				String _fieldvaluestr = "";
				int _retmsgan = 0;
				int _retcontacttype = 0;
				int _retmcusan = 0;
				int _retloginan = 0;
				// The response file is named after the message number. If it cannot be read, the
				// outer catch skips all parsing.
				String _retresultstr = Common.File.ReadString(Common.File.getDirInternal(),"return_send1_"+BA.NumberToString(_msginternalno)+".txt");
				try {
					// Deletion is best effort: a failure is recorded and parsing continues.
					Common.File.Delete(Common.File.getDirInternal(),"return_send1_"+BA.NumberToString(_msginternalno)+".txt");
				} catch (Exception e) {
					processBA.setLastException(e);
				}
				int _retmsgresult = 0;
				String _retmsgdate = "";
				String _retmsgstatus = "";
				boolean _processdata = false;
				// The payload is the text between the first and the second "|"
				int _pipestart = _retresultstr.indexOf("|");
				if (_pipestart>=0) {
					_pipeend = _retresultstr.indexOf("|",_pipestart+1);
				}
				// With no "|" at all, _pipeend stays 0 and the payload becomes the empty string,
				// so nothing is parsed. With only one "|", this block is skipped.
				if (_pipeend>=0) {
					_recorditemstr = _retresultstr.substring(_pipestart+1,_pipeend);
					// On an error switch to the next of the six send urls
					if (_recorditemstr.indexOf("Error In Login")>=0 || _recorditemstr.indexOf("Error=")>=0) {
						// The index cycles 0 to 5 and wraps, so 5 becomes 0 and 2 becomes 3. The
						// static value carries over to later calls.
						if (_httpsend1_url_type>=5) {
							_httpsend1_url_type = 0;
						}else {
							_httpsend1_url_type = _httpsend1_url_type+1;
						}
					}
					if (_recorditemstr.indexOf("^")>=0) {
						// One record per line, fields separated by "^"
						_recordlistvar = Common.ArrayToList(Common.Regex.Split("\n",_recorditemstr));
						final int limit = _recordlistvar.getSize()-1;
						for (int _recordcurrentno = 0;_recordcurrentno <= limit;_recordcurrentno = _recordcurrentno + 1) {
							_recorditemstr = BA.ObjectToString(_recordlistvar.Get(_recordcurrentno)).replace("^","\n");
							_recorditemlistvar = Common.ArrayToList(Common.Regex.Split("\n",_recorditemstr));
							final int fieldlimit = _recorditemlistvar.getSize()-1;
							// Fields keep their values from the previous record, so a record with
							// fewer fields reuses the earlier record's trailing values.
							for (int _recordfieldcurrentno = 0;_recordfieldcurrentno <= fieldlimit;_recordfieldcurrentno = _recordfieldcurrentno + 1) {
								_fieldvaluestr = BA.ObjectToString(_recorditemlistvar.Get(_recordfieldcurrentno));
								if ((_fieldvaluestr).equals(" ")) {
									_fieldvaluestr = "";
								}
								switch (_recordfieldcurrentno) {
									case 0: {
										// A blank or " " field in a numeric slot throws here. The
										// outer catch then drops all remaining records, but
										// _send_message2 still runs.
										_retmsgan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 1: {
										_retmsgresult = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 2: {
										_retcontacttype = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 3: {
										_retmcusan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 4: {
										_retloginan = (int) ((double)(Double.parseDouble(_fieldvaluestr)));
										break; }
									case 5: {
										break; }
									case 6: {
										_retmsgdate = _fieldvaluestr;
										break; }
									case 7: {
										_retmsgstatus = _fieldvaluestr;
										break; }
								}
							}
							// Only the first record decides whether the response belongs to the current login
							if (_recordcurrentno==0 && _retmsgresult==0 && _retcontacttype==1 && _retloginan==mostCurrent._module1._cur_login_an) {
								_processdata = Common.True;
							}
							if (_processdata==Common.True) {
								if (_retmsgresult==0) {
									mostCurrent._module1._sql1.ExecNonQuery2("update message_table set msg_an=? where msg_auto_no=?",Common.ArrayToList(new Object[]{(Object)(_retmsgan),(Object)(_msginternalno)}));
									int _filelen;
									try {
										// If the query fails or returns no row, the length counts
										// as 0, so no file status refresh is sent.
										_filelen = (int) ((double)(Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult("select file_len from message_file_table where msg_auto_no="+BA.NumberToString(_msginternalno)))));
									} catch (Exception e) {
										processBA.setLastException(e);
										_filelen = 0;
									}
									// The saved length is capped at 102400 bytes
									int _filelensave;
									// For example, 250000 is saved as 102400 and 5000 as 5000.
									if (102400>_filelen) {
										_filelensave = _filelen;
									}else {
										_filelensave = 102400;
									}
									mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=1, msg_date=?, file_len_save=?, file_len_date=? where msg_auto_no=? and send_receive_type=0 and contact_type=1 and login_an=?",Common.ArrayToList(new Object[]{(Object)(_retmsgdate),(Object)(_filelensave),(Object)(_retmsgdate),(Object)(_msginternalno),(Object)(mostCurrent._module1._cur_login_an)}));
									// The payload is "msgno^date^flag". This path passes 0 and the
									// send2 path passes 1.
									Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"refresh_msg_date_status",(Object)(BA.NumberToString(_msginternalno)+"^"+_retmsgdate+"^0"));
									if (_filelen>0) {
										Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"refresh_msg_file_status",(Object)(BA.NumberToString(_msginternalno)+"^"+BA.NumberToString(_filelen)+"^"+BA.NumberToString(_filelensave)+"^"+_retmsgdate+"^0"));
									}
								}
								// Result 1 with status "ERROR" marks the recipient rows with
								// status 81. The contact type decides whether they are matched by
								// mcus_an or login_an.
								if (_retmsgresult==1 && (_retmsgstatus.toUpperCase()).equals("ERROR")) {
									if (_retcontacttype==0) {
										mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, msg_date=?, file_len_save=0, file_len_date=? where msg_auto_no=? and send_receive_type=1 and contact_type=0 and mcus_an=?",Common.ArrayToList(new Object[]{(Object)(_retmsgdate),(Object)(_retmsgdate),(Object)(_msginternalno),(Object)(_retmcusan)}));
									}
									if (_retcontacttype==1) {
										mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, msg_date=?, file_len_save=0, file_len_date=? where msg_auto_no=? and send_receive_type=1 and contact_type=1 and login_an=?",Common.ArrayToList(new Object[]{(Object)(_retmsgdate),(Object)(_retmsgdate),(Object)(_msginternalno),(Object)(_retloginan)}));
									}
									Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"refresh_msg_date_status",(Object)(BA.NumberToString(_msginternalno)+"^"+_retmsgdate+"^1"));
								}
							}
						}
					}else if (_recorditemstr.indexOf("Error In Login")>=0) {
						int _errorinlogin = mostCurrent._module1._cur_error_in_login;
					}
				}
			} catch (Exception e) {
				processBA.setLastException(e);
			}
			// This runs after both a parsed and a failed response, but not when the stream did not
			// succeed. It chains send1 into send2.
			_send_message2();
		}
		return "";
	}
	/**
	 * Handles a finished send2 response. Its field order differs from send1: 0 msg_an, 1 contact
	 * type, 2 mcus_an, 3 login_an, 4 result, 5 date, 6 saved file length, 8 status.
	 */
	public static String _sendresponse2_streamfinish(boolean _success,int _msgno) throws Exception{
		if (_success) {
			try {
				StringUtils _su = new StringUtils();
				String _retstr = Common.File.ReadString(Common.File.getDirInternal(),"return_send2_"+BA.NumberToString(_msgno)+".txt");
				try {
					Common.File.Delete(Common.File.getDirInternal(),"return_send2_"+BA.NumberToString(_msgno)+".txt");
				} catch (Exception e) {
					processBA.setLastException(e);
				}
				int _retmsgan = 0;
				int _retcontacttype = 0;
				int _retmcusan = 0;
				int _retloginan = 0;
				int _retfilelensave = 0;
				int _retmsgresult = 0;
				String _retmsgdate = "";
				String _retmsgstatus = "";
				int _pipeend = 0;
				List _recordlistvar = new List();
				List _recordItemList = null;
				String _recordItemStr = "";
				String _fieldValueStr = "";
				anywheresoftware.b4a.sql.SQL.CursorWrapper _cursend = null;
				// The payload is the text between the first and the second "|"
				int _pipestart = _retstr.indexOf("|");
				if (_pipestart>=0) {
					_pipeend = _retstr.indexOf("|",_pipestart+1);
				}
				if (_pipeend>=0) {
					_recordItemStr = _retstr.substring(_pipestart+1,_pipeend);
					// On an error or an empty answer switch to the next of the six send urls
					if (_recordItemStr.indexOf("Error In Login")>=0 || _recordItemStr.indexOf("Error=")>=0 || _recordItemStr.trim().equals("")) {
						if (_httpsend2_url_type>=5) {
							_httpsend2_url_type = 0;
						}else {
							_httpsend2_url_type = _httpsend2_url_type+1;
						}
					}
					if (_recordItemStr.indexOf("^")>=0) {
						// One record per line, fields separated by "^"
						_recordlistvar = Common.ArrayToList(Common.Regex.Split("\n",_recordItemStr));
						final int limit = _recordlistvar.getSize()-1;
						for (int _recordcurrentno = 0;_recordcurrentno <= limit;_recordcurrentno = _recordcurrentno + 1) {
							_recordItemStr = BA.ObjectToString(_recordlistvar.Get(_recordcurrentno)).replace("^","\n");
							_recordItemList = Common.ArrayToList(Common.Regex.Split("\n",_recordItemStr));
							final int fieldlimit = _recordItemList.getSize()-1;
							for (int _recordFieldCurrentNo = 0;_recordFieldCurrentNo <= fieldlimit;_recordFieldCurrentNo = _recordFieldCurrentNo + 1) {
								_fieldValueStr = BA.ObjectToString(_recordItemList.Get(_recordFieldCurrentNo));
								if ((_fieldValueStr).equals(" ")) {
									_fieldValueStr = "";
								}
								switch (_recordFieldCurrentNo) {
									case 0: {
										_retmsgan = (int) ((double)(Double.parseDouble(_fieldValueStr)));
										break; }
									case 1: {
										_retcontacttype = (int) ((double)(Double.parseDouble(_fieldValueStr)));
										break; }
									case 2: {
										_retmcusan = (int) ((double)(Double.parseDouble(_fieldValueStr)));
										break; }
									case 3: {
										_retloginan = (int) ((double)(Double.parseDouble(_fieldValueStr)));
										break; }
									case 4: {
										_retmsgresult = (int) ((double)(Double.parseDouble(_fieldValueStr)));
										break; }
									case 5: {
										_retmsgdate = _fieldValueStr;
										break; }
									case 6: {
										_retfilelensave = (int) ((double)(Double.parseDouble(_fieldValueStr)));
										break; }
									case 7: {
										break; }
									case 8: {
										_retmsgstatus = _fieldValueStr;
										break; }
								}
							}
							// A "delete" status advances the url index once for each such record,
							// on top of any advance for the payload as a whole.
							if (_retmsgstatus.equals("delete")) {
								if (_httpsend2_url_type>=5) {
									_httpsend2_url_type = 0;
								}else {
									_httpsend2_url_type = _httpsend2_url_type+1;
								}
							}
							_cursend = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
							if (_retcontacttype==0) {
								// This pairs the sending row of the current login (tb2) with the
								// recipient row (tb3) for the message number the server returned.
								_cursend.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no,tb3.contact_an,tb3.msg_status,tb2.file_len_save as send_file_len_save,tb3.file_len_save as receive_file_len_save,(case when tb4.file_len is null then 0 else tb4.file_len end) as file_len from message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no inner join message_contact_table as tb3 on tb2.msg_auto_no=tb3.msg_auto_no left outer join message_file_table as tb4 on tb1.msg_auto_no=tb4.msg_auto_no where tb1.msg_an="+BA.NumberToString(_retmsgan)+" and tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+" and tb3.send_receive_type=1 and tb3.contact_type=0 and tb3.mcus_an="+BA.NumberToString(_retmcusan)));
							}
							if (_retcontacttype==1) {
								_cursend.setObject(mostCurrent._module1._sql1.ExecQuery("select tb1.msg_auto_no,tb3.contact_an,tb3.msg_status,tb2.file_len_save as send_file_len_save,tb3.file_len_save as receive_file_len_save,(case when tb4.file_len is null then 0 else tb4.file_len end) as file_len from message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no inner join message_contact_table as tb3 on tb2.msg_auto_no=tb3.msg_auto_no left outer join message_file_table as tb4 on tb1.msg_auto_no=tb4.msg_auto_no where tb1.msg_an="+BA.NumberToString(_retmsgan)+" and tb2.send_receive_type=0 and tb2.contact_type=1 and tb2.login_an="+BA.NumberToString(mostCurrent._module1._cur_login_an)+" and tb3.send_receive_type=1 and tb3.contact_type=1 and tb3.login_an="+BA.NumberToString(_retloginan)));
							}
							if (_cursend.getRowCount()<=0) {
								_cursend.Close();
							}
							if (_cursend.getRowCount()>0) {
								_cursend.setPosition(0);
								int _sendmsgautono = _cursend.GetInt("msg_auto_no");
								int _sendreccontactan = _cursend.GetInt("contact_an");
								int _sendmsgstatus = _cursend.GetInt("msg_status");
								int _sendfilelensave = _cursend.GetInt("send_file_len_save");
								_cursend.GetInt("receive_file_len_save");
								_cursend.GetInt("file_len");
								_cursend.Close();
								// A blank date from the server is replaced with the local date
								// from _get_date.
								_retmsgdate = _retmsgdate.trim();
								if ((_retmsgdate).equals("")) {
									_retmsgdate = mostCurrent._module1._get_date(processBA);
								}
								// Status 0 means the recipient row was not yet updated, so the
								// date is written too. Otherwise only the file length and file
								// date change.
								if (_sendmsgstatus==0) {
									if (_retmsgstatus.equals("delete")==Common.False) {
										// 2: partly delivered, 1: delivered
										if (_retmsgresult==2) {
											mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, msg_date=?, file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{(Object)(_retmsgdate),(Object)(_sendfilelensave),(Object)(_retmsgdate),(Object)(_sendreccontactan)}));
											// For result 2, the send side's saved length replaces
											// the reported one. This value also goes into the file
											// refresh below.
											_retfilelensave = _sendfilelensave;
										}else if(_retmsgresult==1) {
											mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=1, msg_date=?, file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{(Object)(_retmsgdate),(Object)(_retfilelensave),(Object)(_retmsgdate),(Object)(_sendreccontactan)}));
										}
									}
									Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"refresh_msg_date_status",(Object)(BA.NumberToString(_sendmsgautono)+"^"+_retmsgdate+"^1"));
								}else if (_retmsgstatus.equals("delete")==Common.False) {
									if (_retmsgresult==2) {
										mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set msg_status=81, file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{(Object)(_sendfilelensave),(Object)(_retmsgdate),(Object)(_sendreccontactan)}));
										_retfilelensave = _sendfilelensave;
									}else if(_retmsgresult==1) {
										mostCurrent._module1._sql1.ExecNonQuery2("update message_contact_table set file_len_save=?, file_len_date=? where contact_an=?",Common.ArrayToList(new Object[]{(Object)(_retfilelensave),(Object)(_retmsgdate),(Object)(_sendreccontactan)}));
									}
								}
								// No file refresh is sent for "delete" or when the saved length is
								// 0.
								if (_retmsgstatus.equals("delete")==Common.False && _retfilelensave>0) {
									int _filelen;
									try {
										_filelen = (int) ((double)(Double.parseDouble(mostCurrent._module1._sql1.ExecQuerySingleResult("select file_len from message_file_table where msg_auto_no="+BA.NumberToString(_sendmsgautono)))));
									} catch (Exception e) {
										processBA.setLastException(e);
										_filelen = 0;
									}
									if (_filelen>0) {
										Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"refresh_msg_file_status",(Object)(BA.NumberToString(_sendmsgautono)+"^"+BA.NumberToString(_filelen)+"^"+BA.NumberToString(_retfilelensave)+"^"+_retmsgdate+"^1"));
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				processBA.setLastException(e);
			}
			// This runs after both a parsed and a failed response, but not when the stream did not
			// succeed. It chains send2 into send3.
			_send_message3();
		}
		return "";
	}
}

/*
 * Runs as a started service. When it is created, it makes sure the process globals exist by
 * calling main.initializeProcessGlobals through reflection, then raises service_create; each start
 * command raises service_start, and both of these subs are empty. Its one working sub reads the
 * current login's messages from module1's database and posts a notification that opens main, so
 * module1._cur_login_an must already hold the session for it to find anything.
 */
package ISS.Solutions;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.sql.SQL;

/**
 * Service that tells the user about new messages received by the current login.
 */
public class service2
	extends android.app.Service{
    static service2 mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return service2.class;
    }

	@Override
	public void onCreate() {
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "ISS.Solutions", "ISS.Solutions.service2");
		    try {
                // main is looked up by the application's package name, so that name must match the
                // Java package. The method is static, so it is invoked with a null target.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
		BA.LogInfo("** Service (service2) Create **");
        processBA.raiseEvent(null, "service_create");
    }
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (service2) Start **");
        processBA.raiseEvent(null, "service_start");
	    // Not sticky: if the system kills the service, it is not recreated until something starts
	    // it again.
	    return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (service2) Destroy **");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public ISS.Solutions.main _main = null;
public ISS.Solutions.module1 _module1 = null;
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
return "";
}
/**
 * Shows one notification with the title of the newest message that the current login received
 * and has not read yet, and how many such messages there are. Nothing is shown when there are none.
 */
public static String  _check_new_message2() throws Exception{
SQL.CursorWrapper _cur = null;
NotificationWrapper _notification = null;
_cur = new SQL.CursorWrapper();
// The newest matching message comes first, so row 0 supplies the title that is shown.
_cur.setObject(module1._sql1.ExecQuery2("select tb1.msg_title from message_table as tb1 inner join message_contact_table as tb2 on tb1.msg_auto_no=tb2.msg_auto_no where tb2.send_receive_type=1 and tb2.contact_type=1 and tb2.msg_status=1 and tb2.login_an=? order by tb1.msg_auto_no desc",new String[]{BA.NumberToString(module1._cur_login_an)}));
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
_notification = new NotificationWrapper();
_notification.Initialize();
_notification.setIcon("icon");
// With three matching messages, the newest titled Alert, the text reads Alert (3); tapping the
// notification opens main.
_notification.SetInfo(processBA,"Solutions",_cur.GetString("msg_title")+" ("+BA.NumberToString(_cur.getRowCount())+")",main.getObject());
// The fixed id 1 makes each call replace the previous notification instead of adding another.
_notification.Notify(1);
 };
_cur.Close();
return "";
}
}

package ISS.Solutions;
import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.StringUtils;

public class service1 extends Service {
	static service1 mostCurrent;
	/**
	 * Static, but reads the database through mostCurrent, so it throws if no service1 instance has
	 * been stored there. Always returns an empty string.
	 */
	public static String _update_printer(int _register_mcus_an,int _printer_an,String _printer_title,int _active_type,int _allow_print_size,String _printer_id,String _status_date,int _status_second) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _rs = null;
_rs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
new StringUtils();
// Insert the printer row if it is not known yet, otherwise update it
_rs.setObject(mostCurrent._module1._sql1.ExecQuery2("select register_mcus_an from printer_table where register_mcus_an=? and printer_id=?",new String[]{BA.NumberToString(_register_mcus_an),String.valueOf(_printer_id)}));
if (_rs.getRowCount()==0) { 
// Positional insert: the values must follow printer_table's column order, and the ninth column
// starts at 0.
mostCurrent._module1._sql1.ExecNonQuery2("insert into printer_table values (?, ?, ?, ?, ?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_printer_an),(Object)(_printer_title),(Object)(_active_type),(Object)(_allow_print_size),(Object)(_printer_id),(Object)(_status_date),(Object)(_status_second),(Object)(0)}));
 }else {
// The key columns are rewritten with the values they were matched on, so the key never changes.
// The ninth column keeps its current value.
mostCurrent._module1._sql1.ExecNonQuery2("update printer_table set register_mcus_an=?, printer_an=?, printer_title=?, active_type=?, allow_print_size=?, printer_id=?, status_date=?, status_second=? where register_mcus_an=? and printer_id=?",Common.ArrayToList(new Object[]{(Object)(_register_mcus_an),(Object)(_printer_an),(Object)(_printer_title),(Object)(_active_type),(Object)(_allow_print_size),(Object)(_printer_id),(Object)(_status_date),(Object)(_status_second),(Object)(_register_mcus_an),(Object)(_printer_id)}));
 };
_rs.Close();
return "";
}
public static class service1_BR extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        android.content.Intent in = new android.content.Intent(context, service1.class);
        // With a null intent the service still starts, just without the wrapped intent.
        if (intent != null)
            in.putExtra("b4a_internal_intent", intent);
        context.startService(in);
    }

}
}

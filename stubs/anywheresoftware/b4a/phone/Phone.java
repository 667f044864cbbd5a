// Stand-in for the B4A runtime: phone settings and data connection state.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import anywheresoftware.b4a.BA;

public class Phone {
    /** A value of Settings.Secure, e.g. "android_id". */
    public String GetSettings(String name) {
        return Settings.Secure.getString(BA.applicationContext.getContentResolver(), name);
    }

    public String GetDataState() {
        TelephonyManager tm = (TelephonyManager) BA.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        return switch (tm.getDataState()) {
            case TelephonyManager.DATA_CONNECTED -> "CONNECTED";
            case TelephonyManager.DATA_CONNECTING -> "CONNECTING";
            case TelephonyManager.DATA_SUSPENDED -> "SUSPENDED";
            default -> "DISCONNECTED";
        };
    }
}

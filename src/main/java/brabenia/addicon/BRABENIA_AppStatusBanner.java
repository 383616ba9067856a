package brabenia.addicon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Singleton that tells whether the device has a connected network. */
public class BRABENIA_AppStatusBanner {
    private static BRABENIA_AppStatusBanner instance;

    public static synchronized BRABENIA_AppStatusBanner getInstance(Context context) {
        if (instance == null) instance = new BRABENIA_AppStatusBanner();
        return instance;
    }

    /** True when the active network exists and is connected. */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

package brabenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brabenia.videomakervideoeditor.BRABENIA_MainActivity;
import com.brabenia.videomakervideoeditor.R;

/**
 * Asks for the main screen's permissions, after saying why they are needed.
 */
public class BRABENIA_PermissionModelUtil {
    private final Activity activity;

    public BRABENIA_PermissionModelUtil(Activity activity) {
        this.activity = activity;
    }

    /** True when the phone asks at run time and a permission is not granted yet. */
    public boolean needPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && BRABENIA_MainActivity.checkPermission(
                BRABENIA_MainActivity.PERMISSIONS, activity) != PackageManager.PERMISSION_GRANTED;
    }

    public void showPermissionExplanationThenAuthorization() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_explanation)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(BRABENIA_MainActivity.PERMISSIONS, BRABENIA_MainActivity.MY_REQUEST_CODE);
                    }
                }).show();
    }
}

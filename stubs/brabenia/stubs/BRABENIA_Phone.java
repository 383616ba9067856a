package brabenia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the phone's set-up: Robolectric's phone claims OpenGL ES 2, so that a
 * GPUImageView can be made (its GL thread then waits for a surface that never comes).
 */
public class BRABENIA_Phone {

    public static void setUp() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }
}

package brabenia.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class BRABENIA_FileUtils {
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "VideoMaker");
    /** Where the image editor saves its pictures. */
    public static final File TEMP_IMG_DIRECTORY = new File(APP_DIRECTORY, "EditedImages");

    /** The folder that holds a theme's frames, made when missing. */
    public static File getImageDirectory(String themeName) {
        File dir = new File(APP_DIRECTORY, "frames/" + themeName);
        dir.mkdirs();
        return dir;
    }
}

package brabenia.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Shared state and helpers of the screens.
 */
public class BRABENIA_Utils {
    /** The pictures last written to imagesfolder, in frame order. */
    public static ArrayList<Bitmap> savebmp = new ArrayList<Bitmap>();
    /** The scale of a picture inside its frame: 1 fits it whole. */
    public static final int DEFAULT_FONT_SCALE = 1;
}

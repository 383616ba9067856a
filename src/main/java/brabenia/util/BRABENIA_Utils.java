package brabenia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * Shared state and helpers of the screens.
 */
public class BRABENIA_Utils {
    /** The pictures last written to imagesfolder, in frame order. */
    public static ArrayList<Bitmap> savebmp = new ArrayList<Bitmap>();
    /** The scale of a picture inside its frame: 1 fits it whole. */
    public static final int DEFAULT_FONT_SCALE = 1;

    public static void hideKeyBoard(Activity activity) {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Draws screen as it is now and sets that picture as sheet's background. */
    public static void getScreenShot(View screen, Activity activity, View sheet) {
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        sheet.setBackground(new BitmapDrawable(activity.getResources(), shot));
    }
}

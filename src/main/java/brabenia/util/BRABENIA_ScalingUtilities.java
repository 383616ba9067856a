package brabenia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Decodes pictures and fits them to the video's frame size.
 */
public class BRABENIA_ScalingUtilities {

    /** The image file at path, decoded. */
    public static Bitmap checkBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The image file decoded at about size pixels on its shorter side, for a thumbnail. */
    public static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A newWidth x newHeight bitmap filled by source, scaled to cover it and centred. */
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        return draw(source, newWidth, newHeight, scale, 0f, null);
    }

    /**
     * A new width x height bitmap: cropped fills it as the background, and source, scaled to fit
     * whole inside it times scale and turned by angle degrees, is centred over it.
     */
    public static Bitmap convertSameSize(Bitmap source, Bitmap cropped, int width, int height, float scale, float angle) {
        float fit = Math.min((float) width / source.getWidth(), (float) height / source.getHeight()) * scale;
        return draw(source, width, height, fit, angle, cropped);
    }

    private static Bitmap draw(Bitmap source, int width, int height, float scale, float angle, Bitmap background) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}

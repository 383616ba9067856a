package brabenia.util;

import android.content.Context;

import brabenia.org.insta.BRABENIA_InstaFilter;

/**
 * The filters behind the effect thumbnails ef1..ef12, in order: saturation, then red, green and
 * blue gains.
 */
public class BRABENIA_FilterHelper {
    private static final float[][] FILTERS = {
            {1f, 1f, 1f, 1f}, {0f, 1f, 1f, 1f}, {0.3f, 1.1f, 0.95f, 0.75f}, {1.4f, 1f, 1f, 1f},
            {1f, 1.15f, 1f, 0.85f}, {1f, 0.85f, 1f, 1.15f}, {0.6f, 1f, 1f, 1f}, {1f, 0.9f, 1.15f, 0.9f},
            {1.2f, 1.1f, 0.9f, 1.1f}, {0f, 1.1f, 1f, 0.8f}, {1f, 1.2f, 1.2f, 1.2f}, {1f, 0.8f, 0.8f, 0.8f}};

    /** The filter of thumbnail position, or null past the last one. */
    public static BRABENIA_InstaFilter getFilter(Context context, int position) {
        if (position >= FILTERS.length) {
            return null;
        }
        float[] f = FILTERS[position];
        return new BRABENIA_InstaFilter(f[0], f[1], f[2], f[3]);
    }
}

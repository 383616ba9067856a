package brabenia.org.insta;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * A picture filter: a colour matrix that sets the saturation and scales each channel.
 */
public class BRABENIA_InstaFilter extends GPUImageColorMatrixFilter {

    public BRABENIA_InstaFilter(float saturation, float red, float green, float blue) {
        super(1f, matrix(saturation, red, green, blue));
    }

    private static float[] matrix(float s, float r, float g, float b) {
        // luminance weights: at saturation 0 every channel takes the grey value
        float[] lum = {0.213f, 0.715f, 0.072f};
        float[] gains = {r, g, b};
        float[] m = new float[16];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 4 + col] = ((1 - s) * lum[row] + (row == col ? s : 0)) * gains[col];
            }
        }
        m[15] = 1;
        return m;
    }
}

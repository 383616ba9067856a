package brabenia.stubs;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Stand-in for the GPU, a device these machines lack (there is no EGL here): GPUImage's
 * off-screen render gives the picture back unfiltered. Registered in robolectric.properties.
 */
@Implements(GPUImage.class)
public class BRABENIA_ShadowGPUImage {

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}

package com.brabenia.videomakervideoeditor;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import brabenia.data.BRABENIA_ImageData;
import brabenia.mask.BRABENIA_THEMES;

/**
 * The app's shared state: the selected pictures, the theme, and the frames made for the video.
 */
public class BRABENIA_MyApplication extends Application {
    private static BRABENIA_MyApplication instance;
    public static int VIDEO_WIDTH, VIDEO_HEIGHT;
    public static volatile boolean isBreak;
    public static boolean isStoryAdded;
    /** The index in the selection of the picture being edited. */
    public static int TEMP_POSITION;
    /** Asset names under startframe/ and endframe/. */
    public static String[] startframelist, endframelist;

    public final ArrayList<BRABENIA_ImageData> selectedImages = new ArrayList<BRABENIA_ImageData>();
    /** The frame files made so far, in video order. */
    public final ArrayList<String> videoImages = new ArrayList<String>();
    // volatile: the frame maker's thread waits on these while a screen changes them
    public volatile boolean isEditModeEnable;
    /** The lowest position moved while arranging; Integer.MAX_VALUE when none is pending. */
    public volatile int min_pos = Integer.MAX_VALUE;
    public volatile BRABENIA_THEMES selectedTheme = BRABENIA_THEMES.CIRCLE_IN;

    public static BRABENIA_MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ArrayList<BRABENIA_ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void removeSelectedImage(int position) {
        selectedImages.remove(position);
    }

    public void clearAllSelection() {
        selectedImages.clear();
    }

    public void initArray() {
        videoImages.clear();
    }

    public String getCurrentTheme() {
        return selectedTheme.toString();
    }

    public Bitmap loadBitmapFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}

package com.brabenia.videomakervideoeditor;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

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
    /** The device's pictures by album, as getFolderList last read them. */
    private final LinkedHashMap<String, ArrayList<BRABENIA_ImageData>> allAlbum = new LinkedHashMap<String, ArrayList<BRABENIA_ImageData>>();
    private String selectedFolderId = "";
    /** The music chosen for the video, null when none. */
    private String musicData;

    public static BRABENIA_MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            startframelist = getAssets().list("startframe");
            endframelist = getAssets().list("endframe");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads the device's pictures from the media store into albums. */
    public void getFolderList() {
        allAlbum.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            BRABENIA_ImageData image = new BRABENIA_ImageData();
            image.imagePath = cursor.getString(0);
            image.folderName = cursor.getString(1);
            if (!allAlbum.containsKey(image.folderName)) {
                allAlbum.put(image.folderName, new ArrayList<BRABENIA_ImageData>());
            }
            allAlbum.get(image.folderName).add(image);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!allAlbum.containsKey(selectedFolderId)) {
            selectedFolderId = allAlbum.isEmpty() ? "" : allAlbum.keySet().iterator().next();
        }
    }

    /** The albums' names. */
    public ArrayList<String> getAllFolder() {
        return new ArrayList<String>(allAlbum.keySet());
    }

    public ArrayList<BRABENIA_ImageData> getImageByAlbum(String folderId) {
        ArrayList<BRABENIA_ImageData> images = allAlbum.get(folderId);
        return images == null ? new ArrayList<BRABENIA_ImageData>() : images;
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(String folderId) {
        selectedFolderId = folderId;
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

    public void setMusicData(String musicData) {
        this.musicData = musicData;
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

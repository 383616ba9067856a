/*
 * Lists every file in the temporary image folder, sorts them by path and shows each one as a
 * square, centre-cropped thumbnail. Each cell is a third of the screen width, and a text view
 * takes the grid's place when there are no files.
 */
package com.brabenia.videomakervideoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import brabenia.util.BRABENIA_FileUtils;
import brabenia.util.BRABENIA_ScalingUtilities;

/**
 * The album: the pictures the image editor has saved, or a plain text when there are none.
 */
public class BRABENIA_View_ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brabenia_activity_view_image);
        File[] saved = BRABENIA_FileUtils.TEMP_IMG_DIRECTORY.listFiles();
        // listFiles returns null when the folder is missing or unreadable; an empty array then
        // lets the grid fall back to its empty view instead of failing.
        final File[] pictures = saved == null ? new File[0] : saved;
        // File ordering compares path names, so img00000.jpg comes before img00001.jpg.
        Arrays.sort(pictures);
        // Cell side in pixels: on a 1080-pixel-wide screen each thumbnail is 360 by 360.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = (GridView) findViewById(R.id.gvSavedImages);
        grid.setEmptyView(findViewById(R.id.tvNoImages));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.length;
            }

            @Override
            public Object getItem(int position) {
                return pictures[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled cells are reused as they are, and the layout params and scale type are
                // set again on every bind, so new and reused cells look the same.
                ImageView picture = view == null ? new ImageView(BRABENIA_View_ImageActivity.this) : (ImageView) view;
                picture.setLayoutParams(new AbsListView.LayoutParams(size, size));
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The thumbnail is decoded again on every bind, with the cell side passed as the
                // target size.
                picture.setImageBitmap(BRABENIA_ScalingUtilities.decodeThumbnail(pictures[position].getPath(), size));
                return picture;
            }
        });
    }
}

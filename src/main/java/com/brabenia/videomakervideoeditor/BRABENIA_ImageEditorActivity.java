/*
 * Hosts a photo editor screen that loads the image path passed in the launching intent, rotates it
 * upright from its EXIF tag and shows it in a GPUImageView for live filter preview. Toolbar
 * buttons switch between three panels: a filter strip, a caption box that adds draggable text, and
 * a sticker sheet that adds sticker views over the photo. The touch and removal callbacks from the
 * multi-touch listener show a delete target while an item is dragged and restore the tools
 * afterwards. On Done, the chosen filter is applied to the full bitmap, a snapshot of the overlay
 * layout is drawn centred on it, the result is written as a JPEG and its path is returned as the
 * activity result.
 */
package com.brabenia.videomakervideoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import brabenia.Stickerview.BRABENIA_StickerView;
import brabenia.adapters.BRABENIA_ImageEffectsAdapter;
import brabenia.adapters.BRABENIA_NewFontsAdapter;
import brabenia.adapters.BRABENIA_NewStickerAdapter;
import brabenia.listeners.BRABENIA_ItemClickSupport;
import brabenia.listeners.BRABENIA_MultiTouchListener;
import brabenia.listeners.BRABENIA_OnTextStickerListeners;
import brabenia.org.insta.BRABENIA_InstaFilter;
import brabenia.util.BRABENIA_FileUtils;
import brabenia.util.BRABENIA_FilterHelper;
import brabenia.util.BRABENIA_StickersAndFontsUtils;
import brabenia.util.BRABENIA_Utils;
import brabenia.view.BRABENIA_ColorSeekBar;

public class BRABENIA_ImageEditorActivity extends Activity implements BRABENIA_OnTextStickerListeners,
        View.OnClickListener, BRABENIA_ItemClickSupport.OnItemClickListener {

    public static Bitmap image;
    /**
     * Twelve drawable resource ids, kept static so other classes can read them without an activity
     * instance.
     */
    public static int[] effect = {R.drawable.ef1, R.drawable.ef2, R.drawable.ef3,
            R.drawable.ef4, R.drawable.ef5, R.drawable.ef6, R.drawable.ef7
            , R.drawable.ef8, R.drawable.ef9, R.drawable.ef10, R.drawable.ef11,
            R.drawable.ef12};
    /**
     * The sticker currently in edit mode, shared statically; at most one sticker is in edit mode,
     * because every switch goes through setInEdit(false) on the previous one first.
     */
    public static BRABENIA_StickerView currentSticker;
    /**
     * Names of the files in the "sticker" assets folder, filled in onCreate; it keeps its earlier
     * value, or null, if listing the assets fails.
     */
    public static String[] stickerlist;
    int divisionRatio = 1;
    public static BRABENIA_ImageEffectsAdapter effectsAdapter;
    ImageView backimg_editor;
    RelativeLayout rlMain;
    PowerManager.WakeLock wakeLock;
    EditText edtCaption;
    public static Context act;
    Display display;
    DisplayMetrics metrics;
    int height;
    int width;
    ImageView ivRemoveView;
    RecyclerView rvFilters;
    BRABENIA_NewStickerAdapter stickerAdapter;
    BRABENIA_NewFontsAdapter fontsAdapter;
    Bitmap copy;
    Bitmap bitmap;
    Bitmap overlayBitmapToCenter1;
    TextView focusedTextView;
    GPUImageView ivSelectedImage;
    ImageView focusedImageView;
    int id;
    ImageView done_editor;
    String imagePath = null;
    PowerManager powerManager;
    BRABENIA_ColorSeekBar csbColorPicker;
    RecyclerView rvFonts;
    LinearLayout lay_main;
    WindowManager windowManager;
    ImageView imgEditFilter;
    ImageView imgEditText;
    ImageView imgEditSticker;
    ImageView ok;
    RelativeLayout layoutMain;
    RecyclerView rvStickers;
    LinearLayout toolbar;
    LinearLayout bottomSheet;
    FrameLayout flMainLayout;
    /**
     * Index of the last filter tapped in the strip; saveImage rebuilds that filter, so with no tap
     * it uses position 0.
     */
    int pos;
    int heightscreen;
    int widthscreen;
    /**
     * Sticker views in stacking order; onTop moves an entry to the end.
     */
    private ArrayList<View> stickerViews;
    BRABENIA_MultiTouchListener listener;


    /**
     * Maps the three pure-rotation EXIF orientations to degrees; every other value, including the
     * flip and transpose orientations, gives 0.
     */
    static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must run before init and addListener, because both use the views it looks up,
        // and init must run before setUpFontsAdapter, which attaches the fonts adapter that init
        // creates.
        setContentView(R.layout.brabenia_activity_image_editor);
        // Static reference to this activity, cleared in onDestroy.
        act = this;
        bindView();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "DoNotDimScreen");
        stickerViews = new ArrayList<>();

        try {
            stickerlist = getAssets().list("sticker");

        } catch (IOException e) {
            e.printStackTrace();
        }
        init();
        addListener();
        setUpFontsAdapter();


        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // Consumes every touch on the overlay frame (returns true) and takes the current sticker
        // out of edit mode, so a tap on empty space hides its handles.
        flMainLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }

                return true;
            }
        });


        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        // Screen size in pixels, kept in widthscreen and heightscreen.
        widthscreen = metrics.widthPixels;
        heightscreen = metrics.heightPixels;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps the screen on while the editor is in the foreground; onPause releases it.
        wakeLock.acquire();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balance the acquire in onResume so the lock is not held after leaving the screen
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        act = null;
    }

    void addListener() {
        // Recolours only the focused caption; with no text focused, moving the seek bar does
        // nothing visible.
        csbColorPicker.setOnColorChangeListener(new BRABENIA_ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                if (focusedTextView != null) {
                    focusedTextView.setTextColor(color);
                }


            }


        });

        imgEditFilter.setOnClickListener(this);
        imgEditText.setOnClickListener(this);
        ok.setOnClickListener(this);
        imgEditSticker.setOnClickListener(this);
        rlMain.setOnClickListener(this);
        findViewById(R.id.ivbtnNavigation).setOnClickListener(this);


    }


    private void addStickerView(Bitmap bmp) {

        final BRABENIA_StickerView stickerView = new BRABENIA_StickerView(this);
        stickerView.setBitmap(bmp);

        stickerView.setOperationListener(new BRABENIA_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Drops the sticker from both the ordering list and the frame so the two stay in
                // step.
                stickerViews.remove(stickerView);
                flMainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(BRABENIA_StickerView stickerView) {
                // currentSticker is non-null here, because addStickerView selects each new sticker
                // through setCurrentEdit before any of its callbacks can fire.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);

            }

            @Override
            public void onTop(BRABENIA_StickerView stickerView) {
                // Moves the sticker to the end of stickerViews unless it is already last; this
                // reorders only the list, not the children of flMainLayout.
                int position = stickerViews.indexOf(stickerView);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                BRABENIA_StickerView stickerTemp = (BRABENIA_StickerView) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), stickerTemp);
            }
        });

        // The sticker view takes the current size of the preview image and is centred on it, so it
        // must be added after the preview has been laid out.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ivSelectedImage.getWidth(), ivSelectedImage.getHeight());
        layoutParams.gravity = Gravity.CENTER;
        flMainLayout.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Switches edit mode from the previous sticker to the given one; a null previous sticker (the
     * first one added) is skipped.
     */
    private void setCurrentEdit(BRABENIA_StickerView stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    void addText(String s) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ivSelectedImage.getWidth(), ivSelectedImage.getHeight());
        layoutParams.gravity = Gravity.CENTER;
        // Each caption becomes a new TextView, white at 40sp, and the shared multi-touch listener
        // lets the user drag it.
        focusedTextView = new TextView(this);
        focusedTextView.setText(s);
        focusedTextView.setTextColor(getResources().getColor(R.color.colorwhite));
        focusedTextView.setTextSize(40);
        focusedTextView.setOnTouchListener(listener);
        focusedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a caption makes it the target of the colour bar and font list and opens
                // those tools.
                focusedTextView = (TextView) v;

                csbColorPicker.setVisibility(View.VISIBLE);
                rvFilters.setVisibility(View.GONE);
                rvFonts.setVisibility(View.VISIBLE);
                imgEditText.setImageResource(R.drawable.text_unpresed1);
                imgEditFilter.setImageResource(R.drawable.effect_presed1);
                setFocus();
                imgEditText.setSelected(true);
            }
        });
        focusedImageView = null;

        // changeFontStyle acts on focusedTextView, which was just set to the new text.
        changeFontStyle(Typeface.createFromAsset(getAssets(), "fonts/"
                + BRABENIA_StickersAndFontsUtils.fonts[0]));


        // The caption view spans the preview's size and is centred, like a sticker.
        flMainLayout.addView(focusedTextView, layoutParams);
        rvFilters.setVisibility(View.GONE);
        rvFonts.setVisibility(View.VISIBLE);

    }

    void bindView() {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        toolbar = (LinearLayout) findViewById(R.id.toolbar_editor);
        ivSelectedImage = (GPUImageView) findViewById(R.id.ivSelectedImage);
        rvFilters = (RecyclerView) findViewById(R.id.rvFilters);
        csbColorPicker = (BRABENIA_ColorSeekBar) findViewById(R.id.csbColorPicker);
        rvStickers = (RecyclerView) findViewById(R.id.rvStickers);
        rvFonts = (RecyclerView) findViewById(R.id.rvFonts);
        edtCaption = (EditText) findViewById(R.id.ectCaption);
        ok = (ImageView) findViewById(R.id.ok);
        lay_main = (LinearLayout) findViewById(R.id.layout_rel);
        flMainLayout = (FrameLayout) findViewById(R.id.flMainLayout);
        ivRemoveView = (ImageView) findViewById(R.id.ivRemoveView);
        layoutMain = (RelativeLayout) findViewById(R.id.rlMainEditor);
        bottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        imgEditFilter = (ImageView) findViewById(R.id.imgEditFilter);
        imgEditText = (ImageView) findViewById(R.id.imgEditText);
        imgEditSticker = (ImageView) findViewById(R.id.imgEditSticker);
        done_editor = (ImageView) findViewById(R.id.done_editor);
        backimg_editor = (ImageView) findViewById(R.id.backimg_editor);
        sizeButtons();

        // Back arrow: hides the keyboard first, then runs the same layered back handling as the
        // system back key.
        backimg_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRABENIA_Utils.hideKeyBoard(BRABENIA_ImageEditorActivity.this);
                BRABENIA_ImageEditorActivity.this.onBackPressed();
            }
        });


        done_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the sticker's edit handles before saving, because saveImage snapshots the
                // overlay layout and would capture them.
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                BRABENIA_Utils.hideKeyBoard(BRABENIA_ImageEditorActivity.this);
                saveImage();
            }
        });
    }

    void focusEditText() {
        edtCaption.requestFocus();

        // Shows the keyboard 100 ms after focus is requested, so the caption field has focus
        // before showSoftInput runs.
        edtCaption.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(edtCaption, 0);
            }
        }, 100);

    }

    /**
     * Returns the file path stored in the MediaStore DATA column of the first row for the given
     * URI; if the resolver returns no cursor, the URI's own path is returned.
     */
    String getRealPathFromURI(String contentUri) {
        Uri contentUri1 = Uri.parse(contentUri);

        Cursor cursor = getContentResolver().query(contentUri1, null, null, null, null);
        if (cursor == null) {
            return contentUri1.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }

    }

    void init() {
        listener = new BRABENIA_MultiTouchListener(this);
        fontsAdapter = new BRABENIA_NewFontsAdapter(this);
        imagePath = null;
        bitmap = null;
        // The launching intent must carry an IMAGE_SOURCE extra with a readable image file path;
        // decodeFile returns null for a path it cannot decode, and the size checks below read from
        // the bitmap.
        imagePath = getIntent().getExtras().getString("IMAGE_SOURCE");

        bitmap = BitmapFactory.decodeFile(imagePath);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing orientation tag, or EXIF that could not be read, counts as ORIENTATION_NORMAL,
        // which exifToDegrees maps to 0.
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL
                : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotationInDegrees = exifToDegrees(orientation);
        Matrix matrix = new Matrix();
        // Any orientation value other than 0 rebuilds the bitmap through the rotation matrix; with
        // a 0-degree result the copy keeps the same pixels.
        if (orientation != 0f) {
            matrix.preRotate(rotationInDegrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            System.gc();
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float deviceWidth = displayMetrics.widthPixels;
        float deviceHeight = displayMetrics.heightPixels;
        float aspectRatio = 0;
        // For a 1080x1920 screen, a landscape photo gives 1920/1080 ≈ 1.78, a portrait photo
        // 1080/1920 = 0.5625 and a square photo exactly 1.
        if (bitmap.getHeight() < bitmap.getWidth()) {
            aspectRatio = deviceHeight / deviceWidth;
        } else if (bitmap.getHeight() > bitmap.getWidth()) {
            aspectRatio = deviceWidth / deviceHeight;
        } else if (bitmap.getWidth() == bitmap.getHeight()) {
            aspectRatio = deviceWidth / deviceWidth;
        }
        ivSelectedImage.setRatio(aspectRatio);
        ivSelectedImage.setImage(bitmap);
        toolbar.bringToFront();

        stickerAdapter = new BRABENIA_NewStickerAdapter(this);
        setUpStickerAdapter();
        // Initial state: the filter strip is shown and selected, while the colour bar and font
        // list stay hidden until there is a caption.
        csbColorPicker.setVisibility(View.INVISIBLE);
        rvFonts.setVisibility(View.INVISIBLE);
        rvFilters.setVisibility(View.VISIBLE);
        setUpEffectsAdapter();
        imgEditFilter.setSelected(true);

    }

    /**
     * Draws overlayBitmap centred on a copy of bitmap, e.g. a 600x400 overlay on a 1000x800 base
     * starts at (200, 200); a larger overlay gets negative margins and its edges are cut off. The
     * result has the base's size and config.
     */
    public static Bitmap overlayBitmapToCenter(Bitmap bitmap, Bitmap overlayBitmap) {
        int bitmap1Width = bitmap.getWidth();
        int bitmap1Height = bitmap.getHeight();
        int bitmap2Width = overlayBitmap.getWidth();
        int bitmap2Height = overlayBitmap.getHeight();

        float marginLeft = (float) (bitmap1Width * 0.5 - bitmap2Width * 0.5);
        float marginTop = (float) (bitmap1Height * 0.5 - bitmap2Height * 0.5);

        Bitmap overlayBitmap1 = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap.getConfig());
        Canvas canvas = new Canvas(overlayBitmap1);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        canvas.drawBitmap(overlayBitmap, marginLeft, marginTop, null);
        return overlayBitmap1;
    }

    void saveImage() {
        System.gc();
        // Rebuilds the filter from pos and applies it to the full-size rotated bitmap off-screen,
        // so the saved image uses the source resolution rather than the preview's.
        BRABENIA_InstaFilter filter = BRABENIA_FilterHelper.getFilter(BRABENIA_ImageEditorActivity.this, pos);

        GPUImage gPUImage = new GPUImage(this);
        gPUImage.setFilter(filter);
        gPUImage.setImage(bitmap);

        // Captures rlMain with its captions and stickers from the drawing cache; the bitmap is
        // copied before the cache is disabled, because disabling it frees the cached bitmap.
        rlMain.setDrawingCacheEnabled(true);
        rlMain.buildDrawingCache(true);
        copy = Bitmap.createBitmap(rlMain.getDrawingCache());
        overlayBitmapToCenter1 = overlayBitmapToCenter(gPUImage.getBitmapWithFilterApplied(), copy);
        rlMain.setDrawingCacheEnabled(false);

        if (!BRABENIA_FileUtils.TEMP_IMG_DIRECTORY.exists()) {
            BRABENIA_FileUtils.TEMP_IMG_DIRECTORY.mkdirs();
        }

        // Timestamp names have one-second resolution, so two saves within the same second map to
        // the same file name.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.ENGLISH).format(new Date()) + ".jpeg";


        File file = new File(BRABENIA_FileUtils.TEMP_IMG_DIRECTORY, fileName);
        String filePath = "" + BRABENIA_FileUtils.TEMP_IMG_DIRECTORY + "/" + fileName;
        try (FileOutputStream out = new FileOutputStream(file)) {
            overlayBitmapToCenter1.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Asks the media scanner to index the new JPEG so gallery apps can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));

        } catch (Exception e) {
            e.printStackTrace();
            // The editor stays open, so the edits are kept and Done can be tried again.
            Toast.makeText(this, R.string.picture_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a written picture reaches here: the caller gets RESULT_OK with its path.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ImgPath", filePath);
        setResult(RESULT_OK, returnIntent);
        ivSelectedImage.setVisibility(View.VISIBLE);
        finish();


    }

    /**
     * Clears the selected state of all three toolbar buttons; callers then select the one that
     * should look active.
     */
    void setFocus() {
        imgEditFilter.setSelected(false);
        imgEditText.setSelected(false);
        imgEditSticker.setSelected(false);
    }

    void setUpEffectsAdapter() {
        rvFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectsAdapter = new BRABENIA_ImageEffectsAdapter(this);
        rvFilters.setAdapter(effectsAdapter);
        // Taps on filter thumbnails reach onItemClicked in this activity.
        BRABENIA_ItemClickSupport.addTo(rvFilters).setOnItemClickListener(this);

    }


    void setUpFontsAdapter() {
        rvFonts.setHasFixedSize(true);
        rvFonts.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFonts.setItemAnimator(new DefaultItemAnimator());
        rvFonts.setAdapter(fontsAdapter);
    }

    void setUpStickerAdapter() {
        rvStickers.setHasFixedSize(true);
        rvStickers.setLayoutManager(
                new GridLayoutManager(this, 4));
        rvStickers.setItemAnimator(new DefaultItemAnimator());
        rvStickers.setAdapter(stickerAdapter);
    }

    /**
     * Called with the chosen sticker bitmap; the sheet closes before the sticker is placed over
     * the photo.
     */
    public void addSticker(Bitmap item) {
        bottomSheet.setVisibility(View.GONE);
        addStickerView(item);
    }

    public void changeFontStyle(Typeface typeface) {
        if (focusedTextView != null) {
            focusedTextView.setTypeface(typeface);
        }
    }

    /**
     * Shows the text tools at once and hides the keyboard 100 ms later, using the token of the
     * window the view is attached to.
     */
    public void closeInput(final View view) {
        csbColorPicker.setVisibility(View.VISIBLE);
        rvFonts.setVisibility(View.VISIBLE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }


    @Override
    public void onBackPressed() {

        // Back closes one layer at a time: first the caption box or sticker sheet, then the font
        // list, then the filter strip, and only then the activity. In the initial state, with only
        // filters shown, the first press hides the strip and the second one leaves.
        if (lay_main.getVisibility() == View.VISIBLE || edtCaption.hasFocus() || bottomSheet.getVisibility() == View.VISIBLE) {
            lay_main.setVisibility(View.GONE);
            BRABENIA_Utils.hideKeyBoard(this);
            bottomSheet.setVisibility(View.GONE);
            setFocus();
            imgEditFilter.setSelected(true);
            imgEditText.setImageResource(R.drawable.text_presed1);
            imgEditSticker.setImageResource(R.drawable.sticker_presed1);

        } else
            if (rvFonts.getVisibility() == View.VISIBLE) {
            rvFonts.setVisibility(View.GONE);
            imgEditText.setImageResource(R.drawable.text_presed1);

        } else if (rvFilters.getVisibility() == View.VISIBLE) {
            rvFilters.setVisibility(View.GONE);
            imgEditFilter.setImageResource(R.drawable.effect_presed1);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        BRABENIA_Utils.hideKeyBoard(this);
        // The text button toggles the caption box: if it is open, it is closed; otherwise every
        // other panel is hidden and the keyboard is brought up.
        if (id == R.id.imgEditText) {
            imgEditFilter.setImageResource(R.drawable.effect_presed1);
            rvFilters.setVisibility(View.GONE);
            if (lay_main.getVisibility() == View.VISIBLE) {
                lay_main.setVisibility(View.GONE);
                imgEditText.setImageResource(R.drawable.text_presed1);
            } else {
                imgEditText.setImageResource(R.drawable.text_unpresed1);
                rvFilters.setVisibility(View.GONE);
                bottomSheet.setVisibility(View.GONE);
                csbColorPicker.setVisibility(View.GONE);
                rvFonts.setVisibility(View.GONE);
                lay_main.setVisibility(View.VISIBLE);
                focusEditText();
            }
            setFocus();
            imgEditText.setSelected(true);
        } else if (id == R.id.imgEditSticker) {
            csbColorPicker.setVisibility(View.GONE);
            rvFonts.setVisibility(View.GONE);
            lay_main.setVisibility(View.GONE);
            imgEditText.setImageResource(R.drawable.text_presed1);
            imgEditFilter.setImageResource(R.drawable.effect_presed1);
            BRABENIA_Utils.hideKeyBoard(this);
            setFocus();
            rvFilters.setVisibility(View.GONE);
            // The sticker button toggles the sticker sheet; getScreenShot is given the editor
            // layout and the sheet just before the sheet is shown.
            if (bottomSheet.getVisibility() == View.VISIBLE) {
                bottomSheet.setVisibility(View.GONE);
                rvFilters.setVisibility(View.GONE);
            } else {
                rvFilters.setVisibility(View.GONE);
                BRABENIA_Utils.getScreenShot(layoutMain, this, bottomSheet);
                bottomSheet.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.imgEditFilter) {
            bottomSheet.setVisibility(View.GONE);
            csbColorPicker.setVisibility(View.GONE);
            rvFonts.setVisibility(View.GONE);
            lay_main.setVisibility(View.GONE);
            // The filter button toggles the filter strip and swaps the button images to match.
            if (rvFilters.getVisibility() == View.GONE) {
                setFocus();
                imgEditFilter.setSelected(true);
                rvFilters.setVisibility(View.VISIBLE);
                imgEditFilter.setImageResource(R.drawable.effect_unpresed1);
                imgEditText.setImageResource(R.drawable.text_presed1);

            } else {
                setFocus();
                imgEditFilter.setImageResource(R.drawable.effect_presed1);
                imgEditText.setImageResource(R.drawable.text_presed1);
                rvFilters.setVisibility(View.GONE);
            }
        } else if (id == R.id.rlMain) {
            csbColorPicker.setVisibility(View.GONE);
            rvFonts.setVisibility(View.GONE);
            lay_main.setVisibility(View.GONE);
            setFocus();
            imgEditFilter.setSelected(true);
            rvFilters.setVisibility(View.VISIBLE);
            imgEditFilter.setImageResource(R.drawable.effect_unpresed1);
            imgEditText.setImageResource(R.drawable.text_presed1);

        } else if (id == R.id.ivbtnNavigation) {
            bottomSheet.setVisibility(View.GONE);
        } else if (id == R.id.ok) {
            // A caption that is empty or only whitespace is rejected with a toast; otherwise it is
            // added and the field is cleared for the next one.
            if (edtCaption.getText().toString().trim().length() <= 0) {
                closeInput(edtCaption);
                Toast.makeText(BRABENIA_ImageEditorActivity.this, R.string.please_add_some_text, Toast.LENGTH_SHORT).show();
            } else {
                closeInput(edtCaption);
                addText(edtCaption.getText().toString());
                lay_main.setVisibility(View.GONE);
                edtCaption.setText("");
            }

        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        System.gc();
        // pos is saved even when the filter comes back null, in which case the preview keeps its
        // previous filter.
        pos = position;
        effectsAdapter.setSelectedItem(position);
        BRABENIA_InstaFilter filter = BRABENIA_FilterHelper.getFilter(BRABENIA_ImageEditorActivity.this, position);
        if (filter != null) {
            ivSelectedImage.setFilter(filter);
        }

    }

    @Override
    public void onRemoveHold(View view) {
        if (view instanceof TextView) {
            csbColorPicker.setVisibility(View.VISIBLE);
            rvFonts.setVisibility(View.VISIBLE);
            imgEditText.setImageResource(R.drawable.text_unpresed1);
            imgEditFilter.setImageResource(R.drawable.effect_presed1);
        } else {
            csbColorPicker.setVisibility(View.INVISIBLE);
            rvFonts.setVisibility(View.INVISIBLE);
            imgEditText.setImageResource(R.drawable.text_presed1);
            imgEditFilter.setImageResource(R.drawable.effect_unpresed1);
        }
        toolbar.setVisibility(View.VISIBLE);
        ivRemoveView.setVisibility(View.GONE);
    }

    @Override
    public void onTextFocusChanged(View view) {
        // Only text views update the focus; an image view leaves it unchanged.
        if (view instanceof TextView) {
            focusedTextView = (TextView) view;
            focusedTextView.setFocusableInTouchMode(true);

        } else if (view instanceof ImageView) {

        }
    }

    @Override
    public void onTextHoldAndMove(View view) {
        if (view instanceof TextView) {
            focusedTextView = (TextView) view;
            focusedImageView = null;
        } else if (view instanceof ImageView) {
            focusedImageView = (ImageView) view;
            focusedTextView = null;
        }

        toolbar.setVisibility(View.INVISIBLE);
        ivRemoveView.setVisibility(View.VISIBLE);
        csbColorPicker.setVisibility(View.INVISIBLE);
        rvFonts.setVisibility(View.INVISIBLE);
        ivRemoveView.bringToFront();
        rvFilters.setVisibility(View.GONE);


    }

    @Override
    public void onTextRemoved(View view) {
        // Text and image views are removed the same way; other view types stay in the frame.
        if (view instanceof TextView) {
            flMainLayout.removeView(view);

        } else if (view instanceof ImageView) {
            flMainLayout.removeView(view);
        }
        // The child count includes stickers, so the text tools are hidden only when no caption and
        // no sticker is left.
        if (flMainLayout != null && flMainLayout.getChildCount() == 0) {
            csbColorPicker.setVisibility(View.INVISIBLE);
            rvFonts.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTextRemovedAnimation(boolean onRemoveItem) {
        // Shows the pressed delete icon while the dragged item is over the delete target and the
        // normal one otherwise.
        if (onRemoveItem) {
            ivRemoveView.setBackgroundColor(Color.TRANSPARENT);
            ivRemoveView.setImageResource(R.drawable.sticker_del_pressed);
        } else {
            ivRemoveView.setBackgroundColor(Color.TRANSPARENT);
            ivRemoveView.setImageResource(R.drawable.sticke_delete);
        }
    }

    void sizeButtons() {
        // Sizes are scaled from a 1080x1920 reference and multiplied before dividing to keep
        // integer precision; on a 720x1280 screen, 70 becomes 720*70/1080 = 46 wide and
        // 1280*70/1920 = 46 high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backimg_editor.setLayoutParams(layoutParams);
        done_editor.setLayoutParams(layoutParams);

        // The three tool buttons share one set of params, 360x160 at reference size, i.e. a third
        // of the screen width each.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 360 / 1080, getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgEditSticker.setLayoutParams(layoutParams1);
        imgEditFilter.setLayoutParams(layoutParams1);
        imgEditText.setLayoutParams(layoutParams1);

        // The caption confirm button is 62x62 at reference size.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 62 / 1080, getResources().getDisplayMetrics().heightPixels * 62 / 1920);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ok.setLayoutParams(layoutParams2);


    }
}

/*
 * Runs the preview: onCreate builds the theme, start-frame and end-frame rows and starts the frame
 * service. While resumed, a handler loop shows the frame files already in videoImages. A theme
 * tap, or an OK result from the selection or arrange screen, starts the service again through
 * startCreator. The picked frames live in static fields, so they outlast this screen.
 */
package com.brabenia.videomakervideoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brabenia.mask.BRABENIA_THEMES;
import brabenia.service.BRABENIA_ImageCreatorService;
import brabenia.util.BRABENIA_ScalingUtilities;

/**
 * The preview: starts the frame maker with the current theme and shows the frames it adds, one
 * after another. Here the theme and the start and end frames are picked, and the selection and
 * arrange screens are opened to change the pictures; each change makes the frames again.
 */
public class BRABENIA_ImageAddActivity extends Activity {
    /**
     * The flags tell whether a frame is picked; posstart and posend index startframelist and
     * endframelist and keep the last index after the pick is dropped.
     */
    public static boolean flagstartframe, flagendframe;
    public static int posstart, posend;
    /**
     * onActivityResult treats both requests alike and checks only the result code.
     */
    static final int REQUEST_IMAGES = 1, REQUEST_ARRANGE = 2;

    BRABENIA_MyApplication application;
    ImageView ivPreview;
    LinearLayout llThemes, llStartFrames, llEndFrames;
    final Handler handler = new Handler();
    /**
     * Only grows and is wrapped by the list size when read; it is reset to 0 on each new run.
     */
    int frame;
    /**
     * False until the first start, so that start does not wait for a completion flag.
     */
    boolean started;

    final Runnable showFrame = new Runnable() {
        @Override
        public void run() {
            // Read on each tick because the service keeps adding frames; with none yet, the loop
            // just waits.
            int size = application.videoImages.size();
            if (size > 0) {
                // Decodes one frame file on the main thread per tick; frame % size loops back to
                // the first frame once it passes the last one made.
                ivPreview.setImageBitmap(BRABENIA_ScalingUtilities.checkBitmap(application.videoImages.get(frame++ % size)));
            }
            // Reposts itself every 100 ms, about ten frames a second, until onPause removes it.
            handler.postDelayed(this, 100);
        }
    };

    final Runnable startCreator = new Runnable() {
        @Override
        public void run() {
            // A run still going ends at its next frame once the theme or isBreak has changed; the
            // new one waits for it, as both share the frame maker's state.
            if (started && !BRABENIA_ImageCreatorService.isImageComplete) {
                // Polls rather than blocking the main thread.
                handler.postDelayed(this, 50);
                return;
            }
            started = true;
            // Reset before the service starts, so the new run is neither seen as done nor told to
            // stop, and the preview restarts at frame 0.
            BRABENIA_ImageCreatorService.isImageComplete = false;
            BRABENIA_MyApplication.isBreak = false;
            frame = 0;
            startService(new Intent(BRABENIA_ImageAddActivity.this, BRABENIA_ImageCreatorService.class)
                    .putExtra(BRABENIA_ImageCreatorService.EXTRA_SELECTED_THEME, application.getCurrentTheme()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brabenia_activity_image_add);
        application = BRABENIA_MyApplication.getInstance();
        ivPreview = (ImageView) findViewById(R.id.ivPreview);
        llThemes = (LinearLayout) findViewById(R.id.llThemes);
        llStartFrames = (LinearLayout) findViewById(R.id.llStartFrames);
        llEndFrames = (LinearLayout) findViewById(R.id.llEndFrames);

        findViewById(R.id.backimg_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnAddImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BRABENIA_ImageAddActivity.this, BRABENIA_ImageSelectionActivity.class)
                        .putExtra(BRABENIA_ImageSelectionActivity.EXTRA_FROM_PREVIEW, true), REQUEST_IMAGES);
            }
        });
        findViewById(R.id.btnArrange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BRABENIA_ImageAddActivity.this, BRABENIA_ImageEditActivity.class)
                        .putExtra("extra_from_preview", true), REQUEST_ARRANGE);
            }
        });

        // Themes are added in declaration order, so a child's index in llThemes equals the theme's
        // ordinal, which showChoices relies on.
        for (final BRABENIA_THEMES theme : BRABENIA_THEMES.values()) {
            TextView choice = new TextView(this);
            choice.setText(theme.name());
            choice.setPadding(24, 16, 24, 16);
            addChoice(llThemes, choice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    application.selectedTheme = theme;
                    showChoices();
                    startCreator.run();
                }
            });
        }
        // An asset that fails to open gives a null bitmap and so an empty choice.
        addFrames(llStartFrames, "startframe/", BRABENIA_MyApplication.startframelist, true);
        addFrames(llEndFrames, "endframe/", BRABENIA_MyApplication.endframelist, false);
        showChoices();
        startCreator.run();
    }

    /** A tap on a frame picks it, or drops it when it is the one picked. */
    void addFrames(LinearLayout row, String folder, String[] names, final boolean start) {
        for (int i = 0; i < names.length; i++) {
            final int position = i;
            ImageView choice = new ImageView(this);
            choice.setPadding(6, 6, 6, 6);
            choice.setImageBitmap(application.loadBitmapFromAssets(this, folder + names[i]));
            addChoice(row, choice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (start) {
                        // Example: with frame 2 picked, tapping 2 clears the flag, while tapping 3
                        // keeps it set and moves the pick to 3.
                        flagstartframe = !(flagstartframe && posstart == position);
                        posstart = position;
                    } else {
                        flagendframe = !(flagendframe && posend == position);
                        posend = position;
                    }
                    showChoices();
                }
            });
        }
    }

    void addChoice(LinearLayout row, View choice, View.OnClickListener listener) {
        choice.setOnClickListener(listener);
        row.addView(choice, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Marks the theme and the frames that are picked. */
    void showChoices() {
        // -1 matches no child, so every frame in that row turns transparent when none is picked.
        mark(llThemes, application.selectedTheme.ordinal());
        mark(llStartFrames, flagstartframe ? posstart : -1);
        mark(llEndFrames, flagendframe ? posend : -1);
    }

    void mark(LinearLayout row, int picked) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setBackgroundColor(i == picked ? Color.parseColor("#FFB300") : Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview loop runs only while the screen is in front, so no frame is decoded in the
        // background.
        handler.post(showFrame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(showFrame);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or arrange screen leaves the current frames as they are.
        if (resultCode == RESULT_OK) {
            // stops the run that is going; the new one starts once it has ended
            BRABENIA_MyApplication.isBreak = true;
            startCreator.run();
        }
    }
}

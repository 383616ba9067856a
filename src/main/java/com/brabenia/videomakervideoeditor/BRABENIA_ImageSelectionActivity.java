/*
 * Lets the user pick images from device albums into the selection held by the application object,
 * showing an album strip, a three-column grid of album images and a sliding panel with the chosen
 * images. The three adapters all read that shared selection, and each one's click listener
 * refreshes the other views and the count label. On done, with at least three images, it empties a
 * working folder and writes the images as JPEGs numbered in order, keeping each bitmap in a shared
 * list, then opens the edit screen or returns RESULT_OK to a preview caller. A screen-on wake lock
 * is held only between onResume and onPause. Back first collapses the panel, then leaves in a way
 * chosen by how the screen was opened.
 */
package com.brabenia.videomakervideoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import brabenia.adapters.BRABENIA_AlbumAdapterById;
import brabenia.adapters.BRABENIA_ImageByAlbumAdapter;
import brabenia.adapters.BRABENIA_OnItemClickListner;
import brabenia.adapters.BRABENIA_SelectedImageAdapter;
import brabenia.data.BRABENIA_ImageData;
import brabenia.util.BRABENIA_FileUtils;
import brabenia.util.BRABENIA_ScalingUtilities;
import brabenia.util.BRABENIA_Utils;
import brabenia.view.BRABENIA_EmptyRecyclerView;
import brabenia.view.BRABENIA_ExpandIconView;
import brabenia.view.BRABENIA_VerticalSlidingPanel;

/**
 * Screen for choosing images from albums into the shared selection kept by BRABENIA_MyApplication. On
 * done it writes them as numbered JPEGs, framed by a start and end frame when both are set.
 */
public class BRABENIA_ImageSelectionActivity extends Activity implements BRABENIA_VerticalSlidingPanel.PanelSlideListener {

    /**
     * Only the presence of this extra key is checked in onCreate; its value is never read.
     */
    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    public static ArrayList<BRABENIA_ImageData> tempImage = new ArrayList<>();
    public boolean isFromCameraNotification = false;
    public boolean isFromPreview = false;
    public static boolean isForFirst = false;
    BRABENIA_ImageByAlbumAdapter albumImagesAdapter;
    BRABENIA_SelectedImageAdapter BRABENIASelectedImageAdapter;
    BRABENIA_AlbumAdapterById albumAdapter;
    RecyclerView rvAlbumImages;
    TextView tvImageCount;
    RecyclerView rvAlbum;
    BRABENIA_EmptyRecyclerView rvSelectedImage;
    ImageView backimg,btnClear;
    ImageView img_done1;
    BRABENIA_MyApplication application;
    BRABENIA_VerticalSlidingPanel panel;
    BRABENIA_ExpandIconView expandIcon;
    View parent;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    LinearLayout toolbar, list_empty;
    /**
     * Working folder under the app directory that receives the numbered JPEGs; it is created in
     * onCreate if absent.
     */
    File myDir;
    int id;
    /**
     * Set in onPause so that onResume refreshes the views only on a return, not on the first
     * resume after onCreate.
     */
    boolean isPause = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brabenia_image_select_activity);
        application = BRABENIA_MyApplication.getInstance();

        isFromPreview = getIntent().hasExtra(EXTRA_FROM_PREVIEW);
        isFromCameraNotification = getIntent().hasExtra("isFromCameraNotification");
        tvImageCount = (TextView) findViewById(R.id.tvImageCount);
        expandIcon = (BRABENIA_ExpandIconView) findViewById(R.id.settings_drag_arrow);
        rvAlbum = (RecyclerView) findViewById(R.id.rvAlbum);
        rvAlbumImages = (RecyclerView) findViewById(R.id.rvImageAlbum);
        rvSelectedImage = (BRABENIA_EmptyRecyclerView) findViewById(R.id.rvSelectedImagesList);
        panel = (BRABENIA_VerticalSlidingPanel) findViewById(R.id.overview_panel);
        parent = findViewById(R.id.default_home_screen_panel);
        toolbar = (LinearLayout) findViewById(R.id.toolbar_imageselect);
        img_done1 = (ImageView) findViewById(R.id.img_done1);
        backimg = (ImageView) findViewById(R.id.backimg);
        btnClear = (ImageView) findViewById(R.id.img_clear);
        list_empty = (LinearLayout) findViewById(R.id.list_empty);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on; it is acquired in onResume and released in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

        sizeButtons();

        panel.setEnableDragViewTouchEvents(true);
        panel.setDragView(findViewById(R.id.settings_pane_header));
        panel.setPanelSlideListener(this);
        // mkdirs is used so that missing parent folders are made as well.
        myDir = new File(BRABENIA_FileUtils.APP_DIRECTORY + "/" + "imagesfolder");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        img_done1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 0 to 2 images selected only a toast is shown: no file is written and the
                // screen stays open.
                if (application.getSelectedImages().size() <= 2) {
                    Toast.makeText(BRABENIA_ImageSelectionActivity.this, R.string.select_more_than_2_images_for_create_video, Toast.LENGTH_SHORT).show();
                    return;
                }
                BRABENIA_Utils.savebmp.clear();
                // The frame maker reads every file here, so the files of a longer earlier run go first.
                for (File old : myDir.listFiles()) {
                    old.delete();
                }
                // With both frames chosen, the start frame goes first and the end frame last
                if (BRABENIA_ImageAddActivity.flagstartframe && BRABENIA_ImageAddActivity.flagendframe) {
                    // With n selected images the loop runs i from 0 to n+1 and writes n+2 files:
                    // with n = 3, img00000.jpg is the start frame, img00001 to img00003 are the
                    // images at selection indexes 0 to 2, and img00004.jpg is the end frame.
                    for (int i = 0; i <= application.getSelectedImages().size() + 1; i++) {
                        File file;
                        if (i == 0) {
                            // String.format pads the index to five digits, so i = 7 gives
                            // img00007.jpg and the names sort in frame order.
                            file = new File(myDir, String.format("img%05d.jpg", i));
                            Bitmap map = application.loadBitmapFromAssets(getApplicationContext(), "startframe/" + BRABENIA_MyApplication.startframelist[BRABENIA_ImageAddActivity.posstart]);
                            BRABENIA_Utils.savebmp.add(map);
                        } else if (i == application.getSelectedImages().size() + 1) {
                            file = new File(myDir, String.format("img%05d.jpg", i));
                            Bitmap map = application.loadBitmapFromAssets(getApplicationContext(), "endframe/" + BRABENIA_MyApplication.endframelist[BRABENIA_ImageAddActivity.posend]);
                            BRABENIA_Utils.savebmp.add(map);
                        } else {
                            file = new File(myDir, String.format("img%05d.jpg", i));
                            Bitmap map = BRABENIA_ScalingUtilities.checkBitmap(application.getSelectedImages().get(i - 1).imagePath);
                            BRABENIA_Utils.savebmp.add(map);
                        }
                        try (FileOutputStream outStream = new FileOutputStream(file)) {
                            // savebmp was cleared above and each pass adds exactly one bitmap, so
                            // get(i) is the bitmap added in this pass.
                            BRABENIA_Utils.savebmp.get(i).compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            outStream.flush();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without both frames the files are numbered from img00000.jpg, matching the
                    // selection indexes directly.
                    for (int i = 0; i < application.getSelectedImages().size(); i++) {
                        File file = new File(myDir, String.format("img%05d.jpg", i));
                        Bitmap map = BRABENIA_ScalingUtilities.checkBitmap(application.getSelectedImages().get(i).imagePath);
                        BRABENIA_Utils.savebmp.add(map);
                        try (FileOutputStream outStream = new FileOutputStream(file)) {
                            BRABENIA_Utils.savebmp.get(i).compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            outStream.flush();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Opening the edit screen leaves this activity on the back stack; a caller that
                // passed EXTRA_FROM_PREVIEW instead gets RESULT_OK and this screen closes.
                if (!isFromPreview) {
                    loadImageEdit();
                    return;
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        // init must run before the listener calls below, because it creates the three adapters
        // they are set on.
        init();

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
            }
        });
        // Choosing an album rebinds the image grid.
        albumAdapter.setOnItemClickListner(new BRABENIA_OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                albumImagesAdapter.notifyDataSetChanged();
            }
        });
        // Tapping an image in the grid updates the count and rebinds the selected list.
        albumImagesAdapter.setOnItemClickListner(new BRABENIA_OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                tvImageCount.setText(String.valueOf(application.getSelectedImages().size()));
                BRABENIASelectedImageAdapter.notifyDataSetChanged();
            }
        });
        // Removing or changing an item in the selected list updates the count and rebinds the grid
        // so its marks match the selection.
        BRABENIASelectedImageAdapter.setOnItemClickListner(new BRABENIA_OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                tvImageCount.setText(String.valueOf(application.getSelectedImages().size()));
                albumImagesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The scroll is posted to run 300 ms later on the UI thread instead of happening inside this
     * call.
     */
    public void scrollToPosition(final int position) {
        rvAlbum.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvAlbum.scrollToPosition(position);
            }
        }, 300);
    }

    /**
     * Builds the adapters and layout managers; when opened from the camera notification it first
     * calls getFolderList on the application.
     */
    void init() {
        if (isFromCameraNotification) {
            application.getFolderList();
        }
        albumAdapter = new BRABENIA_AlbumAdapterById(this);
        albumImagesAdapter = new BRABENIA_ImageByAlbumAdapter(this);
        BRABENIASelectedImageAdapter = new BRABENIA_SelectedImageAdapter(this);

        rvAlbum.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
        rvAlbum.setHasFixedSize(true);
        // This horizontal manager replaces the vertical one set two lines above, so the album
        // strip scrolls sideways.
        rvAlbum.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvAlbum.setItemAnimator(new DefaultItemAnimator());
        rvAlbum.setAdapter(albumAdapter);

        rvAlbumImages.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        rvAlbumImages.setItemAnimator(new DefaultItemAnimator());
        rvAlbumImages.setAdapter(albumImagesAdapter);

        // Selected images are shown in four columns, the album images above in three.
        rvSelectedImage.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        rvSelectedImage.setItemAnimator(new DefaultItemAnimator());
        rvSelectedImage.setAdapter(BRABENIASelectedImageAdapter);
        // The placeholder shows while nothing is selected, including after the selection is
        // cleared.
        if (application.getSelectedImages().size() > 0) {
            list_empty.setVisibility(View.GONE);
        } else {
            list_empty.setVisibility(View.VISIBLE);
        }
        rvSelectedImage.setEmptyView(findViewById(R.id.list_empty));
        tvImageCount.setText(String.valueOf(application.getSelectedImages().size()));

    }

    void loadImageEdit() {
        startActivity(new Intent(this, BRABENIA_ImageEditActivity.class));
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);

        // On RESULT_OK the entry at TEMP_POSITION is removed and the new path
        // is inserted at the same index, so the order of the selection is kept.
        if (req == 999 && res == RESULT_OK) {
            // The data extras are read without a null check; this branch expects the result intent
            // to carry an "ImgPath" string.
            application.selectedImages.remove(BRABENIA_MyApplication.TEMP_POSITION);

            BRABENIA_ImageData imageData = new BRABENIA_ImageData();
            imageData.setImagePath(data.getExtras().getString("ImgPath"));

            application.selectedImages.add(BRABENIA_MyApplication.TEMP_POSITION,imageData);

            // A new selected adapter is built instead of notifying the old one, and setupAdapter
            // registers the click listener again because the new adapter has none.
            setupAdapter();
        }
    }

    /**
     * Needs albumImagesAdapter to exist already, since the listener it registers rebinds that
     * adapter.
     */
    void setupAdapter() {
        BRABENIASelectedImageAdapter = new BRABENIA_SelectedImageAdapter(this);
        rvSelectedImage.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        rvSelectedImage.setItemAnimator(new DefaultItemAnimator());
        rvSelectedImage.setAdapter(BRABENIASelectedImageAdapter);
        rvSelectedImage.setEmptyView(findViewById(R.id.list_empty));
        BRABENIASelectedImageAdapter.setOnItemClickListner(new BRABENIA_OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                tvImageCount.setText(String.valueOf(application.getSelectedImages().size()));
                albumImagesAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // The selection may have changed while another screen was in front, so the count and both
        // lists are rebound.
        if (isPause) {
            isPause = false;
            tvImageCount.setText(String.valueOf(application.getSelectedImages().size()));
            albumImagesAdapter.notifyDataSetChanged();
            BRABENIASelectedImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isHeld check avoids releasing a lock that is not held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        isPause = true;
    }

    @Override
    public void onBackPressed() {
        // An expanded panel is collapsed and the screen stays open.
        if (panel.isExpanded()) {
            panel.collapsePane();
        } else if (isFromCameraNotification) {
            application.clearAllSelection();
            finish();
        } else if (isFromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Default case clears both the video image list and the selection before closing.
            application.videoImages.clear();
            application.clearAllSelection();
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (expandIcon != null) {
            expandIcon.setFraction(slideOffset, false);
        }

        // The main panel is shown once the slide offset reaches 0.005 and hidden below it, so it
        // disappears only when the pane is almost fully back.
        if (slideOffset >= 0.005f) {
            if (parent != null && parent.getVisibility() != View.VISIBLE) {
                parent.setVisibility(View.VISIBLE);
            }
        } else if (parent != null && parent.getVisibility() == View.VISIBLE) {
            parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        if (parent != null) {
            parent.setVisibility(View.VISIBLE);
        }
        // Each selected item is rebound so it is drawn for the collapsed state.
        BRABENIASelectedImageAdapter.isExpanded = false;
        BRABENIASelectedImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelAnchored(View view) {

    }

    @Override
    public void onPanelExpanded(View panel) {
        if (parent != null) {
            parent.setVisibility(View.GONE);
        }
        // Each selected item is rebound so it is drawn for the expanded state.
        BRABENIASelectedImageAdapter.isExpanded = true;
        BRABENIASelectedImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelShown(View panel) {
    }

    void clearData() {
        // Removing from the last index down keeps the indexes still to be removed valid; a list of
        // 3 is removed at 2, 1, then 0.
        for (int i = application.getSelectedImages().size() - 1; i >= 0; i--) {
            application.removeSelectedImage(i);
        }
        // The count is set to 0 directly, since every index has just been removed.
        tvImageCount.setText("0");
        BRABENIASelectedImageAdapter.notifyDataSetChanged();
        albumImagesAdapter.notifyDataSetChanged();
    }

    void sizeButtons() {
        // Sizes scale from 70 px at 1080 by 1920; with integer division a 720 by 1280 screen gives
        // 720*70/1080 = 46 and 1280*70/1920 = 46, so each button is 46 by 46 px.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        backimg.setLayoutParams(param);
        // The same LayoutParams object is shared by all three buttons, so they get the same size
        // and centering.
        img_done1.setLayoutParams(param);
        btnClear.setLayoutParams(param);
    }
}

/*
 * An activity that shows the selected images in a two-column grid where they can be dragged into a
 * new order, then writes them as numbered JPEG files into an images folder under the app
 * directory. onCreate builds the grid and buttons, and DragCallback swaps adapter entries during a
 * drag while recording the lowest touched position on the shared application object. done empties
 * the folder and writes each image as img00000.jpg onward, adding a start and end frame from
 * assets when both are chosen. It then returns a result to the caller or opens the add activity. A
 * screen wake lock is held from onResume to onPause.
 */
package com.brabenia.videomakervideoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import brabenia.adapters.BRABENIA_ImageEditAdapter;
import brabenia.adapters.BRABENIA_OnItemClickListner;
import brabenia.data.BRABENIA_ImageData;
import brabenia.util.BRABENIA_FileUtils;
import brabenia.util.BRABENIA_ScalingUtilities;
import brabenia.util.BRABENIA_Utils;
import brabenia.view.BRABENIA_EmptyRecyclerView;

@SuppressWarnings("deprecation")
public class BRABENIA_ImageEditActivity extends Activity {
    BRABENIA_EmptyRecyclerView rvSelectedImages;
    BRABENIA_MyApplication application;
    BRABENIA_ImageEditAdapter BRABENIAImageEditAdapter;

    LinearLayout toolbar;
    File myDir;
    public TextView add;
    ImageView backimg_final, done_final;
    /**
     * Created at field initialization so init can attach it to the grid through an
     * ItemTouchHelper.
     */
    ItemTouchHelper.Callback _ithCallback = new DragCallback();
    PowerManager powerManager;
    PowerManager.WakeLock wl;
    public static boolean isFirst = false;
    /**
     * Decides whether done returns a result or opens the add activity, and whether the back press
     * saves first.
     */
    public boolean isFromPreview = false;
    int img_size = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brabenia_activity_movie_album);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only the presence of the extra matters; its value is never read.
        isFromPreview = (getIntent().hasExtra("extra_from_preview"));
        application = BRABENIA_MyApplication.getInstance();

        // Reset to false only inside done.
        application.isEditModeEnable = true;
        rvSelectedImages = (BRABENIA_EmptyRecyclerView) findViewById(R.id.rvVideoAlbum);
        toolbar = (LinearLayout) findViewById(R.id.toolbar_album);
        backimg_final = (ImageView) findViewById(R.id.backimg_final);

        done_final = (ImageView) findViewById(R.id.done_final);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause, so the screen stays on only while this
        // activity is in the foreground.
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

        // Must run after both image views are found, since it sets their layout parameters.
        sizeButtons();

        String root = BRABENIA_FileUtils.APP_DIRECTORY + "/";
        myDir = new File(root + "imagesfolder");

        // mkdirs also creates any missing parent directories.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        init();
        Toast.makeText(application, "Press the photo to Arrange", Toast.LENGTH_LONG).show();

        backimg_final.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        done_final.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    void init() {
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        BRABENIAImageEditAdapter = new BRABENIA_ImageEditAdapter(this);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(_ithCallback);

        rvSelectedImages.setLayoutManager(mLayoutManager);
        rvSelectedImages.setItemAnimator(new DefaultItemAnimator());
        rvSelectedImages.setEmptyView(findViewById(R.id.list_empty));
        rvSelectedImages.setAdapter(BRABENIAImageEditAdapter);
        mItemTouchHelper.attachToRecyclerView(rvSelectedImages);
    }

    /**
     * Enables drag in all four directions with no swipe, and keeps the shared position and break
     * state in step with each move.
     */
    class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Once the drag ends, a full refresh rebinds every cell so each shows its new
            // position.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                BRABENIAImageEditAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

        }

        @Override
        public void onMoved(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final int fromPos, final RecyclerView.ViewHolder target, final int toPos, int x, int y) {
            // Swaps by the holders' current adapter positions rather than the fromPos and toPos
            // arguments.
            BRABENIAImageEditAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // Keeps the lowest index touched by any move, for example a min_pos of 5 after moving
            // item 3 to 2 becomes 2.
            application.min_pos = Math.min(application.min_pos, Math.min(fromPos, toPos));
            BRABENIA_MyApplication.isBreak = true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // No swipe flags are given, so onSwiped is never called.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true on every step lets ItemTouchHelper go on to call onMoved.
            return true;
        }
    }

    @Override
    protected void onResume() {
        wl.acquire();
        super.onResume();
        if (BRABENIAImageEditAdapter != null)
            BRABENIAImageEditAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            // Replaces the entry at TEMP_POSITION with a new ImageData holding the returned path;
            // data and its extras must not be null here.
            application.selectedImages.remove(BRABENIA_MyApplication.TEMP_POSITION);
            BRABENIA_ImageData imageData = new BRABENIA_ImageData();
            imageData.setImagePath(data.getExtras().getString("ImgPath"));
            application.selectedImages.add(BRABENIA_MyApplication.TEMP_POSITION, imageData);
            // The touch helper stays attached to the same RecyclerView, and DragCallback reads the
            // adapter field at call time, so later drags act on this new adapter.
            setupAdapter();
        }
    }

    void setupAdapter() {
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        BRABENIAImageEditAdapter = new BRABENIA_ImageEditAdapter(this);
        rvSelectedImages.setLayoutManager(mLayoutManager);
        rvSelectedImages.setItemAnimator(new DefaultItemAnimator());
        rvSelectedImages.setEmptyView(findViewById(R.id.list_empty));
        rvSelectedImages.setAdapter(BRABENIAImageEditAdapter);
        BRABENIAImageEditAdapter.setOnItemClickListner(new BRABENIA_OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                Integer.parseInt((String) v.getTag());
            }
        });
    }


    void done() {
        application.isEditModeEnable = false;
        // Cleared so that savebmp.get(i) below returns the bitmap added in this same pass.
        BRABENIA_Utils.savebmp.clear();
        // The frame maker reads every file here, so the files of a longer earlier run go first.
        for (File old : myDir.listFiles()) {
            old.delete();
        }
        // Frames are added only when both a start and an end frame are chosen; with just one,
        // neither is used.
        if (BRABENIA_ImageAddActivity.flagstartframe && BRABENIA_ImageAddActivity.flagendframe) {
            // start frame first, then the selected images, then the end frame
            for (int i = 0; i <= application.getSelectedImages().size() + 1; i++) {
                File file;
                if (i == 0) {
                    file = new File(myDir, String.format("img%05d.jpg", i));
                    Bitmap bitmap = application.loadBitmapFromAssets(getApplicationContext(), "startframe/" + BRABENIA_MyApplication.startframelist[BRABENIA_ImageAddActivity.posstart]);
                    BRABENIA_Utils.savebmp.add(bitmap);

                } else if (i == application.getSelectedImages().size() + 1) {
                    file = new File(myDir, String.format("img%05d.jpg", i));
                    Bitmap bitmap = application.loadBitmapFromAssets(getApplicationContext(), "endframe/" + BRABENIA_MyApplication.endframelist[BRABENIA_ImageAddActivity.posend]);
                    BRABENIA_Utils.savebmp.add(bitmap);
                } else {
                    file = new File(myDir, String.format("img%05d.jpg", i));
                    // Offset by one because index 0 of the output is taken by the start frame.
                    Bitmap bitmap = BRABENIA_ScalingUtilities.checkBitmap(application.getSelectedImages().get(i - 1).imagePath);
                    BRABENIA_Utils.savebmp.add(bitmap);
                }
                // The stream is closed even on failure, and a failed write is only logged, so the
                // loop moves on to the next file.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 100 keeps JPEG compression loss as low as the encoder allows.
                    BRABENIA_Utils.savebmp.get(i).compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without frames the file number equals the list index, starting at img00000.
            for (int i = 0; i < application.getSelectedImages().size(); i++) {
                File file = new File(myDir, String.format("img%05d.jpg", i));
                Bitmap bitmap = BRABENIA_ScalingUtilities.checkBitmap(application.getSelectedImages().get(i).imagePath);
                BRABENIA_Utils.savebmp.add(bitmap);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    BRABENIA_Utils.savebmp.get(i).compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // From preview, the caller is told the files are ready; otherwise the add activity is
        // opened on top.
        if (isFromPreview) {
            setResult(RESULT_OK);
            finish();
        } else loadPreview();
    }


    void loadPreview() {
        Intent intent = new Intent(BRABENIA_ImageEditActivity.this, BRABENIA_ImageAddActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // From preview, going back also rewrites the files, so the reordered images are saved
        // either way.
        if (isFromPreview)
            done();
        else
            super.onBackPressed();
    }

    void sizeButtons() {
        // Scales a 70 pixel size from a 1080 by 1920 reference; on a 720 by 1280 screen, integer
        // division gives 46 by 46. Both buttons share this one params object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080,
                getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backimg_final.setLayoutParams(params);
        done_final.setLayoutParams(params);
    }
}

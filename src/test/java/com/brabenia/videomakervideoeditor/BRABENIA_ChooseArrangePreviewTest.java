/*
 * Robolectric tests that walk through choosing pictures, arranging them and previewing the video.
 * setUp fills a fake media store with three camera and two screenshot JPEGs of known colours,
 * clears the images folder and resets shared flags. The tests drive the selection, arrange and
 * preview screens through taps, touch events and faked activity results. They then check which
 * JPEGs land in the images folder, in what order, and which screen or service starts next.
 * Pictures are told apart by the colour sampled at one pixel. Shared state lives in the
 * application object, so each test sets up the selection it needs.
 */
package com.brabenia.videomakervideoeditor;

import static brabenia.service.BRABENIA_ImageCreatorServiceTest.near;
import static brabenia.service.BRABENIA_ImageCreatorServiceTest.runFrameMaker;
import static brabenia.service.BRABENIA_ImageCreatorServiceTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import brabenia.data.BRABENIA_ImageData;
import brabenia.mask.BRABENIA_THEMES;
import brabenia.service.BRABENIA_ImageCreatorService;
import brabenia.stubs.BRABENIA_MediaStoreProvider;
import brabenia.stubs.BRABENIA_Phone;
import brabenia.util.BRABENIA_FileUtils;
import brabenia.view.BRABENIA_VerticalSlidingPanel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BRABENIA_ChooseArrangePreviewTest {
    BRABENIA_MyApplication app;
    File images = new File(BRABENIA_FileUtils.APP_DIRECTORY, "imagesfolder");
    /**
     * Two folders under the fake provider's root; the tests expect them to show up as the two
     * albums.
     */
    File camera = new File(BRABENIA_MediaStoreProvider.folder, "Camera");
    File screenshots = new File(BRABENIA_MediaStoreProvider.folder, "Screenshots");
    int[] cameraColors = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Runs main-thread work due within the next 300 ms, so the work posted by a tap is done before
     * the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    @Before
    public void setUp() throws Exception {
        BRABENIA_Phone.setUp();
        app = (BRABENIA_MyApplication) RuntimeEnvironment.getApplication();
        BRABENIA_MyApplication.VIDEO_WIDTH = BRABENIA_MyApplication.VIDEO_HEIGHT = 64;
        // Static flags keep their values between tests in one process, so both are cleared here.
        BRABENIA_ImageAddActivity.flagstartframe = BRABENIA_ImageAddActivity.flagendframe = false;
        // Leftover pictures from a previous test would break the exact count in assertWritten.
        File[] old = images.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        for (int i = 0; i < 3; i++) {
            writeJpeg(new File(camera, "c" + i + ".jpg"), cameraColors[i], 40, 40);
        }
        writeJpeg(new File(screenshots, "s0.jpg"), Color.YELLOW, 40, 40);
        writeJpeg(new File(screenshots, "s1.jpg"), Color.CYAN, 40, 40);
        // Registers the fake provider under the authority "media", then loads the album list from
        // it.
        Robolectric.setupContentProvider(BRABENIA_MediaStoreProvider.class, "media");
        app.getFolderList();
    }

    private void assertWritten(int... colors) {
        String[] names = images.list();
        // The folder must hold exactly as many files as there are colours, so stale files from a
        // longer earlier run make this fail.
        assertEquals(colors.length, names.length);
        for (int i = 0; i < colors.length; i++) {
            File file = new File(images, String.format("img%05d.jpg", i));
            // The corner pixel (2, 2) identifies the picture, and file i must carry colors[i].
            assertTrue(file.getName(), near(BitmapFactory.decodeFile(file.getPath()), 2, 2, colors[i]));
        }
    }

    /** A longer earlier run left in the folder: a write keeps none of it. */
    private void earlierRun(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // White is a colour none of the test pictures uses, so any leftover file shows up.
            writeJpeg(new File(images, String.format("img%05d.jpg", i)), Color.WHITE, 40, 40);
        }
    }

    private void select(int... cameraPictures) {
        for (int i : cameraPictures) {
            // Adds the camera picture to the application's selection directly, skipping the
            // selection screen.
            BRABENIA_ImageData image = new BRABENIA_ImageData();
            image.setImagePath(new File(camera, "c" + i + ".jpg").getPath());
            app.getSelectedImages().add(image);
        }
    }

    @Test
    public void threeChosenImagesAreWrittenInOrderAndOpenTheArrangeScreen() throws Exception {
        BRABENIA_ImageSelectionActivity screen = Robolectric.buildActivity(BRABENIA_ImageSelectionActivity.class).setup().get();
        idle();
        RecyclerView albums = screen.findViewById(R.id.rvAlbum), pictures = screen.findViewById(R.id.rvImageAlbum);
        // Two albums; going by the expected colours, album 0 is Camera and album 1 is Screenshots.
        assertEquals(2, albums.getAdapter().getItemCount());
        // Picks blue (c2) from the first album, then yellow (s0) from Screenshots, then red (c0)
        // from the first album again.
        tap(pictures.getChildAt(2));
        tap(albums.getChildAt(1));
        assertEquals(2, pictures.getAdapter().getItemCount());
        tap(pictures.getChildAt(0));
        tap(albums.getChildAt(0));
        tap(pictures.getChildAt(0));
        assertEquals("3", ((TextView) screen.findViewById(R.id.tvImageCount)).getText().toString());

        earlierRun(5);
        tap(screen.findViewById(R.id.img_done1));
        // Files are written in the order the pictures were picked, not in album or file order, and
        // all five stale files are gone.
        assertWritten(Color.BLUE, Color.YELLOW, Color.RED);
        assertEquals(BRABENIA_ImageEditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoChosenImagesGiveTheToastAndWriteNothing() {
        BRABENIA_ImageSelectionActivity screen = Robolectric.buildActivity(BRABENIA_ImageSelectionActivity.class).setup().get();
        idle();
        RecyclerView pictures = screen.findViewById(R.id.rvImageAlbum);
        tap(pictures.getChildAt(0));
        tap(pictures.getChildAt(1));
        tap(screen.findViewById(R.id.img_done1));
        assertEquals(screen.getString(R.string.select_more_than_2_images_for_create_video), ShadowToast.getTextOfLatestToast());
        assertEquals(0, images.list().length);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void panelTapRemovesWhenCollapsedAndEditsInPlaceWhenExpanded() {
        select(0, 1, 2);
        BRABENIA_ImageSelectionActivity screen = Robolectric.buildActivity(BRABENIA_ImageSelectionActivity.class).setup().get();
        idle();
        RecyclerView chosen = screen.findViewById(R.id.rvSelectedImagesList);
        // While the pane is collapsed, a tap on a chosen picture removes it, so 3 becomes 2.
        tap(chosen.getChildAt(0));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvImageCount)).getText().toString());

        // a tap on the pane's header slides it up
        BRABENIA_VerticalSlidingPanel panel = screen.findViewById(R.id.overview_panel);
        View header = screen.findViewById(R.id.settings_pane_header);
        int[] at = new int[2], panelAt = new int[2];
        header.getLocationOnScreen(at);
        panel.getLocationOnScreen(panelAt);
        // Touch coordinates are relative to the panel: the header's offset within it, plus 20 px
        // in from the left and half the header height down.
        float x = at[0] - panelAt[0] + 20, y = at[1] - panelAt[1] + header.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms later at the same spot make a tap, not a drag.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue(panel.isExpanded());

        // With the pane expanded, a tap opens the editor instead; index 1 now holds c2, since c0
        // was removed.
        tap(chosen.getChildAt(1));
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(999, edit.requestCode);
        assertEquals(new File(camera, "c2.jpg").getPath(), edit.intent.getStringExtra("IMAGE_SOURCE"));
        // Fakes the editor's result: the returned path replaces the picture in place, keeping the
        // count at 2.
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("ImgPath", "/edited.jpg"));
        assertEquals("/edited.jpg", app.getSelectedImages().get(1).imagePath);
        assertEquals(2, app.getSelectedImages().size());

        // Back first collapses the expanded pane and leaves the screen open.
        screen.onBackPressed();
        assertFalse(panel.isExpanded());
        assertFalse(screen.isFinishing());
        tap(screen.findViewById(R.id.img_clear));
        assertEquals(0, app.getSelectedImages().size());
    }

    /** A long press on one item, a drag a little past another's centre, and a release, as a finger does. */
    static void drag(RecyclerView grid, View from, View to) {
        float x0 = from.getLeft() + from.getWidth() / 2f, y0 = from.getTop() + from.getHeight() / 2f;
        // The end point lies a quarter of the gap past the target's centre: with from.left = 0 and
        // to.left = 100, x1 = 125 + width/2.
        float x1 = (to.getLeft() * 5 - from.getLeft()) / 4f + to.getWidth() / 2f, y1 = (to.getTop() * 5 - from.getTop()) / 4f + to.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Holds the finger still for 1000 ms so that the grid's long press starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Ten equal moves, each followed by idle, let the grid react to every step.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    @Test
    public void dragEditAndDoneWriteTheNewOrderAndOpenThePreview() throws Exception {
        select(0, 1, 2);
        BRABENIA_ImageEditActivity arrange = Robolectric.buildActivity(BRABENIA_ImageEditActivity.class).setup().get();
        idle();
        RecyclerView grid = arrange.findViewById(R.id.rvVideoAlbum);
        // Dragging the first picture over the second swaps them, so c1 comes first; min_pos is
        // expected to be 0 afterwards.
        drag(grid, grid.getChildAt(0), grid.getChildAt(1));
        assertTrue(app.getSelectedImages().get(0).imagePath.endsWith("c1.jpg"));
        assertEquals(0, app.min_pos);

        // Child 2 is still c2 (blue), and its edit returns the yellow screenshot's path.
        tap(grid.getChildAt(2));
        ShadowActivity.IntentForResult edit = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(1111, edit.requestCode);
        String yellow = new File(screenshots, "s0.jpg").getPath();
        shadowOf(arrange).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("ImgPath", yellow));

        earlierRun(5);
        // Done writes green, red and yellow (the dragged order with the edit applied), turns edit
        // mode off and opens the preview screen.
        tap(arrange.findViewById(R.id.done_final));
        assertWritten(Color.GREEN, Color.RED, Color.YELLOW);
        assertFalse(app.isEditModeEnable);
        assertEquals(BRABENIA_ImageAddActivity.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void arrangeScreenResumesThroughItsBaseAndKeepsTheScreenOnOnlyWhileShown() {
        select(0, 1, 2);
        final List<Activity> resumed = new ArrayList<Activity>();
        // Only onActivityResumed records anything, so the list holds the activities in the order
        // they resumed.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed.add(activity); }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        ActivityController<BRABENIA_ImageEditActivity> arrange = Robolectric.buildActivity(BRABENIA_ImageEditActivity.class).setup();
        assertEquals(arrange.get(), resumed.get(0));
        // Setting up the arrange screen must leave a wake lock held.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // After a pause, a resume and another pause, the lock must no longer be held.
        arrange.pause().resume().pause();
        assertFalse(lock.isHeld());
    }

    @Test
    public void previewStartsTheFrameMakerWithTheThemeAndShowsItsFrames() throws Exception {
        select(0, 1, 2);
        // Writes the pictures the maker will read, as the arrange screen's Done would.
        for (int i = 0; i < 3; i++) {
            writeJpeg(new File(images, String.format("img%05d.jpg", i)), cameraColors[i], 40, 40);
        }
        app.selectedTheme = BRABENIA_THEMES.CIRCLE_IN;
        BRABENIA_ImageAddActivity preview = Robolectric.buildActivity(BRABENIA_ImageAddActivity.class).setup().get();
        // Setting up the preview starts the frame maker, and its intent carries the theme name.
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals("CIRCLE_IN", first.getStringExtra(BRABENIA_ImageCreatorService.EXTRA_SELECTED_THEME));
        runFrameMaker(first, () -> { });
        idle();
        assertNotNull(((ImageView) preview.findViewById(R.id.ivPreview)).getDrawable());

        // Theme buttons sit in llThemes in enum order, so the FADE button is found by its ordinal.
        tap(((LinearLayout) preview.findViewById(R.id.llThemes)).getChildAt(BRABENIA_THEMES.FADE.ordinal()));
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals("FADE", second.getStringExtra(BRABENIA_ImageCreatorService.EXTRA_SELECTED_THEME));
        runFrameMaker(second, () -> { });

        // both frames picked: Done on the arrange screen writes the pictures between them
        tap(((LinearLayout) preview.findViewById(R.id.llStartFrames)).getChildAt(1));
        tap(((LinearLayout) preview.findViewById(R.id.llEndFrames)).getChildAt(0));
        tap(preview.findViewById(R.id.btnArrange));
        ShadowActivity.IntentForResult arrangeIntent = shadowOf(preview).getNextStartedActivityForResult();
        BRABENIA_ImageEditActivity arrange = Robolectric.buildActivity(BRABENIA_ImageEditActivity.class, arrangeIntent.intent).setup().get();
        idle();
        tap(arrange.findViewById(R.id.done_final));
        // Five files: the chosen start frame's colour, the three pictures in order, then the end
        // frame's colour.
        assertWritten(Color.parseColor("#5E35B1"), Color.RED, Color.GREEN, Color.BLUE, Color.parseColor("#C62828"));
        assertEquals(Activity.RESULT_OK, shadowOf(arrange).getResultCode());

        // When the preview receives OK, it restarts the maker with the current theme, and isBreak
        // must be false.
        shadowOf(preview).receiveResult(arrangeIntent.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("FADE", shadowOf(app).getNextStartedService().getStringExtra(BRABENIA_ImageCreatorService.EXTRA_SELECTED_THEME));
        assertFalse(BRABENIA_MyApplication.isBreak);
    }
}

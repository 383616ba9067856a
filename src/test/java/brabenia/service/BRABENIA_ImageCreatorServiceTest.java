/*
 * Robolectric tests of the frame maker service. Each test writes numbered solid-colour JPEGs into
 * the app's images folder, sets the output size and a theme, and starts the service with the
 * application's current theme. It then waits for the service's completion flag and checks the
 * frame files in the theme's folder and the application's list of video entries. The static
 * helpers that write JPEGs, compare pixel colours and run the maker are shared with the screen
 * tests. State lives in static and application fields, so setUp sets the size again and rewrites
 * the first three pictures.
 */
package brabenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.brabenia.videomakervideoeditor.BRABENIA_MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import brabenia.mask.BRABENIA_THEMES;
import brabenia.util.BRABENIA_FileUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BRABENIA_ImageCreatorServiceTest {
    BRABENIA_MyApplication app;
    /**
     * Input folder the maker reads; names such as img00000.jpg and img00001.jpg set the picture
     * order.
     */
    File images = new File(BRABENIA_FileUtils.APP_DIRECTORY, "imagesfolder");
    int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};

    /** A solid colour JPEG, the kind of file the screens write. */
    public static void writeJpeg(File file, int color, int width, int height) throws Exception {
        // Parent folders are created so that a first write into a missing folder works. Quality
        // 100 keeps the colour drift small, but JPEG still shifts it.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** True when the picture's pixel at (x, y) is close to the colour (JPEG shifts it a little). */
    public static boolean near(Bitmap bitmap, int x, int y, int color) {
        // Each channel must differ by less than 40: a pixel (230, 10, 10) counts as red, since the
        // differences 25, 10 and 10 are all below 40.
        int p = bitmap.getPixel(x, y);
        return Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                && Math.abs(Color.blue(p) - Color.blue(color)) < 40;
    }

    /** Runs the frame maker on the intent a screen sent and waits until it has finished. */
    public static void runFrameMaker(Intent intent, Runnable whileRunning) throws Exception {
        Robolectric.buildIntentService(BRABENIA_ImageCreatorService.class, intent).create().handleIntent();
        // whileRunning runs right after the intent is handled and before the wait, so it can
        // change application state while the maker is still working, as the theme-change test
        // needs.
        whileRunning.run();
        // Polls every 20 ms for up to 60 seconds; the assert below fails the test if the flag
        // never turns true.
        long end = System.currentTimeMillis() + 60000;
        while (!BRABENIA_ImageCreatorService.isImageComplete && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("frame maker finished", BRABENIA_ImageCreatorService.isImageComplete);
        // Runs whatever the maker posted to the main thread, so the application's lists are up to
        // date before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = (BRABENIA_MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
        // All frames come out 64 by 64, which is why the checks sample the centre at (32, 32) and
        // the corners near (2, 2).
        BRABENIA_MyApplication.VIDEO_WIDTH = BRABENIA_MyApplication.VIDEO_HEIGHT = 64;
        // Three pictures: red, green and blue.
        writeImages(3);
    }

    private void writeImages(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // %05d pads the index, so i = 3 gives img00003.jpg.
            writeJpeg(new File(images, String.format("img%05d.jpg", i)), colors[i], 80, 80);
        }
    }

    private Intent start() {
        return new Intent(app, BRABENIA_ImageCreatorService.class)
                .putExtra(BRABENIA_ImageCreatorService.EXTRA_SELECTED_THEME, app.getCurrentTheme());
    }

    private File[] frames() {
        // Frames of the current theme, sorted by name so that index 0 is the first frame.
        File[] files = BRABENIA_FileUtils.getImageDirectory(app.getCurrentTheme()).listFiles();
        java.util.Arrays.sort(files);
        return files;
    }

    private void assertVideo(int images) {
        // Each transition between neighbouring pictures gives 30 video entries but only 22 files,
        // so 3 pictures give 60 entries and 44 frames.
        assertEquals(30 * (images - 1), app.videoImages.size());
        File[] files = frames();
        assertEquals(22 * (images - 1), files.length);
        // the last frame of a transition holds for 9 entries, then the next transition follows
        assertEquals(files[21].getAbsolutePath(), app.videoImages.get(29));
        assertEquals(files[22].getAbsolutePath(), app.videoImages.get(30));
        // The first frame must show the first picture and the last frame the last picture, both at
        // the centre and at a corner.
        Bitmap first = BitmapFactory.decodeFile(files[0].getPath());
        Bitmap last = BitmapFactory.decodeFile(files[files.length - 1].getPath());
        assertEquals(64, first.getWidth());
        assertEquals(64, last.getHeight());
        assertTrue(near(first, 32, 32, Color.RED) && near(first, 2, 2, Color.RED));
        int lastColor = colors[images - 1];
        assertTrue(near(last, 32, 32, lastColor) && near(last, 2, 2, lastColor));
    }

    @Test
    public void maskThemeGrowsTheNextImageOverTheFirst() throws Exception {
        app.selectedTheme = BRABENIA_THEMES.CIRCLE_IN;
        runFrameMaker(start(), () -> { });
        assertVideo(3);
        // half way, the circle shows the second image in the middle and the first at the corner
        Bitmap middle = BitmapFactory.decodeFile(frames()[11].getPath());
        assertTrue(near(middle, 32, 32, Color.GREEN) && near(middle, 1, 1, Color.RED));
    }

    @Test
    public void wholeFrameThemeGivesTheFramesInNameOrder() throws Exception {
        // with five files, listFiles seldom gives them in name order
        writeImages(5);
        // writeImages(5) overwrites the first three files and adds yellow and magenta.
        app.selectedTheme = BRABENIA_THEMES.SLIDE;
        runFrameMaker(start(), () -> { });
        assertVideo(5);
        // the transitions slide left, right, left, right
        for (int i = 0; i < 4; i++) {
            Bitmap half = BitmapFactory.decodeFile(frames()[22 * i + 11].getPath());
            // In even transitions the old picture is sampled at x = 2 (left) and the new one at 61
            // (right); odd transitions swap the two points.
            int from = i % 2 == 0 ? 2 : 61, to = 63 - from;
            assertTrue(near(half, from, 32, colors[i]) && near(half, to, 32, colors[i + 1]));
        }
    }

    @Test
    public void aPictureThatCannotBeDecodedIsSkipped() throws Exception {
        // Replaces the green picture with text that cannot be decoded, leaving red and blue.
        try (FileOutputStream out = new FileOutputStream(new File(images, "img00001.jpg"))) {
            out.write("not a picture".getBytes());
        }
        app.selectedTheme = BRABENIA_THEMES.DIAMOND_IN;
        runFrameMaker(start(), () -> { });
        // Two usable pictures give a single transition: 30 entries and 22 frames, going from red
        // straight to blue.
        assertEquals(30, app.videoImages.size());
        File[] files = frames();
        assertEquals(22, files.length);
        assertTrue(near(BitmapFactory.decodeFile(files[0].getPath()), 32, 32, Color.RED));
        assertTrue(near(BitmapFactory.decodeFile(files[21].getPath()), 32, 32, Color.BLUE));
    }

    @Test
    public void themeChangeStopsTheRun() throws Exception {
        app.selectedTheme = BRABENIA_THEMES.FADE;
        app.isEditModeEnable = true;
        File dir = BRABENIA_FileUtils.getImageDirectory("FADE");
        runFrameMaker(start(), () -> {
            // the maker waits after its first frame while a screen edits; the theme changes meanwhile
            long end = System.currentTimeMillis() + 30000;
            // Polls the FADE folder until the first frame appears, with a 30-second limit.
            while (dir.list().length == 0 && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            app.selectedTheme = BRABENIA_THEMES.LEAF;
            app.isEditModeEnable = false;
        });
        // Only the frame written before the switch exists and the video list stays empty, so the
        // theme change ended the run.
        assertEquals(1, dir.list().length);
        assertEquals(0, app.videoImages.size());
    }
}

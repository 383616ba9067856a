/*
 * Robolectric tests of the main screen, its album and its privacy page, checking which intent each
 * button starts, which toast appears, and what the two app grids list. Before each test the
 * permissions in BRABENIA_MainActivity.PERMISSIONS are granted, a content provider is registered
 * for the authority "media", and a local HTTP server on localhost:8088 serves the app list from
 * stubs/moreapps/apps.tsv; tearDown stops that server. The open() and press() helpers build the
 * activity and click a view, then read the next started intent from the activity's shadow. The
 * rows() helper waits for a grid's adapter and collects the row titles.
 */
package com.brabenia.videomakervideoeditor;

import static brabenia.service.BRABENIA_ImageCreatorServiceTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import brabenia.stubs.BRABENIA_MediaStoreProvider;
import brabenia.stubs.BRABENIA_MoreAppsServer;
import brabenia.util.BRABENIA_FileUtils;

@RunWith(RobolectricTestRunner.class)
public class BRABENIA_MainActivityTest {
    Context app;
    BRABENIA_MoreAppsServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the user has granted what the main screen asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BRABENIA_MainActivity.PERMISSIONS);
        // Both static flags are set back to false so that each test starts from the same values
        // whatever an earlier test left in them.
        BRABENIA_Frame_Icon_Utils.load = BRABENIA_Frame_Icon_Utils.load1 = false;
        Robolectric.setupContentProvider(BRABENIA_MediaStoreProvider.class, "media");
        // The port is fixed at 8088, so a server left running would make the next start fail to
        // bind; tearDown's stop(0) frees the port before the next test.
        server = BRABENIA_MoreAppsServer.start(new File("stubs/moreapps/apps.tsv"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of shadow time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private BRABENIA_MainActivity open() {
        // setup() drives the activity through create, start, resume and visible before idle() runs
        // any work it posted.
        BRABENIA_MainActivity main = Robolectric.buildActivity(BRABENIA_MainActivity.class).setup().get();
        idle();
        return main;
    }

    private Intent press(BRABENIA_MainActivity main, int button) {
        main.findViewById(button).performClick();
        // This returns null when the click started no activity, and it removes the intent it
        // returns from the queue, so each press sees only its own intent.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Waits for the more-apps fetch and returns the rows' titles. */
    static List<String> rows(GridView grid) throws InterruptedException {
        // The grid gets its adapter only after an HTTP fetch, so this polls up to 100 times at 50
        // ms, about 5 s. If the adapter is still null after that, the getCount call below throws.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row, which gives this
            // row's own title view.
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void createVideoOpensTheSelectionOrGivesTheToastWithNoImages() throws Exception {
        // The "empty" subfolder is never created, so listFiles on it gives null and the media
        // query returns no rows.
        File empty = new File(BRABENIA_MediaStoreProvider.folder, "empty"), pictures = BRABENIA_MediaStoreProvider.folder;
        BRABENIA_MainActivity main = open();
        BRABENIA_MediaStoreProvider.folder = empty;
        try {
            assertNull(press(main, R.id.btn_createvideo));
            assertEquals(app.getString(R.string.no_images_found_in_device_please_add_images_in_sdcard), ShadowToast.getTextOfLatestToast());
        } finally {
            BRABENIA_MediaStoreProvider.folder = pictures;
        }
        // One JPEG in a subfolder gives the media query exactly one row, so the button now has an
        // image to select.
        writeJpeg(new File(pictures, "Camera/a.jpg"), Color.RED, 20, 20);
        assertEquals(BRABENIA_ImageSelectionActivity.class.getName(), press(main, R.id.btn_createvideo).getComponent().getClassName());
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, BRABENIA_MyApplication.VIDEO_HEIGHT);
    }

    @Test
    public void theScreenIsKeptOnOnlyWhileTheMainScreenShows() {
        ActivityController<BRABENIA_MainActivity> main = Robolectric.buildActivity(BRABENIA_MainActivity.class).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // After a resume and a second pause, the test expects the lock to be released again.
        main.pause().resume().pause();
        assertFalse(lock.isHeld());
    }

    @Test
    public void otherButtonsOpenTheirScreensAndPages() {
        BRABENIA_MainActivity main = open();
        assertEquals(BRABENIA_View_ImageActivity.class.getName(), press(main, R.id.btn_album).getComponent().getClassName());
        assertEquals(BRABENIA_priv_policy.class.getName(), press(main, R.id.btn_privacypolicy).getComponent().getClassName());
        Intent share = press(main, R.id.btn_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        assertEquals(Uri.parse(app.getString(R.string.more_app)), press(main, R.id.btn_moreapp).getData());
        assertEquals("market://details?id=" + app.getPackageName(), press(main, R.id.btn_rateus).getDataString());

        // no store app: rate us falls back to the web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        assertEquals(web, press(main, R.id.btn_rateus).getDataString());
    }

    @Test
    public void albumShowsTheSavedPicturesOrAnEmptyText() throws Exception {
        // listFiles gives null when the folder is missing, and the loop's null check covers that.
        File[] old = BRABENIA_FileUtils.TEMP_IMG_DIRECTORY.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        BRABENIA_View_ImageActivity album = Robolectric.buildActivity(BRABENIA_View_ImageActivity.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.tvNoImages).getVisibility());

        writeJpeg(new File(BRABENIA_FileUtils.TEMP_IMG_DIRECTORY, "a.jpeg"), Color.RED, 20, 20);
        writeJpeg(new File(BRABENIA_FileUtils.TEMP_IMG_DIRECTORY, "b.jpeg"), Color.BLUE, 20, 20);
        // A new activity is built after the files are written, and its grid is expected to show
        // both files.
        album = Robolectric.buildActivity(BRABENIA_View_ImageActivity.class).setup().get();
        assertEquals(2, ((GridView) album.findViewById(R.id.gvSavedImages)).getAdapter().getCount());
        assertEquals(View.GONE, album.findViewById(R.id.tvNoImages).getVisibility());

        BRABENIA_priv_policy policy = Robolectric.buildActivity(BRABENIA_priv_policy.class).setup().get();
        assertEquals(app.getString(R.string.privacy_policy), ((TextView) policy.findViewById(R.id.tvPolicy)).getText().toString());
    }

    @Test
    public void gridsListTheServedAppsLessTheInstalledOneAndATapSendsTheClick() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.brabenia.demo.collagemaker";
        // This package is expected to be left out of the lists even though the server returns it.
        shadowOf(app.getPackageManager()).installPackage(installed);
        BRABENIA_MainActivity main = open();
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(List.of("Photo Frame", "Slideshow Maker"), rows(grid));
        // Flushes the main looper once more before the second grid is read.
        idle();
        assertEquals(List.of("Music Player", "Photo Editor", "Sticker Pack"), rows(main.findViewById(R.id.gridView1)));

        // Child 1 is the "Slideshow Maker" row. Its install button should open the store page and
        // also send a /click request to the server.
        grid.getChildAt(1).findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=com.brabenia.demo.slideshow", shadowOf(main).getNextStartedActivity().getDataString());
        // The click request reaches the server asynchronously, so the count is polled for up to
        // about 5 s before the test checks that exactly one click was counted.
        for (int i = 0; i < 100 && server.clicks("com.brabenia.demo.slideshow") == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.clicks("com.brabenia.demo.slideshow"));
    }

    @Test
    public void offlineGivesTheToastAndNoGrid() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen treats as having no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BRABENIA_MainActivity main = open();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) main.findViewById(R.id.gridView)).getAdapter());
    }
}

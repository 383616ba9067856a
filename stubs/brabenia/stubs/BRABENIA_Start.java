/*
 * Runs its steps in a fixed order: the OpenGL and media-store set-up come before the activity is
 * built, the main looper is idled in 50 ms steps, at most 100 times, until both grids have
 * adapters, and only then are the buttons, grid rows and screen read, while the finally block
 * stops the server even when a step throws.
 */
package brabenia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brabenia.videomakervideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric, the phone, launches the app's launcher activity with the stand-ins
 * (phone set-up, media store, more-apps server, GPU), prints what the main screen shows and saves
 * its picture as target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BRABENIA_Start {

    @Test
    public void start() throws Exception {
        BRABENIA_Phone.setUp();
        Robolectric.setupContentProvider(BRABENIA_MediaStoreProvider.class, "media");
        BRABENIA_MoreAppsServer server = BRABENIA_MoreAppsServer.start(new File("stubs/moreapps/apps.tsv"));
        try {
            String app = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
            Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            GridView grid = main.findViewById(R.id.gridView), grid1 = main.findViewById(R.id.gridView1);
            for (int i = 0; i < 100 && (grid.getAdapter() == null || grid1.getAdapter() == null); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            Thread.sleep(500); // the icons load on the image loader's threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("Launched " + main.getClass().getSimpleName());
            for (int id : new int[] {R.id.btn_createvideo, R.id.btn_album, R.id.btn_shareapp, R.id.btn_moreapp,
                    R.id.btn_rateus, R.id.btn_privacypolicy}) {
                View button = main.findViewById(id);
                System.out.println("button " + main.getResources().getResourceEntryName(id) + " "
                        + button.getWidth() + "x" + button.getHeight() + (button.isShown() ? " shown" : " hidden"));
            }
            for (GridView g : new GridView[] {grid, grid1}) {
                for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
                    TextView title = g.getAdapter().getView(i, null, g).findViewById(R.id.title);
                    System.out.println(main.getResources().getResourceEntryName(g.getId()) + " row " + i + ": " + title.getText());
                }
            }
            View screen = main.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/main-screen.png");
        } finally {
            server.stop();
        }
    }
}

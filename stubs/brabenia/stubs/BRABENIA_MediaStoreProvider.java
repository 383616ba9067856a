package brabenia.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the phone's media store, which Robolectric lacks: a provider for the authority
 * "media" that answers MediaStore.Images queries from the picture files really present under
 * a folder (each file's album is its folder). Register it with
 * Robolectric.setupContentProvider(BRABENIA_MediaStoreProvider.class, "media").
 */
public class BRABENIA_MediaStoreProvider extends ContentProvider {
    /** Where the phone's pictures lie. */
    public static File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        addImages(cursor, folder);
        return cursor;
    }

    private void addImages(MatrixCursor cursor, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addImages(cursor, file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                row.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

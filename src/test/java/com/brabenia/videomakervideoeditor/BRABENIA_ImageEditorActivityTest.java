/*
 * Robolectric tests of the picture editor, opened on a 120 by 90 red JPEG in the same way the
 * other screens open it. Each test drives one tool through clicks and raw touch events: captions
 * with their colour and font, filters, stickers and their delete handle, dropping onto the remove
 * target, and saving. Items added to the picture become the last child of the main frame layout,
 * which is how the helpers find them. The save test checks both a failed and a successful write.
 * The last test checks that Back closes the open tools before the screen.
 */
package com.brabenia.videomakervideoeditor;

import static brabenia.service.BRABENIA_ImageCreatorServiceTest.near;
import static brabenia.service.BRABENIA_ImageCreatorServiceTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import brabenia.Stickerview.BRABENIA_StickerView;
import brabenia.org.insta.BRABENIA_InstaFilter;
import brabenia.stubs.BRABENIA_Phone;
import brabenia.util.BRABENIA_FileUtils;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BRABENIA_ImageEditorActivityTest {
    BRABENIA_ImageEditorActivity editor;
    FrameLayout picture;
    File source;

    /** Opens the editor on a picture as the selection and arrange screens do. */
    public static BRABENIA_ImageEditorActivity openEditor(String path) {
        BRABENIA_Phone.setUp();
        // Passes the picture's path under IMAGE_SOURCE, the same extra the arrange tests expect
        // the screens to send.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BRABENIA_ImageEditorActivity.class)
                .putExtra("IMAGE_SOURCE", path);
        BRABENIA_ImageEditorActivity editor = Robolectric.buildActivity(BRABENIA_ImageEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        // Runs main-thread work due within the next 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    @Before
    public void setUp() throws Exception {
        source = new File(BRABENIA_FileUtils.APP_DIRECTORY, "camera/red.jpg");
        // The size is 120 by 90 so that the saved picture's size can be checked against it later.
        writeJpeg(source, Color.RED, 120, 90);
        editor = openEditor(source.getPath());
        picture = editor.findViewById(R.id.flMainLayout);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private TextView addCaption(String text) {
        click(R.id.imgEditText);
        ((EditText) editor.findViewById(R.id.ectCaption)).setText(text);
        click(R.id.ok);
        // The new caption is expected as the last child; anything else, as after a blank caption,
        // gives null.
        View last = picture.getChildAt(picture.getChildCount() - 1);
        return last instanceof TextView ? (TextView) last : null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Both event times are 0, and the event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void captionIsAddedRecolouredAndRefontedAndABlankOneGivesTheToast() {
        // Whitespace-only text counts as blank: no caption is added and a toast appears.
        assertEquals(null, addCaption("   "));
        assertEquals(editor.getString(R.string.please_add_some_text), ShadowToast.getTextOfLatestToast());

        TextView caption = addCaption("Hello");
        assertEquals("Hello", caption.getText().toString());
        assertEquals(Color.WHITE, caption.getCurrentTextColor());
        assertEquals(View.GONE, editor.findViewById(R.id.layout_rel).getVisibility());

        // Tapping the caption selects it and shows the colour picker.
        caption.performClick();
        idle();
        View colours = editor.findViewById(R.id.csbColorPicker);
        assertEquals(View.VISIBLE, colours.getVisibility());
        // A press in the middle of the picker changes the colour away from the default white.
        touch(colours, MotionEvent.ACTION_DOWN, colours.getWidth() / 2f, colours.getHeight() / 2f);
        assertNotEquals(Color.WHITE, caption.getCurrentTextColor());

        Typeface first = caption.getTypeface();
        RecyclerView fonts = editor.findViewById(R.id.rvFonts);
        // Picking another font from the list gives a different typeface.
        fonts.getChildAt(1).performClick();
        assertNotEquals(first, caption.getTypeface());
    }

    @Test
    public void filterPickReachesThePicture() {
        RecyclerView filters = editor.findViewById(R.id.rvFilters);
        assertEquals(12, filters.getAdapter().getItemCount());
        filters.getChildAt(3).performClick();
        assertTrue(((GPUImageView) editor.findViewById(R.id.ivSelectedImage)).getFilter() instanceof BRABENIA_InstaFilter);
    }

    @Test
    public void stickerIsAddedAndDeleted() {
        click(R.id.imgEditSticker);
        View sheet = editor.findViewById(R.id.bottom_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertTrue(sheet.getBackground() instanceof BitmapDrawable);

        RecyclerView stickers = editor.findViewById(R.id.rvStickers);
        assertEquals(3, stickers.getAdapter().getItemCount());
        stickers.getChildAt(0).performClick();
        idle();
        // Picking a sticker closes the sheet and adds a sticker view on top of the picture.
        assertEquals(View.GONE, sheet.getVisibility());
        View sticker = picture.getChildAt(picture.getChildCount() - 1);
        assertTrue(sticker instanceof BRABENIA_StickerView);

        // the delete handle sits on the sticker's top-left corner (the sticker is centred)
        Bitmap art = BRABENIA_MyApplication.getInstance().loadBitmapFromAssets(editor, "sticker/" + BRABENIA_ImageEditorActivity.stickerlist[0]);
        // With the art centred, its top-left corner lies at half the leftover space: a 400-wide
        // view with 100-wide art gives x = 150.
        touch(sticker, MotionEvent.ACTION_DOWN, (sticker.getWidth() - art.getWidth()) / 2f, (sticker.getHeight() - art.getHeight()) / 2f);
        assertFalse(sticker.getParent() == picture);
    }

    @Test
    public void captionDroppedOnTheRemoveTargetIsRemoved() {
        TextView caption = addCaption("Bye");
        View target = editor.findViewById(R.id.ivRemoveView);
        // A move of 60 px down from (100, 100) counts as a drag and shows the remove target.
        touch(caption, MotionEvent.ACTION_DOWN, 100, 100);
        touch(caption, MotionEvent.ACTION_MOVE, 100, 160);
        assertEquals(View.VISIBLE, target.getVisibility());
        idle();
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // The target's centre in screen coordinates is used as the caption's touch point.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        touch(caption, MotionEvent.ACTION_MOVE, x, y);
        // Releasing over the target removes the caption from the picture.
        touch(caption, MotionEvent.ACTION_UP, x, y);
        assertFalse(caption.getParent() == picture);
    }

    @Test
    public void doneSavesThePictureWithItsCaptionAndReturnsItsPath() throws Exception {
        addCaption("Hi");
        // a failed write keeps the editor open and returns nothing
        File folder = BRABENIA_FileUtils.TEMP_IMG_DIRECTORY;
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Empties and deletes the output folder, then puts a plain file in its place, so the save
        // cannot write there.
        folder.delete();
        assertTrue(folder.createNewFile());
        try {
            click(R.id.done_editor);
            assertFalse(editor.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
            assertEquals(editor.getString(R.string.picture_not_saved), ShadowToast.getTextOfLatestToast());
        } finally {
            // Removing the plain file in finally lets the second Done save, even when an assert
            // above has failed.
            folder.delete();
        }
        click(R.id.done_editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("ImgPath");
        // The picture is saved in the temporary folder that the album screen lists.
        assertEquals(BRABENIA_FileUtils.TEMP_IMG_DIRECTORY, new File(path).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture has the source's size and a red corner, so adding the caption did not
        // resize it.
        assertEquals(120, saved.getWidth());
        assertEquals(90, saved.getHeight());
        assertTrue(near(saved, 2, 2, Color.RED));
    }

    @Test
    public void backClosesTheOpenToolBeforeTheScreen() {
        click(R.id.imgEditText);
        // Back first closes the text panel, then the filter list, and only the third Back finishes
        // the screen.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.layout_rel).getVisibility());
        click(R.id.imgEditFilter);
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.rvFilters).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}

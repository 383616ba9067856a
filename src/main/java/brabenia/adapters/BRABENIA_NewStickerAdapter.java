/*
 * Shows a 72 dp square for each name in the editor's sticker list, loading the bitmap from assets
 * under sticker/ through the application object. A tap gives that same bitmap to the editor's
 * addSticker.
 */
package brabenia.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabenia.videomakervideoeditor.BRABENIA_ImageEditorActivity;
import com.brabenia.videomakervideoeditor.BRABENIA_MyApplication;

/**
 * The stickers under assets/sticker/; a tap adds that sticker to the picture.
 */
public class BRABENIA_NewStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BRABENIA_ImageEditorActivity editor;

    public BRABENIA_NewStickerAdapter(BRABENIA_ImageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 72 dp converted to pixels with the screen density, for example 216 px at density 3.
        int size = (int) (72 * editor.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(editor);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bitmap is loaded on each bind with no cache, so scrolling back reloads the asset;
        // the click handler keeps the instance loaded here.
        final Bitmap sticker = BRABENIA_MyApplication.getInstance().loadBitmapFromAssets(editor,
                "sticker/" + BRABENIA_ImageEditorActivity.stickerlist[position]);
        ImageView view = (ImageView) holder.itemView;
        view.setImageBitmap(sticker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.addSticker(sticker);
            }
        });
    }

    @Override
    public int getItemCount() {
        return BRABENIA_ImageEditorActivity.stickerlist.length;
    }
}

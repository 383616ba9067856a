/*
 * Shows one square image per entry of the editor's effect table, built in code rather than
 * inflated. The selected entry gets a white background, which shows through the padding as a
 * frame. setSelectedItem moves that mark.
 */
package brabenia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabenia.videomakervideoeditor.BRABENIA_ImageEditorActivity;

/**
 * The filter thumbnails of the image editor; the picked one is framed.
 */
public class BRABENIA_ImageEffectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private int selectedItem;

    public BRABENIA_ImageEffectsAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // Every row rebinds because both the old and the new selected item change background.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 64 dp in pixels: at density 2 this is 128 px, with a padding of 128 / 16 = 8 px, which
        // is the width of the frame.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(size / 16, size / 16, size / 16, size / 16);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(BRABENIA_ImageEditorActivity.effect[position]);
        view.setBackgroundColor(position == selectedItem ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return BRABENIA_ImageEditorActivity.effect.length;
    }
}

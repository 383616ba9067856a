/*
 * Binds the application's selection list as thumbnails for reordering and editing. swap exchanges
 * two entries in that shared list and reports a move, so the list animates instead of rebinding. A
 * tap stores the position, starts the editor activity through openEditor and then tells the
 * listener with the picture's record. openEditor is also used by the selected-image panel with its
 * own request code.
 */
package brabenia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabenia.videomakervideoeditor.BRABENIA_ImageEditorActivity;
import com.brabenia.videomakervideoeditor.BRABENIA_MyApplication;
import com.brabenia.videomakervideoeditor.R;

import java.util.Collections;

import brabenia.util.BRABENIA_ScalingUtilities;

/**
 * The selection on the arrange screen: a drag swaps pictures, a tap opens the editor on one
 * (request 1111). The tapped view carries its position as a String tag.
 */
public class BRABENIA_ImageEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final BRABENIA_MyApplication application = BRABENIA_MyApplication.getInstance();
    private BRABENIA_OnItemClickListner<Object> listener;

    public BRABENIA_ImageEditAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListner(BRABENIA_OnItemClickListner<Object> listener) {
        this.listener = listener;
    }

    public void swap(int from, int to) {
        // The shared list itself is swapped, so every other adapter reading the selection sees the
        // new order.
        Collections.swap(application.getSelectedImages(), from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.brabenia_item_image, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String path = application.getSelectedImages().get(position).imagePath;
        ((ImageView) holder.itemView).setImageBitmap(BRABENIA_ScalingUtilities.decodeThumbnail(path, 256));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time, because the position bound
                // earlier is stale after swaps.
                int position = holder.getAdapterPosition();
                v.setTag(String.valueOf(position));
                openEditor(activity, position, 1111);
                if (listener != null) {
                    listener.onItemClick(v, application.getSelectedImages().get(position));
                }
            }
        });
    }

    /** Opens the editor on the selection's picture at position, for a result with requestCode. */
    static void openEditor(Activity activity, int position, int requestCode) {
        // The position is kept in a static field of the application, while only the path goes into
        // the intent.
        BRABENIA_MyApplication.TEMP_POSITION = position;
        activity.startActivityForResult(new Intent(activity, BRABENIA_ImageEditorActivity.class).putExtra("IMAGE_SOURCE",
                BRABENIA_MyApplication.getInstance().getSelectedImages().get(position).imagePath), requestCode);
    }

    @Override
    public int getItemCount() {
        return application.getSelectedImages().size();
    }
}

/*
 * Shows thumbnails of the application's selection in a panel whose state the owner writes into
 * isExpanded, and the flag decides what a tap does. When expanded, it opens the editor on that
 * picture through BRABENIA_ImageEditAdapter.openEditor. When collapsed, it removes the picture
 * from the selection, rebinds the list and tells the listener.
 */
package brabenia.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabenia.videomakervideoeditor.BRABENIA_MyApplication;
import com.brabenia.videomakervideoeditor.R;

import brabenia.util.BRABENIA_ScalingUtilities;

/**
 * The selection in the sliding panel. A tap removes the picture, or, with the panel expanded,
 * opens the editor on it (request 999).
 */
public class BRABENIA_SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final BRABENIA_MyApplication application = BRABENIA_MyApplication.getInstance();
    private BRABENIA_OnItemClickListner<Object> listener;
    /**
     * Set from outside and read at tap time, so a change takes effect without rebinding.
     */
    public boolean isExpanded;

    public BRABENIA_SelectedImageAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListner(BRABENIA_OnItemClickListner<Object> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.brabenia_item_image, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String path = application.getSelectedImages().get(position).imagePath;
        ((ImageView) holder.itemView).setImageBitmap(BRABENIA_ScalingUtilities.decodeThumbnail(path, 128));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is used because a removal shifts the items after the one
                // removed.
                int position = holder.getAdapterPosition();
                if (isExpanded) {
                    BRABENIA_ImageEditAdapter.openEditor(activity, position, 999);
                    return;
                }
                application.removeSelectedImage(position);
                // A full rebind follows the removal, since every later row moves up by one.
                notifyDataSetChanged();
                if (listener != null) {
                    // The item passed is the removed position boxed as an Integer, not a picture
                    // record.
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return application.getSelectedImages().size();
    }
}

/*
 * Shows thumbnails of the pictures in whichever album the application marks as selected, reading
 * both the count and each item from that album's list. A tap appends a new record with the
 * picture's path to the application's selection and hands that record to the listener.
 */
package brabenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabenia.videomakervideoeditor.BRABENIA_MyApplication;
import com.brabenia.videomakervideoeditor.R;

import brabenia.data.BRABENIA_ImageData;
import brabenia.util.BRABENIA_ScalingUtilities;

/**
 * The picked album's pictures; a tap adds the picture to the selection.
 */
public class BRABENIA_ImageByAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final BRABENIA_MyApplication application = BRABENIA_MyApplication.getInstance();
    private BRABENIA_OnItemClickListner<Object> listener;

    public BRABENIA_ImageByAlbumAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListner(BRABENIA_OnItemClickListner<Object> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.brabenia_item_image, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The selected folder id is read at bind time, so after the selection changes the adapter
        // must be notified for the rows to follow.
        final BRABENIA_ImageData image = application.getImageByAlbum(application.getSelectedFolderId()).get(position);
        ((ImageView) holder.itemView).setImageBitmap(BRABENIA_ScalingUtilities.decodeThumbnail(image.imagePath, 128));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh record holding only the path is added rather than the album's own
                // object, and nothing checks whether it is already selected, so tapping the same
                // picture twice adds it twice.
                BRABENIA_ImageData selected = new BRABENIA_ImageData();
                selected.setImagePath(image.imagePath);
                application.getSelectedImages().add(selected);
                if (listener != null) {
                    listener.onItemClick(v, selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return application.getImageByAlbum(application.getSelectedFolderId()).size();
    }
}

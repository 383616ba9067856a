/*
 * Lists the albums held by the application object, each row showing the album's name and a
 * thumbnail of its first picture, and shades the row of the selected album. A tap stores that
 * album as the selected one in the application and rebinds every row so the shading follows it. It
 * then passes the album name to the listener. The application's selected folder id is the state
 * that the picture list reads.
 */
package brabenia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.videomakervideoeditor.BRABENIA_MyApplication;
import com.brabenia.videomakervideoeditor.R;

import brabenia.util.BRABENIA_ScalingUtilities;

/**
 * The device's albums, each with its first picture; a tap picks the album whose pictures show.
 */
public class BRABENIA_AlbumAdapterById extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final BRABENIA_MyApplication application = BRABENIA_MyApplication.getInstance();
    private BRABENIA_OnItemClickListner<Object> listener;

    public BRABENIA_AlbumAdapterById(Context context) {
        this.context = context;
    }

    public void setOnItemClickListner(BRABENIA_OnItemClickListner<Object> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.brabenia_item_album, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Album names double as keys: the same string is compared with the selected id and used to
        // look up the album's pictures.
        final String album = application.getAllFolder().get(position);
        holder.itemView.setBackgroundColor(album.equals(application.getSelectedFolderId()) ? Color.LTGRAY : Color.TRANSPARENT);
        ((TextView) holder.itemView.findViewById(R.id.tvAlbumName)).setText(album);
        ((ImageView) holder.itemView.findViewById(R.id.ivThumb)).setImageBitmap(BRABENIA_ScalingUtilities.decodeThumbnail(
                application.getImageByAlbum(album).get(0).imagePath, 128));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.setSelectedFolderId(album);
                // A full rebind is needed because both the previously selected row and the newly
                // selected row change colour.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(v, album);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return application.getAllFolder().size();
    }
}

/*
 * Lists a text sample for each font file named in the shared fonts table. Each sample is drawn in
 * its own typeface, loaded from the app's assets under fonts/. A tap passes that same typeface to
 * the editor's changeFontStyle.
 */
package brabenia.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.videomakervideoeditor.BRABENIA_ImageEditorActivity;

import brabenia.util.BRABENIA_StickersAndFontsUtils;

/**
 * A sample of each caption font; a tap sets that font on the caption in focus.
 */
public class BRABENIA_NewFontsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BRABENIA_ImageEditorActivity editor;

    public BRABENIA_NewFontsAdapter(BRABENIA_ImageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(editor);
        view.setText("Abc");
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        // The text size of 20 is in scaled pixels, while this padding is in raw pixels.
        view.setPadding(24, 8, 24, 8);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The typeface is loaded again on every bind and captured by the click handler, so a tap
        // applies exactly the font the row shows.
        final Typeface typeface = Typeface.createFromAsset(editor.getAssets(),
                "fonts/" + BRABENIA_StickersAndFontsUtils.fonts[position]);
        TextView view = (TextView) holder.itemView;
        view.setTypeface(typeface);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.changeFontStyle(typeface);
            }
        });
    }

    @Override
    public int getItemCount() {
        return BRABENIA_StickersAndFontsUtils.fonts.length;
    }
}

/*
 * Turns child clicks of a RecyclerView into callbacks that carry the child's adapter position. The
 * helper stores itself as the RecyclerView's tag, and addTo checks that tag so a second call
 * returns the same helper. It sets itself as the click listener on each existing child and,
 * through the attach callback, on each child attached later.
 */
package brabenia.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Adds item-click callbacks to a RecyclerView; one instance per RecyclerView, kept as its tag. */
public class BRABENIA_ItemClickSupport implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    /** Called with the clicked item's adapter position and view. */
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private BRABENIA_ItemClickSupport(RecyclerView view) {
        recyclerView = view;
        view.setTag(this);
        view.addOnChildAttachStateChangeListener(this);
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setOnClickListener(this);
        }
    }

    public static BRABENIA_ItemClickSupport addTo(RecyclerView view) {
        Object tag = view.getTag();
        // Any tag that is not a helper is overwritten when the new helper calls setTag.
        return tag instanceof BRABENIA_ItemClickSupport ? (BRABENIA_ItemClickSupport) tag : new BRABENIA_ItemClickSupport(view);
    }

    public BRABENIA_ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        // NO_POSITION, for example on a child being removed, is dropped rather than reported.
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClicked(recyclerView, position, v);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}

/*
 * Keeps an optional empty view's visibility in step with the adapter's item count. It rechecks on
 * each change notification, on every adapter swap and when the empty view is set.
 */
package brabenia.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** RecyclerView that shows an empty view while its adapter is null or has no items. */
public class BRABENIA_EmptyRecyclerView extends RecyclerView {
    private View emptyView;
    /**
     * Only whole-set changes, inserts and removals recheck; item changes and moves leave the count
     * as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            check();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            check();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            check();
        }
    };

    public BRABENIA_EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // Detached from the old adapter first so that adapter can no longer toggle the empty view.
        if (old != null) old.unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        check();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        check();
    }

    private void check() {
        Adapter a = getAdapter();
        // Does nothing until an empty view is set; the list itself is never hidden.
        if (emptyView != null) emptyView.setVisibility(a == null || a.getItemCount() == 0 ? VISIBLE : GONE);
    }
}

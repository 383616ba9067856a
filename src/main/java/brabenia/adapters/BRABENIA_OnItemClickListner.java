package brabenia.adapters;

import android.view.View;

/**
 * Told of a tap on an adapter's item, after the adapter has acted on it.
 */
public interface BRABENIA_OnItemClickListner<T> {
    void onItemClick(View view, T item);
}

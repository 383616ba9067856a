package brabenia.listeners;

import android.view.View;

/** Callbacks from BRABENIA_MultiTouchListener while a text or image on the editor is touched and dragged. */
public interface BRABENIA_OnTextStickerListeners {
    /** A drag ended away from the remove target. */
    void onRemoveHold(View view);

    /** A finger went down on the view. */
    void onTextFocusChanged(View view);

    /** A drag started (the finger passed the touch slop). */
    void onTextHoldAndMove(View view);

    /** A drag ended over the remove target. */
    void onTextRemoved(View view);

    /** The finger entered (true) or left (false) the remove target. */
    void onTextRemovedAnimation(boolean onRemoveItem);
}

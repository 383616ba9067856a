/*
 * Tracks one finger on a view. A press reports focus, and moving beyond the touch slop starts a
 * drag that shifts the view's translation. The release ends as a click, a removal or a drop. While
 * dragging, it compares the finger with the remove target and reports only changes in whether the
 * finger is over it. The drag flags are reset on each press, so one listener serves a view's
 * gestures one after another.
 */
package brabenia.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Drags the touched view with the finger and reports drag, remove-target and tap events to the listeners. */
public class BRABENIA_MultiTouchListener implements View.OnTouchListener {

    private final BRABENIA_OnTextStickerListeners listeners;
    private float downX, downY, lastX, lastY;
    private boolean dragging, overRemove;

    public BRABENIA_MultiTouchListener(BRABENIA_OnTextStickerListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates are used because the view moves under the finger; view-relative
        // ones would shift with each translation.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = overRemove = false;
                listeners.onTextFocusChanged(view);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Below the slop the press stays a tap. lastX and lastY still hold the press
                    // point, so the first drag step moves the view by the whole distance
                    // travelled, for example 20 px right if the slop is passed at 20 px.
                    if (Math.hypot(x - downX, y - downY) <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        break;
                    }
                    dragging = true;
                    listeners.onTextHoldAndMove(view);
                }
                view.setTranslationX(view.getTranslationX() + x - lastX);
                view.setTranslationY(view.getTranslationY() + y - lastY);
                lastX = x;
                lastY = y;
                boolean over = isOverRemove(view, x, y);
                // Only crossings are reported, for example one true on entry and one false on
                // exit, not one call per move.
                if (over != overRemove) {
                    overRemove = over;
                    listeners.onTextRemovedAnimation(over);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A press that never passed the slop is turned into a normal click on the
                    // view.
                    view.performClick();
                } else if (overRemove) {
                    listeners.onTextRemoved(view);
                } else {
                    listeners.onRemoveHold(view);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    listeners.onRemoveHold(view);
                }
                dragging = false;
                break;
        }
        // Every event is consumed, so the view keeps the whole gesture.
        return true;
    }

    private static boolean isOverRemove(View view, float x, float y) {
        View target = view.getRootView().findViewById(com.brabenia.videomakervideoeditor.R.id.ivRemoveView);
        int[] p = new int[2];
        target.getLocationOnScreen(p);
        // The finger and the target's on-screen location are both in screen coordinates, so no
        // conversion is needed.
        return x >= p[0] && x < p[0] + target.getWidth() && y >= p[1] && y < p[1] + target.getHeight();
    }
}

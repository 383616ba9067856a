/*
 * Lays out both children at the panel's full size and places child 1 by a 0..1 offset, relaying it
 * out and reporting through onPanelSlide on each change. A gesture that starts on the drag view is
 * either taken at once or only after it passes the touch slop, as setEnableDragViewTouchEvents
 * says. Vertical travel then moves the pane, and release settles it fully open or closed.
 */
package brabenia.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Panel with two children: child 0 fills it, child 1 is a pane that slides up from the bottom,
 * showing only its drag view while collapsed. State changes are instant (no animation).
 */
public class BRABENIA_VerticalSlidingPanel extends ViewGroup {
    /** Receives pane movement and state changes. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }

    private final int slop;
    private View dragView;
    private PanelSlideListener listener;
    /**
     * onDrag means the gesture began on the drag view; dragging means it has passed the slop and
     * now moves the pane.
     */
    private boolean dragViewTouchEvents, onDrag, dragging;
    /**
     * offset runs from 0 (collapsed) to 1 (expanded); startOffset and downY are saved at
     * ACTION_DOWN, so moves are measured from the gesture's start.
     */
    private float offset, startOffset, downY;

    public BRABENIA_VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        // An exact comparison holds because the clamp in setOffset yields exactly 1.
        return offset == 1;
    }

    public void expandPane() {
        setOffset(1);
        if (listener != null) listener.onPanelExpanded(getChildAt(1));
    }

    public void collapsePane() {
        setOffset(0);
        if (listener != null) listener.onPanelCollapsed(getChildAt(1));
    }

    private int dragHeight() {
        return dragView == null ? 0 : dragView.getMeasuredHeight();
    }

    private void setOffset(float o) {
        offset = Math.max(0, Math.min(1, o));
        // Before the first layout there is no height to place the pane by; onLayout applies the
        // stored offset later.
        if (getHeight() > 0) layoutPane();
        if (listener != null) listener.onPanelSlide(getChildAt(1), offset);
    }

    private void layoutPane() {
        // Example: with height 1000 and a 100-pixel drag view, offset 0 gives top 900, so only the
        // drag view shows. Offset 0.5 gives top 450 and offset 1 gives top 0.
        int h = getHeight(), d = dragHeight(), top = h - d - (int) (offset * (h - d));
        getChildAt(1).layout(0, top, getWidth(), top + h);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildAt(0).layout(0, 0, r - l, b - t);
        layoutPane();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            startOffset = offset;
            dragging = false;
            onDrag = false;
            if (dragView != null) {
                Rect r = new Rect();
                dragView.getDrawingRect(r);
                offsetDescendantRectToMyCoords(dragView, r);
                onDrag = r.contains((int) ev.getX(), (int) downY);
            }
            // With drag view touch events enabled, a press still reaches the drag view's children;
            // the gesture is taken only once it moves past the slop.
            return onDrag && !dragViewTouchEvents;
        }
        if (onDrag && ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > slop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!onDrag) return false;
        float dy = downY - ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(dy) > slop) {
                    dragging = true;
                    // Travel is divided by the pane's range, so an upward drag of height minus
                    // drag height takes it from collapsed to expanded. Upward motion gives a
                    // positive dy.
                    setOffset(startOffset + dy / (getHeight() - dragHeight()));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) break;
                // settle like a release
            case MotionEvent.ACTION_UP:
                // A drag settles to the nearer end, split at 0.5, while a tap on the drag view
                // toggles the pane. A cancel without a drag leaves the pane as it is.
                if (dragging ? offset > 0.5f : !isExpanded()) expandPane();
                else collapsePane();
                onDrag = dragging = false;
                break;
        }
        return true;
    }
}

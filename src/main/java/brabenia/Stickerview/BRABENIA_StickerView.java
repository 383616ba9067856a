/*
 * Draws one sticker bitmap, scaled down to fit and shifted by a drag offset. While in edit mode it
 * also draws a white frame and a red delete handle at the sticker's top-left corner. stickerRect
 * is the one place that computes the sticker's position, and both onDraw and the hit tests in
 * onTouchEvent use it. A press on the handle or on the sticker is reported through
 * OperationListener. Later move events of the same gesture add to the offset dx, dy and redraw.
 */
package brabenia.Stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A full-size layer showing one sticker bitmap, centred and moved by the finger, with a frame and delete handle while in edit. */
public class BRABENIA_StickerView extends View {

    /**
     * Radius in pixels, used both to draw the handle and as the hit distance for a press on it.
     */
    private static final float HANDLE_RADIUS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    /**
     * dx and dy accumulate the drag offset in view pixels; lastX and lastY hold the previous
     * event's position, so each move adds only its own step.
     */
    private float dx, dy, lastX, lastY;
    private boolean inEdit;
    private OperationListener listener;

    /** Told when the delete handle is pressed, and when a sticker is touched (to edit it or bring it on top). */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BRABENIA_StickerView stickerView);

        void onTop(BRABENIA_StickerView stickerView);
    }

    public BRABENIA_StickerView(Context context) {
        this(context, null);
    }

    public BRABENIA_StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** The sticker's rectangle: centred, scaled down to fit the view, plus the finger's translation. */
    private RectF stickerRect() {
        float w = getWidth(), h = getHeight(), bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // The scale only ever shrinks: a 2160x1000 bitmap in a 1080x1920 view gives min(1, 0.5,
        // 1.92) = 0.5. Before layout the view size is 0, so the bitmap is taken at its own size.
        float s = w > 0 && h > 0 ? Math.min(1, Math.min(w / bw, h / bh)) : 1;
        // Continuing the example, the 1080x500 rectangle starts at left 0 + dx and top (1920 -
        // 500) / 2 = 710 + dy.
        float left = (w - bw * s) / 2 + dx, top = (h - bh * s) / 2 + dy;
        return new RectF(left, top, left + bw * s, top + bh * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF r = stickerRect();
        canvas.drawBitmap(bitmap, null, r, paint);
        if (!inEdit) {
            return;
        }
        // The paint is shared with the bitmap draw above, so its style and colour are set afresh
        // for each shape.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(r.left, r.top, HANDLE_RADIUS, paint);
        // Half-length of each cross stroke is 8 px, so the white X sits inside the 20 px red
        // circle.
        float d = HANDLE_RADIUS * 0.4f;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        canvas.drawLine(r.left - d, r.top - d, r.left + d, r.top + d, paint);
        canvas.drawLine(r.left - d, r.top + d, r.left + d, r.top - d, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF r = stickerRect();
                // The handle is tested before the sticker's bounds, so a press on the part of the
                // handle outside the sticker still counts; the handle only responds while in edit.
                if (inEdit && Math.hypot(x - r.left, y - r.top) <= HANDLE_RADIUS) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                // Returning false for a press outside the sticker leaves the rest of that gesture
                // to other views.
                if (!r.contains(x, y)) {
                    return false;
                }
                if (listener != null) {
                    // onTop is sent on every press on the sticker, while onEdit is sent only when
                    // the sticker is not already in edit.
                    listener.onTop(this);
                    if (!inEdit) {
                        listener.onEdit(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dx += x - lastX;
                dy += y - lastY;
                invalidate();
                break;
        }
        // Stored after every handled event, the press included, so the first move is measured from
        // the press point.
        lastX = x;
        lastY = y;
        return true;
    }
}

/*
 * Draws a two-stroke chevron centred in the view and sized by its shorter side; setFraction moves
 * the tip up or down between the two poses.
 */
package brabenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Chevron icon pointing up at fraction 0 and down at fraction 1. */
public class BRABENIA_ExpandIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;

    public BRABENIA_ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Sets the arrow state at once (0 up .. 1 down); animate is ignored. */
    public void setFraction(float fraction, boolean animate) {
        // Clamped so the tip never travels past the upward or downward pose.
        this.fraction = Math.max(0, Math.min(1, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), s = Math.min(w, h), cx = w / 2, cy = h / 2;
        // dy runs from +0.15s at fraction 0 to -0.15s at 1, and the tip is drawn at cy - dy. So at
        // 0 the tip is above the ends, and at 0.5 the chevron is a flat line.
        float dx = s * .3f, dy = s * .15f * (1 - 2 * fraction);
        paint.setStrokeWidth(s / 10);
        canvas.drawLine(cx - dx, cy + dy, cx, cy - dy, paint);
        canvas.drawLine(cx, cy - dy, cx + dx, cy + dy, paint);
    }
}

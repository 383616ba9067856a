/*
 * Draws an eight-stop gradient bar inset by half the view's height at each end, with a round thumb
 * filled with the colour under it. onTouchEvent turns x into a 0..100 position and reports it, and
 * onDraw reads that position back to place the thumb. Both use colorAt, so the reported colour
 * matches the thumb's fill.
 */
package brabenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A horizontal colour bar (black, red, yellow, green, cyan, blue, magenta, white) with a thumb; touching it picks a colour. */
public class BRABENIA_ColorSeekBar extends View {

    /**
     * The gradient spaces these stops evenly and colorAt indexes them the same way, so reordering
     * them changes the bar and the reported colour together.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, the black end; only onTouchEvent changes it.
     */
    private int position;
    private OnColorChangeListener listener;

    /** Called with the picked position (0..100), the alpha (always 255) and the opaque colour there. */
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public BRABENIA_ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener l) {
        listener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    /** The colour at position p (0..100), interpolated linearly between the gradient stops. */
    private static int colorAt(int p) {
        // Example: p = 50 gives seg 3.5, so i = 3 and t = 0.5, halfway from green to cyan. At p =
        // 100, seg is 7, so i is clamped to 6 and t becomes 1, giving white without indexing past
        // the array.
        float seg = p / 100f * (COLORS.length - 1);
        int i = Math.min((int) seg, COLORS.length - 2);
        float t = seg - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(mix(Color.red(a), Color.red(b), t), mix(Color.green(a), Color.green(b), t),
                mix(Color.blue(a), Color.blue(b), t));
    }

    private static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar runs from r to w - r so the thumb, centred at either end, stays inside the view;
        // when the view is no wider than it is tall, nothing is drawn.
        float w = getWidth(), h = getHeight(), r = h / 2f, left = r, right = w - r;
        if (right <= left) {
            return;
        }
        // Reset on each draw because the thumb outline below leaves the paint in STROKE.
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, h / 3f, right, h * 2 / 3f, paint);
        // Cleared so the thumb is painted in its solid colour, not the gradient.
        paint.setShader(null);
        float cx = left + (right - left) * position / 100f;
        paint.setColor(colorAt(position));
        canvas.drawCircle(cx, r, r * 0.7f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.15f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r * 0.7f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float r = getHeight() / 2f, span = getWidth() - 2 * r;
        // Uses the same inset bar as onDraw; x outside it clamps to 0 or 100, and a zero-width bar
        // gives 0.
        float f = span > 0 ? (event.getX() - r) / span : 0;
        position = Math.round(Math.max(0, Math.min(1, f)) * 100);
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(position, 255, colorAt(position));
        }
        return true;
    }
}

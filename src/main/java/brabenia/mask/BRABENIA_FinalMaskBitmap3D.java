/*
 * Builds each transition frame as a new bitmap the size of the shared rect. Mask effects draw an
 * opaque black shape on a transparent bitmap, while FADE and the slides draw both pictures
 * themselves. Progress t runs from 0 at frame 0 to 1 at frame ANIMATED_FRAME - 1. The rect is
 * static and set only while empty, so reintRect must run before a pair of another size, and
 * initBitmaps must run before getMask, or the empty rect gives a zero-sized bitmap.
 */
package brabenia.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * The transitions between two pictures, frame by frame. A mask effect gives the shape that hides
 * the first picture at a frame: nothing at frame 0, the whole frame at the last one. The other
 * effects give the whole frame.
 */
public class BRABENIA_FinalMaskBitmap3D {
    /** Frames in one transition. */
    public static int ANIMATED_FRAME = 22;
    /** The frame's bounds, taken from the first pair after reintRect. */
    static final Rect rect = new Rect();

    public static void reintRect() {
        // Emptying the rect lets the next initBitmaps take its size from that pair's first
        // picture.
        rect.setEmpty();
    }

    public enum EFFECT {
        CIRCLE_IN, DIAMOND_IN, ECLIPSE_IN, LEAF, DIAMOND_OUT, SQUARE_OUT, FADE, SLIDE_LEFT, SLIDE_RIGHT;

        public void initBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
            // Only the first call after reintRect sets the size; later pairs are drawn into the
            // same bounds.
            if (rect.isEmpty()) {
                rect.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            }
        }

        public Bitmap getMask(Bitmap bitmap1, Bitmap bitmap2, int frame) {
            int w = rect.width(), h = rect.height();
            // With 22 frames, frame 7 gives t = 7 / 21 = 1/3, and frame 21 gives 1.
            float t = frame / (float) (ANIMATED_FRAME - 1);
            float cx = w / 2f, cy = h / 2f, max = Math.max(w, h);
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            switch (this) {
                case CIRCLE_IN:
                    // The radius ends at the half-diagonal, reaching the corners: for a 720x480
                    // frame that is hypot(360, 240) ≈ 432.7.
                    path.addCircle(cx, cy, t * (float) Math.hypot(cx, cy), Path.Direction.CW);
                    break;
                case DIAMOND_IN:
                    // A diamond of radius cx + cy passes through the frame's corners, because a
                    // corner's x and y distances from the centre add up to cx + cy.
                    diamond(path, cx, cy, t * (cx + cy));
                    break;
                case ECLIPSE_IN:
                    // The half-axes grow to 0.75 w and 0.75 h; at t = 1 a corner gives (0.5 /
                    // 0.75)² · 2 ≈ 0.89 < 1, so every corner is covered.
                    path.addOval(cx - t * w * 0.75f, cy - t * h * 0.75f, cx + t * w * 0.75f, cy + t * h * 0.75f, Path.Direction.CW);
                    break;
                case LEAF:
                    float s = t * 1.5f * max;
                    path.moveTo(cx - s, cy + s);
                    path.quadTo(cx - s, cy - s, cx + s, cy - s);
                    path.quadTo(cx + s, cy + s, cx - s, cy + s);
                    break;
                case DIAMOND_OUT:
                case SQUARE_OUT:
                    // the frame less a hole that shrinks from covering it to nothing
                    path.setFillType(Path.FillType.EVEN_ODD);
                    path.addRect(0, 0, w, h, Path.Direction.CW);
                    // At t = 0 the hole covers the whole frame, so the even-odd fill leaves
                    // nothing drawn; at t = 1 the hole is empty and the whole frame is filled.
                    float hole = (1 - t) * (this == DIAMOND_OUT ? cx + cy : max / 2f);
                    if (this == DIAMOND_OUT) {
                        diamond(path, cx, cy, hole);
                    } else {
                        path.addRect(cx - hole, cy - hole, cx + hole, cy + hole, Path.Direction.CW);
                    }
                    break;
                case FADE:
                    canvas.drawBitmap(bitmap1, 0, 0, null);
                    // The second picture is drawn over the first with alpha round(t · 255); for
                    // example, frame 11 gives round(11 / 21 · 255) = 134.
                    paint.setAlpha(Math.round(t * 255));
                    canvas.drawBitmap(bitmap2, 0, 0, paint);
                    return result;
                // Only SLIDE_LEFT and SLIDE_RIGHT reach this branch.
                default:
                    // Both pictures shift together by t · w; for example, SLIDE_LEFT with w = 720
                    // and t = 1/3 puts the first picture at -240 and the second at 480.
                    float x = (this == SLIDE_LEFT ? -1 : 1) * t * w;
                    canvas.drawBitmap(bitmap1, x, 0, null);
                    canvas.drawBitmap(bitmap2, x + (this == SLIDE_LEFT ? w : -w), 0, null);
                    return result;
            }
            // Mask shapes are filled in opaque black, and the rest of the bitmap stays
            // transparent.
            paint.setColor(Color.BLACK);
            canvas.drawPath(path, paint);
            return result;
        }

        /**
         * Adds a closed diamond whose four tips lie r from the centre along the axes.
         */
        private static void diamond(Path path, float cx, float cy, float r) {
            path.moveTo(cx, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx, cy + r);
            path.lineTo(cx - r, cy);
            path.close();
        }
    }
}

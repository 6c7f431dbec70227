/*
 * Records finger strokes into a single path and draws it in round black strokes. getBitmap renders
 * the strokes onto a white image the size of the view, and clear erases them. Each touch down
 * starts a new subpath, and every move and the final lift extend it through all intermediate
 * samples.
 */
package si.valrinia.POS_local.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A pad the finger signs on.
public class SignatureView extends View {

    /**
     * A single path holds all strokes since the last clear; moveTo on each touch down keeps the
     * separate strokes unjoined.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Historical points are the samples batched into this event since the last one.
                // Without them, fast strokes would turn into straight chords.
                for (int i = 0; i < event.getHistorySize(); i++)
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Other actions, cancel included, leave the path unchanged, trigger no redraw and
                // are reported as not handled.
                return false;
        }
        invalidate();
        return true;
    }

    public Bitmap getBitmap() {
        // Returns null before layout, while the view still has no size, because a bitmap cannot
        // have zero width or height.
        if (getWidth() == 0 || getHeight() == 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painted white first, because the new bitmap starts transparent and the path adds only
        // black strokes.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    public void clear() {
        path.reset();
        invalidate();
    }
}

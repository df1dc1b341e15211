/*
 * Draws one bitmap through a single Matrix that holds all of its placement, and turns touch
 * gestures into changes of that matrix. ACTION_DOWN sorts a gesture into a mode, and each
 * ACTION_MOVE applies the finger's step since the last event. setBitmap must be called before the
 * view is laid out or touched, because sizing, drawing and hit tests all read the bitmap. The
 * listener is called without a null check, so it must be set before any touch.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

// One sticker over the poster. In edit it shows a border and three controls on its corners:
// delete (top left), duplicate (top right) and scale/rotate (bottom right); its body is dragged.
// Touches outside the sticker are not taken, so they reach the stickers and the photo below.
public class EditableStickerView extends View {

    /**
     * Told when a control is used. The view neither removes nor copies itself and leaves both to
     * the listener.
     */
    public interface StickerOperationListener {
        void onDelete();

        void onSelect(EditableStickerView stickerView);

        void onDuplicate(EditableStickerView stickerView);
    }

    /**
     * Sets what ACTION_MOVE does in the current gesture, and goes back to NONE when the finger
     * lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, so 36 px at density 3. Taps count within twice this radius.
     */
    private final float controlRadius;
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public EditableStickerView(Context context) {
        super(context);
        controlRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sticker is centred only on the first layout, and later size changes keep its
        // placement. With a 400x400 view and a 100x50 bitmap it is moved by (150, 175).
        if (oldw == 0 && oldh == 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    // The sticker's corners on the view: top left, top right, bottom right, bottom left
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // mapPoints applies the whole matrix, so the corners follow rotation and scale as well as
        // moves.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        // Joins each corner to the next; the index wraps at 8, so the last edge closes back to the
        // first corner.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], controlRadius, paint);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(c[2], c[3], controlRadius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], controlRadius, paint);
    }

    private boolean onControl(float[] c, int corner, float x, float y) {
        // Controls count only in edit. The hit area is a circle of twice the drawn radius around
        // that corner.
        return inEdit && Math.hypot(x - c[corner * 2], y - c[corner * 2 + 1]) <= controlRadius * 2;
    }

    private boolean onSticker(float x, float y) {
        // Maps the touch back into bitmap coordinates, so a rotated or scaled sticker is tested
        // against its own rectangle. For a sticker only moved by (150, 175), the touch (160, 180)
        // maps to (10, 5), which is inside.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Controls are tested before the body, so a touch on a corner never starts a drag.
                // Delete and duplicate finish the handling at once.
                if (onControl(c, 0, x, y)) {
                    operationListener.onDelete();
                    return true;
                }
                if (onControl(c, 1, x, y)) {
                    operationListener.onDuplicate(this);
                    return true;
                }
                if (onControl(c, 2, x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                    // Touching a sticker that isn't selected asks the listener to select it, and
                    // the same gesture still drags it.
                    if (!inEdit) {
                        operationListener.onSelect(this);
                    }
                } else {
                    // Returning false refuses the gesture, so its later events skip this view and
                    // reach what lies below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    // Scale is the ratio of the finger's new distance from the centre to its old
                    // one: moving from 100 px to 120 px away grows the sticker by 1.2.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    // Turn is the change, in radians, of the finger's angle around the centre.
                    // Scaling and rotating about that same point keep the centre where it is.
                    double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Kept for the next move's step, which is why the first move of a gesture measures from
        // the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}

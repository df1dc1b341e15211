/*
 * A view that draws one bitmap the user can drag with one finger, pinch to scale, and rotate
 * through rotateFine or rotateBy90. onTouchEvent updates the drag offset and the shared
 * ScaleGestureDetector updates the scale; each change invalidates the view, and onDraw combines
 * scale, rotation and offset. Any touch also takes EditFrame's current sticker and text out of
 * edit mode.
 */
package com.briledor.streetposterphotoframeseditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

public class ViewCustom extends View {

    public Bitmap bitmap;
    Paint paint;
    Activity activity;
    ArrayList<Point> points = new ArrayList<Point>();
    private float lastTouchX;
    private float lastTouchY;
    private float offsetX;
    private float offsetY;
    private int activePointer = -1;
    private float scale = 1;
    int mode = 0;
    int rotation = 0;
    public int type= 1;

    static final int NONE = 0;
    static final int DRAG = 1;


    public ViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        paint = new Paint();
    }

    public void rotateFine(int rot){

        // A positive argument turns by +2 degrees. Zero or a negative value turns by −2 degrees.
        // The angle accumulates without wrapping.
        if(rot>0)rotation+=2;
        else rotation-=2;
        invalidate();

    }

    public void setBitmap(Bitmap bit){
        // The previous bitmap is recycled, so callers must not draw it afterwards. Each call also
        // appends EditFrame's screen centre to points. No redraw is requested here.
        if(this.bitmap!=null)this.bitmap.recycle();
        this.bitmap = bit;
        points.add(new Point(EditFrame.screenWidth/2,EditFrame.screenHeight/2));
    }

    public void rotateBy90(int rot){

        if(rot>0)rotation+=90;
        else rotation-=90;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        canvas.save();

        if(bitmap!=null) {
            // Scaling pivots on the bitmap's own centre in view coordinates, not on the view's
            // centre.
            canvas.scale(scale, scale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Matrix matrix = new Matrix();
            // Because both calls pre-concatenate, the bitmap is first shifted by the offset and
            // then rotated about its shifted centre, so it spins in place wherever it was dragged.
            matrix.preRotate(rotation, offsetX + bitmap.getWidth() / 2, offsetY + bitmap.getHeight() / 2);
            matrix.preTranslate(offsetX, offsetY);
            canvas.drawBitmap(bitmap, matrix, null);
        }

        canvas.restore();
    }



    private ScaleGestureDetector scaleDetector;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Touching the photo deselects any sticker or text being edited.
        if(EditFrame.currentSticker!=null){
            EditFrame.currentSticker.setInEdit(false);
        }

        if(EditFrame.currentText!=null){
            EditFrame.currentText.setInEdit(false);
        }

        scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Dividing by scale keeps offsets in unscaled units, since they are drawn under
                // canvas.scale. For example, at scale 2 a 40-pixel finger move adds 20 to the
                // offset and appears as 40 on screen.
                float x = ev.getX()/scale;
                float y = ev.getY()/scale;
                lastTouchX = x;
                lastTouchY = y;
                mode = 2;
                Log.i("xxx", x + ":" + y);
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX()/scale;
                y = ev.getY()/scale;

                // Dragging pauses while a pinch is in progress. The last point is still updated,
                // so the drag does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    mode = DRAG;
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    offsetX += dx;
                    offsetY += dy;
                    invalidate();
                }

                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                activePointer = -1;
                setBackgroundColor(0xFFFFFFFF);
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }

        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setType(int type) {
        this.type = type;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale factors multiply, so two pinches of 1.5 give a scale of 2.25. No lower or
            // upper bound is applied.
            scale *= detector.getScaleFactor();

            Log.i("xxx", ""+scale);
            invalidate();
            return true;
        }
    }


}

// Stand-in for the camera library's focus view: draws a square where the user tapped to focus.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint();
    private RectF rect;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setTouchFoucusRect(float x, float y) {
        float half = 60;
        rect = new RectF(x - half, y - half, x + half, y + half);
        invalidate();
    }

    public void disDrawTouchFocusRect() {
        rect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rect != null) canvas.drawRect(rect, paint);
    }
}

// Stand-in for the camera library's sticker layer: draws its stickers, drags the touched one
// (unless locked) and renders them into a bitmap of its size.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface MyOnTouchListener {
        void onTouch(MotionEvent event);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private Sticker currentSticker;
    private boolean locked;
    private MyOnTouchListener myOnTouchListener;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setMyOnTouchListener(MyOnTouchListener listener) {
        myOnTouchListener = listener;
    }

    /** The sticker last touched, or null when the last touch landed on none. */
    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A locked view neither selects nor drags stickers. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /** The stickers alone, without the selection frame, on a transparent bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker s : stickers) s.draw(canvas);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!locked) {
            float x = event.getX(), y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                currentSticker = null;
                for (int i = stickers.size() - 1; i >= 0 && currentSticker == null; i--) {
                    if (stickers.get(i).getMappedBounds().contains(x, y)) currentSticker = stickers.get(i);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && currentSticker != null) {
                currentSticker.matrix.postTranslate(x - lastX, y - lastY);
            }
            lastX = x;
            lastY = y;
            invalidate();
        }
        if (myOnTouchListener != null) myOnTouchListener.onTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) s.draw(canvas);
        if (!locked && currentSticker != null) canvas.drawRect(currentSticker.getMappedBounds(), borderPaint);
    }
}

// Stand-in for the camera library's sticker: a drawable placed on a StickerView by a matrix.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class Sticker {
    private final Drawable drawable;
    final Matrix matrix = new Matrix();

    public Sticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** The sticker's area on the view. */
    public RectF getMappedBounds() {
        RectF r = new RectF(drawable.getBounds());
        matrix.mapRect(r);
        return r;
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}

// Stand-in for the camera library's sticker helper: puts a drawable on a StickerView, centred and
// scaled to at most half the view's width.
package com.zero.magicshow.stickers;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class StickerUtils {
    public static void addSticker(StickerView view, Drawable drawable) {
        Sticker sticker = new Sticker(drawable);
        RectF r = sticker.getMappedBounds();
        if (view.getWidth() > 0 && r.width() > view.getWidth() / 2f) {
            float scale = view.getWidth() / 2f / r.width();
            sticker.matrix.postScale(scale, scale);
            r = sticker.getMappedBounds();
        }
        sticker.matrix.postTranslate(Math.max(0f, (view.getWidth() - r.width()) / 2f),
                Math.max(0f, (view.getHeight() - r.height()) / 2f));
        view.addSticker(sticker);
    }
}

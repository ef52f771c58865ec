// Stand-in for the camera library's preview view: no camera device here, the preview is a plain
// colour and a shot is a solid frame in the preview's ratio, handed over from the camera thread.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicCameraView2 extends View {
    public interface TakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    private final CameraEngine2 cameraEngine2 = new CameraEngine2(this);
    private TakePhotoListener takePhotoListener;
    private MagicFilterType filter = MagicFilterType.NONE;
    /** Height over width. */
    private float ratio = 16 / 9.0f;
    boolean front = false;

    public MagicCameraView2(Context context) {
        super(context);
    }

    public void setZOrderOnTop(boolean onTop) {
        // A plain View has no surface to order.
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setFilter(MagicFilterType filter) {
        this.filter = filter;
    }

    public MagicFilterType getFilter() {
        return filter;
    }

    public void switchCamera() {
        front = !front;
        cameraEngine2.switchFlash(false);
        invalidate();
    }

    public CameraEngine2 getCameraEngine2() {
        return cameraEngine2;
    }

    int frameColor() {
        return front ? Color.rgb(60, 60, 90) : Color.rgb(90, 90, 60);
    }

    /** Runs on the camera thread. */
    void deliverFrame() {
        int w = getWidth() > 0 ? getWidth() : 720;
        Bitmap frame = Bitmap.createBitmap(w, Math.round(w * ratio), Bitmap.Config.ARGB_8888);
        frame.eraseColor(frameColor());
        if (takePhotoListener != null) takePhotoListener.onTakePhoto(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(frameColor());
    }
}

// Stand-in for the camera library's engine: flash state, focus and shots on a camera thread.
package com.zero.magicshow.core.widget;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class CameraEngine2 {
    private final MagicCameraView2 view;
    private final HandlerThread thread = new HandlerThread("camera");
    private final Handler handler;
    private boolean flash = false;

    CameraEngine2(MagicCameraView2 view) {
        this.view = view;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Focus takes a moment; done runs on the main thread. */
    public void clickFocus(float x, float y, Runnable done) {
        new Handler(Looper.getMainLooper()).postDelayed(done, 300);
    }

    /** Returns the flash state now in force; the front camera has none. */
    public boolean switchFlash(boolean on) {
        flash = on && !view.front;
        return flash;
    }

    public void takePicture() {
        handler.post(view::deliverFrame);
    }

    public void releaseCamera() {
        flash = false;
    }

    public void releaseThread() {
        thread.quitSafely();
    }
}

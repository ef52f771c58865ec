/*
 * Counts down by reposting tick on the view's own queue every 1000 ms. The label is captured when
 * downSecond starts and restored at zero, just before onFinish runs.
 */
package com.daltelor.watermark.today.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the seconds left, once a second, and calls the listener at zero; then shows its label again.
 */
public class CountDownTextView extends AppCompatTextView {

    public interface Listener {
        void onFinish();
    }

    private Listener listener;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void downSecond(int seconds) {
        tick(seconds, getText());
    }

    private void tick(int left, CharSequence label) {
        // For downSecond(3), the view shows "3" at once, "2" after 1 s and "1" after 2 s. At 3 s
        // it shows the label again and calls onFinish. Zero or a negative value finishes
        // immediately.
        if (left <= 0) {
            setText(label);
            if (listener != null) listener.onFinish();
            return;
        }
        setText(String.valueOf(left));
        postDelayed(() -> tick(left - 1, label), 1000);
    }
}

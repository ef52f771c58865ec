// Stand-in for WheelPicker's dialog base: a title, the wheels (android.widget.NumberPicker) and an
// OK button (tag "ok") that reports the shown values and closes the dialog.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PickerDialog extends Dialog {
    private final TextView titleView;

    protected PickerDialog(Activity activity, View wheels) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setTag("title");
        root.addView(titleView);
        root.addView(wheels);
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setTag("ok");
        ok.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        root.addView(ok);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected abstract void onOk();
}

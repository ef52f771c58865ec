/*
 * Shows a titled text box with cancel and confirm buttons. Title, hint and starting text come from
 * chained setters and are copied into the views once, when the dialog is first created, so the
 * setters must be called before the first show.
 */
package com.daltelor.watermark.today.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.daltelor.watermark.today.R;

public class InputDialog extends Dialog {
    private OnSureListener onSureListener;
    /**
     * Only the starting text defaults to empty; title and hint stay null unless set.
     */
    private String mTitle, mHint, mContent = "";

    public InputDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        initView();
    }

    public InputDialog setDialogTitle(String title) {
        mTitle = title;
        return this;
    }

    public InputDialog setDialogHint(String hint) {
        mHint = hint;
        return this;
    }

    public InputDialog setDialogContent(String content) {
        mContent = content;
        return this;
    }

    public InputDialog setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
        return this;
    }

    private void initView() {
        TextView tvDialogTitle = findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(mTitle);
        EditText etDialog = findViewById(R.id.et_dialog);
        etDialog.setHint(mHint);
        etDialog.setText(mContent);
        findViewById(R.id.qtv_dialog_cancel).setOnClickListener(v -> dismiss());
        // Confirm does not dismiss: the listener gets the dialog and the typed text and must close
        // it itself; with no listener the button does nothing.
        findViewById(R.id.qtv_dialog_sure).setOnClickListener(v -> {
            if (onSureListener != null) {
                onSureListener.onSureClick(InputDialog.this, etDialog.getText().toString());
            }
        });
    }

    public interface OnSureListener {
        void onSureClick(InputDialog inputDialog, String content);
    }
}

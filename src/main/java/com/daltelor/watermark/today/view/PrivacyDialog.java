/*
 * Shows a consent dialog with clickable user-agreement and privacy-policy titles. showPrivacy
 * reads a flag in the LuckyPrivacy preferences and shows the dialog only while that flag is true.
 * The accept button clears the flag, but declining leaves it set, so the dialog comes back on the
 * next check. Both buttons report to the listener given at construction, then dismiss.
 */
package com.daltelor.watermark.today.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.daltelor.watermark.today.R;
import com.daltelor.watermark.today.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class PrivacyDialog extends Dialog {

    private TextView messageTv;
    private TextView negtiveBn;
    private QMUIAlphaImageButton positiveBn;

    public OnClickBottomListener onClickBottomListener;


    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;

    }

    /**
     * Returns the flag as read, so true means the dialog was just shown.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        boolean first = sharedPreferences.getBoolean("first", true);
        if (first) {
            PrivacyDialog privacyDialog = new PrivacyDialog(context, onClickBottomListener);
            privacyDialog.show();
        }
        return first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Neither an outside touch nor back closes it, so the user has to pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Views must be found before the text and click handlers are attached to them.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(v -> {
            // The flag is written before the callback, and apply updates the in-memory preferences
            // at once, so a listener that calls showPrivacy again already sees it cleared; the
            // listener is called with no null check, so the constructor argument must be non-null.
            getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
            onClickBottomListener.onPositiveClick();
            dismiss();
        });
        negtiveBn.setOnClickListener(v -> {
            onClickBottomListener.onNegtiveClick();
            dismiss();
        });
    }

    private void refreshView() {
        /**
         * 设置内容
         */
        SpannableStringBuilder spannedString = new SpannableStringBuilder();
        spannedString.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#7A46FF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#7A46FF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Offsets 9–13 and 16–20 cover the four title characters inside each pair of 《》 marks;
        // changing the message text means recounting them.
        spannedString.setSpan(clickableSpan1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(clickableSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置点击
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The movement method set just above is what routes taps to the two spans.
        messageTv.setText(spannedString);
    }

    @Override
    public void show() {
        // super.show() creates the dialog on first use, so the views refreshView needs exist only
        // after it; on that first show the text is built twice, once in onCreate and once here.
        super.show();
        refreshView();
    }

    /**
     * Builds a first message with click and color spans; refreshView, called right after in
     * onCreate, replaces it with its own styled spans.
     */
    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);
        SpannableStringBuilder spannedString = new SpannableStringBuilder();
        spannedString.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);

            }
        };
        spannedString.setSpan(clickableSpan1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(clickableSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannedString);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#7A46FF"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#7A46FF"));
        spannedString.setSpan(foregroundColorSpan1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(foregroundColorSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置点击
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannedString);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}

// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): express (banner) ad: a plain placeholder (one colour, the word 广告) of the size asked for in the AdSlot, in dp; a click on it opens the dislike dialog.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TTNativeExpressAd {
    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private final DislikeInfo dislikeInfo = new DislikeInfo();

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        TextView placeholder = new TextView(context);
        placeholder.setText("广告");
        placeholder.setTextSize(18);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        placeholder.setBackgroundColor(Color.rgb(255, 193, 7));
        float density = context.getResources().getDisplayMetrics().density;
        placeholder.setPadding(Math.round(16 * density), 0, 0, 0);
        placeholder.setLayoutParams(new ViewGroup.LayoutParams(Math.round(slot.expressWidth * density), Math.round(slot.expressHeight * density)));
        view = placeholder;
        view.setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
    }

    /**
     * Ignored here, while in Pangle it sets how often a banner carousel changes ads.
     */
    public void setSlideIntervalTime(int ms) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    /**
     * Reports success and show at once, on the calling thread, and never calls onRenderFail, while
     * Pangle renders asynchronously and can fail.
     */
    public void render() {
        if (listener == null) return;
        listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
    }
}

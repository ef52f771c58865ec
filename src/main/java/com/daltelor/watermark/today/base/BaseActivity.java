/*
 * Besides the setup order in onCreate, it picks the status bar text mode from isStatusTextBlack
 * and sends every back press to doOnBackPressed. It holds one loading dialog at a time, shows
 * short tips that close themselves, and offers an optional EventBus registration and a hook for
 * returning from the permission settings. onDestroy releases the dialog, the registration and the
 * view binding before super runs.
 */
package com.daltelor.watermark.today.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the content view, binds ButterKnife, then calls init().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;
    private boolean eventBusRegistered = false;
    /**
     * Set by MyPermissionsUtils when it sends the user to the system permission settings.
     */
    public boolean turnSystemPermission = false;

    protected abstract int getContentViewId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        setContentView(getContentViewId());
        unbinder = ButterKnife.bind(this);
        // The callback is enabled and tied to this activity's lifecycle, so system back goes to
        // doOnBackPressed instead of the default handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                doOnBackPressed();
            }
        });
        // init runs after setContentView and binding, so views are in place when it starts.
        init();
    }

    /**
     * Whether the status bar text is dark; screens with a light top bar return true.
     */
    public boolean isStatusTextBlack() {
        return false;
    }

    /**
     * Back presses come here; screens with panels to close override it.
     */
    public void doOnBackPressed() {
        finish();
    }

    /**
     * Runs when the user comes back from the system permission settings.
     */
    public void turnSystemPermissionBack() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (turnSystemPermission) {
            // The flag is cleared before the hook so a later restart does not run it again.
            turnSystemPermission = false;
            turnSystemPermissionBack();
        }
    }

    protected void registerEventBus() {
        // EventBus refuses a second registration of the same subscriber, so the flag turns
        // repeated calls into no-ops and tells onDestroy whether to unregister.
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    public void showLoading(String msg) {
        // Any loading dialog already shown is closed first, so only one is held at a time.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showErrorTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showNormalTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_NOTHING);
    }

    private void showTip(View view, String msg, int iconType) {
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        // The tip dismisses itself 1.5 seconds later through the given view's message queue.
        view.postDelayed(tipDialog::dismiss, 1500);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}

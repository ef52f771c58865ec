/*
 * Wraps an XXPermissions request made for a BaseActivity. The listener runs only when every
 * requested permission is granted; a partial grant or an ordinary refusal does nothing. A refusal
 * that can no longer be asked again marks the activity's turnSystemPermission flag and opens the
 * system settings page for the denied permissions.
 */
package com.daltelor.watermark.today.util;

import com.daltelor.watermark.today.base.BaseActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for permissions; refused for good, it opens the system settings and the activity's
 * turnSystemPermissionBack() runs on the way back.
 */
public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    public static void requestPermissionsTurn(BaseActivity activity, HavePermissionListener listener, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // all is false when only some were granted; the listener is not called, and the
                // user must trigger the request again.
                if (all) {
                    listener.havePermission();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                if (never) {
                    // The flag is set before leaving, so it is already true when the activity
                    // comes back from settings.
                    activity.turnSystemPermission = true;
                    XXPermissions.startPermissionActivity(activity, denied);
                }
            }
        });
    }
}

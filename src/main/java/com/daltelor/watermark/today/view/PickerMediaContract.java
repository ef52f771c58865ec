/*
 * Launches PickerMediaActivity with a picker parameter and turns its reply into a
 * PickerMediaResult tagged with that parameter's request code.
 */
package com.daltelor.watermark.today.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.daltelor.watermark.today.activity.PickerMediaActivity;
import com.daltelor.watermark.today.entity.PickerMediaParameter;
import com.daltelor.watermark.today.entity.PickerMediaResult;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    /**
     * Carries the request code from createIntent to parseResult on this same instance; stays 1001
     * when no input was given.
     */
    private int requestCode = 1001;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        Intent intent = new Intent(context, PickerMediaActivity.class);
        if (input != null) {
            requestCode = input.getRequestCode();
            intent.putExtra("PickerMediaOptions", input);
            intent.putExtra("PickerMedia", input.getPickerData());
        }
        return intent;
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        PickerMediaResult data = new PickerMediaResult(requestCode);
        // 1000 is the only accepted success code; any other code, a missing intent or an empty
        // list gives a result with no data added.
        if (resultCode == 1000 && intent != null) {
            ArrayList list = intent.getParcelableArrayListExtra("PickerMediaOptions");
            if (list != null && list.size() > 0) {
                data.addData(list);
            }
        }
        return data;
    }
}

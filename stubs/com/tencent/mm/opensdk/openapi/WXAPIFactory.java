// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a billing stand-in whose pay requests
// answer unpaid (ERR_COMM); only a test's own call to testAnswerPaid(true) makes them answer ERR_OK.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile boolean answerPaid;

    /** For tests only: no app code calls this. */
    public static void testAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(com.tencent.mm.opensdk.modelbase.BaseReq req, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                boolean valid = req instanceof PayReq && registered != null && registered.equals(((PayReq) req).appId)
                        && ((PayReq) req).sign != null;
                resp.errCode = answerPaid && valid ? BaseResp.ERR_OK : BaseResp.ERR_COMM;
                resp.errStr = resp.errCode == BaseResp.ERR_OK ? "" : "payment not completed";
                handler.onResp(resp);
                return valid;
            }
        };
    }
}

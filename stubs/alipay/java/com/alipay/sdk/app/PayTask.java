// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which is not served: only the member the app's AlipayHandler
// calls. There is no Alipay here to pay with, so every payment answers unpaid (resultStatus 6001, the user left it).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored; the Alipay SDK's payV2 sends orderInfo to Alipay to pay.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}

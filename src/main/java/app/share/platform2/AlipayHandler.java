/*
 * Runs an Alipay payment for an order string and reports the result through a ShareCallback. pay
 * checks the input, keeps the callback and calls PayTask.payV2 on a new thread, which posts the
 * result map to handler. handler runs on the Looper of the thread that built this object and maps
 * the status to a title in the shared shareResult. share and login do nothing.
 */
package app.share.platform2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.share.ShareCallback;
import app.share.platform.Platform2;
import app.share.util.ResultStatusParser;

import com.alipay.sdk.app.PayTask;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareOptions;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AlipayHandler extends SharePlatform {

    /**
     * Tag that lets handleMessage recognise payment results; other message types are ignored.
     */
    private static final int SDK_PAY_FLAG = 273;

    private ShareOptions shareResult;
    private SoftReference<Activity> activityRef;
    private ShareCallback callback;

    public AlipayHandler(Activity activity) {
        activityRef = new SoftReference<>(activity);
        shareResult = new ShareOptions();
    }

    @Override
    public void share(ShareEntity shareEntity, Platform2.ShareScene scene, ShareCallback callback) {

    }

    /**
     * Only orderInfo is checked, and null or empty both count as empty.
     */
    private boolean isParamsEmpty(PayParams params) {
        if (TextUtils.isEmpty(params.orderInfo)) {
            return true;
        }
        return false;
    }

    @Override
    public void login(ShareCallback callback) {

    }

    @Override
    public void pay(final Platform2.ShareScene scene, final PayParams params, ShareCallback shareCallback) {
        // A null callback returns silently; an empty orderInfo reports the failure title at once
        // without starting a thread.
        if (isParamsEmpty(params) || shareCallback == null) {
            if (shareCallback != null) {
                shareResult.withTitle("支付失败");
                shareCallback.onResult(false, shareResult);
            }
            return;
        }
        // Kept in a field because handler reports to it later; a second pay before the first
        // result arrives replaces it.
        callback = shareCallback;

        try {
            final String orderInfo = params.orderInfo;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activityRef.get());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Read into a local and null-checked because release may clear handler while
                    // payV2 runs; the result is then dropped.
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(msg);
                    }
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            shareResult.withTitle("支付失败");
            callback.onResult(false, shareResult);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG:
                        // Nothing is reported if the activity was collected or no callback was
                        // stored.
                        if (activityRef.get() == null || callback == null) {
                            return;
                        }
                        // the result arrives either as a map or as a raw result string
                        if (msg.obj instanceof HashMap) {
                            HashMap<String, String> map = ((HashMap<String, String>) msg.obj);
                            notifyResult(map.get("resultStatus"), callback);
                        } else {
                            ResultStatusParser statusParser = new ResultStatusParser((String) msg.obj);
                            String resultStatus = statusParser.getResultStatus();
                            notifyResult(resultStatus, callback);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void notifyResult(String resultStatus, ShareCallback callback) {
        // Only "9000" reports success. "8000" gets its own title but still reports false, and any
        // other status, null included, gets the failure title, so "6001" also ends in
        // onResult(false).
        if (TextUtils.equals(resultStatus, "9000")) {
            shareResult.withTitle("支付成功");
            callback.onResult(true, shareResult);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            shareResult.withTitle("支付延迟");
            callback.onResult(false, shareResult);
        } else {
            shareResult.withTitle("支付失败");
            callback.onResult(false, shareResult);
        }
    }

    @Override
    public void release() {
        if (handler != null) {
            // Drops queued results so none reach the callback after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

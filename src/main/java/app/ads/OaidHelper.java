/*
 * Gets device identifiers through MdidSdkHelper. requestOaid starts the SDK with this object as
 * its listener, then reports through onSupportChecked whether the returned code counts as
 * supported. The identifiers come separately in the OnSupport callback, which packs them into a
 * DeviceIdInfo for onDeviceIdInfo.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    private OaidCallback listener;

    public OaidHelper(OaidCallback listener) {
        this.listener = listener;
    }


    private int initSdk(Context context) {
        int ret = MdidSdkHelper.InitSdk(context, true, this);
        return ret;
    }

    /**
     * 获取OAID
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        Log.d("MiitHelper","OnSupport: "+(_supplier!=null));
        // A null supplier ends the callback without notifying the listener, so onDeviceIdInfo is
        // not called in that case.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        DeviceIdInfo deviceDetailInfo = new DeviceIdInfo(oaid, vaid, aaid, isSupport);
        Log.d("MiitHelper","OnSupport deviceDetailInfo: "+deviceDetailInfo.toString());
        if (listener != null) {
            listener.onDeviceIdInfo(deviceDetailInfo);
        }
    }

    public void requestOaid(Context context) {
        System.currentTimeMillis();
        int ret = initSdk(context);
        System.currentTimeMillis();
        // Any of the five listed return codes marks the device unsupported; every other code,
        // unknown ones included, counts as supported.
        boolean support =
                !(ret == 1008612
                        || ret == 1008613
                        || ret == 1008611
                        || ret == 1008614
                        || ret == 1008615);
        Log.d("MiitHelper","return value: "+String.valueOf(ret));
        if (listener != null) {
            listener.onSupportChecked(support);
        }
    }

    public interface OaidCallback {
        void onDeviceIdInfo(DeviceIdInfo deviceDetailInfo);

        void onSupportChecked(boolean isSupport);
    }
}

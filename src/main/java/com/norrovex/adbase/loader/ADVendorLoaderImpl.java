/*
 * Dispatches ad loads and recycles to one IADTypeLoader per vendor type. initSDK creates these
 * loaders by reflection and stores them in a map keyed by ADVendorType. initSDK must run before
 * loadVendorAD or recycleAD, because both methods only look loaders up in that map.
 */
package com.norrovex.adbase.loader;

import android.content.Context;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.MsgUtils;

import java.util.HashMap;
import java.util.Map;

public class ADVendorLoaderImpl implements IADVendorLoader {

    /**
     * Filled by initSDK; a vendor type missing from the map cannot load or recycle ads.
     */
    public Map<ADVendorType, IADTypeLoader> loaders = new HashMap<>();

    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        IVendor[] vendors = builder.getVendors();
        for (IVendor vendor : vendors) {
            try {
                // The vendor type is mapped to a class name, and that class is created with its
                // no-argument constructor. It must implement IADTypeLoader, or the cast throws and
                // is handled by the catch below.
                IADTypeLoader typeLoader = (IADTypeLoader) Class.forName(ADVendorType.getADVendorClassName(vendor.getVendorType())).newInstance();
                typeLoader.initSDK(context, builder);
                // A later vendor of the same type replaces the loader stored earlier.
                loaders.put(vendor.getVendorType(), typeLoader);
            } catch (Exception e) {
                ADLog.e("调用 initSDK 异常，请在模块中依赖 "
                        + (null != vendor ? vendor.getVendorType() : "vendor is null")
                        + " SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(e));
                // Any failure stops initialization with a RuntimeException. Vendors earlier in the
                // array stay registered, and later ones are never created.
                throw new RuntimeException("please dependency " + vendor.getVendorType() + " sdk module");
            }
        }
    }

    @Override
    public <Callback extends BaseADCallback> void loadVendorAD(AdParamsBuilder paramsBuilder,
                                                               ADVendorType vendorType,
                                                               String posId,
                                                               Callback callback) {
        try {
            // An unregistered type gives null, so the next call throws. That exception, and any
            // exception thrown by the vendor loader, is only logged, and the callback is not
            // invoked from here.
            IADTypeLoader loader = loaders.get(vendorType);
            loader.loadAD(paramsBuilder, posId, callback);
        } catch (Exception e) {
            String description = null == vendorType ? "调用 loadVendorAD 异常，请自行检查报错信息。" : vendorType.getVendor() + " loadAD() method failed : " + MsgUtils.getError(e);
            ADLog.e(description);
        }
    }

    @Override
    public void recycleAD(ADEntry entry) {
        if (null == entry)
            return;
        try {
            // As in loadVendorAD, a missing loader or a failing recycle is only logged and never
            // rethrown.
            IADTypeLoader loader = loaders.get(entry.getVendorType());
            loader.recycleAD(entry);
        } catch (Exception e) {
            ADLog.e(entry.getVendorType() + " recycleAD() method failed : " + MsgUtils.getError(e));
        }
    }
}

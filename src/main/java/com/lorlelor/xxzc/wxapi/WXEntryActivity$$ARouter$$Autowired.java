/*
 * Copies the launch intent's extras into the fields of the WXEntryActivity passed to inject. Each
 * extra is read under the same key as the field's @Autowired name: parcelable extras fill the
 * share builder, mini program and official-account fields, and string extras fill platform,
 * extraStr and extraData.
 */
package com.lorlelor.xxzc.wxapi;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WXEntryActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException when target is not a WXEntryActivity, so only that
        // activity may be injected through this class.
        WXEntryActivity substitute = (WXEntryActivity)target;
        substitute.shareEntityBuilder = substitute.getIntent().getParcelableExtra("shareEntityBuilder");
        substitute.platform = substitute.getIntent().getStringExtra("platform");
        substitute.extraStr = substitute.getIntent().getStringExtra("extraStr");
        substitute.extraData = substitute.getIntent().getStringExtra("extraData");
        substitute.miniProgram = substitute.getIntent().getParcelableExtra("miniProgram");
        substitute.payAttentionPublicAddress = substitute.getIntent().getParcelableExtra("payAttentionPublicAddress");
    }
}

/*
 * Payment result posted as an event.
 */
package com.soldalin.android.model.event

import com.soldalin.socialshare.model.ShareOptions

/**
 * 支付结果：errCode 为微信返回码（0 成功），options.title 为提示，extra 为发起支付时 PayParams.extra。
 */
class PayEvent(val isSuccess: Boolean, val errCode: Int, val options: ShareOptions, val extra: String?) {
    /**
     * Derives errCode from the flag: 0 for success, -1 otherwise.
     */
    constructor(isSuccess: Boolean, options: ShareOptions, extra: String?) : this(isSuccess, if (isSuccess) 0 else -1, options, extra)
}

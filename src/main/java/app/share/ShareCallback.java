/*
 * Single-method listener that reports whether an operation succeeded, along with its options
 * entity.
 */
package app.share;

import com.soldalin.socialshare.model.ShareOptions;

public interface ShareCallback {

    // 是否成功
    // 信息实体
    void onResult(boolean isSuccess, ShareOptions entity);

}

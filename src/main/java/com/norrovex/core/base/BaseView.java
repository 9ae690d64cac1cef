package com.norrovex.core.base;

import android.content.Context;

/**
 * MVP 的 View
 */
public interface BaseView {
    /**
     * In BaseFragment this is met by Fragment.getContext(), which is null while the fragment is
     * detached.
     */
    Context getContext();
}

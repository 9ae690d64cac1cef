package com.norrovex.core.base

/**
 * MVP 的 Presenter，随页面销毁
 */
open class BasePresenter {
    /**
     * BaseFragment calls this from its onDestroy; the default does nothing.
     */
    open fun onDestroy() {}
}

/*
 * Calls onLazyLoad once per fragment instance, on its first onResume; later resumes skip it
 * because loaded stays true.
 */
package com.norrovex.core.base;

/**
 * 首次可见（onResume）时才加载数据的 Fragment
 */
public abstract class BaseLazyLoadFragment<P extends BasePresenter> extends BaseFragment<P> {

    private boolean loaded;

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            doLoad();
        }
    }

    public void doLoad() {
        onLazyLoad();
    }

    public void onLazyLoad() {
    }
}

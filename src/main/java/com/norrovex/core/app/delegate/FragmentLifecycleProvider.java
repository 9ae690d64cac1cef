/*
 * Supplies a new FragmentLifecycle on every get call, while the provider itself is one shared
 * instance, created lazily when getInstance first touches InstanceHolder.
 */
package com.norrovex.core.app.delegate;

/**
 * A creation functor for {@link FragmentLifecycle}.
 */
public final class FragmentLifecycleProvider implements f.a.a {
    @Override
    public FragmentLifecycle get() {
        return newFragmentLifecycle();
    }

    public static FragmentLifecycleProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static FragmentLifecycle newFragmentLifecycle() {
        return new FragmentLifecycle();
    }

    private static final class InstanceHolder {
        private static final FragmentLifecycleProvider INSTANCE = new FragmentLifecycleProvider();
    }
}

/*
 * Builds a FragmentDelegate and fills its fields from three providers held since construction. get
 * makes a new delegate through newFragmentDelegate, then resolves the cache at once with
 * cache.get(). The two callback providers are not resolved here: each is wrapped by d.b.a.a and
 * handed to FragmentDelegateInjector as a d.a value. Each get call returns a separate delegate,
 * and create is a static shorthand for the constructor.
 */
package com.norrovex.core.app.delegate;

import androidx.fragment.app.FragmentManager;

import com.norrovex.core.data.cache.Cache;

import java.util.List;

/**
 * A creation functor for {@link FragmentDelegate}.
 */
public final class FragmentDelegateFactory implements f.a.a {
  private final f.a.a<Cache<String, Object>> cache;

  private final f.a.a<FragmentManager.FragmentLifecycleCallbacks> activityCallbacksProvider;

  private final f.a.a<List<FragmentManager.FragmentLifecycleCallbacks>> fragmentCallbacksProvider;

  public FragmentDelegateFactory(f.a.a<Cache<String, Object>> cache, f.a.a<FragmentManager.FragmentLifecycleCallbacks> activityCallbacksProvider, f.a.a<List<FragmentManager.FragmentLifecycleCallbacks>> fragmentCallbacksProvider) {
    this.cache = cache;
    this.activityCallbacksProvider = activityCallbacksProvider;
    this.fragmentCallbacksProvider = fragmentCallbacksProvider;
  }

  @Override
  public FragmentDelegate get() {
    FragmentDelegate instance = newFragmentDelegate();
    // cache.get() runs inside get, so anything it throws propagates out of get before the delegate
    // is returned.
    FragmentDelegateInjector.setCache(instance, cache.get());
    FragmentDelegateInjector.setActivityCallbacks(instance, d.b.a.a(activityCallbacksProvider));
    FragmentDelegateInjector.setFragmentCallbacks(instance, d.b.a.a(fragmentCallbacksProvider));
    return instance;
  }

  public static FragmentDelegateFactory create(f.a.a<Cache<String, Object>> cache, f.a.a<FragmentManager.FragmentLifecycleCallbacks> activityCallbacksProvider, f.a.a<List<FragmentManager.FragmentLifecycleCallbacks>> fragmentCallbacksProvider) {
    return new FragmentDelegateFactory(cache, activityCallbacksProvider, fragmentCallbacksProvider);
  }

  public static FragmentDelegate newFragmentDelegate() {
    return new FragmentDelegate();
  }
}

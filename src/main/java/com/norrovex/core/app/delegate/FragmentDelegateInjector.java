/*
 * Static setters that assign a FragmentDelegate's cache and its two callback fields. The callbacks
 * are stored as d.a wrappers, in the form FragmentDelegateFactory.get passes them, not as resolved
 * callback objects.
 */
package com.norrovex.core.app.delegate;

import androidx.fragment.app.FragmentManager;

import com.norrovex.core.data.cache.Cache;

import java.util.List;

public final class FragmentDelegateInjector {
  public static void setCache(FragmentDelegate instance, Cache<String, Object> cache) {
    instance.cache = cache;
  }

  public static void setActivityCallbacks(FragmentDelegate instance, d.a<FragmentManager.FragmentLifecycleCallbacks> activityCallbacks) {
    instance.activityCallbacks = activityCallbacks;
  }

  public static void setFragmentCallbacks(FragmentDelegate instance, d.a<List<FragmentManager.FragmentLifecycleCallbacks>> fragmentCallbacks) {
    instance.fragmentCallbacks = fragmentCallbacks;
  }
}

/*
 * Static setters that write the given activity lifecycle callback objects directly into an
 * AppDelegate's activityLifecycle and activityCallbacks fields, replacing whatever those fields
 * held.
 */
package com.norrovex.core.app;

import android.app.Application;

public final class ActivityCallbacksInjector {
  public static void setActivityLifecycle(
      AppDelegate instance, Application.ActivityLifecycleCallbacks activityLifecycle) {
    instance.activityLifecycle = activityLifecycle;
  }

  public static void setActivityCallbacks(
      AppDelegate instance, Application.ActivityLifecycleCallbacks activityCallbacks) {
    instance.activityCallbacks = activityCallbacks;
  }
}

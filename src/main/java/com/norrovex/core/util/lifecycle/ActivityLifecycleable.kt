/*
 * Marks an Activity whose lifecycle Subject receives ActivityEvent values.
 */
package com.norrovex.core.util.lifecycle

import com.trello.rxlifecycle2.android.ActivityEvent

interface ActivityLifecycleable : Lifecycleable<ActivityEvent>

/*
 * Marks a Fragment whose lifecycle Subject receives FragmentEvent values.
 */
package com.norrovex.core.util.lifecycle

import com.trello.rxlifecycle2.android.FragmentEvent

interface FragmentLifecycleable : Lifecycleable<FragmentEvent>

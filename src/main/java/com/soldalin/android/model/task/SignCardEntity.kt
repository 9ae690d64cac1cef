/*
 * Immutable sign-card state; a new instance defaults to not turned.
 */
package com.soldalin.android.model.task

data class SignCardEntity(val isTurned: Boolean = false)

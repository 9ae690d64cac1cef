/*
 * Immutable holder of usr and pwd; both are required and non-null.
 */
package com.soldalin.android.model.event

class AutoLoginEvent(val usr: String, val pwd: String)

/*
 * Carries one required, non-null eventStr and nothing else.
 */
package com.soldalin.android.model.event

class SubmitTaskEvent(val eventStr: String)

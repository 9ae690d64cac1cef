/*
 * Has no fields, so its type alone carries its whole meaning.
 */
package com.soldalin.android.model.event

class InitLibraryEvent

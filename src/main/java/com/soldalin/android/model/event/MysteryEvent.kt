/*
 * Fields default to empty strings and a null callback; only pid can be reassigned.
 */
package com.soldalin.android.model.event

import com.norrovex.lib.widget.jsbridge.JsCallback

class MysteryEvent(val id: String = "", var pid: String = "", val status: String = "", val callback: JsCallback? = null)

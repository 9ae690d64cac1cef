/*
 * Carries one version string read from the JSON key version.
 */
package com.soldalin.android.model.home

import com.google.gson.annotations.SerializedName

data class VersionEntity(@SerializedName("version") val version: String)

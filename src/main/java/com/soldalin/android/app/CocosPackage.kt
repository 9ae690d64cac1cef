/*
 * Builds the asset paths under cocosPackage/release/ for the web-mobile JSON and zip files.
 */
package com.soldalin.android.app

object CocosPackage {

    const val HeaderPath = "cocosPackage/"
    const val mode = "release"
    val WebMobileJsonPath = HeaderPath + "${mode}/" + "web_mobile.json"
    val WebMobileZipPath = HeaderPath + "${mode}/" + "web-mobile.zip"
}

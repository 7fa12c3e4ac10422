/*
 * Reads this app's version name from the package manager, returning empty text when it is null.
 */
package com.github.kr328.clash

class AppVersionNameQuery(
    private val activity: ProfileActivity,
) {
    fun run(): String {
        return activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
    }
}

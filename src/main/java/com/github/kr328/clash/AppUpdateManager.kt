package com.github.kr328.clash

import android.content.Context

/**
 * Checks for a newer external APK. No update information source is configured for this build,
 * so every check answers null ("no update info"), which callers show as unavailable.
 */
class AppUpdateManager(private val context: Context) {
    /**
     * Returns null at once, so checkAppUpdate always ends in its unavailable toast.
     */
    suspend fun check(
        currentVersionCode: Long,
        currentVersionName: String,
        bypassCache: Boolean,
    ): UpdateCheckResult? = null
}

/*
 * Carries one update description: newest version, minimum supported code, prompt flags, download
 * URLs, keyed release notes and an optional rollout percentage.
 */
package com.github.kr328.clash

data class AppUpdateInfo(
    val latestVersionName: String,
    val latestVersionCode: Long,
    val minSupportedVersionCode: Long,
    val forceUpdate: Boolean,
    val showOnLaunch: Boolean,
    val apkUrl: String,
    val fallbackUrl: String,
    val apkUrls: List<String>,
    val releaseNotes: Map<String, String>,
    val downloadPageUrl: String,
    val rolloutPercent: Int?,
)

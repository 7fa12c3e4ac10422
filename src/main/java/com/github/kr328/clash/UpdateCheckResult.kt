package com.github.kr328.clash

/**
 * Carries the update info that was read; hasUpdate is false when it is not newer than this build.
 */
data class UpdateCheckResult(
    val info: AppUpdateInfo,
    val hasUpdate: Boolean,
    val isRequired: Boolean
)

package com.github.kr328.clash

/**
 * Info may be null, so callers should not assume update details exist when hasUpdate is false.
 */
data class UpdateCheckResult(
    val info: AppUpdateInfo?,
    val hasUpdate: Boolean,
    val isRequired: Boolean
)

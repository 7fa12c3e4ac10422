package com.github.kr328.clash

/**
 * Dropped by currentReturnTarget once accountKey differs from the trimmed account key.
 */
data class ManualReturnRecord(
    val accountKey: String,
    val target: ManualServerKey
)

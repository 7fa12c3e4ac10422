package com.github.kr328.clash.common.manifest

/**
 * Snapshot of environment, tenant, version and content hash that Manifest.next carries forward.
 */
data class LocalState(
    val environment: String,
    val tenant: String,
    val manifestVersion: Long,
    val contentHash: String,
)

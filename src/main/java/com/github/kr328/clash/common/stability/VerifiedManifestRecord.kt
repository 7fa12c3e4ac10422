/*
 * Data class holding a document with its version and content hash.
 */
package com.github.kr328.clash.common.stability

data class VerifiedManifestRecord(
    val document: String,
    val version: Long,
    val contentHash: String,
)

package com.github.kr328.clash.design

/** A saved copy of the active profile's node list, shown while the core is not running. */
data class CachedNodeCatalog(
    val snapshotAt: Long,
    val profileId: String,
    val profileName: String,
    val profileUpdatedAt: Long,
    val nodeTitles: List<String>,
    val nodeNames: List<String>?,
)

package com.github.kr328.clash.design

/** Decides which node-list snapshots are saved and which saved ones may still be shown. */
object CachedNodeCatalogPolicy {
    /** A snapshot older than this is not shown any more. */
    const val MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000

    /** Null when there is no profile or no node to save, or titles and names do not pair up. */
    fun create(
        generatedAt: Long,
        profileId: String,
        profileName: String,
        profileUpdatedAt: Long,
        nodeTitles: List<String>,
        nodeNames: List<String>,
    ): CachedNodeCatalog? {
        // Names must pair one to one with titles, e.g. 3 titles need exactly 3 names.
        if (profileId.isBlank() || nodeTitles.isEmpty() || nodeNames.size != nodeTitles.size) return null
        return CachedNodeCatalog(generatedAt, profileId, profileName, profileUpdatedAt, nodeTitles, nodeNames)
    }

    /**
     * A snapshot parsed from storage is usable only for the same profile, with nodes, names that
     * pair up with the titles, and an age between zero and [MAX_AGE_MS] at [now].
     */
    fun isUsable(catalog: CachedNodeCatalog, profileId: String, now: Long): Boolean {
        // Gson fills missing fields with null even where the type says otherwise.
        val titles: List<String>? = catalog.nodeTitles
        val names: List<String>? = catalog.nodeNames
        val id: String? = catalog.profileId
        if (id.isNullOrBlank() || id != profileId) return false
        // One blank title rejects the whole snapshot.
        if (titles.isNullOrEmpty() || titles.any { it.isNullOrBlank() }) return false
        // Missing names are tolerated; names that are present must match the titles in count.
        if (names != null && names.size != titles.size) return false
        val age = now - catalog.snapshotAt
        // A snapshot dated after now gives a negative age and is rejected; at MAX_AGE_MS =
        // 604800000, one exactly seven days old is still usable.
        return catalog.snapshotAt > 0L && age in 0L..MAX_AGE_MS
    }
}

package com.github.kr328.clash

import com.github.kr328.clash.common.Global
import com.github.kr328.clash.design.CachedNodeCatalog
import com.github.kr328.clash.design.CachedNodeCatalogPolicy
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.net.ProtocolInferHelper
import com.github.kr328.clash.service.util.importedDir
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The node list shown while the core is not running: the saved snapshot, else the profile file. */
object OfflineNodeCatalog {
    /**
     * A snapshot taken before the profile was last updated is replaced by the names read through
     * [loadRemoteProfileCatalog]; null when neither gives a node.
     */
    suspend fun load(
        cachedCatalog: CachedNodeCatalog?,
        profileId: String,
        profileName: String,
        profileUpdatedAt: Long,
        now: Long,
        loadRemoteProfileCatalog: suspend () -> List<String>,
    ): CachedNodeCatalog? {
        // Uses >=, so a snapshot taken at the current profile version is kept and nothing is read.
        if (cachedCatalog != null && cachedCatalog.profileUpdatedAt >= profileUpdatedAt) return cachedCatalog
        // A failed read counts as no names, which lets the older snapshot survive.
        val names = runCatching { loadRemoteProfileCatalog() }.getOrDefault(emptyList())
        // When create gives null, the stale snapshot is returned, or null if there was none.
        return CachedNodeCatalogPolicy.create(now, profileId, profileName, profileUpdatedAt, names, names)
            ?: cachedCatalog
    }

    /** The selectable node names of the profile's imported config.yaml. */
    suspend fun fromProfileFile(profile: Profile): List<String> = withContext(Dispatchers.IO) {
        // The path is importedDir/<uuid>/config.yaml; a profile without that file gives an empty
        // list.
        val file = Global.application.importedDir.resolve(profile.uuid.toString()).resolve("config.yaml")
        if (file.isFile) ProtocolInferHelper.parseSelectableProxyNames(file) else emptyList()
    }
}

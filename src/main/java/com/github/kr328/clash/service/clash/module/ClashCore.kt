/*
 * Wraps the engine calls the configuration module makes: loading files and profiles, and resetting
 * a group's selection, through one shared instance.
 */
package com.github.kr328.clash.service.clash.module

import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ProxySort
import java.io.File

/** The engine as the configuration module drives it. */
class ClashCore {
    suspend fun loadFile(directory: File) = loadNative(directory)

    suspend fun loadProfile(directory: File) {
        // Suspends until the engine's load completes.
        Clash.load(directory).await()
    }

    fun removeSelection(group: String) {
        // Points the selector back at the group's first member; a group with no members is left as
        // it is.
        Clash.queryGroup(group, ProxySort.Default).proxies.firstOrNull()?.let { Clash.patchSelector(group, it.name) }
    }

    companion object {
        val instance = ClashCore()
    }
}

/*
 * Holds a uniquely named scratch directory under the parent for one fetch; closing deletes it at
 * once, or waits until an assigned unfinished fetch completes.
 */
package com.github.kr328.clash.service

import java.io.Closeable
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Deferred

internal class ProfileFetchWorkspace(parent: File) : Closeable {
    val directory = File(parent, UUID.randomUUID().toString())
    var fetch: Deferred<Unit>? = null

    override fun close() {
        val active = fetch
        if (active == null || active.isCompleted) {
            directory.deleteRecursively()
        } else {
            active.invokeOnCompletion { directory.deleteRecursively() }
        }
    }
}

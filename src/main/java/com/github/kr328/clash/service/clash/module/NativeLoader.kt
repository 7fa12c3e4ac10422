/*
 * Suspends until the native bridge completes the deferred it was given along with the directory's
 * absolute path.
 */
package com.github.kr328.clash.service.clash.module

import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.bridge.Bridge

import java.io.File

import kotlinx.coroutines.CompletableDeferred

internal suspend fun loadNative(directory: File) {
    // Referencing Clash runs its object initializer before the bridge call.
    Clash
    CompletableDeferred<Unit>().also {
        Bridge.nativeLoad(it, directory.absolutePath)
    }.await()
}

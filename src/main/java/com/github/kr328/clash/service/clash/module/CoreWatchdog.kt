package com.github.kr328.clash.service.clash.module

import android.content.Context
import com.github.kr328.clash.service.util.BundledGeoAssets
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import java.io.IOException

/** Runs [block] with a time limit; a timeout is thrown as the cause of an IOException naming [name]. */
internal suspend fun <T> withCoreWatchdog(timeoutMs: Long, name: String, block: suspend () -> T): T = try {
    // withTimeout signals expiry with a TimeoutCancellationException, a kind of
    // CancellationException, so unwrapped it would pass for cancellation rather than failure.
    withTimeout(timeoutMs) { block() }
} catch (e: TimeoutCancellationException) {
    // Rethrown as an IOException so callers treat a timeout as an ordinary failure; the original
    // stays available as the cause.
    throw IOException("$name timed out", e)
}

/** Copies the bundled geodata files from the assets into the files directory where they are missing. */
internal fun restoreBundledGeoFiles(context: Context) {
    // A null listing becomes an empty set, so then nothing is copied.
    val assets = context.assets.list("")?.toSet().orEmpty()
    BundledGeoAssets.FILE_NAMES.filter { it in assets }.forEach { name ->
        val target = context.filesDir.resolve(name)
        // Existing files are never overwritten; only names both listed in FILE_NAMES and present
        // in the assets are copied.
        if (!target.isFile) context.assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
    }
}

/*
 * Runs a fetch with the given auth and turns any failure into null.
 */
package com.github.kr328.clash

import java.util.concurrent.CancellationException

internal suspend inline fun <T> fetchSubscription(
    crossinline fetch: suspend (String) -> T?,
    auth: String,
): T? {
    return try {
        fetch(auth)
    } catch (cancelled: CancellationException) {
        // Rethrown so cancellation still stops the calling coroutine.
        throw cancelled
    } catch (_: Exception) {
        null
    }
}

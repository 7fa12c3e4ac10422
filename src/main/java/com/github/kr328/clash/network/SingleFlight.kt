package com.github.kr328.clash.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Minimal request deduper with short-lived cache.
 */
class SingleFlight<T>(
    private val ttlMs: Long,
    private val now: () -> Long,
    private val scope: CoroutineScope
) {
    /**
     * At most one fetch runs at a time; concurrent callers share this Deferred until it completes.
     */
    private var inFlight: Deferred<T>? = null
    private var last: T? = null
    private var lastAt: Long = 0L

    suspend fun get(fetch: suspend () -> T): T {
        // Returning a fresh cached value from inside the lock skips starting or awaiting a fetch.
        val shared = synchronized(this) {
            // cache fresh
            last?.let { value ->
                if (now() - lastAt < ttlMs) return value
            }
            // reuse inflight
            inFlight ?: scope.async {
                // start new
                try {
                    fetch().also { result ->
                        synchronized(this@SingleFlight) {
                            last = result
                            lastAt = now()
                        }
                    }
                } finally {
                    // Cleared in finally so a failed or cancelled fetch lets the next caller start
                    // a new one.
                    synchronized(this@SingleFlight) { inFlight = null }
                }
            }.also { inFlight = it }
        }
        // awaited outside the lock so no suspension happens in the critical section
        return shared.await()
    }
}

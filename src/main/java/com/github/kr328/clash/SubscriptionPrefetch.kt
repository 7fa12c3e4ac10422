/*
 * Starts a subscription fetch early with async and keeps it with its auth, so a later awaitFor can
 * reuse that result.
 */
package com.github.kr328.clash

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class SubscriptionPrefetch<T>(
    private val auth: String,
    private val result: Deferred<T?>,
) {
    // The prefetched result is only reused when it was started for the same auth.
    suspend fun awaitFor(targetAuth: String, fetch: suspend () -> T?): T? {
        if (auth != targetAuth) {
            // A prefetch for a different auth is cancelled rather than left running.
            result.cancel()

            return fetch()
        }

        // A null result, including a failed prefetch, triggers a fresh fetch.
        return result.await() ?: fetch()
    }

    companion object {
        fun <T> start(
            scope: CoroutineScope,
            auth: String,
            fetch: suspend (String) -> T?,
        ): SubscriptionPrefetch<T> {
            return SubscriptionPrefetch(auth, scope.async { fetchSubscription(fetch, auth) })
        }
    }
}

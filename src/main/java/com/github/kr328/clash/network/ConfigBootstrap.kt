/*
 * Fetches a config response by asking every candidate host at once, retrying the whole set for up
 * to three rounds. fetch runs each round inside coroutineScope, so that round's requests belong to
 * it. fetchFromCandidates gathers one result per host through a channel and returns the first
 * response with code 1.
 */
package com.github.kr328.clash.network

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

object ConfigBootstrap {
    const val HOST_TIMEOUT_MS = 6_000L
    const val TOTAL_TIMEOUT_MS = 15_000L

    suspend fun fetch(
        candidates: List<String>,
        request: suspend (String) -> ConfigResponse?
    ): ConfigResponse? {
        if (candidates.isEmpty()) return null

        // Up to three rounds over all candidates, waiting longer before each retry
        repeat(3) { attempt ->
            if (attempt > 0) delay(500L * attempt)
            val result = coroutineScope {
                fetchFromCandidates(candidates, request)
            }
            if (result != null) return result
        }

        return null
    }

    // Queries all distinct candidates in parallel; the first successful response wins
    private suspend fun CoroutineScope.fetchFromCandidates(
        candidates: List<String>,
        request: suspend (String) -> ConfigResponse?
    ): ConfigResponse? {
        // Capacity is at least the number of distinct jobs, so no send ever waits for a receiver.
        val channel = Channel<ConfigResponse?>(candidates.size)
        val jobs = candidates.distinct().map { candidate ->
            launch {
                val response = try {
                    withTimeoutOrNull(HOST_TIMEOUT_MS) {
                        request(candidate)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }

                // Failures and timeouts still send null, so the loop below receives once per host.
                channel.send(response?.takeIf { it.code == 1 })
            }
        }

        try {
            repeat(jobs.size) {
                val result = channel.receive()
                if (result != null) return result
            }
            return null
        } finally {
            // Cancelling leftover requests lets coroutineScope return without waiting on slow
            // hosts.
            jobs.forEach { it.cancel() }
            channel.cancel()
        }
    }
}

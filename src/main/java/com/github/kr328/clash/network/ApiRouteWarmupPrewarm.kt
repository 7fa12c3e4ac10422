/*
 * Probes the candidates concurrently, at most three at once, and returns those whose probe
 * succeeded in their original order, since the results line up with the candidates by index.
 */
package com.github.kr328.clash.network

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun ApiRouteWarmup.prewarm(candidates: List<String>): List<String> = coroutineScope {
    val gate = Semaphore(3)
    // Read once before any probe starts, so later selection changes do not affect which entry is
    // skipped.
    val before = selected()
    val primary = candidates.firstOrNull()
    val results = candidates.map { url ->
        async {
            gate.withPermit {
                when {
                    // Skip the primary while another route is selected.
                    url == primary && before.isNotBlank() && before != primary -> false
                    else -> probe(url)
                }
            }
        }
    }.awaitAll()
    candidates.filterIndexed { i, _ -> results[i] }
}

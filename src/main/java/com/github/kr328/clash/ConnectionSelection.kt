@file:JvmName("ConnectionSelectionKt")

package com.github.kr328.clash

import kotlinx.coroutines.withTimeoutOrNull

// Runs the latency measurement, giving up with null once the timeout has passed.
suspend fun <T> measureSlowTipLatency(timeoutMillis: Long, measure: suspend () -> T): T? =
    withTimeoutOrNull(timeoutMillis) { measure() }

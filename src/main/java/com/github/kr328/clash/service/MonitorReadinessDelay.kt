/*
 * Suspends the calling coroutine for five seconds without blocking its thread.
 */
package com.github.kr328.clash.service

import kotlinx.coroutines.delay

internal suspend fun monitorReadinessDelay() {
    delay(5_000)
}

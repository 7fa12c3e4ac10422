package com.github.kr328.clash

class StaleProfileRefreshPolicy {
    /**
     * Keys and values are untyped, so callers must agree on what they store.
     */
    val consecutiveDeadSweeps = mutableMapOf<Any, Any?>()
    val minimumFailedNodes = 2
    /**
     * 60 * 60,000 ms = 3,600,000 ms, one hour.
     */
    val successCooldownMillis = 60 * 60_000L
}

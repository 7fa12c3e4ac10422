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

    /**
     * Refresh once [minimumFailedNodes] real nodes failed and none worked in two URL tests in a
     * row of [groupName], while connected over a usable network and outside the cooldown.
     */
    fun afterUrlTest(
        groupName: String,
        tunnelConnected: Boolean,
        defaultNetworkAvailable: Boolean,
        totalNodes: Int,
        usableNodes: Int,
        uncheckedNodes: Int,
        lastSuccessfulRefreshAtMillis: Long,
        nowMillis: Long,
    ): StaleProfileRefreshDecision {
        val failedNodes = totalNodes - usableNodes - uncheckedNodes
        if (!tunnelConnected || !defaultNetworkAvailable || usableNodes > 0 || failedNodes < minimumFailedNodes) {
            consecutiveDeadSweeps.remove(groupName)
            return StaleProfileRefreshDecision.Skip
        }
        val sweeps = ((consecutiveDeadSweeps[groupName] as? Int) ?: 0) + 1
        consecutiveDeadSweeps[groupName] = sweeps
        if (sweeps < 2) return StaleProfileRefreshDecision.Skip
        if (nowMillis - lastSuccessfulRefreshAtMillis in 0 until successCooldownMillis) {
            return StaleProfileRefreshDecision.Skip
        }
        consecutiveDeadSweeps.remove(groupName)
        return StaleProfileRefreshDecision.Refresh
    }
}

/** What [StaleProfileRefreshPolicy.afterUrlTest] decided. */
enum class StaleProfileRefreshDecision { Skip, Refresh }

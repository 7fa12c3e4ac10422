package com.github.kr328.clash.common.stability

/** When subscription fetches go through the core's local recovery listener. */
object SubscriptionResilience {
    /**
     * Query parameter names as compile-time constants, usable in annotations and when branches.
     */
    const val LEGACY_FETCH_HINT_QUERY = "fetch_hint"
    const val LEGACY_MIXED_PORT_QUERY = "mixed_port"

    /** The listener's port while resilience is on and the core runs; 0 otherwise. */
    fun recoveryTunnelPort(listenerPort: Int, enabled: Boolean, coreRunning: Boolean): Int =
        if (enabled && coreRunning && listenerPort in 1..65535) listenerPort else 0
}

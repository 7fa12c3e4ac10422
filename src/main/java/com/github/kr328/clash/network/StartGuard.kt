package com.github.kr328.clash.network

import kotlin.jvm.internal.Lambda

// Runs the action only while the route generation is still current; without state it runs directly.
class StartGuard(
    private val state: NetworkRouteState<String>?,
    private val generation: Long?,
) : Lambda<Unit>(1), (Any?) -> Unit {
    /**
     * Both state and generation must be non-null to guard; if either is null the action runs
     * unconditionally.
     */
    override fun invoke(p1: Any?) { val action = p1 as () -> Unit; if (state != null && generation != null) state.ifCurrent(generation, action) else action() }
}

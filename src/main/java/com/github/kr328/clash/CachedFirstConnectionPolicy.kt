package com.github.kr328.clash

import com.github.kr328.clash.network.SubscribeData

/**
 * Defines whether we can use cached subscription entitlement for first-start connectivity.
 * We only allow cache when it contains active node quota/expiry metadata and is recent enough.
 */
fun isCachedEntitlementUsable(
    data: SubscribeData?,
    enabled: Boolean,
    cachedAt: Long,
    cacheLimit: Long,
    now: Long,
): Boolean {
    if (data == null || !enabled) return false
    // Without a positive plan_id there is no active plan to connect with.
    if ((data.plan_id ?: 0) <= 0) return false

    // A negative cachedAt or one past cacheLimit rejects the cache, so callers pass an age-like
    // value here.
    if (cachedAt !in 0L..cacheLimit) return false

    val expiredAt = data.expired_at
    // Zero or null expiry means no expiry; otherwise the plan must outlive now.
    if (expiredAt != null && expiredAt > 0L && expiredAt <= now) return false

    val transferEnable = data.transfer_enable ?: data.plan?.transfer_enable ?: 0L
    // A missing or non-positive quota counts as unlimited, so only expiry limits the cache.
    if (transferEnable <= 0L) return true

    val upload = (data.u ?: 0L).coerceAtLeast(0L)
    val download = (data.d ?: 0L).coerceAtLeast(0L)
    // Written as a subtraction so that upload + download cannot overflow Long; e.g. quota 100,
    // upload 40 leaves download below 60.
    return upload < transferEnable && download < transferEnable - upload
}

package com.github.kr328.clash

import com.github.kr328.clash.service.remote.IClashManager

/**
 * Query fresh group names from the engine.
 */
private suspend fun queryFreshNames(
    manager: IClashManager,
    activity: ProxyActivity,
): List<String> =
    manager.queryProxyGroupNames(activity.uiStore.proxyExcludeNotSelectable)

package com.github.kr328.clash

import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.service.remote.IClashManager

/**
 * Query the group at the given position of the freshly-read name list.
 */
private suspend fun queryGroupAt(
    manager: IClashManager,
    freshNames: List<String>,
    index: Int,
    activity: ProxyActivity,
): ProxyGroup? =
    manager.queryProxyGroup(freshNames[index], activity.uiStore.proxySort)

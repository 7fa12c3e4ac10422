/*
 * Queries the named proxy group, passing the activity's current proxy sort, read fresh on each
 * call.
 */
package com.github.kr328.clash

import com.github.kr328.clash.service.remote.IClashManager

class GroupQuery(private val name: String, private val activity: ProxyActivity) {
    suspend operator fun invoke(manager: IClashManager) =
        manager.queryProxyGroup(name, activity.uiStore.proxySort)
}

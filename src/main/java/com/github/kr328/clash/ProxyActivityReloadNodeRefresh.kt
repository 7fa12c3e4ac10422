/*
 * Reloads the group at an index through doReload with the NODE_REFRESH tag.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.ProxyDesign

suspend fun ProxyActivity.reloadGroup(index: Int, design: ProxyDesign) =
        doReload(index, design, "[NODE_REFRESH]")

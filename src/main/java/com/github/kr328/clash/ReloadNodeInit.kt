package com.github.kr328.clash

import com.github.kr328.clash.design.ProxyDesign

/**
 * Reloads the proxy list from the first group, tagged NODE_INIT.
 */
private suspend fun ProxyActivity.reloadNodeInit(design: ProxyDesign) {
    // Index 0 means reloading starts from the first group.
    doReload(0, design, "[NODE_INIT]")
}

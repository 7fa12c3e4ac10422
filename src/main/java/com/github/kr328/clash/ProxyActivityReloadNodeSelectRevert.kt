/*
 * Reverts a selection by reloading group 0 through doReload; the request itself is ignored.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.ProxyDesign

suspend fun ProxyActivity.revertSelection(
    @Suppress("UNUSED_PARAMETER") request: ProxyDesign.Request.Select,
    design: ProxyDesign,
) =
        doReload(0, design, "[NODE_SELECT_REVERT]")

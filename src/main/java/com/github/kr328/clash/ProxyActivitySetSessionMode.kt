/*
 * Builds a withClash action that reads the session override, sets its mode from a PatchMode
 * request, and writes it back.
 */
package com.github.kr328.clash

import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.design.ProxyDesign
import com.github.kr328.clash.service.remote.IClashManager

/** The session-override mode patch for a [ProxyDesign.Request.PatchMode], run inside withClash. */
fun patchModeAction(request: ProxyDesign.Request): suspend IClashManager.() -> Unit =
    { applySessionMode(this, request) }

private suspend fun applySessionMode(
                manager: IClashManager,
                request: ProxyDesign.Request,
            ) {
                // The cast throws ClassCastException for any request that is not a PatchMode.
                val mode = (request as ProxyDesign.Request.PatchMode).mode
                val overrideSlot = Clash.OverrideSlot.Session
                val override = manager.queryOverride(overrideSlot)
                override.mode = mode
                // Other override fields keep their queried values, since only mode changes before
                // the patch.
                manager.patchOverride(overrideSlot, override)
            }

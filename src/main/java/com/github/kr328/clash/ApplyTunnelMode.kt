/*
 * Suspending callback that sets the Clash tunnel mode on the IO dispatcher.
 */
package com.github.kr328.clash

import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.util.withClash
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ApplyTunnelMode(private val selected: TunnelState.Mode) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withClash(Dispatchers.IO) {
            // Reads the current session override, changes only its mode, then patches that same
            // object back, so the other session fields are kept.
            queryOverride(Clash.OverrideSlot.Session)
                .apply {
                    mode = selected
                    patchOverride(Clash.OverrideSlot.Session, this)
                }
        }
    }
}

/*
 * Ignores the given switches and asks the remote service to sync recovery switches.
 */
package com.github.kr328.clash.remote

import com.github.kr328.clash.design.RecoverySwitches

internal object SwitchesSyncHandler : (RecoverySwitches) -> Unit {
    override fun invoke(switches: RecoverySwitches) {
        Remote.service.syncRecoverySwitches()
    }
}

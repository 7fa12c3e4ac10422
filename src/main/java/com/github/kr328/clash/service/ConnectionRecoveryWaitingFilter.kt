/*
 * Keeps a pending entry unless manual suggestion is on and the entry's epoch equals the current
 * manual epoch.
 */
package com.github.kr328.clash.service

internal object ConnectionRecoveryWaitingFilter :
    (Map.Entry<*, ConnectionRecovery.Pending>) -> Boolean {
    override fun invoke(entry: Map.Entry<*, ConnectionRecovery.Pending>): Boolean =
        !ServiceRecoveryFlags.current.manualSuggest ||
            entry.value.epoch != ServiceRecoveryFlags.manualEpoch
}

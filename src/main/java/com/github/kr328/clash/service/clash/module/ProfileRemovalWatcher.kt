package com.github.kr328.clash.service.clash.module

import kotlinx.coroutines.channels.ReceiveChannel

private suspend fun ConfigurationModule.watchProfileRemoval(changes: ReceiveChannel<*>) {
    while (true) {
        // The check runs before the first receive, so a profile already missing stops immediately.
        if (store.getActiveProfile() == null) {
            return stopForMissingProfile()
        }

        changes.receive()
    }
}

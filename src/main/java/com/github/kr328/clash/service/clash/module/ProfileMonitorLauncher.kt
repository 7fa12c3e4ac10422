package com.github.kr328.clash.service.clash.module

import com.github.kr328.clash.service.data.Imported

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun ConfigurationModule.launchProfileMonitor(scope: CoroutineScope, active: Imported) {
    // The job is kept in evidence so the monitor can later be cancelled or awaited.
    this.evidence = scope.launch {
        connectionRecovery.monitor(active.uuid)
    }
}

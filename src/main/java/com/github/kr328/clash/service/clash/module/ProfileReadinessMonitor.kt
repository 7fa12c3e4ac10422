package com.github.kr328.clash.service.clash.module

private suspend fun ConfigurationModule.monitorProfileReadiness() {
    // Suspends for as long as the selectors' readiness monitor runs.
    selectors.monitorReadiness()
}

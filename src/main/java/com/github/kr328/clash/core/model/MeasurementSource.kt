package com.github.kr328.clash.core.model

/** Where a measurement came from. */
enum class MeasurementSource {
    /**
     * Parcelizer writes this by index inside ProxyGroup, so keep the order.
     */
    Unknown,
    HealthCheck,
}

package com.github.kr328.clash.core.model

import kotlinx.serialization.Serializable

/** A delay measured for a proxy within one selection scope, with the time it completed. */
@Serializable
data class Measurement(
    val scope: Long,
    val source: MeasurementSource,
    val delay: Int,
    val completedAtMs: Long,
)

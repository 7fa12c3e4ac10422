/*
 * Immutable result pairing an optional protocol with its inference source and matched target.
 */
package com.github.kr328.clash.service.net

data class ProtocolInference(
    val protocol: String?,
    val requiresHy2Compat: Boolean,
    val source: InferenceSource,
    val matchedTarget: String?,
)

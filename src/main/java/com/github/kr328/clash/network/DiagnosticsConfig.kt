/*
 * Holds optional diagnostics settings, and both fields default to null.
 */
package com.github.kr328.clash.network

data class DiagnosticsConfig(
    val enabled: Boolean? = null,
    val sampleRate: Double? = null
)

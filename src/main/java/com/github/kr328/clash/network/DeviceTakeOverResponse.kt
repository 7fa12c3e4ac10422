package com.github.kr328.clash.network

/**
 * Envelope for a take-over reply: optional data plus code, message and status strings.
 */
data class DeviceTakeOverResponse(
    val data: DeviceTakeOverData? = null,
    val code: String? = null,
    val message: String? = null,
    val status: String? = null
)

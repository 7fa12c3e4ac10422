package com.github.kr328.clash.network

/**
 * Envelope for a device status reply: optional data, message and status.
 */
data class DeviceStatusResponse(
    val data: DeviceStatusData? = null,
    val message: String? = null,
    val status: String? = null
)

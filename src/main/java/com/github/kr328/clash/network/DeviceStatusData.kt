/*
 * Device quota snapshot with the device limit, online count and over flag, each null when the JSON
 * omits it.
 */
package com.github.kr328.clash.network

import com.google.gson.annotations.SerializedName

data class DeviceStatusData(
    @SerializedName("device_limit")
    val deviceLimit: Int? = null,
    @SerializedName("online_count")
    val onlineCount: Int? = null,
    val over: Boolean? = null
)

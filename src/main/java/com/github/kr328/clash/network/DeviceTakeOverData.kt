/*
 * Take-over result: a code, the delay from effective_within_sec in seconds, and the
 * subscribe_refresh flag, all nullable.
 */
package com.github.kr328.clash.network

import com.google.gson.annotations.SerializedName

data class DeviceTakeOverData(
    val code: String? = null,
    @SerializedName("effective_within_sec")
    val effectiveWithinSec: Int? = null,
    @SerializedName("subscribe_refresh")
    val subscribeRefresh: Boolean? = null
)

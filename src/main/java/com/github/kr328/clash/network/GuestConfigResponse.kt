/*
 * Wraps optional GuestConfigData, which is null when no data is present.
 */
package com.github.kr328.clash.network

data class GuestConfigResponse(
    val data: GuestConfigData?
)

/*
 * Holds an optional try_out_hour value, which is null when absent.
 */
package com.github.kr328.clash.network

data class GuestConfigData(
    val try_out_hour: Int?
)

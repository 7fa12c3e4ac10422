/*
 * Subscription details read by Gson, with each SerializedName tying a property to its JSON key.
 * Every field is nullable, so keys missing from the JSON stay null, and plan holds a nested
 * PlanData object.
 */
package com.github.kr328.clash.network

import com.google.gson.annotations.SerializedName

data class SubscribeData(
    @SerializedName("plan_id") val plan_id: Int?,
    @SerializedName("token") val token: String?,
    @SerializedName("expired_at") val expired_at: Long?,
    @SerializedName("u") val u: Long?,
    @SerializedName("d") val d: Long?,
    @SerializedName("transfer_enable") val transfer_enable: Long?,
    @SerializedName("email") val email: String?,
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("plan") val plan: PlanData?,
    @SerializedName("subscribe_url") val subscribe_url: String?,
    @SerializedName("reset_day") val reset_day: String?,
    @SerializedName("device_limit") val device_limit: Int?
)

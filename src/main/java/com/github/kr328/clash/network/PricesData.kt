/*
 * Holds per-period prices from JSON as nullable strings, each bound to its key by SerializedName.
 */
package com.github.kr328.clash.network

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets it sit inside a serialized PlanData, and string values must be parsed before
 * any arithmetic.
 */
data class PricesData(
    @SerializedName("monthly")
    val monthly: String?,
    @SerializedName("quarterly")
    val quarterly: String?,
    @SerializedName("half_yearly")
    val half_yearly: String?,
    @SerializedName("yearly")
    val yearly: String?,
    @SerializedName("two_yearly")
    val two_yearly: String?,
    @SerializedName("three_yearly")
    val three_yearly: String?,
    @SerializedName("onetime")
    val onetime: String?,
    @SerializedName("reset_traffic")
    val reset_traffic: String?
) : Serializable

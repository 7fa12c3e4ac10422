/*
 * Holds one plan read from JSON, each property bound to its key through Gson's SerializedName.
 * Only id, name and content are declared non-null, and every other field may be null, so readers
 * must handle missing values. Prices appear twice: once as per-period Double fields and once as
 * strings in the nested PricesData.
 */
package com.github.kr328.clash.network

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable lets a whole plan be written as a Java serialized object. That relies
 * on the nested PricesData also implementing Serializable.
 */
data class PlanData(

    // 基本信息
    @SerializedName("id")
    val id: Int,

    @SerializedName("group_id")
    val group_id: Int?,

    @SerializedName("transfer_enable")
    val transfer_enable: Long?,

    @SerializedName("name")
    val name: String,

    @SerializedName("speed_limit")
    val speed_limit: Long?,

    @SerializedName("show")
    val show: Boolean?,

    @SerializedName("sort")
    val sort: Int?, // 允许为空

    @SerializedName("renew")
    val renew: Boolean?,

    @SerializedName("content")
    val content: String,

    // 嵌套价格对象
    @SerializedName("prices")
    val prices: PricesData?, // 使用嵌套对象来表示 JSON 对象

    // 单独的价格字段
    @SerializedName("month_price")
    val month_price: Double?,

    @SerializedName("quarter_price")
    val quarter_price: Double?,

    @SerializedName("half_year_price")
    val half_year_price: Double?,

    @SerializedName("year_price")
    val year_price: Double?,

    @SerializedName("two_year_price")
    val two_year_price: Double?,

    @SerializedName("three_year_price")
    val three_year_price: Double?,

    @SerializedName("onetime_price")
    val onetime_price: Double?,

    @SerializedName("reset_price")
    val reset_price: Double?,

    @SerializedName("reset_traffic_method")
    val reset_traffic_method: Int?, // 允许为空

    @SerializedName("capacity_limit")
    val capacity_limit: Long?, // 使用 Long? 来处理可能为 null 的情况

    @SerializedName("created_at")
    val created_at: Long?,

    @SerializedName("updated_at")
    val updated_at: Long? // 允许为空
) : Serializable

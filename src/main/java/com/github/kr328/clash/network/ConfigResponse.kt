/*
 * Holds one parsed configuration reply as Gson-mapped fields: service base URLs, registration,
 * payment and support links, optional DoH and chat settings, payment maintenance flags, banner
 * lists, diagnostics, and the reply's own message and code.
 */
package com.github.kr328.clash.network

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ConfigResponse(
    val baseURL: String,
    val baseURLs: List<String>? = null,
    @SerializedName("doh_servers")
    val dohServers: JsonElement? = null,
    val baseDYURL: String,
    val subHosts: List<String>? = null,
    val mainregisterURL: String,
    val paymentURL: String,
    val telegramurl: String,
    val websiteURL: String,
    @SerializedName("chatwoot_url")
    val chatwootUrl: String? = null,
    @SerializedName("chatwoot_token")
    val chatwootToken: String? = null,
    @SerializedName("pay_maintenance")
    val payMaintenance: Boolean? = null,
    @SerializedName("pay_maintenance_methods")
    val payMaintenanceMethods: JsonElement? = null,
    @SerializedName("pay_maintenance_message")
    val payMaintenanceMessage: JsonElement? = null,
    @SerializedName("welcome_message")
    val welcomeMessage: JsonElement? = null,
    @SerializedName("update_prompt_message")
    val updatePromptMessage: JsonElement? = null,
    @SerializedName("download_page_url")
    val downloadPageUrl: String? = null,
    val banners: List<BannerItem>,
    @SerializedName("banners_v2")
    val bannersV2: List<BannerItem>? = null,
    val diagnostics: DiagnosticsConfig? = null,
    val stability: JsonElement? = null,
    val urgentNotice: JsonElement? = null,
    val turnstileSiteKey: String? = null,
    val message: String,
    val code: Int,
)

/*
 * Sends device status and takeover requests through ApiFallbackManager and turns the replies into
 * plain values. queryDeviceStatus gives the status data, or null on a blank token, a failed HTTP
 * status or any exception. requestTakeOver passes the HTTP code and body to parseTakeOverResult,
 * which maps them to one of four TakeOverResult cases. Dismiss covers a blank token, an exception
 * and every unrecognised reply.
 */
package com.github.kr328.clash.network

object DeviceTakeoverPolicy {

    sealed class TakeOverResult {
        data class Success(val effectiveWithinSec: Int?, val subscribeRefresh: Boolean) : TakeOverResult()
        object RateLimited : TakeOverResult()
        object NotOver : TakeOverResult()
        object Dismiss : TakeOverResult()
    }

    suspend fun queryDeviceStatus(token: String): DeviceStatusData? {
        if (token.isBlank()) return null
        return try {
            val response = ApiFallbackManager.executeWithFallback(
                tag = CnFallbackUtil.LOG_TAG_API
            ) { service -> service.getDeviceStatus(token) }
            if (response?.raw()?.isSuccessful == true) {
                response.body()?.data
            } else null
        } catch (e: Exception) {
            null
        }
    }

    suspend fun requestTakeOver(token: String): TakeOverResult {
        if (token.isBlank()) return TakeOverResult.Dismiss
        return try {
            val response = ApiFallbackManager.executeWithFallback(
                tag = CnFallbackUtil.LOG_TAG_API,
                forwardSuccessResponse = true
            ) { service -> service.requestDeviceTakeOver(token) }
            // A missing response becomes -1, which is outside 200..299, so parseTakeOverResult
            // returns Dismiss.
            val code = response?.raw()?.code ?: -1
            parseTakeOverResult(code, response?.body())
        } catch (e: Exception) {
            TakeOverResult.Dismiss
        }
    }

    @JvmStatic
    fun parseTakeOverResult(httpCode: Int, body: DeviceTakeOverResponse?): TakeOverResult {
        // An HTTP 429 is checked before the 2xx range, so it gives RateLimited whatever the body
        // says.
        if (httpCode == 429) return TakeOverResult.RateLimited
        if (httpCode !in 200..299 || body == null) return TakeOverResult.Dismiss
        // The code in data wins over the top-level code and is compared in lowercase. For example,
        // data.code "OK" gives Success even if body.code is "not_over".
        val code = body.data?.code?.lowercase() ?: body.code?.lowercase()
        return when (code) {
            "ok" -> TakeOverResult.Success(body.data?.effectiveWithinSec, body.data?.subscribeRefresh == true)
            "rate_limited" -> TakeOverResult.RateLimited
            "not_over" -> TakeOverResult.NotOver
            else -> TakeOverResult.Dismiss
        }
    }
}

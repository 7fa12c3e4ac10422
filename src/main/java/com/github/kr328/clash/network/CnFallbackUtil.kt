/*
 * Stateless helpers that sort failed subscription and API requests into short reason labels and
 * decide when a response calls for a fallback. `shouldFallbackOnApiResponse` combines a status
 * check, an HTML content-type check and a body check built on the challenge detector. `reasonOf`
 * and `reasonOfHttp` produce labels that go to `logFailHost` together with a host from
 * `extractHost` and one of the two log tags.
 */
package com.github.kr328.clash.network

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.io.EOFException
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URISyntaxException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import retrofit2.Response

internal object CnFallbackUtil {
    private const val INVALID_HOST = "invalid"
    const val LOG_TAG_SUB = "CN_SUB_FALLBACK"
    const val LOG_TAG_API = "CN_API_FALLBACK"

    private val CLOUDFLARE_MARKERS = listOf(
        "Just a moment",
        "Cloudflare",
        "cf-chl",
        "Attention Required",
        "Checking your browser",
    )

    fun extractHost(url: String?): String {
        if (url.isNullOrBlank()) return ""
        return try {
            URI(url)
                .host
                ?.takeIf { it.isNotBlank() && it.none { ch -> ch.isISOControl() } }
        } catch (e: URISyntaxException) {
            null
        } ?: INVALID_HOST
    }

    fun logFailHost(tag: String, host: String, reason: String) {
        Log.w(tag, "failed host=$host reason=$reason")
    }

    /**
     * Uses a substring match on the lowercased header, so "text/html; charset=utf-8" also counts.
     */
    fun isHtmlResponse(contentType: String?): Boolean {
        if (contentType.isNullOrBlank()) return false
        val mime = contentType.lowercase()
        return mime.contains("text/html") || mime.contains("application/xhtml")
    }

    fun isCloudflareChallenge(body: String?): Boolean {
        if (body.isNullOrBlank()) return false
        // Any body containing "<html" counts, so every HTML page is treated as a challenge; the
        // markers catch fragments that lack that tag.
        if (body.contains("<html", ignoreCase = true)) return true
        return CLOUDFLARE_MARKERS.any { marker -> body.contains(marker, ignoreCase = true) }
    }

    /**
     * Case-sensitive substring check, so a body with any one of the three keys anywhere in it
     * passes.
     */
    fun looksLikeProxyConfig(body: String?): Boolean =
        !body.isNullOrBlank() && (
            body.contains("proxies:") ||
                body.contains("proxy-groups:") ||
                body.contains("rules:")
        )

    fun shouldFallbackOnApiResponse(response: Response<*>?, body: String?): Boolean {
        // No response at all means a fallback.
        if (response == null) return true
        val raw = response.raw()
        val status = raw.code
        // Statuses not listed here, such as 404, don't trigger a fallback on their own and still
        // go through the header and body checks.
        if (status == 403 || status == 408 || status == 425 || status == 429 || status in 500..599) {
            return true
        }

        // OkHttp header lookup ignores case, so "content-type" is matched too.
        if (isHtmlResponse(raw.headers["Content-Type"])) return true

        return isCloudflareChallenge(body)
    }

    fun reasonOf(throwable: Throwable?): String {
        if (throwable == null) return "unknown"
        // The specific types come before the `IOException` branch, which would otherwise catch
        // most of them. `TimeoutException` and `JsonParseException` are not IOExceptions and need
        // their own cases.
        return when (throwable) {
            is SocketTimeoutException, is TimeoutException -> "timeout"
            is UnknownHostException -> "dns"
            is SSLHandshakeException, is SSLException -> "ssl"
            is SocketException -> "socket"
            is JsonParseException, is MalformedJsonException -> "invalid_json"
            is EOFException -> "empty_response"
            is IOException -> {
                // The first matching keyword wins, so "Connection reset by peer" becomes "reset",
                // and a message mentioning both timeout and reset becomes "timeout".
                val msg = (throwable.message ?: "").lowercase()
                when {
                    msg.contains("timeout") -> "timeout"
                    msg.contains("refused") -> "refused"
                    msg.contains("reset") -> "reset"
                    msg.contains("resolve") -> "dns"
                    msg.contains("ssl") -> "ssl"
                    else -> "io"
                }
            }
            else -> "exception"
        }
    }

    /**
     * Each branch yields the same text as the `else` case, so the result is always "http_"
     * followed by the code, for example 500 gives "http_500".
     */
    fun reasonOfHttp(status: Int): String = when (status) {
        403 -> "http_403"
        408 -> "http_408"
        425 -> "http_425"
        429 -> "http_429"
        502 -> "http_502"
        503 -> "http_503"
        504 -> "http_504"
        else -> "http_$status"
    }
}

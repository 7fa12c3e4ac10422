/*
 * Checks whether a URL serves a usable proxy config, through the tunnel client or the direct
 * client. A 2xx reply passes only if CnFallbackUtil finds it non-HTML, not a Cloudflare challenge
 * and config-like. Only direct attempts update HostHealthCache.
 */
package com.github.kr328.clash.network

import com.github.kr328.clash.common.stability.HostHealthCache

import java.util.concurrent.CancellationException

import kotlin.io.use

import okhttp3.OkHttpClient
import okhttp3.Request

class SubscriptionHealthProbe(
    private val tunnel: OkHttpClient?,
    private val direct: OkHttpClient
) : (String, Boolean) -> Boolean {

    override fun invoke(url: String, viaTunnel: Boolean): Boolean {
        // With no tunnel client, the tunnel route returns false without sending a request, so the
        // !! below cannot throw.
        if (viaTunnel && tunnel == null) return false
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "ClashforWindows/0.19.23")
            .build()
        val call = (if (viaTunnel) tunnel else direct)!!.newCall(request)
        return try {
            call.execute().use { response ->
                if (!viaTunnel) HostHealthCache.recordSuccess(url)
                // This runs after success is recorded, so a direct non-2xx reply still marks the
                // host healthy.
                if (response.code !in 200..299) return false
                val body = response.body?.source()
                body?.request(65536L)
                // Only the first 64 KiB is read and checked; a 2,000-byte body gives a 2,000-byte
                // snapshot.
                val payload = body?.buffer?.snapshot(minOf(65536L, body.buffer.size).toInt())?.utf8()
                val contentType = response.headers.get("Content-Type")
                !CnFallbackUtil.isHtmlResponse(contentType) &&
                    !CnFallbackUtil.isCloudflareChallenge(payload) &&
                    CnFallbackUtil.looksLikeProxyConfig(payload)
            }
        } catch (tr: Throwable) {
            // Cancellation stops the HTTP call and is rethrown rather than returned as false.
            if (tr is CancellationException) {
                call.cancel()
                throw tr
            }
            if (!viaTunnel) {
                HostHealthCache.recordFailure(url, CnFallbackUtil.reasonOf(tr))
            }
            false
        }
    }
}

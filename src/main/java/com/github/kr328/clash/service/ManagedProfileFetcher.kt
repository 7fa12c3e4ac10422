/*
 * Downloads a subscription profile from one of several candidate URLs and keeps the first copy
 * that passes validation. validatedSource builds and orders the candidates, then tries each one
 * over a direct client and, when a proxy port is given, a proxied client. Each attempt clears the
 * workspace, lets download follow redirects by hand and writeConfig store the body under a size
 * cap, then runs validate on the workspace directory. Failed downloads are recorded in
 * HostHealthCache and the loop moves on. The first validated attempt records success and returns,
 * while progress goes to an observer that is dropped if it throws.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.common.stability.ApiCandidatePolicy
import com.github.kr328.clash.common.stability.HostDemotionPolicy
import com.github.kr328.clash.common.stability.HostHealthCache
import com.github.kr328.clash.common.stability.ManifestOriginGuard
import com.github.kr328.clash.common.util.coreSubscriptionUserAgentSuffix
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.service.remote.IFetchObserver
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

/**
 * download calls require on both redirect flags, so any client passed in must keep followRedirects
 * and followSslRedirects off. The default validate hands the directory to Clash.fetchAndValid.
 */
internal class ManagedProfileFetcher(
    val client: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .callTimeout(60, TimeUnit.SECONDS)
        .build(),
    val validate: (File, (FetchStatus) -> Unit) -> Deferred<Unit> =
        { config, observer ->
            Clash.fetchAndValid(
                config,
                "",
                false,
                observer,
            )
        },
) {
    suspend fun validatedSource(
        context: android.content.Context,
        workspace: ProfileFetchWorkspace,
        url: String,
        proxyPort: Int,
        initialObserver: IFetchObserver?,
    ): ManagedFetchResult {
        val manifestOrigins = ManifestOriginGuard.subscriptionOrigins(System.currentTimeMillis(), true)
        // The given URL comes first and distinct drops repeats, so a fallback equal to it is tried
        // only once. Entries whose trustedProfileOrigin() is null are removed.
        val candidates = listOf(url)
            .plus(ApiCandidatePolicy.buildSubFallbackUrls(url, manifestOrigins))
            .distinct()
            .filter { it.trustedProfileOrigin() != null }
        // With no usable candidate, this fails before any network call or workspace change.
        if (candidates.isEmpty()) throw IOException("Subscription fetch unavailable")
        // Set before HostHealthCache.order and the record calls below, which run against this
        // context.
        HostHealthCache.appContext = context.applicationContext ?: context
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val version = packageInfo.versionName.orEmpty()
        val userAgent = "ClashMetaForAndroid/$version${coreSubscriptionUserAgentSuffix(version, context.packageName)}"
        // The direct client is always tried first. A proxied copy is added only when proxyPort >
        // 0, so each candidate gets at most two attempts.
        val transports = buildList {
            add(client)
            if (proxyPort > 0) {
                add(
                    client.newBuilder()
                        .proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress("", proxyPort)))
                        .build(),
                )
            }
        }
        val config = workspace.directory.resolve("config.yaml")
        var observing = initialObserver

        // A failing observer is dropped so the fetch itself keeps going.
        fun status(update: FetchStatus) {
            try {
                observing?.updateStatus(update.progressForObserver())
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                observing = null
            }
        }

        // Progress and max of -1 signal a fetch with no known size.
        status(FetchStatus(FetchStatus.Action.FetchConfiguration, emptyList(), -1, -1, null, null, null, null, null))
        HostHealthCache.order(candidates).forEach { candidate ->
            transports.forEach { transport ->
                coroutineContext.ensureActive()
                // Clearing and recreating the directory for every attempt keeps files from an
                // earlier failed attempt out of validation.
                if (!workspace.directory.deleteRecursively() || !workspace.directory.mkdirs()) {
                    throw IOException("Subscription workspace unavailable")
                }
                val fetched = try {
                    // runInterruptible lets coroutine cancellation interrupt the blocking OkHttp
                    // call.
                    val result = runInterruptible {
                        transport.download(
                            url = candidate,
                            userAgent = userAgent,
                            configFile = config,
                        )
                    }
                    coroutineContext.ensureActive()
                    result
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    // If the failure came from cancellation, this throws instead of blaming the
                    // host.
                    coroutineContext.ensureActive()
                    // IOExceptions raised by download itself, such as "Too many redirects", fall
                    // through to the else branch.
                    val reason = when (error) {
                        is UnknownHostException -> "dns"
                        is SocketTimeoutException -> "timeout"
                        is SSLException -> "ssl"
                        is SocketException -> "socket"
                        else -> HostDemotionPolicy.connectFailureReasonOf(error.message)
                    }
                    HostHealthCache.recordFailure(candidate, reason)
                    // This returns from the inner forEach only, so the next transport for the same
                    // candidate is tried.
                    return@forEach
                }
                try {
                    val validation = validate(workspace.directory, ::status)
                    // The Deferred is stored on the workspace before awaiting, so holders of the
                    // workspace can reach the running validation.
                    workspace.fetch = validation
                    validation.await()
                } catch (error: CancellationException) {
                    throw error
                } catch (_: Exception) {
                    coroutineContext.ensureActive()
                    // A validation failure moves to the next transport without recording a host
                    // failure.
                    return@forEach
                }
                coroutineContext.ensureActive()
                HostHealthCache.recordSuccess(candidate)
                // The result keeps the final URL after redirects. Any subscription headers found
                // are also sent to the observer.
                return fetched.also { result -> result.info?.let { status(it) } }
            }
        }
        throw IOException("Subscription fetch unavailable")
    }

    // Redirects are followed by hand so that every hop is checked against the trusted origins.
    private fun OkHttpClient.download(
        url: String,
        userAgent: String,
        configFile: File,
    ): ManagedFetchResult {
        require(!followRedirects && !followSslRedirects)
        var location = url.toHttpUrlOrNull() ?: throw IOException("Invalid subscription source")
        if (location.queryParameter("flag").isNullOrEmpty()) {
            location = location.newBuilder().setQueryParameter("flag", "meta").build()
        }
        // That allows 11 requests: the original URL plus up to 10 redirect hops.
        repeat(MAX_REDIRECTS + 1) {
            // The first URL and every redirect target are checked, so a redirect cannot leave the
            // accepted origins.
            if (location.toString().trustedProfileOrigin() == null) {
                throw IOException("Subscription origin unavailable")
            }
            val request = Request.Builder()
                .url(location)
                .header("User-Agent", userAgent)
                .build()
            val next = newCall(request).execute().use { response ->
                val redirect = when (response.code) {
                    307, 308 -> true
                    in 300..303 -> true
                    else -> false
                }
                if (!redirect) {
                    if (!response.isSuccessful) throw IOException("Subscription fetch failed")
                    writeConfig(response.body ?: throw IOException("Empty subscription"), configFile)
                    return ManagedFetchResult(
                        location.toString(),
                        info = subscriptionInfo(response.headers),
                    )
                }
                val header = response.header("Location") ?: throw IOException("Invalid redirect")
                // A relative Location is resolved against the current URL. A value that cannot be
                // resolved gives null and fails.
                location.resolve(header) ?: throw IOException("Invalid redirect")
            }
            location = next
        }
        throw IOException("Too many redirects")
    }

    private fun writeConfig(body: ResponseBody, destination: File) {
        try {
            // A declared length over the cap is rejected at once. An unknown length (-1) passes
            // and is caught by the counted copy below.
            if (body.contentLength() > MAX_CONFIG_BYTES) {
                throw IOException("Subscription exceeds size limit")
            }
            var copied = 0L
            body.source().inputStream().use { input ->
                destination.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        copied += read
                        // The check runs before writing, so no more than MAX_CONFIG_BYTES ever
                        // reaches the file.
                        if (copied > MAX_CONFIG_BYTES) {
                            throw IOException("Subscription exceeds size limit")
                        }
                        output.write(buffer, 0, read)
                    }
                }
            }
        } catch (error: IOException) {
            // Any partial file is removed so a truncated config cannot be validated later.
            destination.delete()
            throw error
        }
    }

    companion object {
        private const val MAX_REDIRECTS = 10
        /**
         * 32 MiB, which is 33,554,432 bytes.
         */
        private const val MAX_CONFIG_BYTES = 32L * 1024L * 1024L

        /**
         * For configuration and provider fetch actions, the args are replaced with a single empty
         * string and every other field is copied. All other actions pass through unchanged.
         */
        internal fun FetchStatus.progressForObserver(): FetchStatus {
            return when (action) {
                FetchStatus.Action.FetchConfiguration,
                FetchStatus.Action.FetchProviders -> FetchStatus(
                    action,
                    listOf(""),
                    progress,
                    max,
                    subUpload,
                    subDownload,
                    subTotal,
                    subExpire,
                    subUpdateInterval,
                )
                else -> this
            }
        }

        /**
         * Returns null only when both headers are missing or empty.
         */
        private fun subscriptionInfo(headers: Headers): FetchStatus? {
            val userInfo = headers["subscription-userinfo"]?.takeIf(String::isNotEmpty)
            val updateInterval = headers["profile-update-interval"]?.takeIf(String::isNotEmpty)
            if (userInfo == null && updateInterval == null) return null
            // Example: "Upload=100; download=2.5e3; total=x" becomes upload=100 and download=2500.
            // The total entry is dropped because it is not numeric, and items without "=" are
            // dropped as well.
            val counters = userInfo?.lowercase()
                ?.replace(" ", "")
                ?.split(';')
                ?.mapNotNull { item ->
                    val parts = item.split('=', limit = 2)
                    // Decimal values are truncated by toLong. NaN and infinite values are
                    // discarded.
                    val value = parts.getOrNull(1)?.let { raw ->
                        raw.toLongOrNull() ?: raw.toDoubleOrNull()?.takeIf(Double::isFinite)?.toLong()
                    } ?: return@mapNotNull null
                    parts[0] to value
                }
                ?.toMap()
            // When the userinfo header exists, a missing counter reads as 0. Without that header,
            // every counter is null.
            fun usage(name: String): Long? = counters?.let { it[name] ?: 0 }
            // The expire value is taken as seconds and converted to milliseconds. The update
            // interval is taken as hours, with negative values clamped to 0, so "24" becomes
            // 86,400,000 ms.
            return FetchStatus(
                action = FetchStatus.Action.SubscriptionInfo,
                emptyList(),
                progress = -1,
                max = -1,
                subUpload = usage("upload"),
                subDownload = usage("download"),
                subTotal = usage("total"),
                subExpire = usage("expire")?.let(TimeUnit.SECONDS::toMillis),
                subUpdateInterval = updateInterval?.trim()
                    ?.toLongOrNull()
                    ?.coerceAtLeast(0)
                    ?.let(TimeUnit.HOURS::toMillis),
            )
        }
    }
}

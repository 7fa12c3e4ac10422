/*
 * Runs API requests against an ordered list of mirror base URLs and moves to the next mirror when
 * a call fails at the network level or the response is judged fallback-worthy. Candidates come
 * from user preferences, built-in hosts and, when enabled, verified manifest bases, ordered by
 * HostHealthCache and by warm-up results. Health records and the saved selection are written
 * through routeState: each request captures the route generation first, and its writes are applied
 * only if that generation is still current. Config fetches are coalesced through configFlight and
 * fall back to emergency DoH discovery plus manifest bases. Until watchNetwork is called, these
 * writes apply unconditionally.
 */
package com.github.kr328.clash.network

import android.os.SystemClock
import android.util.Log

import com.github.kr328.clash.common.stability.ApiCandidatePolicy
import com.github.kr328.clash.common.stability.ApiFailoverDecision
import com.github.kr328.clash.common.stability.BuiltinApiHosts
import com.github.kr328.clash.common.stability.HostHealthCache
import com.github.kr328.clash.design.PreferenceManager
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException

import java.io.EOFException
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * CN-first API fallback: tries api1 → api2 → api3 in order,
 * with EMERGENCY_DOH + BootstrapManifest discovery if all apis fail.
 */
object ApiFallbackManager {

    /**
     * When passed to executeWithFallback, each attempt logs start and finish events under logTag,
     * carrying traceId so that the attempts of one call can be correlated.
     */
    data class TimingDiagnostics(
        val logTag: String,
        val traceId: Long,
    )

    /**
     * Upper bound, in bytes, on how much of an error body is peeked to classify a failed response.
     */
    private const val ERROR_BODY_SAMPLE_LEN = 1024
    /**
     * Coalesces config fetches; it runs on its own IO scope, uses an elapsedRealtime millisecond
     * clock, and a SupervisorJob keeps one failed fetch from cancelling the scope.
     */
    private val configFlight = SingleFlight<ConfigResponse?>(
        30_000L,
        { SystemClock.elapsedRealtime() },
        CoroutineScope(SupervisorJob() + Dispatchers.IO),
    )

    /**
     * Null until watchNetwork runs; while null, health and selection writes skip the generation
     * check.
     */
    private var routeState: NetworkRouteState<String>? = null

    /**
     * The callback handed to the new state clears warmedCandidates, so warm-up ordering from an
     * earlier route is not reused.
     */
    fun watchNetwork(initial: String): NetworkRouteState<String> =
        NetworkRouteState(initial) { warmedCandidates = emptyList() }.also { routeState = it }

    /**
     * Returns null if watchNetwork has not been called yet.
     */
    fun observedTransport(): String? = routeState?.current()

    /**
     * 取 baseUrl 的 scheme/host/port，输出 origin/api/cfg/；无 host 或解析失败时原样返回。
     */
    fun swapPath(baseUrl: String): String {
        return try {
            val uri = URI(baseUrl)
            // A URI with a host but no scheme defaults to https; a string like "a.example" has no
            // scheme, so it parses with a null host and is returned unchanged.
            val scheme = uri.scheme ?: "https"
            val host = uri.host ?: return baseUrl
            // URI.port is -1 when absent, so the port suffix is dropped.
            val port = if (uri.port > 0) ":${uri.port}" else ""
            "$scheme://$host$port/api/cfg/"
        } catch (e: Exception) {
            // Malformed input such as an illegal character falls back to the original string.
            baseUrl
        }
    }

    /** 主面板候选；已保存的优选 API 若在其中则置顶。 */
    fun panelApiCandidates(): List<String> {
        val primary = primaryPanelCandidates()
        val selected = ApiCandidatePolicy.normalizeBaseUrl(PreferenceManager.selectedBaseURL)
        return if (selected.isNotBlank() && primary.contains(selected)) {
            // Example: primary [A, B, C] with selected B gives [B, A, C]. A selection that is not
            // in primary is ignored.
            listOf(selected) + primary.filter { it != selected }
        } else {
            primary
        }
    }

    /**
     * CN-first API failover logic：按顺序尝试候选镜像。
     *
     * 是否切换下一镜像由响应（CnFallbackUtil.shouldFallbackOnApiResponse）或网络异常决定；
     * 全部镜像都需回退时返回最后一个回退的响应。
     *
     * @param forwardSuccessResponse 为 true 时，成功返回的镜像会被记录为选中。
     */
    suspend fun <T> executeWithFallback(
        tag: String = CnFallbackUtil.LOG_TAG_API,
        forwardSuccessResponse: Boolean = true,
        suppressLogoutOnAuthFail: Boolean = false,
        timingDiagnostics: TimingDiagnostics? = null,
        stabilityTerminalLifecyclePolicy: Boolean = false,
        strictChallengeFailover: Boolean = false,
        fallbackPredicate: ((Throwable) -> Unit)? = null,
        terminalHttpCodes: Set<Int> = emptySet(),
        candidates: List<String> = getApiCandidates(),
        block: suspend (ApiService) -> Response<T>,
    ): Response<T>? {
        // An empty list yields null, the same result as a non-fallbackable exception.
        if (candidates.isEmpty()) return null
        // The generation is captured once before the loop, so if the route changes mid-loop, every
        // later record from this call is dropped.
        val state = routeState
        val generation = state?.generation()
        val stabilityFailover = PreferenceManager.stabilityApiFailover

        // Only applies the update if the route generation is still current.
        fun record(action: () -> Unit) {
            if (state != null && generation != null) {
                state.ifCurrent(generation, action)
            } else {
                action()
            }
        }

        // These counters feed the 401 consensus check after the loop. Only soft-401 responses and
        // fallbackable exceptions are counted.
        var auth401Count = 0
        var networkFailCount = 0
        var lastAuth401Response: Response<T>? = null
        var lastResponse: Response<T>? = null
        // A plain return inside this lambda ends the whole function, while return@forEachIndexed
        // moves on to the next mirror.
        candidates.forEachIndexed { index, api ->
            val host = CnFallbackUtil.extractHost(api)
            val startElapsed = SystemClock.elapsedRealtime()
            // This is a no-op without timingDiagnostics; a finish event also reports the elapsed
            // time of this attempt and its outcome.
            fun logTiming(phase: String, outcome: String? = null) {
                val diagnostics = timingDiagnostics ?: return
                val elapsed = if (outcome == null) {
                    ""
                } else {
                    " attempt_elapsed_ms=${SystemClock.elapsedRealtime() - startElapsed} outcome=$outcome"
                }
                Log.d(
                    diagnostics.logTag,
                    "event=$phase trace=${diagnostics.traceId} host=$host candidate=${index + 1}/${candidates.size}$elapsed",
                )
            }
            logTiming("fallback_attempt_started")
            Log.d(tag, "try host=$host")
            // A Retrofit instance is built for each candidate, but all of them share sharedGson
            // and sharedHttpClient.
            val service = Retrofit.Builder()
                .baseUrl(api)
                .addConverterFactory(GsonConverterFactory.create(sharedGson))
                .client(sharedHttpClient)
                .build()
                .create(ApiService::class.java)
            val response = try {
                block(service)
            } catch (e: Throwable) {
                // Cancellation is rethrown so it is not recorded as a host failure and does not
                // trigger failover.
                if (e is CancellationException) throw e
                // The callback sees every non-cancellation exception, whether or not it leads to
                // fallback.
                fallbackPredicate?.invoke(e)
                // IOException covers most transport errors. JSON parse errors also count, so a
                // garbled body moves on to the next mirror.
                val networkError = e is SocketTimeoutException || e is TimeoutException ||
                    e is UnknownHostException || e is SSLHandshakeException || e is SSLException ||
                    e is SocketException || e is JsonParseException || e is MalformedJsonException ||
                    e is EOFException || e is IOException
                // Walks the cause chain looking for a failure before the connection was established.
                val connectFailure = run {
                    // The seen set stops the walk if the cause chain contains a cycle.
                    val seen = HashSet<Throwable>()
                    var cause: Throwable? = e
                    while (cause != null && seen.add(cause)) {
                        val name = cause.javaClass.name
                        when (name) {
                            "java.net.UnknownHostException",
                            "java.net.ConnectException",
                            "java.net.PortUnreachableException",
                            "javax.net.ssl.SSLHandshakeException",
                            "java.net.NoRouteToHostException" -> return@run true
                        }
                        // Example: a SocketTimeoutException with the message "connect timed out"
                        // counts; "Read timed out" does not, because the connection was already
                        // up.
                        val message = (cause.message ?: "").lowercase(Locale.ROOT)
                        if ((name == "java.net.SocketTimeoutException" && message.contains("connect")) ||
                            message.contains("failed to connect") ||
                            message.contains("connect timed out")
                        ) {
                            return@run true
                        }
                        cause = cause.cause
                    }
                    false
                }
                // The first matching branch wins. In strict mode, or under stability failover with
                // the lifecycle policy, only connect-stage failures fall back, so a read timeout
                // returns null there but falls back in the other modes.
                val shouldFallback = when {
                    strictChallengeFailover -> connectFailure
                    !stabilityFailover -> networkError
                    stabilityTerminalLifecyclePolicy -> connectFailure
                    else -> networkError
                }
                // The failure is recorded even when the loop stops here.
                record { HostHealthCache.recordFailure(api, CnFallbackUtil.reasonOf(e)) }
                if (shouldFallback) {
                    CnFallbackUtil.logFailHost(tag, host, CnFallbackUtil.reasonOf(e))
                    logTiming("fallback_attempt_finished", "network_${CnFallbackUtil.reasonOf(e)}")
                    networkFailCount++
                    return@forEachIndexed
                }
                Log.w(tag, "non-fallbackable exception host=$host class=${e.javaClass.simpleName}")
                logTiming("fallback_attempt_finished", "non_fallbackable_${e.javaClass.simpleName}")
                // A non-fallbackable exception aborts the remaining mirrors and returns null.
                return null
            }
            // Any HTTP response counts as host success, including 4xx and 5xx, because the host
            // answered.
            record { HostHealthCache.recordSuccess(api) }
            val raw = response.raw()
            val code = raw.code
            // Terminal codes are returned before sampling, selection or 401 handling.
            if (terminalHttpCodes.contains(code)) {
                return response
            }
            val errorSample = if (!raw.isSuccessful) {
                try {
                    // The snapshot copies bytes already in the source buffer without consuming
                    // them, so the caller can still read errorBody; at most 1024 bytes are
                    // sampled.
                    val buffer = response.errorBody()?.source()?.buffer
                    buffer?.snapshot(minOf(ERROR_BODY_SAMPLE_LEN.toLong(), buffer.size).toInt())?.utf8()
                } catch (_: Exception) {
                    null
                }
            } else {
                null
            }
            if (stabilityFailover) {
                val kind = ApiFailoverDecision.errorKind(errorSample)
                // A body classified as policy_denied or auth_rejected is final for this call;
                // other mirrors would not change the answer.
                if (kind == "policy_denied" || kind == "auth_rejected") {
                    Log.d(tag, "api error, no fallback host=$host")
                    logTiming("fallback_attempt_finished", "terminal_kind_http_$code")
                    return response
                }
            }
            val cfMitigated = raw.header("cf-mitigated")
            // If the cf-mitigated header is absent, equals returns false, so in strict mode any
            // response that is not a challenge is terminal. Under stability failover, the
            // lifecycle policy makes every response terminal.
            val terminal = (strictChallengeFailover && !cfMitigated.equals("challenge", ignoreCase = true)) ||
                (stabilityFailover && stabilityTerminalLifecyclePolicy)
            if (terminal) {
                // Only a successful response saves this mirror as the selection.
                if (raw.isSuccessful && forwardSuccessResponse) {
                    record { PreferenceManager.selectedBaseURL = api }
                    Log.d(tag, "selected host=$host")
                }
                logTiming("fallback_attempt_finished", "write_http_$code")
                return response
            }
            // A 401 is deferred only when logout suppression is requested; otherwise it goes
            // through the normal fallback check below.
            if (suppressLogoutOnAuthFail && code == 401) {
                auth401Count++
                Log.d(tag, "soft 401 fallback host=$host (need all mirrors to confirm before logout)")
                logTiming("fallback_attempt_finished", "soft_401")
                lastAuth401Response = response
                return@forEachIndexed
            }
            if (!CnFallbackUtil.shouldFallbackOnApiResponse(response, errorSample)) {
                // A response that needs no fallback is returned. Only a success is saved as the
                // selected mirror, and only if forwardSuccessResponse is set.
                if (raw.isSuccessful) {
                    if (forwardSuccessResponse) {
                        record { PreferenceManager.selectedBaseURL = api }
                    }
                    Log.d(tag, "selected host=$host")
                } else {
                    Log.d(tag, "api error, no fallback host=$host")
                }
                logTiming("fallback_attempt_finished", if (raw.isSuccessful) "selected_http_$code" else "returned_http_$code")
                return response
            }
            // A Cloudflare challenge body or an HTML content type marks a mirror that serves a
            // page instead of the API. Otherwise the reason comes from the status code.
            val reason = when {
                CnFallbackUtil.isCloudflareChallenge(errorSample) ||
                    CnFallbackUtil.isHtmlResponse(raw.header("Content-Type")) ->
                    "challenge_or_html"
                else -> CnFallbackUtil.reasonOfHttp(code)
            }
            if (reason == "challenge_or_html") {
                Log.w(tag, "challenge detected host=$host")
            }
            CnFallbackUtil.logFailHost(tag, host, reason)
            logTiming("fallback_attempt_finished", "fallback_$reason")
            // Keeps the most recent fallback-worthy response; it is returned if no mirror
            // succeeds.
            lastResponse = response
        }
        // Auth rejection is confirmed only when every candidate answered 401 and none failed at
        // the network. Example: with three mirrors, two 401s plus one timeout gives null. Any
        // recorded 401 also takes precedence over lastResponse.
        if (suppressLogoutOnAuthFail && lastAuth401Response != null) {
            if (auth401Count == candidates.size && networkFailCount == 0) {
                Log.d(tag, "all ${candidates.size} mirrors returned 401 → auth rejection confirmed")
                return lastAuth401Response
            }
            Log.w(tag, "401 consensus inconclusive (401=$auth401Count, net_fail=$networkFailCount, total=${candidates.size}) → not forcing logout")
            return null
        }
        // Null when every mirror failed with a fallbackable exception.
        return lastResponse
    }

    /** 拉取配置：每次关键请求都走单并发合并，避免多调用方重复打 api/cfg。 */
    suspend fun fetchConfig(): ConfigResponse? {
        return configFlight.get { fetchConfigUncached() }
    }

    internal suspend fun fetchConfigUncached(): ConfigResponse? {
        // Stability is additive; it must not shrink the existing built-in CFG mirror set.
        val mergedPool = (unorderedApiCandidates() + BuiltinApiHosts.API_CANDIDATES)
            .filter { it.isNotBlank() }
            .distinct()
        val candidates = mergedPool
            .map { swapPath(it) }
            .distinct()
        val ordered = HostHealthCache.order(candidates)
        val normal: suspend (String) -> ConfigResponse? = { base -> fetchConfigFrom(base) }
        // The first non-null config from the health-ordered list is returned, using
        // fetchConfigFrom for each base.
        ConfigBootstrap.fetch(ordered, normal)?.let { return it }
        // If emergency discovery reports failure, there are no further sources to try.
        if (!EmergencyDohDiscovery.run()) return null
        // Manifest bases are tried in order, each rewritten to its api/cfg path, until one returns
        // a config.
        return BootstrapManifestClient.lastVerifiedApiBases().firstNotNullOfOrNull { base ->
            fetchConfigFrom(swapPath(base))
        }
    }

    /** 请求单个 api/cfg；仅在成功且 code==1 时返回配置，并记录该主机的健康度。 */
    suspend fun fetchConfigFrom(baseUrl: String): ConfigResponse? {
        val state = routeState
        // The generation is captured before the request, so the health records below are dropped
        // if the route changed meanwhile.
        val generation = state?.generation()
        val startElapsed = SystemClock.elapsedRealtime()
        Log.d("NodeAppConnect", "event=config_attempt_started")
        return try {
            val service = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(sharedGson))
                .client(configHttpClient)
                .build()
                .create(ApiService::class.java)
            val response = service.getConfig()
            // The host is recorded healthy as soon as a response arrives, even if the body is then
            // rejected for a code other than 1.
            if (state != null && generation != null) {
                state.ifCurrent(generation) { HostHealthCache.recordSuccess(baseUrl) }
            } else {
                HostHealthCache.recordSuccess(baseUrl)
            }
            try {
                val body = response.body()
                if (CnFallbackUtil.shouldFallbackOnApiResponse(response, null) ||
                    body == null || !response.isSuccessful || body.code != 1
                ) {
                    null
                } else {
                    body
                }
            } finally {
                // The error body is closed so that a failed response does not hold its connection.
                response.errorBody()?.close()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (state != null && generation != null) {
                // Network and parse failures are recorded against this base and turned into null,
                // so the caller can try the next one.
                state.ifCurrent(generation) { HostHealthCache.recordFailure(baseUrl, CnFallbackUtil.reasonOf(e)) }
            } else {
                HostHealthCache.recordFailure(baseUrl, CnFallbackUtil.reasonOf(e))
            }
            null
        } finally {
            Log.d("NodeAppConnect", "event=config_attempt_finished elapsed_ms=${SystemClock.elapsedRealtime() - startElapsed}")
        }
    }

    /** 用户 baseURLs → baseURL → 内置候选。 */
    fun primaryPanelCandidates(): List<String> {
        // Precedence: the user list, if it has any non-blank entry; otherwise the single baseURL;
        // otherwise the built-in hosts.
        val fromUsers = PreferenceManager.baseURLs
            .map { ApiCandidatePolicy.normalizeBaseUrl(it) }
            .filter { it.isNotBlank() }
        val normalizedSingle = ApiCandidatePolicy.normalizeBaseUrl(PreferenceManager.baseURL)
        return if (fromUsers.isEmpty()) {
            if (normalizedSingle.isNotBlank()) listOf(normalizedSingle) else BuiltinApiHosts.API_CANDIDATES
        } else {
            fromUsers
        }
    }

    /**
     * fromManifest is true only when the manifest supplied subscription origins.
     */
    data class BootstrapSubHosts(val hosts: List<String>, val fromManifest: Boolean)

    fun resolveBootstrapSubHosts(): BootstrapSubHosts {
        val stabilityBootstrapManifest = PreferenceManager.stabilityBootstrapManifest
        /**
         * With the manifest flag off, both manifest inputs are empty and only panel candidates
         * shape the host list.
         */
        val manifestApis = if (!stabilityBootstrapManifest) {
            emptyList()
        } else {
            BootstrapManifestClient.lastVerifiedApiBases()
        }
        val manifestSubs = if (!stabilityBootstrapManifest) {
            emptyList()
        } else {
            // Reads the cached manifest and validates it against the current wall-clock time.
            BootstrapManifestClient.validatedCachedManifest(System.currentTimeMillis()).subscriptionOrigins
        }
        val panel = panelApiCandidates()
        val hosts = ApiCandidatePolicy.bootstrapSubscriptionHosts(panel, manifestApis, manifestSubs)
        return BootstrapSubHosts(hosts, fromManifest = manifestSubs.isNotEmpty())
    }

    /** 面板候选（优选置顶）；开启 bootstrap manifest 时经 ApiCandidatePolicy.resolve 合并已验证的 manifest API。 */
    fun unorderedApiCandidates(): List<String> {
        val panel = panelApiCandidates()
        if (!PreferenceManager.stabilityBootstrapManifest) return panel
        val emergency = try {
            // Starts a background refresh, then uses whatever bases are already verified. Any
            // exception leaves emergency empty, so resolve gets panel candidates only.
            BootstrapManifestClient.refreshInBackground()
            BootstrapManifestClient.lastVerifiedApiBases()
        } catch (_: Exception) {
            emptyList()
        }
        val stabilityFailover = PreferenceManager.stabilityApiFailover
        return ApiCandidatePolicy.resolve(panel, stabilityFailover, true, emergency)
    }

    /** 按健康度排序；未保存优选 API 时，预热验证通过的候选置前。 */
    fun getApiCandidates(): List<String> {
        // Health order comes first; a saved selection disables the warm-up promotion below.
        val panel = HostHealthCache.order(unorderedApiCandidates())
        if (PreferenceManager.selectedBaseURL.isNotBlank()) return panel
        val promoted = warmedCandidates.toSet()
        // Example: panel [A, B, C] with warmed {C} gives [C, A, B]; relative order is kept within
        // each group.
        return panel.filter { it in promoted } + panel.filter { it !in promoted }
    }

    /** 路由预热验证通过的候选；供 getApiCandidates 置前。 */
    @Volatile
    var warmedCandidates: List<String> = emptyList()
        internal set

    /** 探测：请求 api/cfg 是否成功并返回 code==1。 */
    internal suspend fun probe(baseUrl: String): Boolean {
        return try {
            // The probe targets the api/cfg path of the base and uses the separate probeClient.
            val service = Retrofit.Builder()
                .baseUrl(swapPath(baseUrl))
                .addConverterFactory(GsonConverterFactory.create(sharedGson))
                .client(probeClient)
                .build()
                .create(ApiService::class.java)
            val resp = service.getConfig()
            try {
                // True only for a 2xx response whose body has code 1.
                resp.isSuccessful && resp.body()?.code == 1
            } finally {
                resp.errorBody()?.close()
            }
        } catch (e: CancellationException) {
            // Cancellation propagates; every other error counts as a failed probe.
            throw e
        } catch (_: Exception) {
            false
        }
    }

    /** 共享 OkHttpClient。 */
    val sharedHttpClient: OkHttpClient by lazy { SharedHttpClientProvider() }
    private val probeClient: OkHttpClient by lazy { ProbeClientProvider() }
    private val configHttpClient: OkHttpClient by lazy { ConfigHttpClientProvider() }

    /**
     * 路由预热：探测主面板候选并写入 warmedCandidates，随后检查主线。
     */
    class ApiRouteWarmupHandle(private val vpnActive: () -> Boolean) {
        /**
         * Wires warm-up to elapsedRealtime, the saved selection, the BaseUrlWarmupSuccess selector
         * and this object's probe.
         */
        private val route = ApiRouteWarmup(
            now = { SystemClock.elapsedRealtime() },
            vpnActive = vpnActive,
            selected = { PreferenceManager.selectedBaseURL },
            select = BaseUrlWarmupSuccess,
            probe = { api -> probe(api) },
        )

        suspend fun start() {
            val warmState = routeState
            // The generation is captured before the slow prewarm, so results from an earlier route
            // are not written after a route change.
            val warmGeneration = warmState?.generation()
            val panelOrdered = primaryPanelCandidates()
                .distinct()
            // Candidates are deduplicated so that each base is probed once.
            val verified = route.prewarm(panelOrdered)
            // The guarded setter stores the verified list in warmedCandidates only if the route is
            // unchanged.
            StartGuard(warmState, warmGeneration)(StartWarmedCandidatesSetter(verified))
            route.checkPrimary(panelOrdered, StartGuard(warmState, warmGeneration))
        }

        suspend fun checkPrimary() {
            val warmState = routeState
            // Unlike start, this skips prewarm, takes a fresh generation and passes the panel list
            // without deduplication.
            route.checkPrimary(primaryPanelCandidates(), CheckPrimaryGuard(warmState, warmState?.generation()))
        }
    }

}

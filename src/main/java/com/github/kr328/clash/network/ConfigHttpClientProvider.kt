/*
 * Builds a client from the shared HTTP client whose whole call is capped at
 * ConfigBootstrap.HOST_TIMEOUT_MS milliseconds.
 */
package com.github.kr328.clash.network

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient

object ConfigHttpClientProvider : Lambda<OkHttpClient>(0), () -> OkHttpClient {
    /**
     * Each call builds a new client, and newBuilder keeps the shared client's connection pool and
     * settings.
     */
    override fun invoke(): OkHttpClient =
        ApiFallbackManager.sharedHttpClient.newBuilder().callTimeout(ConfigBootstrap.HOST_TIMEOUT_MS, TimeUnit.MILLISECONDS).build()
}

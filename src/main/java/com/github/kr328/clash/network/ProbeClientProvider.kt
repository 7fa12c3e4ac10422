/*
 * Builds a client from the shared HTTP client whose whole call, from DNS to reading the body, is
 * capped at three seconds.
 */
package com.github.kr328.clash.network

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient

object ProbeClientProvider : Lambda<OkHttpClient>(0), () -> OkHttpClient {
    override fun invoke(): OkHttpClient =
        ApiFallbackManager.sharedHttpClient.newBuilder().callTimeout(3L, TimeUnit.SECONDS).build()
}

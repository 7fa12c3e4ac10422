package com.github.kr328.clash.network

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

object ConfigHttpClientProvider : Lambda<Any>(0), () -> Any {
    /**
     * Derived from the shared client, so it keeps its DNS and interceptors; whole call capped at
     * 6000 ms.
     */
    override fun invoke(): Any { val apiClient = ApiFallbackManager.sharedHttpClient; return apiClient.newBuilder().callTimeout(6000L, TimeUnit.MILLISECONDS).build() }
}

package com.github.kr328.clash.network

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

object ProbeClientProvider : Lambda<Any>(0), () -> Any {
    /**
     * Shares the base client setup, but a whole probe call is capped at 3 seconds.
     */
    override fun invoke(): Any { val apiClient = ApiFallbackManager.sharedHttpClient; return apiClient.newBuilder().callTimeout(3L, TimeUnit.SECONDS).build() }
}

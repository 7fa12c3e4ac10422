/*
 * Builds a new HTTP client with FallbackDns for name lookup, a logging interceptor, and fixed
 * connect, read and write timeouts. The clients for config fetching and probing start from this
 * one and add their own call timeouts.
 */
package com.github.kr328.clash.network

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object SharedHttpClientProvider : Lambda<OkHttpClient>(0), () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()

        // DNS resolution falls back to the DoH servers configured in preferences.
        val newDns = FallbackDns(DohServersProvider)
        clientBuilder.dns(newDns)

        val loggingInterceptor = HttpLoggingInterceptor()
        clientBuilder.addInterceptor(loggingInterceptor)

        val timeoutUnit = TimeUnit.SECONDS
        // Connecting may take up to 6 seconds, and each read or write up to 8. No overall call
        // timeout is set here.
        clientBuilder.connectTimeout(6L, timeoutUnit)
        clientBuilder.readTimeout(8L, timeoutUnit)
        clientBuilder.writeTimeout(8L, timeoutUnit)

        return clientBuilder.build()
    }
}

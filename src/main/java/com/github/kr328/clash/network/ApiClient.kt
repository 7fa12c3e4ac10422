/*
 * Builds a Retrofit instance that takes its base URL from stored preferences or fallback host
 * lists. Every instance shares one OkHttp client and the shared Gson converter.
 */
package com.github.kr328.clash.network

import com.github.kr328.clash.common.stability.ApiCandidatePolicy
import com.github.kr328.clash.common.stability.BuiltinApiHosts
import com.github.kr328.clash.design.PreferenceManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Created once and reused by every Retrofit instance, so connections and interceptors are
     * shared across all calls.
     */
    private val okHttpClient = OkHttpClient.Builder().apply {
        addInterceptor(HttpLoggingInterceptor())
    }.build()

    /**
     * The preferences are read again on each call, so a changed base URL takes effect the next
     * time a caller requests a Retrofit instance.
     */
    @JvmStatic
    fun getRetrofit(): Retrofit = Retrofit.Builder().apply {
        val selectedBaseURL = PreferenceManager.selectedBaseURL
            .takeIf { it.isNotBlank() }
            ?.let(ApiCandidatePolicy::normalizeBaseUrl)

        // Each later source is only consulted when the earlier ones are blank
        baseUrl(selectedBaseURL
            ?: PreferenceManager.baseURL
                .takeIf { it.isNotBlank() }
                ?.let(ApiCandidatePolicy::normalizeBaseUrl)
            ?: ApiFallbackManager.getApiCandidates().firstOrNull()
            ?: BuiltinApiHosts.API_CANDIDATES.first())
        addConverterFactory(GsonConverterFactory.create(
            getSharedGson()))
        client(okHttpClient)
    }.build()
}

/*
 * Runs the repair's second step. It fetches subscription data with the stored login token, keeps
 * the data in memory and as cached JSON, then updates the active profile. On failure it returns
 * false and writes the reason into step2Detail. A 401 also sets sessionExpired and logs the user
 * out on the Main dispatcher. A cancellation, such as the caller's timeout firing, is rethrown
 * rather than reported as a failure message.
 */
package com.github.kr328.clash.util

import android.content.Context
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.network.APIGlobalObject
import com.github.kr328.clash.network.ApiFallbackManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
     * Step 2: Fetch subscription data from API and update the active profile.
     */
    internal suspend fun refreshSubscription(
        step2Detail: Ref.ObjectRef<String?>,
        sessionExpired: Ref.BooleanRef,
        context: Context
    ): Boolean {
        val token = PreferenceManager.loginauthData
        // A blank token fails at once, before any network request is made.
        if (token.isBlank()) {
            step2Detail.element = "Login token is empty"
            return false
        }

        val response = ApiFallbackManager.executeWithFallback(
            tag = "CN_API_FALLBACK",
            forwardSuccessResponse = false,
            suppressLogoutOnAuthFail = true,
        ) { service ->
            subscribeRequest(service, token)
        }

        // The logout runs on Main because it shows a toast and starts an activity.
        if (response?.code() == 401) {
            sessionExpired.element = true
            withContext(Dispatchers.Main) {
                sessionExpiredLogout(context)
            }
            step2Detail.element = "Session expired (401)"
            return false
        }
        
        val subscribeData = response?.body()?.data

        // A null response, a non-2xx status or a body without data all fail here; a null response
        // gives the detail "code=null".
        if (response?.isSuccessful != true || subscribeData == null) {
            step2Detail.element = "Subscription fetch failed: code=${response?.code()}"
            return false
        }

        // This is set before the profile update, so it stays set even if the update below fails.
        APIGlobalObject.subData = subscribeData

        // Persist the subscription response to cache
        PreferenceManager.setCached_userSubscritedata(com.google.gson.Gson().toJson(response?.body()))

        // A thrown query and a null result are reported separately; a cancellation, such as the
        // repair's timeout, is passed on.
        val profile = runCatching {
            withProfile(Dispatchers.IO) { activeProfileQuery(this) }
        }.getOrElse {
            if (it is CancellationException) throw it
            step2Detail.element = "Active profile query failed"
            return false
        } ?: run {
            step2Detail.element = "No active profile found"
            return false
        }

        // As with the query, a cancellation propagates and any other error returns false with its
        // message.
        runCatching {
            withProfile(Dispatchers.IO) {
                activeProfileUpdate(this, profile)
            }
        }.onFailure { err ->
            if (err is CancellationException) throw err
            step2Detail.element = "Active profile update failed: ${err.message}"
            return false
        }

        
        return true
    }

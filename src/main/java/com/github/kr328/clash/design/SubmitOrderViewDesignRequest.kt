package com.github.kr328.clash.design

import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.PublicResponse
import com.google.gson.Gson
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubmitOrderViewDesign.request() {
    val response = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") { fetchResponse(it) }

    withContext(Dispatchers.Main) {
    }

    // A null response counts as failure too: its error body is null, so the generic toast is
    // shown.
    if (response?.raw()?.isSuccessful == true) {
        val paymentUrl = response.body()?.data ?: ""

        // Only data longer than three characters opens the web view. Null, empty or shorter data
        // ends silently, with no message.
        if (paymentUrl.length > 3) {
            withContext(Dispatchers.Main) {
                gotoWebView(
                    R.string.proceed_to_payment,
                    paymentUrl,
                    true,
                )
            }
        }
    } else {
        val error = response?.errorBody()?.string()
        // A body that is not JSON, such as a gateway's HTML error page, counts as no body. A JSON
        // body without a message shows nothing.
        val errorResponse = error?.let { runCatching { Gson().fromJson(it, PublicResponse::class.java) }.getOrNull() }

        if (errorResponse != null) {
            if (errorResponse.message != null) {
                withContext(Dispatchers.Main) {
                    browse(errorResponse.message, true)
                }
            }
        } else {
            // No error body to read, or none that parses, so report a generic failure
            withContext(Dispatchers.Main) {
                showToast(context.getString(R.string.error_unknown), ToastDuration.Long)
            }
        }
    }
}

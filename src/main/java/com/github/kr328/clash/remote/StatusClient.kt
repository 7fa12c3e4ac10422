/*
 * Queries a content provider at the status authority through ContentResolver.call and turns the
 * returned Bundle into values. Every failure is logged and turned into null, so callers get no
 * exception.
 */
package com.github.kr328.clash.remote

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import com.github.kr328.clash.common.constants.Authorities

class StatusClient(private val context: Context) {
    companion object {
        /**
         * Rebuilt on each access: content scheme plus authority, with no path.
         */
        val uri: Uri
            get() = Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(Authorities.STATUS_PROVIDER)
                .build()
    }

    data class SelectorReadiness(
        val ready: Boolean,
        val selector: String?,
        val scope: Long,
        val manualReachable: Boolean?,
    )

    /**
     * Returns the bundle's "name" string. It is null if the call returns no bundle, lacks the key,
     * or throws.
     */
    fun queryName(method: String): String? {
        return try {
            val bundle = context.contentResolver.call(uri, method, null, null)
            bundle?.getString("name")
        } catch (e: Exception) {
            Log.w("NodeApp", "Query service status ($method): $e", e)
            null
        }
    }

    fun selectorReadiness(): SelectorReadiness? {
        return try {
            val bundle = context.contentResolver.call(uri, "selectorReadiness", null, null) ?: return null
            // A missing "ready" reads as false and a missing "scope" as 0. A missing
            // "manualReachable" stays null, so "not reported" differs from false.
            SelectorReadiness(
                ready = bundle.getBoolean("ready", false),
                selector = bundle.getString("selector"),
                scope = bundle.getLong("scope", 0L),
                manualReachable = if (bundle.containsKey("manualReachable")) bundle.getBoolean("manualReachable") else null,
            )
        } catch (e: Exception) {
            Log.w("NodeApp", "Query service status (selectorReadiness): $e", e)
            null
        }
    }
}

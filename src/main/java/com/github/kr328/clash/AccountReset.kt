/*
 * Clears local account state in a fixed order: the suggestion tracker is reset, then the service
 * is stopped, then profiles are revoked and deleted on the IO dispatcher, and preferences are
 * cleared last.
 */
package com.github.kr328.clash

import android.content.Context
import android.util.Log
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.util.stopClashService
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.Dispatchers

suspend fun resetAccount(context: Context) {
    ManualServerSuggestionTracker.shared.onLogoutOrAccountCleared()
    stopClashService(context)
    withProfile(Dispatchers.IO) {
        // No account owns profiles any more: every managed profile is revoked before deletion.
        revokeManagedAccount(0L)
        val profiles = queryAll()
        // Only the count and each uuid are logged, never profile contents.
        Log.d("PROFILE_FLOW", "logout profile cleanup count=${profiles.size}")
        profiles.forEach {
            delete(it.uuid)
            Log.d("PROFILE_FLOW", "deleted profile ${it.uuid}")
        }
    }
    PreferenceManager.clearData()
}

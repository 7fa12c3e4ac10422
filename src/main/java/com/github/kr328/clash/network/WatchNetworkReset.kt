/*
 * Clears fallback routing state when invoked: drops the warmed candidates, blanks the selected
 * base URL, writes an empty demoted-host list and evicts pooled connections so none are reused.
 */
package com.github.kr328.clash.network

import android.content.Context
import com.github.kr328.clash.common.stability.HostHealthCache
import com.github.kr328.clash.design.PreferenceManager

private object WatchNetworkReset : () -> Unit {
    override fun invoke() {
        ApiFallbackManager.warmedCandidates = emptyList()
        PreferenceManager.setSelectedBaseURL("")
        // Skipped entirely when no app context is set.
        HostHealthCache.appContext?.getSharedPreferences("host_health", Context.MODE_MULTI_PROCESS)
            ?.edit()?.putString("stability_demoted_hosts", emptySet<String>().joinToString("\n"))?.apply()
        // Close idle pooled connections.
        ApiFallbackManager.sharedHttpClient.connectionPool.evictAll()
    }
}

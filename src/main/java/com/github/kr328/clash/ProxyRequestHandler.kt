/*
 * Routes each request from the proxy design to an activity action. Reload-all fans out into one
 * Reload request per current group name, sent back through the design's request channel and each
 * later run in its own coroutine. URL tests and mode patches proceed only while the remote
 * broadcasts report Clash running.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.CachedNodeCatalog
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.ProxyDesign
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.util.intent
import com.github.kr328.clash.util.withClash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProxyRequestHandler(
    private val activity: ProxyActivity,
    private val cachedCatalog: CachedNodeCatalog?,
    private val design: ProxyDesign,
) {

    suspend fun handle(request: ProxyDesign.Request) {
        when (request) {
            ProxyDesign.Request.ReLaunch -> {
                activity.startActivity(ProxyActivity::class.intent)
                activity.finish()
            }
            ProxyDesign.Request.ReloadAll -> {
                // With no group names known yet, a cached catalog, if present, is shown and the
                // loop below sends nothing.
                if (cachedCatalog != null && activity.currentNames.isEmpty()) {
                    design.showCachedCatalog(cachedCatalog)
                }
                for (i in activity.currentNames.indices) {
                    // trySend never suspends and its result is ignored, so a rejected send drops
                    // that reload.
                    design.requests.trySend(ProxyDesign.Request.Reload(i))
                }
            }
            is ProxyDesign.Request.Reload -> activity.launch {
                activity.reloadGroup(request.index, design)
            }
            is ProxyDesign.Request.Select -> {
                val switched = activity.selectServer(request.name, cachedCatalog)
                // A failed switch is reverted only when the unify switch is on and Clash is
                // running.
                if (!switched) {
                    if (PreferenceManager.recoverySwitches.readyUnify
                        && Remote.broadcasts.clashRunning
                    ) {
                        activity.launch {
                            activity.revertSelection(request, design)
                        }
                    }
                } else {
                    // Visible rows are redrawn only when groups exist, then the selection refresh
                    // runs asynchronously.
                    if (activity.currentNames.isNotEmpty()) {
                        design.requestRedrawVisible()
                    }
                    activity.launch {
                        activity.refreshSelected()
                    }
                }
            }
            is ProxyDesign.Request.UrlTest -> {
                if (!Remote.broadcasts.clashRunning) return
                activity.launch { activity.urlTestSession(design) }
            }
            is ProxyDesign.Request.PatchMode -> {
                if (!Remote.broadcasts.clashRunning) return
                // Suspends handle until the patch finishes on the IO dispatcher, unlike the
                // launched branches.
                withClash(Dispatchers.IO, patchModeAction(request))
            }
        }
    }
}

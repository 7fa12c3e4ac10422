/*
 * Seeds the design with the stored package set and fills it with installed apps loaded on the IO
 * dispatcher. It then waits on activity events, and on a stop with a changed selection it writes
 * the selection back and signals excludedAppsChanges.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.AccessControlDesign
import com.github.kr328.clash.design.model.AppInfo
import com.github.kr328.clash.service.store.ServiceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Conflated, so several saves before a reader collects merge into one pending signal, and trySend
 * never has to suspend.
 */
val excludedAppsChanges = Channel<Unit>(Channel.CONFLATED)

/** Chooses the apps that bypass the VPN; the choice is saved when the screen stops. */
class AccessControlActivity : BaseActivity<AccessControlDesign>() {
    override suspend fun main() {
        val store = ServiceStore(this)
        val design = AccessControlDesign(this, store.accessControlPackages)

        setContentDesign(design)

        design.patchApps(loadApps())

        while (isActive) {
            // Every other event is consumed and ignored, and the compare skips both the write and
            // the signal when nothing changed.
            if (events.receive() == Event.ActivityStop && store.accessControlPackages != design.selected) {
                store.accessControlPackages = design.selected
                excludedAppsChanges.trySend(Unit)
            }
        }
    }

    private suspend fun loadApps(): List<AppInfo> = withContext(Dispatchers.IO) {
        // This app is filtered out so it cannot be chosen, and sorting by lowercased label keeps
        // letter case out of the order.
        packageManager.getInstalledApplications(0)
            .filter { it.packageName != packageName }
            .map {
                AppInfo(
                    packageName = it.packageName,
                    label = it.loadLabel(packageManager).toString(),
                    icon = it.loadIcon(packageManager),
                )
            }
            .sortedBy { it.label.lowercase() }
    }
}

/*
 * Restarts the proxy screen when Clash stops, or when a profile load while Clash is running yields
 * a different ordered list of proxy group names.
 */
package com.github.kr328.clash

import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.util.getIntent
import com.github.kr328.clash.util.withClash
import kotlinx.coroutines.Dispatchers

private suspend fun ProxyActivity.handleEvent(event: BaseActivity.Event) {
        when (event) {
            BaseActivity.Event.ClashStop -> {
                startActivity(getIntent(ProxyActivity::class))
                finish()
            }
            BaseActivity.Event.ProfileLoaded -> { if (Remote.broadcasts.clashRunning) {
                val names = withClash(Dispatchers.IO) {
                    queryProxyGroupNames(uiStore.proxyExcludeNotSelectable)
                }
                val fresh = prioritizeUsableSelectorGroup(names)
                // A relaunch happens only when the prioritized names differ from currentNames, so
                // reloading an unchanged profile keeps the screen as it is.
                if (fresh != currentNames) {
                    startActivity(getIntent(ProxyActivity::class))
                    finish()
                }
            } }
            else -> Unit
        }
    }

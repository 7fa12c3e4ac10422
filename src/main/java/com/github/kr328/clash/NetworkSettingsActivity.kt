/*
 * Shows the network settings design and loops until the scope ends. It ignores screen events and
 * opens AccessControlActivity when the design asks for the access control list.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.NetworkSettingsDesign
import com.github.kr328.clash.util.intent
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

/** Network settings, opened from the settings hub. */
class NetworkSettingsActivity : BaseActivity<NetworkSettingsDesign>() {
    override suspend fun main() {
        val design = NetworkSettingsDesign(this)

        setContentDesign(design)

        while (isActive) {
            select<Unit> {
                // Events are read only to empty the queue; this screen reacts to none of them.
                events.onReceive { }
                design.requests.onReceive {
                    when (it) {
                        NetworkSettingsDesign.Request.StartAccessControlList ->
                            startActivity(AccessControlActivity::class.intent)
                    }
                }
            }
        }
    }
}

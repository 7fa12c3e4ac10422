/*
 * Shows the loaded profile's providers and reloads the list when a profile is loaded or after one
 * provider is updated on request.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.ProvidersDesign
import com.github.kr328.clash.util.withClash
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

/** Shows the providers of the loaded profile and updates one on request. */
class ProvidersActivity : BaseActivity<ProvidersDesign>() {
    override suspend fun main() {
        val design = ProvidersDesign(this)
        setContentDesign(design)
        design.patchProviders(withClash { queryProviders() })

        while (isActive) {
            select<Unit> {
                events.onReceive {
                    if (it == Event.ProfileLoaded) design.patchProviders(withClash { queryProviders() })
                }
                design.requests.onReceive {
                    // The update call comes before the re-query, so the patched list is read only
                    // after updateProvider returns.
                    withClash { updateProvider(it.provider.type, it.provider.name) }
                    design.patchProviders(withClash { queryProviders() })
                }
            }
        }
    }
}

/*
 * Reads the session override from the core once and hands that object to the design. It writes the
 * same object back on each ActivityStop unless a reset happened. A reset clears the slot and sets
 * cleared before finish(), so the stop that follows does not patch the old values back. It then
 * closes the screen.
 */
package com.github.kr328.clash

import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.design.MetaFeatureSettingsDesign
import com.github.kr328.clash.util.withClash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

/** Edits the session override; the choice is saved when the screen stops, unless a reset cleared it. */
class MetaFeatureSettingsActivity : BaseActivity<MetaFeatureSettingsDesign>() {
    override suspend fun main() {
        // Queried only once. A return after a stop keeps editing this object, and each later stop
        // patches it again.
        val configuration = withClash { queryOverride(Clash.OverrideSlot.Session) }

        val design = MetaFeatureSettingsDesign(this, configuration)

        setContentDesign(design)

        // Set only by a reset and never cleared, so no save happens for the rest of this screen's
        // life.
        var cleared = false
        while (isActive) {
            select<Unit> {
                events.onReceive {
                    if (it == Event.ActivityStop && !cleared) {
                        // Not cancellable: the save outlives the screen when Back ends it.
                        withClash(Dispatchers.IO + NonCancellable) { patchOverride(Clash.OverrideSlot.Session, configuration) }
                    }
                }
                design.requests.onReceive {
                    when (it) {
                        MetaFeatureSettingsDesign.Request.ResetOverride -> {
                            withClash { clearOverride(Clash.OverrideSlot.Session) }
                            cleared = true
                            finish()
                        }
                    }
                }
            }
        }
    }
}

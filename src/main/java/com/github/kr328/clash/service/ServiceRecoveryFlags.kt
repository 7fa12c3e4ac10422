/*
 * Holds five recovery toggles as one immutable set, published through a volatile companion field
 * that starts with all toggles enabled. update swaps in a new set while holding the
 * ServiceSelectors registry lock. Depending on which toggles changed, it bumps a manual epoch,
 * clears the manual switch or invalidates the path. flag reads one boolean preference with a
 * permissive default.
 */
package com.github.kr328.clash.service

import android.content.SharedPreferences

data class ServiceRecoveryFlags(
    val readyUnify: Boolean,
    val connBackoff: Boolean,
    val manualSuggest: Boolean,
    val altPath: Boolean,
    val purposeConnect: Boolean,
) {
    companion object {
        @JvmStatic
        @Volatile
        var current: ServiceRecoveryFlags =
            ServiceRecoveryFlags(true, true, true, true, true)
            private set

        @JvmStatic
        @Volatile
        var manualEpoch: Long = 0L
            private set

        @JvmStatic
        @Volatile
        var procRestartEnabled: Boolean = true

        fun update(flags: ServiceRecoveryFlags) {
            val registry = ServiceSelectors.current
            // Holding the registry lock keeps the epoch bump, the manual switch clearing and the
            // swap of current together.
            synchronized(registry) {
                val old = current
                // The epoch advances only when manualSuggest goes from true to false.
                if (old.manualSuggest && !flags.manualSuggest) {
                    manualEpoch++
                }
                if (!flags.manualSuggest || !flags.altPath) {
                    registry.clearManualSwitch(null)
                }
                current = flags
                // Only a change in readyUnify or connBackoff invalidates the path, and this runs
                // after current has been replaced.
                if (old.readyUnify != flags.readyUnify || old.connBackoff != flags.connBackoff) {
                    registry.invalidatePath()
                }
            }
        }

        // Missing or non-boolean entries count as enabled.
        internal fun flag(prefs: SharedPreferences, key: String): Boolean {
            return if (!prefs.contains(key)) {
                true
            } else {
                (prefs.all[key] as? Boolean) != false
            }
        }
    }
}

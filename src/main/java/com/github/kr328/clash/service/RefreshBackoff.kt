/*
 * Spaces out retries per UUID by storing a next-allowed time in the connection_recovery_retry
 * preferences. reserve grants a retry only once that time has passed, then sets the next one
 * 900000 ms ahead after a recovery or on first use, and 1800000 ms ahead otherwise. recovered
 * marks a UUID that already holds a reservation, so its next wait is the shorter one.
 */
package com.github.kr328.clash.service

import android.app.Service
import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class RefreshBackoff(private val context: Service) {
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("connection_recovery_retry", Context.MODE_PRIVATE)
    }

    @Synchronized
    fun recovered(uuid: UUID) {
        val key = uuid.toString()
        if (key !in prefs) return
        if (prefs.getBoolean(key + ".recovered", false)) return
        // apply updates the in-memory preferences at once, so a following reserve sees the flag
        // even before it reaches disk.
        prefs.edit().putBoolean(key + ".recovered", true).apply()
    }

    @Synchronized
    fun reserve(uuid: UUID, now: Long): Boolean {
        val key = uuid.toString()
        val previous = prefs.getLong(key, 0L)
        if (previous > now) {
            // Pull back a reservation that lies further ahead than the longest backoff
            if (previous - now > 1800000L) {
                prefs.edit().putLong(key, now + 1800000L).commit()
            }
            return false
        }
        // For example, with no stored time and now at 1000, the next allowed time becomes 901000;
        // the flag is removed on every granted reservation.
        val recovered = previous == 0L || prefs.getBoolean(key + ".recovered", false)
        val delay = if (recovered) 900000L else 1800000L
        return prefs.edit()
            .remove(key + ".recovered")
            .putLong(key, now + delay)
            .commit()
    }
}

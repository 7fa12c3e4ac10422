package com.github.kr328.clash

import android.os.SystemClock

// stops older than this (ms) are dropped from the history
private const val DISCONNECT_WINDOW = 600_000L

object RepeatedDisconnect {
    private val stops = ArrayList<Long>()

    var intentionalUntil = 0L

    fun stopped(clean: Boolean) {
        val now = SystemClock.elapsedRealtime()
        // A stop inside the intentional window, or an unclean one, is not recorded; either way the
        // window is cleared afterwards.
        if (clean && now > intentionalUntil) {
            stops.removeAll { now - it > DISCONNECT_WINDOW }
            stops.add(now)
        }
        intentionalUntil = 0L
    }
}

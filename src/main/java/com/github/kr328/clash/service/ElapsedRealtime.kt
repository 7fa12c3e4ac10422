/*
 * Supplies milliseconds since boot as a callable clock function.
 */
package com.github.kr328.clash.service

import android.os.SystemClock

object ElapsedRealtime : () -> Long {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}

/*
 * Returns milliseconds since boot from SystemClock.elapsedRealtime, boxed as Any.
 */
package com.github.kr328.clash.network

import android.os.SystemClock
import kotlin.jvm.internal.Lambda

object ElapsedRealtimeProvider : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = SystemClock.elapsedRealtime()
}

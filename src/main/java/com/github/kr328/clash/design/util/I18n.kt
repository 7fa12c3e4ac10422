/*
 * Turns Long values into display text: byte counts in binary units and millisecond intervals in
 * minutes, hours or days.
 */
@file:JvmName("I18nKt")

package com.github.kr328.clash.design.util

import android.content.Context
import com.twinsoft.nodenow.external.R
import java.util.concurrent.TimeUnit

fun Long.toBytesString(): String {
    val units = arrayOf("B", "KiB", "MiB", "GiB", "TiB")
    var value = toDouble()
    var unit = 0
    // Divides by 1024 until the value is under 1024 or the unit is TiB: 1536 gives 1.50 KiB, while
    // 1000 prints as 1000 B.
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$this ${units[0]}" else String.format("%.2f %s", value, units[unit])
}

fun Long.elapsedIntervalString(context: Context): String {
    // Negative intervals clamp to zero; 90 minutes falls in the hours case with 1, because the
    // division truncates.
    val minutes = TimeUnit.MILLISECONDS.toMinutes(coerceAtLeast(0))
    return when {
        minutes < 1 -> context.getString(R.string.elapsed_just_now)
        minutes < 60 -> context.getString(R.string.elapsed_minutes, minutes)
        minutes < 60 * 24 -> context.getString(R.string.elapsed_hours, minutes / 60)
        else -> context.getString(R.string.elapsed_days, minutes / (60 * 24))
    }
}

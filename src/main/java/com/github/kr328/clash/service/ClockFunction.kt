/*
 * Supplies the current wall-clock time in milliseconds since the Unix epoch.
 */
package com.github.kr328.clash.service

internal object ClockFunction : () -> Long {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}

/*
 * Returns the DoH server list from preferences, read again on every call, for FallbackDns.
 */
package com.github.kr328.clash.network

import com.github.kr328.clash.design.PreferenceManager
import kotlin.jvm.internal.Lambda

object DohServersProvider : Lambda<List<String>>(0), () -> List<String> {
    override fun invoke(): List<String> = PreferenceManager.dohServers
}

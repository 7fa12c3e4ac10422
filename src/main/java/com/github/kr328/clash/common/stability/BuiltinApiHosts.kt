/*
 * Supplies built-in API candidate strings, decoded once when the object is initialized.
 */
package com.github.kr328.clash.common.stability

import kotlin.jdk7.AutoCloseableKt

/**
 * Built-in API candidates, decoded when the object is initialized.
 */
object BuiltinApiHosts {
    /**
     * Each literal is decoded in order into a new mutable ArrayList, so its contents can be
     * changed after startup.
     */
    val API_CANDIDATES: ArrayList<String> = listOf("Ql5eWlkQBQVLWloEWkNET01LXk9ZXl9OQ0UESUVHBUtaQwVcGwU=", "Ql5eWlkQBQVLWloERUtBWkVDRF5GT05NT1gESUVHBUtaQwVcGwU=", "Ql5eWlkQBQVLWloESU9OS1hGQ0RBRktIBElFRwVLWkMFXBsF", "Ql5eWlkQBQVLWkMbBERFTk9ERV0ERE9eBUtaQwVcGwU=")
        .mapTo(ArrayList()) { AutoCloseableKt.decode(it) }
}

package com.github.kr328.clash

/**
 * Volatile makes the flag visible across threads. Outside this file it can only be set to true.
 */
@Volatile
var autoFallbackActive = false
    private set

fun setAutoFallbackActive() {
    autoFallbackActive = true
}

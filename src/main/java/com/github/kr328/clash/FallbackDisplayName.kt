package com.github.kr328.clash

/**
 * Volatile makes the flag visible across threads. Outside this file it changes only through the functions below.
 */
@Volatile
var autoFallbackActive = false
    private set

fun setAutoFallbackActive() {
    autoFallbackActive = true
}

fun clearAutoFallbackActive() {
    autoFallbackActive = false
}

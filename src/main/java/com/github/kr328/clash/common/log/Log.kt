/*
 * Forwards debug, info and warning messages to Android's logger under one fixed tag; only the
 * debug method returns the logger's result.
 */
package com.github.kr328.clash.common.log

object Log {
    private const val TAG = "NodeApp"

    fun d(message: String, throwable: Throwable? = null): Int {
        return android.util.Log.d(TAG, message, throwable)
    }

    fun i(message: String, throwable: Throwable? = null) {
        android.util.Log.i(TAG, message, throwable)
    }

    fun w(message: String, throwable: Throwable? = null) {
        android.util.Log.w(TAG, message, throwable)
    }
}

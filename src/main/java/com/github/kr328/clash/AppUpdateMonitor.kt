package com.github.kr328.clash

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Holds the latest update check result for every screen that shows the update state. */
object AppUpdateMonitor {
    /**
     * Null until the first publish; a StateFlow keeps only the latest result.
     */
    private val state = MutableStateFlow<UpdateCheckResult?>(null)

    /**
     * This is a read-only view, so only publish can change the state.
     */
    val result: StateFlow<UpdateCheckResult?> = state.asStateFlow()

    fun publish(context: Context, result: UpdateCheckResult) {
        state.value = result
    }
}

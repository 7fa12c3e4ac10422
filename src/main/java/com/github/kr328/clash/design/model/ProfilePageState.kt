package com.github.kr328.clash.design.model

import android.content.Context

/** State of the profiles page; [init] marks when the core last finished loading a profile. */
class ProfilePageState {
    companion object {
        @Volatile
        var loadedAt: Long = 0L
            private set

        fun init(context: Context) {
            // Only init writes this, and the context goes unused. Volatile lets other threads see
            // the latest time.
            loadedAt = System.currentTimeMillis()
        }
    }
}

package com.github.kr328.clash

import android.os.Process
import android.os.SystemClock
import android.util.Log

/** Logs named start-up milestones with the time since the process started. */
object NNTiming {
    fun mark(name: String) {
        // Both values are on the elapsedRealtime clock, so time spent in deep sleep is counted
        // too.
        val elapsed = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        Log.d("NN_TIMING", "$name +${elapsed}ms")
    }
}

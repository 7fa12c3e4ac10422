package com.github.kr328.clash.util

import com.github.kr328.clash.remote.Remote

/**
 * Wait for clashRunning == false.
 */
internal suspend fun clashStoppedCheck(): Boolean {
            // Poll until clashRunning == false
            while (Remote.broadcasts.clashRunning) {
                // Polls every 200 ms indefinitely; the caller wraps it in a 5 s timeout.
                kotlinx.coroutines.delay(200)
            }
            return true
        }

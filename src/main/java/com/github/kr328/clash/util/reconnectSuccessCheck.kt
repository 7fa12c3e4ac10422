package com.github.kr328.clash.util

import com.github.kr328.clash.remote.Remote

/**
 * Wait for the service to report running, then pause briefly.
 */
internal suspend fun reconnectSuccessCheck(): Boolean {
            // Wait for clashRunning == true
            while (!Remote.broadcasts.clashRunning) {
                // Polls every 200 ms with no limit of its own; the caller bounds it with a
                // timeout.
                kotlinx.coroutines.delay(200)
            }
            // Short settle delay after the service reports running
            kotlinx.coroutines.delay(500)
            // Only ever returns true; a timeout in the caller is the failure path.
            return true
        }

/*
 * Starts a native health check for a named proxy group and returns a deferred that the bridge is
 * given to complete.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.bridge.Bridge

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class NativeHealthCheck(private val receiver: Clash) : (String) -> Deferred<Unit> {
    override fun invoke(group: String): Deferred<Unit> {
        receiver.let {
            val deferred = CompletableDeferred<Unit>()

            Bridge.nativeHealthCheck(deferred, group)

            return deferred
        }
    }
}

/*
 * Gives a single suspend block its own lifecycle. The state is CREATED while the block runs and
 * RESUMED once the block calls its start callback. It becomes DESTROYED when the block returns or
 * throws.
 */
package com.github.kr328.clash.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class ActivityResultLifecycle : LifecycleOwner {
    override val lifecycle = LifecycleRegistry(this)

    init {
        lifecycle.currentState = Lifecycle.State.INITIALIZED
    }

    suspend fun <T> use(block: suspend ActivityResultLifecycle.(start: () -> Unit) -> T): T {
        return try {
            lifecycle.currentState = Lifecycle.State.CREATED

            block {
                lifecycle.currentState = Lifecycle.State.STARTED
                lifecycle.currentState = Lifecycle.State.RESUMED
            }
        } finally {
            // NonCancellable lets the final transition run even when the calling coroutine was
            // cancelled.
            withContext(NonCancellable) {
                lifecycle.currentState = Lifecycle.State.DESTROYED
            }
        }
    }
}

/*
 * Holds an IRemoteService and lets coroutines suspend until one is set. get answers at once when a
 * value exists, else queues a callback that set later resumes. reset clears the value only if it
 * is the same object passed in.
 */
package com.github.kr328.clash.remote

import com.github.kr328.clash.service.remote.IRemoteService
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class Resource<T> {
    interface Callback<T> {
        fun accept(value: IRemoteService)
    }

    var value: IRemoteService? = null
        private set

    private val pending = LinkedHashSet<Callback<T>>()

    suspend fun get() = suspendCancellableCoroutine<IRemoteService> { continuation ->
        val callback = object : Callback<T> {
            override fun accept(value: IRemoteService) {
                continuation.resume(value)
            }
        }

        // Removes the callback when cancelled, so a later set does not resume a dead continuation.
        continuation.invokeOnCancellation {
            synchronized(this) {
                pending.remove(callback)
            }
        }

        // Shares the lock with set, so a callback cannot be queued after set has drained the
        // queue.
        synchronized(this) {
            val value = value

            if (value == null) {
                pending.add(callback)
            } else {
                callback.accept(value)
            }
        }
    }

    fun reset(service: T) {
        synchronized(this) {
            if (value === service) {
                value = null
            }
        }
    }

    fun set(value: IRemoteService?) {
        synchronized(this) {
            this.value = value

            // Setting null keeps waiters queued until a non-null value arrives.
            if (value != null) {
                for (callback in pending) {
                    callback.accept(value)
                }

                pending.clear()
            }
        }
    }
}

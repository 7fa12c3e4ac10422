package com.github.kr328.clash.network

/**
 * The network the API routes were learned on: each change of network starts a new generation and
 * resets the learned routes, and work begun under an older generation no longer applies its results.
 */
class NetworkRouteState<T>(initial: T, private val onChange: () -> Unit) {
    private var value: T? = initial
    private var generation = 0L

    @Synchronized
    fun current(): T? = value

    @Synchronized
    fun generation(): Long = generation

    @Synchronized
    fun update(next: T?) {
        // The same network again is ignored: no new generation and no reset.
        if (next == value) return
        value = next
        // onChange runs while this lock is held.
        generation++
        onChange()
    }

    @Synchronized
    fun ifCurrent(generation: Long, action: () -> Unit) {
        // action runs under the lock, so no update can land between the generation check and the
        // action.
        if (generation == this.generation) action()
    }
}

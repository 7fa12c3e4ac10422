/*
 * Keeps the state of a suspended ManagedProfileStorage.bind call across resumptions. Only bind
 * writes and reads the time, uuid, subscription and flag fields; this class never does.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.service.data.ManagedSubscription
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class BindContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var time: Long = 0L

    var profileStorage: ManagedProfileStorage? = null

    var any: Any? = null

    var uuid: java.util.UUID? = null

    var subscription: ManagedSubscription? = null

    var flag: Boolean = false

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR-ing with MIN_VALUE sets only the top bit, so label 1 becomes 0x80000001.
        this.label = this.label or Integer.MIN_VALUE
        return storage.bind(null, null, 0L, false, this)
    }
}

/*
 * Carries a suspended ManagedProfileStorage.stage call. Only stage fills and reads the uuid, the
 * flag and the seven untyped slots.
 */
package com.github.kr328.clash.service

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class StageContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var first: Any? = null

    var second: Any? = null

    var uuid: java.util.UUID? = null

    var third: Any? = null

    var fourth: Any? = null

    var fifth: Any? = null

    var sixth: Any? = null

    var seventh: Any? = null

    var flag: Boolean = false

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR-ing with MIN_VALUE keeps the low bits, so label 4 becomes 0x80000004 before stage is
        // called again with this object.
        this.label = this.label or Integer.MIN_VALUE
        return storage.stage(null, null, null, null, null, false, null, null, this)
    }
}

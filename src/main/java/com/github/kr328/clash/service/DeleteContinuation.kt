/*
 * Carries a suspended ManagedProfileStorage.delete call. The uuid and the other fields belong to
 * delete, while invokeSuspend stores the resumed value, sets label's top bit and calls delete
 * again with itself.
 */
package com.github.kr328.clash.service

import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DeleteContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var any: Any? = null

    var uuid: UUID? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.delete(null, null, this)
    }
}

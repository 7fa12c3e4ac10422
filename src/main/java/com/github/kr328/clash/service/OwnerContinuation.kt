/*
 * Carries a suspended ManagedProfileStorage.owner call and its saved uuid. On resume it stores the
 * value, sets label's top bit and passes itself back into owner, returning what owner returns.
 */
package com.github.kr328.clash.service

import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class OwnerContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var uuid: UUID? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.owner(null, null, this)
    }
}

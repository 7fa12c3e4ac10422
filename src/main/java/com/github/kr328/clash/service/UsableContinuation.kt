/*
 * Carries a suspended ManagedProfileStorage.usable call and its saved text. Resuming stores the
 * value, sets the top bit of label and calls usable with itself.
 */
package com.github.kr328.clash.service

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class UsableContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var text: String? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.usable(null, null, this)
    }
}

/*
 * Carries a suspended ManagedProfileStorage.isCommittedDraft call. Resuming records the value,
 * sets the top bit of label and calls isCommittedDraft with this object.
 */
package com.github.kr328.clash.service

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class IsCommittedDraftContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.isCommittedDraft(null, this)
    }
}

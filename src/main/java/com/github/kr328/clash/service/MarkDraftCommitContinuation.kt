/*
 * Carries a suspended ManagedProfileStorage.markDraftCommit call. Resuming stores the value, sets
 * the top bit of label and calls markDraftCommit again, returning that call's result.
 */
package com.github.kr328.clash.service

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class MarkDraftCommitContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.markDraftCommit(null, this)
    }
}

/*
 * Carries a suspended ManagedProfileStorage.hasCommittedDraft call and its saved context. Resuming
 * stores the value, sets the top bit of label and hands this object back to hasCommittedDraft.
 */
package com.github.kr328.clash.service

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class HasCommittedDraftContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.hasCommittedDraft(null, null, this)
    }
}

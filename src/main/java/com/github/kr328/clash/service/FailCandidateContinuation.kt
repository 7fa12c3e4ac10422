/*
 * Carries a suspended ManagedProfileStorage.failCandidate call. The context and subscription
 * fields are kept for failCandidate, which this class calls again on resume.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.ManagedSubscription
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FailCandidateContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var subscription: ManagedSubscription? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR-ing with MIN_VALUE leaves the low bits intact, so label 3 becomes 0x80000003 before
        // failCandidate runs.
        this.label = this.label or Integer.MIN_VALUE
        return storage.failCandidate(null, null, false, this)
    }
}

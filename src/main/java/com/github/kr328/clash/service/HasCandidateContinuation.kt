/*
 * Carries a suspended ManagedProfileStorage.hasCandidate call along with the saved context and
 * ManagedOwner. On resume it stores the value, sets label's top bit and calls hasCandidate again
 * with itself.
 */
package com.github.kr328.clash.service

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class HasCandidateContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var owner: ManagedOwner? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.hasCandidate(null, null, null, this)
    }
}

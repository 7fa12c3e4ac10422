/*
 * Carries a suspended ManagedProfileStorage.endTrial call, including the context, candidate, lease
 * and flag that endTrial keeps across a suspension.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.model.ProfileCandidate
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EndTrialContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var candidate: ProfileCandidate? = null

    var lease: ManagedProfileStorage.Lease? = null

    var flag: Boolean = false

    var label: Int = 0

    var result: Any? = null

    /**
     * Records the resumed value, marks label with its top bit and calls endTrial again with this
     * object, then returns that call's result unchanged.
     */
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.endTrial(null, null, false, this)
    }
}

/*
 * Carries a suspended ManagedProfileStorage.markCustomDraft call with the uuid and other saved
 * values. On resume it stores the value, sets label's top bit and re-enters markCustomDraft with
 * itself.
 */
package com.github.kr328.clash.service

import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class MarkCustomDraftContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var any: Any? = null

    var uuid: UUID? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.markCustomDraft(null, null, this)
    }
}

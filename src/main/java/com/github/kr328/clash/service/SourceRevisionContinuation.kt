/*
 * Carries a suspended ManagedProfileStorage.sourceRevision call with the saved context, uuid and
 * flag. Resuming stores the value, sets label's top bit and re-enters sourceRevision with this
 * object.
 */
package com.github.kr328.clash.service

import android.content.Context
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SourceRevisionContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var uuid: UUID? = null

    var flag: Boolean = false

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.sourceRevision(null, null, false, this)
    }
}

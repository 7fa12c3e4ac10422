/*
 * Carries a suspended ManagedProfileStorage.unmanage call with its saved context, uuid and
 * ManagedOwner. Resuming stores the value, sets label's top bit and re-enters unmanage with this
 * object.
 */
package com.github.kr328.clash.service

import android.content.Context
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class UnmanageContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var uuid: UUID? = null

    var owner: ManagedOwner? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.unmanage(null, null, this)
    }
}

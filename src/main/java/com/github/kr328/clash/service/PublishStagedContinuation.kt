/*
 * Carries a suspended ManagedProfileStorage.publishStaged call with its saved context, uuid and
 * subscription, which only publishStaged uses.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.ManagedSubscription
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PublishStagedContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var uuid: UUID? = null

    var subscription: ManagedSubscription? = null

    var label: Int = 0

    var result: Any? = null

    /**
     * Stores the resumed value, sets label's top bit with a bitwise OR, and re-enters
     * publishStaged with this object, returning its result unchanged.
     */
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.publishStaged(null, null, this)
    }
}

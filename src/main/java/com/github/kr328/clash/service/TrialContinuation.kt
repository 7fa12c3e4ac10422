/*
 * Carries a suspended ManagedProfileStorage.trial call with its saved time, context, uuid and
 * subscription.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.ManagedSubscription
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TrialContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var time: Long = 0L

    var any: Any? = null

    var context: Context? = null

    var uuid: UUID? = null

    var subscription: ManagedSubscription? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        // After the value is stored and label's top bit is set, trial is entered again with this
        // object and its return value is passed up unchanged.
        return storage.trial(null, null, 0L, this)
    }
}

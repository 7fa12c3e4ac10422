/*
 * Carries a suspended ManagedProfileStorage.invalidate call, with the count, context, uuid, dao,
 * subscription and two flags that invalidate keeps across suspensions. This class reads none of
 * them.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.ManagedSubscription
import com.github.kr328.clash.service.data.ManagedSubscriptionDao
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class InvalidateContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var count: Int = 0

    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var uuid: UUID? = null

    var dao: ManagedSubscriptionDao? = null

    var subscription: ManagedSubscription? = null

    var flag: Boolean = false

    var secondFlag: Boolean = false

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        // First stores the resumed value and sets label's top bit, then re-enters invalidate with
        // this object and returns its result unchanged.
        return storage.invalidate(null, null, false, false, this)
    }
}

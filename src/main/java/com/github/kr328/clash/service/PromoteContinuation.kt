/*
 * Carries a suspended ManagedProfileStorage.promote call, holding the context, subscription and
 * other values that promote saves while it waits.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.ManagedSubscription
import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PromoteContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var first: Any? = null

    var context: Context? = null

    var subscription: ManagedSubscription? = null

    var serializable: Serializable? = null

    var last: Any? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The top bit is set with a bitwise OR, so the low bits survive: label 1 becomes
        // 0x80000001 before promote runs again.
        this.label = this.label or Integer.MIN_VALUE
        return storage.promote(null, null, null, this)
    }
}

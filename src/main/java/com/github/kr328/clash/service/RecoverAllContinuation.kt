/*
 * Carries a suspended ManagedProfileStorage.recoverAll call, including the file action, iterator
 * and flag that recoverAll saves between suspensions.
 */
package com.github.kr328.clash.service

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RecoverAllContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var action: ((java.io.File) -> Boolean)? = null

    var iterator: java.util.Iterator<*>? = null

    var any: Any? = null

    var flag: Boolean = false

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR-ing with MIN_VALUE sets just the top bit, so label 2 becomes 0x80000002 before
        // recoverAll is called with this object.
        this.label = this.label or Integer.MIN_VALUE
        return storage.recoverAll(null, false, null, this)
    }
}

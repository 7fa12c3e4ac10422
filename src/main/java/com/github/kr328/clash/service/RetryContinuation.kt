/*
 * Carries a suspended ManagedProfileStorage.retry call with its saved context and subscription. On
 * resume it stores the value, sets the top bit of label and calls retry again with itself.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.ManagedSubscription
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RetryContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var context: Context? = null

    var subscription: ManagedSubscription? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.retry(null, null, this)
    }
}

/*
 * Carries a suspended ManagedProfileStorage.installFirstVersion call. Resuming stores the value,
 * sets label's top bit and calls installFirstVersion again with this object.
 */
package com.github.kr328.clash.service

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class InstallFirstVersionContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return storage.installFirstVersion(null, null, this)
    }
}

/*
 * Carries a suspended ManagedProfileStorage.recover call, holding the context, the uuid, an
 * ObjectRef and further values that recover saves between suspensions.
 */
package com.github.kr328.clash.service

import android.content.Context
import java.io.Serializable
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class RecoverContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var uuid: UUID? = null

    var ref: Ref.ObjectRef<*>? = null

    var serializable: Serializable? = null

    var last: Any? = null

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets label's top bit with a bitwise OR while keeping the low bits, then re-enters
        // recover with this object and returns its result.
        this.label = this.label or Integer.MIN_VALUE
        return storage.recover(null, null, this)
    }
}

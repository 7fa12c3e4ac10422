/*
 * Carries a suspended ManagedProfileStorage.submit call. The count, context, three flags and four
 * untyped slots are filled and read by submit, never by this class.
 */
package com.github.kr328.clash.service

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SubmitContinuation(
    private val storage: ManagedProfileStorage,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var count: Int = 0

    var profileStorage: ManagedProfileStorage? = null

    var context: Context? = null

    var first: Any? = null

    var second: Any? = null

    var third: Any? = null

    var fourth: Any? = null

    var flag: Boolean = false

    var secondFlag: Boolean = false

    var thirdFlag: Boolean = false

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the top bit without touching the low bits, so label 1 becomes 0x80000001, then
        // calls submit again with itself.
        this.label = this.label or Integer.MIN_VALUE
        return storage.submit(null, null, false, false, false, this)
    }
}

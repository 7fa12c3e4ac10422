/*
 * Writes the held subscription row back to storage.records with its candidate removed. When the
 * row is allowed, it then broadcasts a profile change carrying the uuid, account generation and
 * revision. The row comes through a Ref.ObjectRef, so the body reads whatever element the ref
 * holds when it runs.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.ManagedSubscription
import com.github.kr328.clash.service.util.sendProfileChanged
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

internal class RecoverLambda(
    private val storage: ManagedProfileStorage,
    private val row: Ref.ObjectRef<ManagedSubscription>,
    private val context: Context,
    private val uuid: UUID,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return RecoverLambda(storage, row, context, uuid, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        // Each call makes a new instance for the given continuation and runs it right away; the
        // scope argument is ignored.
        return (create(scope, continuation as Continuation<*>) as RecoverLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        storage.records.put(row.element.withoutCandidate())

        // The record is written whether or not the row is allowed; only the broadcast depends on
        // the flag.
        if (row.element.allowed) {
            context.sendProfileChanged(uuid, row.element.accountGeneration, row.element.revision)
        }

        return Unit
    }
}

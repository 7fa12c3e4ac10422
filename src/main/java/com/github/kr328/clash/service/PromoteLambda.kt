/*
 * Promotes one managed subscription row in a single suspend body. It checks that the stored row
 * still equals the prepared copy, then builds the Imported record from the existing imported entry
 * or from the pending entry and writes it. It then removes the pending entry, selects the profile
 * and finally marks the row confirmed. Each check throws IllegalStateException before any later
 * write, so the row becomes confirmed only after the imported entry exists and the profile is
 * active.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Imported
import com.github.kr328.clash.service.data.ManagedSubscription
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class PromoteLambda(
    private val db: Database,
    private val row: ManagedSubscription,
    private val prepared: ManagedSubscription,
    private val storage: ManagedProfileStorage,
    private val context: Context,
    completion: Continuation<Any?>?,
) : SuspendLambda(1, completion), (Continuation<Any?>) -> Any? {
    /**
     * Builds a fresh instance bound to the given continuation and runs its body at once with Unit.
     */
    override fun invoke(continuation: Continuation<Any?>): Any? {
        return PromoteLambda(db, row, prepared, storage, context, continuation)
            .invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val uuid = row.uuid
        val existing = db.managedSubscriptions().get(uuid)
        // If the stored row no longer equals prepared, this throws before anything is written.
        check(existing == prepared)

        val imported = db.openImportedDao().queryByUUID(uuid)
        // Row values win over stored ones. For a non-pending row with a null upload and an
        // imported upload of 5, the promoted upload stays 5. A non-pending row needs an existing
        // imported entry or the check throws.
        val promoted = if (!row.fromPending) {
            checkNotNull(imported).copy(
                upload = row.upload ?: imported.upload,
                download = row.download ?: imported.download,
                total = row.total ?: imported.total,
                expire = row.expire ?: imported.expire,
            )
        } else {
            // For a pending row, values fall back from row to imported to pending, and createdAt
            // is kept from imported when that entry exists.
            val pending = checkNotNull(db.openPendingDao().queryByUUID(uuid))

            Imported(
                row.uuid,
                pending.name,
                pending.type,
                pending.source,
                pending.interval,
                row.upload ?: imported?.upload ?: pending.upload,
                row.download ?: imported?.download ?: pending.download,
                row.total ?: imported?.total ?: pending.total,
                row.expire ?: imported?.expire ?: pending.expire,
                imported?.createdAt ?: pending.createdAt,
            )
        }

        // Inserts on first promotion and updates otherwise, so the exists check below holds either
        // way.
        if (imported == null) {
            db.openImportedDao().insert(promoted)
        } else {
            db.openImportedDao().update(promoted)
        }

        if (row.fromPending) {
            db.openPendingDao().remove(uuid)
        }

        check(db.openImportedDao().exists(uuid))

        storage.select(context, uuid)
        // Confirms the selection took effect before the row is marked confirmed.
        check(ManagedProfileStorage.activeUuid(context) == uuid)

        db.managedSubscriptions().put(prepared.copy(state = "confirmed", updatedAt = storage.clock.invoke()))
        return Unit
    }
}

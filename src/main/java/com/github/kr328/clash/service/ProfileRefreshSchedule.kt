/*
 * Keeps one refresh schedule per profile UUID as a JSON RefreshRecord in the
 * profile_refresh_schedule preferences, and arms an AlarmManager alarm that broadcasts a profile
 * update request to ProfileReceiver. Each new record takes a generation one above the stored
 * refreshGeneration counter, and save persists the record and then re-arms the alarm. A run gets a
 * ticket from claim, which is kept in the in-memory flights map, and then reports through finish,
 * which acts only while isCurrent still sees that ticket as the stored generation. confirmed,
 * recordFailure and restore rebuild or re-arm the record from outside events, and an interval
 * under 900000 ms cancels the schedule.
 */
package com.github.kr328.clash.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.util.setUUID
import com.github.kr328.clash.util.componentName
import kotlinx.serialization.json.Json
import java.util.UUID
import kotlin.random.Random

internal object ProfileRefreshSchedule {
    /**
     * One refresh run in progress: ticket is the generation that claim stored, and wasRetry is
     * true when the claimed record was in Failure state or the target had no checkedAtMs.
     */
    data class Flight(val ticket: Long, val wasRetry: Boolean)

    /**
     * Lives only in memory, so flights are lost with the process while the preferences survive;
     * access here is not synchronized.
     */
    private val flights = mutableMapOf<UUID, Flight>()

    /**
     * A negative dueMs cancels the alarm. A due time in the past is clamped to now, so the alarm
     * fires at once.
     */
    fun arm(context: Context, uuid: UUID, record: RefreshRecord) {
        val alarm = ContextCompat.getSystemService(context, AlarmManager::class.java) ?: return
        val intent = intent(context, uuid, record.generation)
        if (record.dueMs >= 0L) {
            // RTC does not wake the device, so a due time reached while asleep is delivered at the
            // next wake-up.
            alarm.set(AlarmManager.RTC, record.dueMs.coerceAtLeast(System.currentTimeMillis()), intent)
        } else {
            alarm.cancel(intent)
        }
    }

    /**
     * Removes the flight, the stored record (committing only when one exists) and the alarm. The
     * intent has no generation extra, but extras are not part of PendingIntent matching.
     */
    fun cancel(context: Context, uuid: UUID) {
        flights.remove(uuid)
        val preferences = context.getSharedPreferences("profile_refresh_schedule", Context.MODE_PRIVATE)
        check(!preferences.contains(uuid.toString()) || preferences.edit().remove(uuid.toString()).commit())
        ContextCompat.getSystemService(context, AlarmManager::class.java)
            ?.cancel(intent(context, uuid, null))
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes a matching pending intent take this intent's
     * extras, including refreshGeneration when one is given.
     */
    private fun intent(
        context: Context,
        uuid: UUID,
        generation: Long?
    ): PendingIntent {
        val intent = Intent(Intents.ACTION_PROFILE_REQUEST_UPDATE)
            .setComponent(ProfileReceiver::class.componentName)
        intent.setUUID(uuid)
        if (generation != null) intent.putExtra("refreshGeneration", generation)
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * A ticket stops being current once replace drops the flight or a newer generation is stored.
     * A save that keeps the generation, as in claim's in-flight path, leaves it current.
     */
    fun isCurrent(context: Context, uuid: UUID, ticket: Long): Boolean {
        val flight = flights[uuid] ?: return false
        return flight.ticket == ticket && record(context, uuid)?.generation == ticket
    }

    // Per-installation delay, chosen once and persisted
    private fun offset(preferences: SharedPreferences): Long {
        if (preferences.contains("installationOffset")) {
            return preferences.getLong("installationOffset", 0L)
        }
        // nextLong(60001) yields 0 to 60000 ms inclusive. This value is used as the dispersal
        // delay and as the offset passed to nextRefreshAt.
        val candidate = Random.nextLong(60001L)
        check(preferences.edit().putLong("installationOffset", candidate).commit())
        return candidate
    }

    /**
     * Returns null when no record is stored. Malformed JSON makes decodeFromString throw.
     */
    fun record(context: Context, uuid: UUID): RefreshRecord? {
        val preferences =
            context.getSharedPreferences("profile_refresh_schedule", Context.MODE_PRIVATE)
        return preferences.getString(uuid.toString(), null)
            ?.let { Json.decodeFromString<RefreshRecord>(it) }
    }

    /**
     * Always writes a fresh record with the next generation and removes any flight, so an
     * outstanding ticket becomes stale.
     */
    fun replace(
        context: Context,
        target: RefreshTarget,
        failed: Boolean,
        anchorMs: Long,
        preferDispersal: Boolean = false,
        consecutiveFailures: Int = 0,
        failedRevision: Long? = null,
    ): RefreshRecord {
        val preferences = context.getSharedPreferences("profile_refresh_schedule", Context.MODE_PRIVATE)
        val generation = preferences.getLong("refreshGeneration", 0L) + 1L
        // The state comes from the timing mode and the outcome: candidate timing gives Normal or
        // Failure, and the other mode gives Legacy or LegacyFailure.
        val state = when {
            target.useCandidateProcessor && !failed -> RefreshState.Normal
            target.useCandidateProcessor -> RefreshState.Failure
            failed -> RefreshState.LegacyFailure
            else -> RefreshState.Legacy
        }
        val offset = if (target.useCandidateProcessor) {
            offset(context.getSharedPreferences("profile_refresh_schedule", Context.MODE_PRIVATE))
        } else 0L
        val nextAt = nextRefreshAt(
            target.intervalMs,
            state,
            anchorMs,
            offset,
            consecutiveFailures,
        )
        val now = System.currentTimeMillis()
        val dispersed = preferDispersal && target.useCandidateProcessor && nextAt != null && nextAt <= now
        // A null nextAt is stored as dueMs -1, which arm turns into a cancel. When dispersal is
        // asked for and nextAt is already past, due becomes now plus the offset; for example, an
        // offset of 25000 makes it due 25 s from now instead of immediately.
        val record = RefreshRecord(
            generation = generation,
            intervalMs = target.intervalMs,
            state = state,
            anchorMs = anchorMs,
            dueMs = if (dispersed) now + offset else nextAt ?: -1L,
            dispersed = dispersed,
            consecutiveFailures = consecutiveFailures,
            failedRevision = failedRevision,
        )
        save(context, target.uuid, record)
        flights.remove(target.uuid)
        return record
    }

    /**
     * The counter only moves upward, so later generations stay unique even when an older record is
     * re-saved. The record and counter commit together before the alarm is armed.
     */
    private fun save(context: Context, uuid: UUID, record: RefreshRecord) {
        val preferences =
            context.getSharedPreferences("profile_refresh_schedule", Context.MODE_PRIVATE)
        val edit = preferences.edit()
            .putString(uuid.toString(), Json.encodeToString(record))
        val highestGeneration = preferences.getLong("refreshGeneration", 0L)
        if (record.generation > highestGeneration) {
            edit.putLong("refreshGeneration", record.generation)
        }
        check(edit.commit())
        arm(context, uuid, record)
    }

    /**
     * Returns a new ticket, or null when the run should not go ahead. With strict, the interval
     * must be at least 900000 ms and expected must equal the stored generation, where null matches
     * only a missing record.
     */
    fun claim(
        context: Context,
        target: RefreshTarget,
        expected: Long?,
        strict: Boolean
    ): Long? {
        var record = record(context, target.uuid)
        if (strict && (target.intervalMs < 900000L || expected != record?.generation)) {
            return null
        }
        // A record built for another interval or timing mode is rebuilt by restore. A strict
        // caller then stops, because its expected generation is gone.
        if (record != null && (
                target.intervalMs != record.intervalMs ||
                    target.useCandidateProcessor != record.managedTiming
                )
        ) {
            restore(context, target)
            if (strict) {
                return null
            }
            record = record(context, target.uuid)
        }
        // A run is already in flight, so no second ticket is issued. A strict call only re-anchors
        // the stored record at now, keeping its generation so the running ticket stays current.
        if (target.uuid in flights) {
            if (strict && record != null) {
                val now = System.currentTimeMillis()
                val next = nextRefreshAt(
                    target.intervalMs,
                    record.state,
                    now,
                    if (target.useCandidateProcessor) {
                        offset(
                            context.getSharedPreferences(
                                "profile_refresh_schedule",
                                Context.MODE_PRIVATE
                            )
                        )
                    } else 0L,
                    record.consecutiveFailures,
                )
                if (next != null) {
                    save(
                        context,
                        target.uuid,
                        record.copy(anchorMs = now, dueMs = next),
                    )
                }
            }
            return null
        }
        val now = System.currentTimeMillis()
        // Unless the record is a Failure that is not yet due on a strict call, it is replaced as
        // failed at now with its failure count kept, so the stored state reads as failed until a
        // later report replaces it. A pending Failure keeps its timing and only takes a new
        // generation.
        val timing = if (
            record?.state != RefreshState.Failure ||
            strict && record.dueMs <= now
        ) {
            replace(
                context,
                target,
                failed = true,
                anchorMs = now,
                consecutiveFailures = record?.consecutiveFailures ?: 0,
            )
        } else {
            val generation =
                context.getSharedPreferences("profile_refresh_schedule", Context.MODE_PRIVATE)
                    .getLong("refreshGeneration", 0L) + 1L
            val claimed = record.copy(generation = generation)
            save(context, target.uuid, claimed)
            claimed
        }
        // wasRetry is judged from the record as it was before this claim changed it.
        flights[target.uuid] = Flight(
            ticket = timing.generation,
            wasRetry = record?.state == RefreshState.Failure || target.checkedAtMs == null,
        )
        return timing.generation
    }

    /**
     * A Normal record that still matches the anchor, interval and candidate timing is only
     * re-armed, keeping its generation and any flight. Anything else is replaced as a success
     * anchored at anchorMs.
     */
    fun confirmed(context: Context, target: RefreshTarget, anchorMs: Long) {
        if (target.intervalMs < 900000L) {
            cancel(context, target.uuid)
            return
        }
        val record = record(context, target.uuid)
        if (
            record?.state == RefreshState.Normal &&
            record.anchorMs == anchorMs &&
            record.intervalMs == target.intervalMs &&
            target.useCandidateProcessor
        ) {
            arm(context, target.uuid, record)
            return
        }
        replace(context, target, failed = false, anchorMs = anchorMs)
    }

    fun finish(context: Context, target: RefreshTarget, ticket: Long, failed: Boolean) {
        // Reports carrying a stale ticket are ignored entirely.
        if (!isCurrent(context, target.uuid, ticket)) return
        val flight = flights.getValue(target.uuid)
        if (target.intervalMs < 900000L) {
            cancel(context, target.uuid)
            return
        }
        // A successful retry under candidate timing only ends the flight and leaves the record as
        // claim stored it.
        if (!failed && flight.wasRetry && target.useCandidateProcessor) {
            flights.remove(target.uuid)
            return
        }
        val now = System.currentTimeMillis()
        // A null failedRevision means recordFailure's duplicate check never matches, so the count
        // always rises.
        if (failed && target.useCandidateProcessor) {
            recordFailure(context, target, now, null)
            return
        }
        // In legacy mode a success is anchored at checkedAtMs when it is set, and a target that
        // has never been checked counts as failed.
        val checkedAt = target.checkedAtMs
        replace(
            context,
            target,
            failed = failed || (!target.useCandidateProcessor && checkedAt == null),
            anchorMs = if (!failed && !target.useCandidateProcessor && checkedAt != null) checkedAt else now,
        )
    }

    fun recordFailure(
        context: Context,
        target: RefreshTarget,
        anchorMs: Long,
        failedRevision: Long?
    ) {
        if (target.intervalMs < 900000L) {
            cancel(context, target.uuid)
            return
        }
        val record = record(context, target.uuid)
        // The same failed revision at the same anchor and interval has already been counted, so
        // the alarm is only re-armed and the count does not grow.
        if (
            failedRevision != null &&
            record?.failedRevision == failedRevision &&
            record.anchorMs == anchorMs &&
            record.intervalMs == target.intervalMs
        ) {
            arm(context, target.uuid, record)
            return
        }
        // The count is capped at 3: no record gives 1, and a stored 3 stays 3.
        val failures = ((record?.consecutiveFailures ?: 0) + 1)
            .coerceAtMost(3)
        replace(
            context,
            target,
            failed = true,
            anchorMs = anchorMs,
            consecutiveFailures = failures,
            failedRevision = failedRevision,
        )
    }

    fun restore(context: Context, target: RefreshTarget) {
        val record = record(context, target.uuid)
        // The record matches when its interval and timing mode agree with the target.
        val matchingRecord = record != null &&
            target.intervalMs == record.intervalMs &&
            record.managedTiming == target.useCandidateProcessor
        if (target.intervalMs < 900000L) {
            // A run in flight on a matching record is left alone even under the short-interval
            // rule.
            if (matchingRecord && target.uuid in flights) return
            cancel(context, target.uuid)
            return
        }
        val now = System.currentTimeMillis()
        if (matchingRecord && record != null) {
            // Latest acceptable due time when anchored now with a one-minute offset
            val maximumDue = checkNotNull(
                nextRefreshAt(
                    target.intervalMs,
                    record.state,
                    now,
                    60000L,
                    record.consecutiveFailures,
                ),
            )
            // A record anchored after the current clock, or due later than maximumDue, is
            // re-anchored at now with the installation offset and loses its dispersal flag.
            if (record.anchorMs > now || record.dueMs > maximumDue) {
                val next = checkNotNull(nextRefreshAt(
                    target.intervalMs,
                    record.state,
                    now,
                    if (target.useCandidateProcessor) {
                        offset(
                            context.getSharedPreferences(
                                "profile_refresh_schedule",
                                Context.MODE_PRIVATE
                            )
                        )
                    } else 0L,
                    record.consecutiveFailures,
                ))
                save(
                    context,
                    target.uuid,
                    record.copy(anchorMs = now, dueMs = next, dispersed = false),
                )
                return
            }
            // A valid record with a run in flight is left untouched.
            if (target.uuid in flights) return
        }
        val checkedAt = target.checkedAtMs
        // A matching record is kept if it is not plain Legacy, or if checkedAt equals its anchor
        // or lies in the future.
        if (
            matchingRecord && record != null &&
            (
                record.state != RefreshState.Legacy ||
                    checkedAt != null && checkedAt == record.anchorMs ||
                    checkedAt != null && checkedAt > now
                )
        ) {
            // An overdue managed record is moved once to now plus the offset and marked dispersed;
            // a record that is already dispersed or not yet due is only re-armed.
            if (
                record.managedTiming &&
                record.dueMs <= now &&
                !record.dispersed
            ) {
                save(
                    context,
                    target.uuid,
                    record.copy(
                        dueMs = now + offset(
                            context.getSharedPreferences(
                                "profile_refresh_schedule",
                                Context.MODE_PRIVATE
                            )
                        ),
                        dispersed = true,
                    ),
                )
            } else {
                arm(context, target.uuid, record)
            }
            return
        }
        // Otherwise the record is rebuilt, anchored at checkedAt clamped to now. It is marked
        // failed when the target was never checked, and an overdue result is dispersed.
        replace(
            context,
            target,
            failed = checkedAt == null,
            anchorMs = checkedAt?.coerceAtMost(now) ?: now,
            preferDispersal = true,
        )
    }
}

/*
 * Keeps a persisted queue of telemetry events and uploads it in batches through
 * ApiFallbackManager. The queue, flushJob, crashed and announcedVersion are guarded by lock, and
 * requestFlush expects its caller to already hold it. A flush is one IO coroutine that takes a
 * batch under the lock, posts it without the lock, then records the status and saves the encoded
 * queue under the lock again. Cancelling or replacing flushJob stops that coroutine at its next
 * check. preferences and queue must be initialised before any member reads them.
 */
package com.github.kr328.clash.telemetry

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.github.kr328.clash.network.ApiFallbackManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object TelemetryManager {
    internal val lock = Any()
    /**
     * An alphanumeric first character plus up to 31 more, so 1 to 32 characters; "1.2.3" passes,
     * while "-rc" fails and is sent as a null target.
     */
    private val versionPattern = Regex("[A-Za-z0-9][A-Za-z0-9._+-]{0,31}")
    private val terminalCodes = setOf(204, 422, 429)
    private var startupScheduled = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal var flushJob: Job? = null
    internal var crashed = false
    private var announcedVersion: String? = null
    internal lateinit var preferences: SharedPreferences
    internal lateinit var queue: TelemetryQueue
    val flavor = "e"
    val reportsEnabled: Boolean get() = synchronized(lock) { queue.reportsEnabled }
    val diagnosticsEnabled: Boolean get() = synchronized(lock) { queue.diagnosticsEnabled }

    internal fun now() = System.currentTimeMillis() / 1000

    /**
     * Starts at most one flush job and returns at once after a crash, while a job exists, or on an
     * empty queue.
     */
    internal fun requestFlush() {
        if (crashed || flushJob != null || queue.entries.size == 0) return
        flushJob = scope.launch {
            // If flushJob later differs from this job, the job was cancelled or replaced and must
            // leave the queue alone.
            val owner = coroutineContext[Job]
            try {
                while (true) {
                    val batch = synchronized(lock) {
                        if (owner != flushJob) return@launch
                        if (queue.entries.size == 0) {
                            flushJob = null
                            return@launch
                        }
                        queue.batch()
                    }
                    // Null when no response arrived or the call threw; cancellation is rethrown so
                    // the job stops instead of recording a failure.
                    val status = try {
                        val response = ApiFallbackManager.executeWithFallback(
                            forwardSuccessResponse = false,
                            suppressLogoutOnAuthFail = true,
                            terminalHttpCodes = terminalCodes,
                        ) {
                            currentCoroutineContext().ensureActive()
                            it.postTelemetry(
                                batch.body.toRequestBody("application/json".toMediaType())
                            )
                        }
                        response?.body()?.close()
                        response?.errorBody()?.close()
                        response?.raw()?.code
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }

                    synchronized(lock) {
                        if (owner != flushJob) return@launch
                        queue.complete(batch, status)
                        preferences.edit().putString("queue", queue.encode()).apply()
                        // Only a 204 or 422 response moves on to the next batch
                        if (status != 204 && status != 422) {
                            flushJob = null
                            return@launch
                        }
                    }
                }
            } finally {
                // Clears flushJob only if it still refers to this job, so a newer job is not wiped
                // out.
                synchronized(lock) {
                    if (owner == flushJob) flushJob = null
                }
            }
        }
    }

    /**
     * Disabling either switch cancels any flush, and disabling reports also forgets the announced
     * version and update_target; the queue is saved in the same edit.
     */
    fun setEnabled(diagnostics: Boolean, enabled: Boolean) = synchronized(lock) {
        if (diagnostics) queue.diagnosticsEnabled = enabled else queue.reportsEnabled = enabled
        if (!enabled) queue.setEnabled(diagnostics, false)
        val edit = preferences.edit().putBoolean(if (diagnostics) "diagnostics" else "reports", enabled)
        if (!enabled) {
            flushJob?.cancel()
            flushJob = null
            if (!diagnostics) {
                announcedVersion = null
                edit.remove("update_target")
            }
        }
        edit.putString("queue", queue.encode()).apply()
    }

    /**
     * Queues an update event and starts a flush, skipping type 2 for an already announced version
     * and type 1 after one check per version per UTC day.
     */
    fun update(type: Int, target: String? = null, scheduledAt: Long? = null, code: String? = null) {
        synchronized(lock) {
            if (!queue.reportsEnabled) return
            val version = target?.takeIf(versionPattern::matches)
            if (type == 2) {
                if (version == announcedVersion) return
            }
            val timestamp = now()
            // Days since the epoch: timestamp 172800 gives day 2, so a second type 1 check of
            // "1.2" that day finds update_checked_1.2 equal to 2 and returns.
            val day = timestamp / 86400
            val key = if (type == 1 && version != null) "update_checked_$version" else null
            if (key != null && preferences.all[key] == day) return
            val event = telemetryEvent("update", flavor, timestamp, JSONObject().put("target", version).put("code", code), type)
            if (!queue.add(event, 0)) return
            // Set only after the queue accepted the event, so a rejected add lets the same version
            // be announced again.
            if (type == 2) announcedVersion = version
            preferences.edit().putString("queue", queue.encode()).apply {
                if (type == 1 && key != null) putLong(key, day)
                if (type == 3 && scheduledAt != null) putLong("update_target", scheduledAt)
            }.apply()
            requestFlush()
        }
    }

    /**
     * Stores the crash event's JSON synchronously in the separate client_telemetry_bg file,
     * without touching the queue or the lock.
     */
    fun writeBackgroundCrash(context: Context, error: Throwable) {
        val event = crashEvent(
            error,
            flavor,
            now(),
            "Android API ${Build.VERSION.SDK_INT}",
        )
        context.getSharedPreferences("client_telemetry_bg", Context.MODE_PRIVATE)
            .edit().putString("crash", event.toString()).commit()
    }
}

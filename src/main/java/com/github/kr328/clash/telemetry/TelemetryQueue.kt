/*
 * Keeps pending telemetry events in a bounded first-in-first-out queue that is restored from, and
 * saved to, a JSON array string. add accepts an event only when its category is enabled and it
 * fits the size cap. batch packs a prefix of the queue into one request body. complete then
 * removes those same entries or charges each one a failure. Batches share Entry objects with the
 * queue, so complete needs a batch taken from this queue.
 */
package com.github.kr328.clash.telemetry

import java.util.ArrayDeque
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

class TelemetryQueue(stored: String, var reportsEnabled: Boolean, var diagnosticsEnabled: Boolean) {
    val entries = ArrayDeque<Entry>()
    /**
     * Text that cannot be parsed gives an empty queue, and restored events still pass through
     * add's category and size checks.
     */
    init { val array = runCatching { JSONArray(stored) }.getOrElse { JSONArray() }
        for (i in 0 until array.length()) {
            val row = array.optJSONObject(i) ?: continue
            val event = row.optJSONObject("event") ?: continue
            val failures = row.optInt("failures")
            if (failures in 0 until 3) {
                add(event, failures)
            }
        }
    }
    fun add(event: JSONObject, failures: Int): Boolean {
        val ok = when (event.optString("type")) {
            "update", "crash" -> reportsEnabled
            "diag" -> diagnosticsEnabled
            else -> false
        }
        // The cap equals batch's starting budget, so every accepted event can be sent in a batch
        // on its own.
        if (!ok || event.toString().toByteArray(Charsets.UTF_8).size > 16_371) return false
        entries.addLast(Entry(event, failures))
        // The 51st event evicts the oldest one.
        if (entries.size > 50) entries.removeFirst()
        return true
    }
    /**
     * The budget counts event bytes plus separating commas, not the wrapper, and a batch holds at
     * most 20 events.
     */
    fun batch(): Batch { val chosen = ArrayList<Entry>(); val bytes = StringBuilder("{\"events\":["); var used = 16_371
        for (entry in entries) {
            // A 100-byte first event costs 100 bytes, and a 50-byte second event costs 51.
            val text = entry.event.toString(); val size = text.toByteArray(Charsets.UTF_8).size + if (chosen.isEmpty()) 0 else 1
            // Stop at the first entry that no longer fits, keeping the queue order
            if (chosen.size == 20 || size > used) break
            if (chosen.isNotEmpty()) bytes.append(',')
            bytes.append(text)
            chosen.add(entry)
            used -= size
        }
        return Batch(bytes.append("]}").toString(), chosen)
    }
    /** A delivered (204) or refused (422) batch leaves the queue; otherwise each entry counts a failure and goes on its third. */
    fun complete(batch: Batch, status: Int?) {
        if (status == 204 || status == 422) {
            entries.removeAll(batch.entries.toSet())
            return
        }
        // Entry does not override equals, so removal matches the exact objects that batch handed
        // out.
        for (entry in batch.entries) if (++entry.failures >= 3) entries.remove(entry)
    }
    /** Turning a category off drops its queued events. */
    fun setEnabled(diagnostics: Boolean, enabled: Boolean) {
        // Disabling diagnostics drops the "diag" entries, and disabling reports drops every other
        // entry.
        if (!enabled) entries.removeAll { (it.event.optString("type") == "diag") == diagnostics }
    }
    /**
     * Failure counts are saved so a restored queue keeps counting toward the limit.
     */
    fun encode(): String = JSONArray().also { for (entry in entries) it.put(JSONObject().put("event", entry.event).put("failures", entry.failures)) }.toString()
    class Entry(val event: JSONObject, var failures: Int)
    class Batch(val body: String, val entries: ArrayList<Entry>)
}

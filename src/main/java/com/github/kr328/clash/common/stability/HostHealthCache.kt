package com.github.kr328.clash.common.stability

import android.content.Context
import android.content.SharedPreferences

/**
 * Disk-persisted mirror of [HostDemotionPolicy], shared across processes through
 * SharedPreferences.
 *
 * Entries are stored as `host\tunblockAt` lines; reads evict expired entries first, so a host is
 * retried once its quarantine lapses and the stored value can't grow unbounded.
 */
object HostHealthCache {
    /**
     * Set once at startup; until then every read is empty and every write is skipped.
     */
    @Volatile
    var appContext: Context? = null

    private const val PREFS = "host_health"
    private const val KEY = "stability_demoted_hosts"

    /**
     * Multi-process mode makes each read reload the file, so demotions written by another process
     * are seen.
     */
    private fun prefs(): SharedPreferences? = appContext?.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)

    /** Non-expired host -> unblockAt map; evicts and persists on any read that dropped expired entries. */
    fun entries(now: Long): Map<String, Long> {
        val sp = prefs() ?: return emptyMap()
        val raw = sp.getString(KEY, "") ?: ""
        val parsed = LinkedHashMap<String, Long>()
        if (raw.isNotBlank()) {
            for (line in raw.split('\n')) {
                val sep = line.lastIndexOf('\t')
                // The last tab splits the line; a line without a host before it is skipped.
                if (sep <= 0) continue
                val host = line.substring(0, sep).trim().lowercase()
                val at = line.substring(sep + 1).trim().toLongOrNull() ?: continue
                // Malformed or expired lines are dropped, so a rewrite below also cleans bad data.
                if (host.isEmpty() || at <= now) continue
                parsed[host] = at
            }
        }
        val live = parsed.filterValues { it > now }
        // Writing back only when something was evicted keeps plain reads from touching disk.
        if (live.size != parsed.size) store(sp, live)
        return live
    }

    /**
     * Reorder [urls] so hosts demoted by any caller are tried last. Unchanged when nothing is
     * demoted or the list isn't affected.
     */
    fun order(urls: List<String>, now: Long = System.currentTimeMillis()): List<String> {
        val subs = entries(now)
        if (urls.isEmpty() || subs.isEmpty()) return urls
        val healthy = ArrayList<String>(urls.size)
        val demoted = ArrayList<String>()
        for (u in urls) {
            val h = HostDemotionPolicy.hostOf(u)
            if (h != null && subs.containsKey(h)) demoted.add(u) else healthy.add(u)
        }
        // With all URLs healthy or all demoted, the order is kept, so demotion never empties the
        // list.
        return if (healthy.isEmpty() || demoted.isEmpty()) urls else healthy + demoted
    }

    /** Quarantine [url]'s host after a host-reachability failure; other reasons are ignored. */
    fun recordFailure(url: String, reason: String?, now: Long = System.currentTimeMillis()) {
        // Locking makes the read-modify-write atomic within this process only; other processes can
        // still interleave.
        synchronized(this) {
            if (reason == null || reason !in HostDemotionPolicy.CONNECT_FAILURE_REASONS) return
            val host = HostDemotionPolicy.hostOf(url) ?: return
            val sp = prefs() ?: return
            store(sp, HostDemotionPolicy.demote(entries(now), host, now))
        }
    }

    /** Clear a demotion once its host answered again; nothing is written when the host was never demoted. */
    fun recordSuccess(url: String, now: Long = System.currentTimeMillis()) {
        synchronized(this) {
            val host = HostDemotionPolicy.hostOf(url) ?: return
            val sp = prefs() ?: return
            val live = entries(now)
            // Skipping the write keeps the common success path from touching disk.
            if (host !in live) return
            store(sp, HostDemotionPolicy.promote(live, host, now))
        }
    }

    private fun store(sp: SharedPreferences, entries: Map<String, Long>) {
        // apply() writes asynchronously; the in-memory value is updated at once for readers in
        // this process.
        sp.edit().putString(KEY, entries.entries.joinToString("\n") { "${it.key}\t${it.value}" }).apply()
    }
}

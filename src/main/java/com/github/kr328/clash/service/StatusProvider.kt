/*
 * Answers status questions through ContentProvider.call. It reads the running flag and profile
 * name kept in its companion, and asks the selector state and the engine for the current node. The
 * VPN service writes the companion fields, and calls here read them from the caller's thread. The
 * table-style operations are unused: queries yield null and writes change nothing.
 */
package com.github.kr328.clash.service

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ProxySort

/** Answers the app's questions about the running service: is it up, which profile and node it uses. */
class StatusProvider : ContentProvider() {
    /**
     * Each method answers in a Bundle; an unknown method name is passed to the base class.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? = when (method) {
        "currentProfile" -> Bundle().apply { putString("name", currentProfile) }
        "selectorReadiness" -> Bundle().apply {
            val target = ServiceSelectors.current.probeTarget(false)
            // Ready only when the service runs and a probe target exists, which needs a published,
            // fully loaded profile.
            putBoolean("ready", serviceRunning && target != null)
            putString("selector", target?.selector)
            // Without a target the selector key holds null and the scope is 0.
            putLong("scope", target?.scope ?: 0L)
        }
        "currentAutoGroupNode" -> Bundle().apply { putString("name", currentAutoGroupNode()) }
        else -> super.call(method, arg, extras)
    }

    /** The node that the selector's choice comes down to, following groups such as the auto group. */
    private fun currentAutoGroupNode(): String? {
        if (!serviceRunning) return null
        // Starts from the leaf of the first selectable group, then follows each group's current
        // choice downwards.
        var name = ServiceSelectors.current.probeTarget(false)?.leaf ?: return null
        val visited = mutableSetOf<String>()
        // The visited set stops cycles: with A choosing B and B choosing A, A is met again and the
        // loop ends with null. A name whose group has no proxies is returned as the node.
        while (visited.add(name)) {
            val group = Clash.queryGroup(name, ProxySort.Default)
            if (group.proxies.isEmpty()) return name
            name = group.now
        }
        return null
    }

    /**
     * Nothing to set up; the state lives in the companion.
     */
    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /**
         * Volatile because the service writes these on its own threads while provider calls read
         * them on binder threads.
         */
        @Volatile
        var serviceRunning: Boolean = false

        @Volatile
        var currentProfile: String? = null
    }
}

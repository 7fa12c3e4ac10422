/*
 * Remembers the last proxy choice that worked. Writes go only to the shared preferences, while
 * reads fall back to an optional legacy store.
 */
package com.github.kr328.clash.service.util

import android.content.SharedPreferences

internal class LastGoodProxyPreferences(
    private val shared: SharedPreferences,
    private val legacy: SharedPreferences?,
) {
    fun readString(key: String): String {
        // A key present in shared wins even if legacy also has it. A key found in neither store
        // yields an empty string.
        shared.getString(key, null)?.let { return it }
        return legacy?.getString(key, "").orEmpty()
    }

    fun save(
        profileUuid: String?,
        selectorGroupName: String?,
        proxyName: String?,
        timestamp: Long,
    ) {
        // Writes are applied asynchronously. On Android, putString with null removes the key, so a
        // later read falls through to legacy.
        shared.edit()
            .putString("lastGoodProxyProfileUuid", profileUuid)
            .putString("lastGoodProxySelectorGroupName", selectorGroupName)
            .putString("lastGoodProxyName", proxyName)
            .putLong("lastGoodProxyTimestamp", timestamp)
            .apply()
    }
}

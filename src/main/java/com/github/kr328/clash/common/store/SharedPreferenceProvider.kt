package com.github.kr328.clash.common.store

import android.content.SharedPreferences

/** A [StoreProvider] over SharedPreferences; each write is applied at once. */
class SharedPreferenceProvider(private val preferences: SharedPreferences) : StoreProvider {
    override fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    /**
     * apply() writes in the background, while a read right after already sees the new value.
     */
    override fun setLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()
}

package com.github.kr328.clash.common.store

/** Where a [Store] keeps its values. */
interface StoreProvider {
    /**
     * The SharedPreferences provider returns defaultValue for a missing key.
     */
    fun getLong(key: String, defaultValue: Long): Long
    fun setLong(key: String, value: Long)
}

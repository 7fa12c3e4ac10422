/*
 * Hands out delegated Long properties over a StoreProvider. Each read and each write goes to the
 * provider with no cached copy, so a read shows whatever the provider holds at that moment.
 */
package com.github.kr328.clash.common.store

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Typed properties backed by a [StoreProvider]: `var x by store.long("key", 0)`. */
class Store(private val provider: StoreProvider) {
    fun long(key: String, defaultValue: Long): ReadWriteProperty<Any?, Long> =
        object : ReadWriteProperty<Any?, Long> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): Long = provider.getLong(key, defaultValue)

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) = provider.setLong(key, value)
        }
}

package com.github.kr328.clash.service.store

import android.content.Context
import java.util.UUID

/** The service's own settings, kept in its shared preferences. */
class ServiceStore(context: Context) {
    private val preferences = context.getSharedPreferences("service", Context.MODE_PRIVATE)

    var activeProfile: UUID?
        get() = preferences.getString("active_profile", null)?.takeIf { it.isNotEmpty() }?.let(UUID::fromString)
        set(value) {
            preferences.edit().putString("active_profile", value?.toString() ?: "").commit()
        }
}

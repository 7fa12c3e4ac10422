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

    /** Packages whose traffic bypasses the VPN. */
    var accessControlPackages: Set<String>
        get() = preferences.getStringSet("access_control_packages", null).orEmpty().toSet()
        set(value) {
            preferences.edit().putStringSet("access_control_packages", value).commit()
        }
}

/*
 * Serves the service's private preferences file through a content provider, and gives callers
 * either that file directly or a multi-process view of it.
 */
package com.github.kr328.clash.service

import android.content.Context
import android.content.SharedPreferences

import com.github.kr328.clash.common.constants.Authorities

import rikka.preference.MultiProcessPreference

class PreferenceProvider : rikka.preference.PreferenceProvider() {
    override fun onCreatePreference(context: Context): SharedPreferences {
        return localPreferences(context)
    }

    companion object {
        fun createSharedPreferencesFromContext(context: Context): SharedPreferences {
            // Service contexts read the file directly; any other context goes through the settings
            // provider so values stay consistent across processes.
            return if (context is BaseService || context is TunService)
                localPreferences(context)
            else
                MultiProcessPreference(context, Authorities.SETTINGS_PROVIDER)
        }

        internal fun localPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("service", Context.MODE_PRIVATE)
        }
    }
}

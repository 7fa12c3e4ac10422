/*
 * Keeps app-level settings in a private shared preferences file named app, through the common
 * Store wrapper.
 */
package com.github.kr328.clash.store

import android.app.Application
import android.content.Context
import com.github.kr328.clash.common.store.SharedPreferenceProvider
import com.github.kr328.clash.common.store.Store

class AppStore(application: Application) {
    private val store = Store(SharedPreferenceProvider(application.getSharedPreferences("app", Context.MODE_PRIVATE)))

    /**
     * Reads as -1 until a value has been stored.
     */
    var updatedAt by store.long("updated_at", -1)
}

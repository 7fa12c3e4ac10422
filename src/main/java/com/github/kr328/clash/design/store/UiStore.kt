package com.github.kr328.clash.design.store

import android.content.Context
import com.github.kr328.clash.core.model.ProxySort

/** Settings of the app's own screens, kept in the "ui" preferences file. */
class UiStore(context: Context) {
    /**
     * Lazy, so the file is opened on first use rather than at construction.
     */
    private val prefs by lazy { context.getSharedPreferences("ui", Context.MODE_PRIVATE) }

    /**
     * The JvmNames keep these accessors from clashing with getProxySort and setProxySort below.
     */
    @get:JvmName("proxySortValue")
    @set:JvmName("proxySortValue")
    var proxySort: ProxySort
        get() = prefs.getString("proxy_sort", null)
            ?.let { name -> ProxySort.values().firstOrNull { it.name == name } }
            ?: ProxySort.Default
        set(value) = prefs.edit().putString("proxy_sort", value.name).apply()

    fun getProxySort(): ProxySort = proxySort

    fun setProxySort(sort: ProxySort) {
        proxySort = sort
    }

    val proxyExcludeNotSelectable: Boolean
        get() = prefs.getBoolean("proxy_exclude_not_selectable", false)

    /** How many lines a server name may take in the server list. */
    fun getProxyLine(): Int = prefs.getInt("proxy_line", 2)
}

// Stand-in for rikka's multiprocess preference library: SharedPreferences read and written
// through a PreferenceProvider with the given authority.
package rikka.preference

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle

/**
 * Each read asks the provider at the given authority for all values in one Bundle, with string
 * sets carried as string lists; an editor buffers puts, removals and clear and sends them in one
 * call on commit, which apply() runs synchronously, then tells the listeners of each put or
 * removed key; a null string or set is queued as a removal.
 */
class MultiProcessPreference(context: Context, authority: String) : SharedPreferences {
    private val resolver = context.contentResolver
    private val uri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build()
    private val listeners = mutableSetOf<SharedPreferences.OnSharedPreferenceChangeListener>()

    private fun values(): Bundle = resolver.call(uri, PreferenceProvider.METHOD_GET_ALL, null, null) ?: Bundle()

    @Suppress("DEPRECATION")
    override fun getAll(): Map<String, *> = values().let { b -> b.keySet().associateWith { b.get(it) } }
    override fun getString(key: String, defValue: String?): String? = values().getString(key, defValue)
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? =
        values().getStringArrayList(key)?.toSet() ?: defValues
    override fun getInt(key: String, defValue: Int): Int = values().getInt(key, defValue)
    override fun getLong(key: String, defValue: Long): Long = values().getLong(key, defValue)
    override fun getFloat(key: String, defValue: Float): Float = values().getFloat(key, defValue)
    override fun getBoolean(key: String, defValue: Boolean): Boolean = values().getBoolean(key, defValue)
    override fun contains(key: String): Boolean = values().containsKey(key)

    override fun edit(): SharedPreferences.Editor = object : SharedPreferences.Editor {
        private val put = Bundle()
        private val remove = ArrayList<String>()
        private var clear = false

        override fun putString(key: String, value: String?) = apply { if (value == null) remove.add(key) else put.putString(key, value) }
        override fun putStringSet(key: String, values: Set<String>?) = apply {
            if (values == null) remove.add(key) else put.putStringArrayList(key, ArrayList(values))
        }
        override fun putInt(key: String, value: Int) = apply { put.putInt(key, value) }
        override fun putLong(key: String, value: Long) = apply { put.putLong(key, value) }
        override fun putFloat(key: String, value: Float) = apply { put.putFloat(key, value) }
        override fun putBoolean(key: String, value: Boolean) = apply { put.putBoolean(key, value) }
        override fun remove(key: String) = apply { remove.add(key) }
        override fun clear() = apply { clear = true }

        override fun commit(): Boolean {
            val extras = Bundle().apply {
                putBundle(PreferenceProvider.KEY_PUT, put)
                putStringArrayList(PreferenceProvider.KEY_REMOVE, remove)
                putBoolean(PreferenceProvider.KEY_CLEAR, clear)
            }
            val result = resolver.call(uri, PreferenceProvider.METHOD_EDIT, null, extras)?.getBoolean(PreferenceProvider.KEY_RESULT) == true
            (put.keySet() + remove).forEach { key -> listeners.forEach { it.onSharedPreferenceChanged(this@MultiProcessPreference, key) } }
            return result
        }

        override fun apply() {
            commit()
        }
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.add(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.remove(listener)
    }
}

// Stand-in for rikka's multiprocess preference library (not served by the registry): a provider
// that serves one SharedPreferences file to other processes through ContentProvider.call.
package rikka.preference

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

/**
 * Serves the SharedPreferences from onCreatePreference, made on first use, through call: getAll
 * copies its values into a Bundle, with sets as string lists, and edit applies clear, then
 * removals, then puts from the extras and returns the commit result. Other call methods give null,
 * and the row operations do nothing.
 */
abstract class PreferenceProvider : ContentProvider() {
    private val preferences: SharedPreferences by lazy { onCreatePreference(context!!) }

    abstract fun onCreatePreference(context: Context): SharedPreferences

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        when (method) {
            METHOD_GET_ALL -> return Bundle().apply {
                preferences.all.forEach { (key, value) ->
                    when (value) {
                        is String -> putString(key, value)
                        is Int -> putInt(key, value)
                        is Long -> putLong(key, value)
                        is Float -> putFloat(key, value)
                        is Boolean -> putBoolean(key, value)
                        is Set<*> -> putStringArrayList(key, ArrayList(value.map { it.toString() }))
                    }
                }
            }
            METHOD_EDIT -> {
                val edit = preferences.edit()
                if (extras?.getBoolean(KEY_CLEAR) == true) edit.clear()
                extras?.getStringArrayList(KEY_REMOVE)?.forEach { edit.remove(it) }
                extras?.getBundle(KEY_PUT)?.let { put ->
                    put.keySet().forEach { key ->
                        @Suppress("DEPRECATION")
                        when (val value = put.get(key)) {
                            is String -> edit.putString(key, value)
                            is Int -> edit.putInt(key, value)
                            is Long -> edit.putLong(key, value)
                            is Float -> edit.putFloat(key, value)
                            is Boolean -> edit.putBoolean(key, value)
                            is ArrayList<*> -> edit.putStringSet(key, value.map { it.toString() }.toSet())
                        }
                    }
                }
                return Bundle().apply { putBoolean(KEY_RESULT, edit.commit()) }
            }
        }
        return null
    }

    override fun onCreate(): Boolean = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    internal companion object {
        const val METHOD_GET_ALL = "getAll"
        const val METHOD_EDIT = "edit"
        const val KEY_PUT = "put"
        const val KEY_REMOVE = "remove"
        const val KEY_CLEAR = "clear"
        const val KEY_RESULT = "result"
    }
}

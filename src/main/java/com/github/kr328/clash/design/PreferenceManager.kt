/*
 * Wraps two SharedPreferences files behind typed members. app_preferences holds settings, the
 * login session, cached account data and the server config, while notice_ui holds the read
 * extra-notice keys. init must run before any member is touched, since both handles are lateinit.
 * saveConfigToPreferences flattens a fetched config into plain keys, which baseURLs, dohServers
 * and the stability flags parse back. clearData drops only the keys in sessionKeys. Writes go
 * through apply, so they are visible in memory at once and reach disk later.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.content.SharedPreferences
import com.github.kr328.clash.network.ConfigResponse
import com.github.kr328.clash.network.getSharedGson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/** The app's settings and session store, kept in the shared "app_preferences" file. */
object PreferenceManager {
    lateinit var prefs: SharedPreferences
        private set
    lateinit var noticeUiPrefs: SharedPreferences
        private set

    private const val KEY_CONFIG = "configJson"
    /**
     * These are the keys clearData removes; anything not listed here survives a sign-out. That
     * includes baseURL, modeName, lastStaleConfigRefreshAt, the saved config and the recovery
     * switches.
     */
    private val sessionKeys = listOf(
        "loginin", "loginemail", "loginToken", "loginauthData", "cached_userSubscritedata",
        "cache_timestamp", "selectnodeName", "autoSelectMode", "autoSelectResolvedNodeName",
        "recentServerNames", "cachedNodeCatalogJson", "isNewRegistration", "connectedSinceElapsedMs",
    )

    /**
     * Uses the application context when one is available and falls back to the given context;
     * calling init again simply reassigns both handles.
     */
    fun init(context: Context) {
        val app = context.applicationContext ?: context
        prefs = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        noticeUiPrefs = app.getSharedPreferences("notice_ui", Context.MODE_PRIVATE)
    }

    /**
     * A missing key and a stored null both read as an empty string, so callers test for blank
     * rather than null.
     */
    private fun string(key: String): String = prefs.getString(key, "") ?: ""
    private fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()

    /** The panel API address; runs and tests point it at the stub server. */
    var baseURL: String
        get() = string("baseURL")
        set(value) = put("baseURL", value)

    /**
     * saveConfigToPreferences stores this as a JSON array of strings, and stringList parses it
     * back.
     */
    val baseURLs: List<String>
        get() = stringList("baseURLs")

    /** The mirror that last answered; blank when none is preferred. */
    @get:JvmName("selectedBaseURLValue")
    @set:JvmName("selectedBaseURLValue")
    var selectedBaseURL: String
        get() = string("selectedBaseURL")
        set(value) = put("selectedBaseURL", value)

    /**
     * A plain setter method for callers. The JvmName on the property accessors keeps their JVM
     * names from clashing with it. The same arrangement covers getLoginauthData,
     * setCached_userSubscritedata and getSelectnodeName.
     */
    fun setSelectedBaseURL(value: String) {
        selectedBaseURL = value
    }

    val dohServers: List<String>
        get() = stringList("doh_servers")

    /**
     * Reads false until a saved config carries the flag; see stabilityFlag for what counts as set.
     */
    val stabilityApiFailover: Boolean
        get() = prefs.getBoolean("stability_api_failover", false)

    val stabilityBootstrapManifest: Boolean
        get() = prefs.getBoolean("stability_bootstrap_manifest", false)

    val isLoginin: Boolean
        get() = prefs.getBoolean("loginin", false)

    /**
     * Only ever stores true; the flag returns to false when clearData removes the key.
     */
    fun setLoginin() = prefs.edit().putBoolean("loginin", true).apply()

    fun setLoginemail(email: String) = put("loginemail", email)

    fun setLoginToken(token: String) = put("loginToken", token)

    @get:JvmName("loginauthDataValue")
    val loginauthData: String
        get() = string("loginauthData")

    fun getLoginauthData(): String = loginauthData

    fun setLoginauthData(authData: String) = put("loginauthData", authData)

    fun setCache_timestamp(timestamp: Long) = prefs.edit().putLong("cache_timestamp", timestamp).apply()

    fun getCache_timestamp(): Long = prefs.getLong("cache_timestamp", 0L)

    @get:JvmName("cachedUserSubscritedataValue")
    @set:JvmName("cachedUserSubscritedataValue")
    var cached_userSubscritedata: String
        get() = string("cached_userSubscritedata")
        set(value) = put("cached_userSubscritedata", value)

    fun setCached_userSubscritedata(json: String) {
        cached_userSubscritedata = json
    }

    /**
     * Defaults to "Rule" when unset, and it is not a session key, so it outlives clearData.
     */
    var modeName: String
        get() = prefs.getString("modeName", "Rule") ?: "Rule"
        set(value) = put("modeName", value)

    @get:JvmName("selectnodeNameValue")
    var selectnodeName: String
        get() = string("selectnodeName")
        set(value) = put("selectnodeName", value)

    fun getSelectnodeName(): String = selectnodeName

    var autoSelectMode: Boolean
        get() = prefs.getBoolean("autoSelectMode", false)
        set(value) = prefs.edit().putBoolean("autoSelectMode", value).apply()

    var autoSelectResolvedNodeName: String
        get() = string("autoSelectResolvedNodeName")
        set(value) = put("autoSelectResolvedNodeName", value)

    val recentServerNames: List<String>
        get() = stringList("recentServerNames")

    var lastStaleConfigRefreshAt: Long
        get() = prefs.getLong("lastStaleConfigRefreshAt", 0L)
        set(value) = prefs.edit().putLong("lastStaleConfigRefreshAt", value).apply()

    /**
     * Reads 0 when unset; the key is in sessionKeys, so clearData resets it to 0.
     */
    fun getConnectedSinceElapsedMs(): Long = prefs.getLong("connectedSinceElapsedMs", 0L)

    /**
     * Read from notice_ui, which clearData never touches.
     */
    fun getReadExtraNoticeKeys(): Set<String> =
        noticeUiPrefs.getStringSet("read_extras", emptySet()).orEmpty().toSet()

    /** Missing switches count as enabled. */
    val recoverySwitches: RecoverySwitches
        get() = RecoverySwitches(
            readyUnify = prefs.getBoolean("readyUnify", true),
            subFastRefresh = prefs.getBoolean("subFastRefresh", true),
            fullScan = prefs.getBoolean("fullScan", true),
        )

    /**
     * Every key is collected in one editor and applied once, so readers see the whole config
     * change together rather than key by key.
     */
    fun saveConfigToPreferences(config: ConfigResponse) {
        val gson = getSharedGson()
        val editor = prefs.edit()
            .putString(KEY_CONFIG, gson.toJson(config))
            .putString("chatwoot_url", config.chatwootUrl.orEmpty())
            .putString("chatwoot_token", config.chatwootToken.orEmpty())
            .putString("baseURLs", gson.toJson(config.baseURLs.orEmpty()))
            .putString("doh_servers", gson.toJson(stringsOf(config.dohServers)))
            .putString("urgentNotice", config.urgentNotice?.let(::textOf).orEmpty())
            .putBoolean("stability_api_failover", stabilityFlag(config.stability, "api_failover"))
            .putBoolean("stability_bootstrap_manifest", stabilityFlag(config.stability, "bootstrap_manifest"))
        // A blank address in the answer keeps the one already set.
        if (!config.baseURL.isNullOrBlank()) editor.putString("baseURL", config.baseURL)
        editor.apply()
    }

    /** The last saved config; fields it never had read as null. */
    fun getConfigFromPreferences(): ConfigResponse =
        getSharedGson().fromJson(prefs.getString(KEY_CONFIG, null) ?: "{}", ConfigResponse::class.java)

    /** Forgets the signed-in account; app settings and the saved config stay. */
    fun clearData() {
        // Removes all session keys in a single edit; keys that were never stored are ignored.
        val editor = prefs.edit()
        sessionKeys.forEach { editor.remove(it) }
        editor.apply()
    }

    /**
     * Blank or unparsable text yields an empty list, and blank entries are dropped. For example,
     * ["a", "", "b"] gives [a, b], while text that is not JSON gives [].
     */
    private fun stringList(key: String): List<String> {
        val raw = string(key)
        if (raw.isBlank()) return emptyList()
        return runCatching {
            getSharedGson().fromJson<List<String>>(raw, object : TypeToken<List<String>>() {}.type)
        }.getOrNull().orEmpty().filter { it.isNotBlank() }
    }

    /**
     * Accepts either a JSON array or a single string of items separated by commas or newlines. For
     * example, " a.com, b.com\nc.com" becomes [a.com, b.com, c.com]. Nested arrays or objects
     * inside an array are skipped, and empty items are dropped.
     */
    private fun stringsOf(element: JsonElement?): List<String> = when {
        element == null || element.isJsonNull -> emptyList()
        element.isJsonArray -> element.asJsonArray.filter { it.isJsonPrimitive }.map { it.asString.trim() }
        element.isJsonPrimitive -> element.asString.split(',', '\n').map { it.trim() }
        else -> emptyList()
    }.filter { it.isNotEmpty() }

    /**
     * A string notice keeps its text, while an object or array is stored as its JSON text, so
     * urgentNotice always holds a plain string.
     */
    private fun textOf(element: JsonElement): String = when {
        element.isJsonNull -> ""
        element.isJsonPrimitive -> element.asString
        else -> element.toString()
    }

    /**
     * A stability value that is not an object, a missing name or a non-primitive value all give
     * false.
     */
    private fun stabilityFlag(stability: JsonElement?, name: String): Boolean {
        val obj = stability?.takeIf { it.isJsonObject }?.asJsonObject ?: return false
        val value = obj.get(name)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive ?: return false
        // A JSON boolean is used as is; otherwise the text must be "1" or "true" in any case. So
        // "TRUE" and the number 1 count as true, while 2 or "yes" do not.
        return if (value.isBoolean) value.asBoolean else value.asString == "1" || value.asString.equals("true", true)
    }
}

/*
 * Provides a quick settings tile that starts or stops the service and shows the country of the
 * node in use. While the tile is being listened to, it keeps clashRunning current from an initial
 * provider query and from broadcasts. It redraws on every broadcast and whenever one of three
 * preference keys changes. The label comes from the auto-selected node the service reports, or
 * else from stored preferences, mapped to a country string. onStartListening registers a listener
 * and a receiver that onStopListening must unregister, so the two calls must stay paired.
 */
package com.github.kr328.clash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.drawable.Icon
import android.os.Build
import android.service.quicksettings.Tile
import android.util.Log
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.constants.Permissions
import com.github.kr328.clash.core.util.isAutoSelection
import com.github.kr328.clash.core.util.parseServerName
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.remote.StatusClient
import com.github.kr328.clash.util.startClashService
import com.github.kr328.clash.util.stopClashService
import com.twinsoft.nodenow.external.R

class TileService : android.service.quicksettings.TileService() {
    /**
     * Written only by the start-listening query and the receiver, and read by updateTile to pick
     * the tile state and label.
     */
    private var clashRunning = false
    /**
     * Lazy, so the store is opened only once the service has a context. The listener below watches
     * this store.
     */
    private val preferences by lazy { getSharedPreferences("app_preferences", Context.MODE_PRIVATE) }
    /**
     * Changes to any other key are ignored, so they do not redraw the tile.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "selectnodeName", "autoSelectMode", "autoSelectResolvedNodeName" -> updateTile()
        }
    }

    override fun onClick() {
        // A null tile or one in the unavailable state makes the click do nothing.
        when (qsTile?.state) {
            Tile.STATE_ACTIVE -> stopClashService(this)
            Tile.STATE_INACTIVE -> startClashService(this, false)
            else -> return
        }
    }

    override fun onStartListening() {
        super.onStartListening()

        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)

        val filter = IntentFilter().apply {
            addAction(Intents.ACTION_CLASH_STARTED)
            addAction(Intents.ACTION_CLASH_STOPPED)
            addAction(Intents.ACTION_PROFILE_LOADED)
            addAction(Intents.ACTION_SERVICE_RECREATED)
        }

        // On Android 13 and later an explicit export flag is required. The receiver is exported,
        // but senders must hold the self-broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                receiver,
                filter,
                Permissions.RECEIVE_SELF_BROADCASTS,
                null,
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(
                receiver,
                filter,
                Permissions.RECEIVE_SELF_BROADCASTS,
                null
            )
        }

        // The service counts as running only if the provider returns a profile name. Any failure,
        // such as the provider being unreachable, is treated as stopped.
        clashRunning = try {
            val bundle = contentResolver.call(StatusClient.uri, "currentProfile", null, null)

            bundle?.getString("name") != null
        } catch (e: Exception) {
            Log.w("NodeApp", "Query service status (currentProfile): $e", e)
            false
        }

        updateTile()
    }

    override fun onStopListening() {
        super.onStopListening()

        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        unregisterReceiver(receiver)
    }

    private fun updateTile() {
        val tile = qsTile ?: return

        tile.state = if (clashRunning) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        val selected = PreferenceManager.selectnodeName
        val autoSelectMode = PreferenceManager.autoSelectMode
        // The service is queried for its live auto-group node only when it is running and auto
        // selection applies. Otherwise no query is made.
        val currentAutoNodeName = if (clashRunning && isAutoSelection(selected, autoSelectMode)) {
            try {
                val bundle = contentResolver.call(StatusClient.uri, "currentAutoGroupNode", null, null)
                bundle?.getString("name")
            } catch (e: Exception) {
                Log.w("NodeApp", "Query service status (currentAutoGroupNode): $e", e)
                null
            }
        } else {
            null
        }
        // Fallback order: the live auto node, then, in auto mode, the last resolved name, else the
        // stored selection. For example, if the service is running in auto mode but returns no
        // name, the resolved name is used.
        val effectiveName = currentAutoNodeName ?: if (autoSelectMode) {
            PreferenceManager.autoSelectResolvedNodeName
        } else {
            selected
        }
        val server = parseServerName(effectiveName)
        // Only US, JP and KR map to a country string. Any other country or an unparsable name
        // yields null, which shows the app name.
        val countryName = server?.country?.let { country ->
            when (country) {
                "US" -> R.string.server_country_us
                "JP" -> R.string.server_country_jp
                "KR" -> R.string.server_country_kr
                else -> null
            }
        }

        // A stopped service always shows the app name, even when a country is known.
        tile.label =
            if (clashRunning && countryName != null) {
                getString(countryName)
            } else {
                getText(R.string.launch_name)
            }

        tile.icon = Icon.createWithResource(this, R.drawable.ic_logo_service)

        tile.updateTile()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // ACTION_PROFILE_LOADED leaves clashRunning unchanged but still triggers a redraw
            // below, as does any other action.
            when (intent?.action) {
                Intents.ACTION_CLASH_STARTED ->
                    clashRunning = true
                Intents.ACTION_CLASH_STOPPED,
                Intents.ACTION_SERVICE_RECREATED ->
                    clashRunning = false
            }

            updateTile()
        }
    }
}

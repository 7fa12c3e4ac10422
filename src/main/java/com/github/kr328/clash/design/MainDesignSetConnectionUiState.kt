/*
 * Maps a MainDesign.ConnectionUiState onto the main screen through the data binding, setting the
 * running flag, the button's enabled state, alpha, animation, label and label color, the status
 * text, and whether server selection and traffic stats are visible. Every branch sets all of these
 * views, so the result does not depend on the state shown before. Only Connected reveals server
 * selection and traffic stats, uses a different animation with origin false, and shows white label
 * text. All other states share one animation and black text and differ only in their strings.
 */
package com.github.kr328.clash.design

import android.view.View
import androidx.core.content.ContextCompat

internal fun MainDesign.applyConnectionUiState(state: MainDesign.ConnectionUiState) {
    val connected = state == MainDesign.ConnectionUiState.Connected
    binding.clashRunning = connected
    // Only Connecting disables the button and dims it to 0.72 alpha, so taps are ignored while an
    // attempt is in progress; every other state restores full opacity.
    binding.connectionButton.isEnabled = state != MainDesign.ConnectionUiState.Connecting
    binding.connectionButton.alpha = if (state == MainDesign.ConnectionUiState.Connecting) 0.72f else 1f
    // Any state other than Connected clears the stored latency, so a value from an earlier session
    // is not kept once the connection is down.
    if (state != MainDesign.ConnectionUiState.Connected) {
        connectedLatencyMs = null
    }

    when (state) {
        MainDesign.ConnectionUiState.Connected -> {
            binding.connectionButton.setAnimationSafely(
                "51a05581.json",
                origin = false,
            )
            binding.serverSelection.visibility = View.VISIBLE
            binding.trafficStats.visibility = View.VISIBLE
            binding.connectionButtonText.text = context.getString(R.string.tap_to_disconnect)
            // Here the status line comes from buildProtectedStatusText instead of a fixed string
            // resource.
            binding.connectionStatus.text = buildProtectedStatusText()
            binding.connectionButtonText.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        MainDesign.ConnectionUiState.Connecting -> {
            binding.trafficStats.visibility = View.GONE
            binding.connectionButton.setAnimationSafely(
                "1d2a0fe5.json",
                origin = true,
            )
            binding.serverSelection.visibility = View.GONE
            binding.connectionButtonText.text = context.getString(R.string.connection_state_connecting)
            binding.connectionStatus.text = context.getString(R.string.connection_state_connecting)
            binding.connectionButtonText.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
        // Failed and Error look the same: the button offers tap_to_connect again while the status
        // reads connection_state_failed.
        MainDesign.ConnectionUiState.Failed, MainDesign.ConnectionUiState.Error -> {
            binding.trafficStats.visibility = View.GONE
            binding.connectionButton.setAnimationSafely(
                "1d2a0fe5.json",
                origin = true,
            )
            binding.serverSelection.visibility = View.GONE
            binding.connectionButtonText.text = context.getString(R.string.tap_to_connect)
            binding.connectionStatus.text = context.getString(R.string.connection_state_failed)
            binding.connectionButtonText.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
        MainDesign.ConnectionUiState.Expired -> {
            binding.trafficStats.visibility = View.GONE
            binding.connectionButton.setAnimationSafely(
                "1d2a0fe5.json",
                origin = true,
            )
            binding.serverSelection.visibility = View.GONE
            binding.connectionButtonText.text = context.getString(R.string.connection_state_no_service)
            binding.connectionStatus.text = context.getString(R.string.connection_state_no_service)
            binding.connectionButtonText.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
        // Disconnecting is grouped with the idle states, so it already shows the stopped status
        // and the tap_to_connect label before the disconnect finishes.
        MainDesign.ConnectionUiState.Disconnected, MainDesign.ConnectionUiState.NotConfigured, MainDesign.ConnectionUiState.Disconnecting -> {
            binding.trafficStats.visibility = View.GONE
            binding.connectionButton.setAnimationSafely(
                "1d2a0fe5.json",
                origin = true,
            )
            binding.serverSelection.visibility = View.GONE
            binding.connectionButtonText.text = context.getString(R.string.tap_to_connect)
            binding.connectionStatus.text = context.getString(R.string.stopped)
            binding.connectionButtonText.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }
}

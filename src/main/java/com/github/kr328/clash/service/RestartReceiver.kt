package com.github.kr328.clash.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** After boot or an app update, brings the VPN back when it was running before (VpnRecoveryService decides). */
class RestartReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                // TunService.onStartCommand sets this flag, and only the app's stop request clears
                // it, so a VPN the user stopped stays off.
                if (context.getSharedPreferences("service", Context.MODE_PRIVATE).getBoolean("vpn_requested", false)) {
                    context.startService(Intent(context, VpnRecoveryService::class.java))
                }
            }
        }
    }
}

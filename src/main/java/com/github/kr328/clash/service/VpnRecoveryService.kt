/*
 * Decides on each start whether to relaunch TunService from a VPN-requested flag kept in the
 * private "service" preferences. It relaunches only when the flag is set, VPN consent is held and
 * no service runs.
 */
package com.github.kr328.clash.service

import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import com.github.kr328.clash.common.compat.startForegroundServiceCompat
import com.github.kr328.clash.common.log.Log

class VpnRecoveryService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val preferences = getSharedPreferences("service", MODE_PRIVATE)
        val shouldTun = preferences.getBoolean(PROPERTY_VPN_REQUESTED, false)
        // prepare returns null only when this app already holds VPN consent.
        val hasPermission = VpnService.prepare(this) == null
        val runningService = StatusProvider.serviceRunning
        // True when a VPN was requested but cannot be recovered. For example, flag true and
        // consent revoked falls to the else branch and yields true.
        val requestCleared = when {
            shouldTun && hasPermission && !runningService -> {
                try {
                    startForegroundServiceCompat(
                        Intent(
                            this,
                            TunService::class.java,
                        ).putExtra("process_recovery", true),
                    )
                    // Success returns at once, keeping the flag and this service running.
                    return START_STICKY
                } catch (exception: RuntimeException) {
                    Log.w("VPN recovery start failed: ${exception.javaClass.simpleName}")
                    true
                }
            }
            // Already running with consent, so nothing is cleared or stopped.
            shouldTun && hasPermission -> return START_STICKY
            else -> shouldTun
        }
        if (requestCleared) {
            // commit writes synchronously, so the flag is stored before the service stops itself.
            preferences.edit().putBoolean(PROPERTY_VPN_REQUESTED, false).commit()
        }
        if (!StatusProvider.serviceRunning) {
            stopService(Intent(this, TunService::class.java))
            TunService.publishStopped(this, null, shouldTun)
        }
        // Stops only if startId is the most recent start request.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private companion object {
        const val PROPERTY_VPN_REQUESTED = "vpn_requested"
    }
}

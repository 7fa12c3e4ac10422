/*
 * Runs the VPN. On creation it goes foreground, marks itself running, listens for the app's stop
 * broadcast and starts the configuration module on its own coroutine scope. A second coroutine
 * stops the service on the module's first event. A third waits for the module's ready signal, then
 * builds the tunnel and hands its descriptor to the core. Every stop path records a reason and
 * calls stopSelf, and onDestroy then tears down in order and publishes the stop. The
 * "vpn_requested" preference is set on every start and cleared only by the app's stop request; the
 * restart receiver reads it after boot.
 */
package com.github.kr328.clash.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.constants.Permissions
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.service.clash.module.ConfigurationModule
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.service.util.sendBroadcastSelf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The VPN service: runs the configuration module and hands the tunnel to the core. */
class TunService : VpnService(), CoroutineScope by CoroutineScope(Dispatchers.Default) {
    /**
     * Created when onCreate passes it to the configuration module, before any onStartCommand uses
     * it.
     */
    private val recovery by lazy { ConnectionRecovery(this) }
    /**
     * Set only once the interface is established; while null there is no tunnel for onDestroy to
     * stop.
     */
    private var tun: ParcelFileDescriptor? = null
    /**
     * Last known cause of a stop; the latest writer wins, and onDestroy sends it with the stop
     * broadcast.
     */
    private var reason: String? = null

    private val stopRequest = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A stop the app asks for is the user's: recovery no longer brings the VPN back.
            getSharedPreferences("service", MODE_PRIVATE).edit().putBoolean("vpn_requested", false).commit()
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Cleared again by publishStopped when the service is destroyed.
        StatusProvider.serviceRunning = true
        foreground()
        // Only senders holding the self-broadcast permission can deliver the stop request.
        registerReceiver(stopRequest, IntentFilter(Intents.ACTION_CLASH_REQUEST_STOP), Permissions.RECEIVE_SELF_BROADCASTS, null)
        val configuration = ConfigurationModule(this, recovery)
        // Cancellation is rethrown, so cancelling the scope in onDestroy is not taken as a module
        // failure. Any other exception records its message and stops the service.
        launch {
            try {
                configuration.execute()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                reason = e.message
                Log.w("Configuration module stopped: ${e.javaClass.simpleName}")
                stopSelf()
            }
        }
        launch {
            // Only the first event is taken; it ends the service with that event's message.
            val event = configuration.onEvent.receive()
            reason = event.message
            stopSelf()
        }
        launch {
            // Waits for the first loaded profile, also one that is imported after the service started.
            configuration.ready.await()
            // VpnService.Builder.establish gives null when the app is not prepared for VPN, and
            // establish here also turns any exception into null.
            val established = establish()
            if (established == null) {
                reason = "VPN interface unavailable"
                stopSelf()
                return@launch
            }
            tun = established
            // The core reads and writes packets on this descriptor; tun keeps it so onDestroy can
            // stop and close it.
            Clash.startTun(established.fd)
            // Sent only after the tunnel is running, so listeners never see a start without a
            // tunnel.
            sendBroadcastSelf(Intent(Intents.ACTION_CLASH_STARTED))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Marks that the VPN should be up. apply stores the flag asynchronously, unlike the commit
        // in the stop receiver.
        getSharedPreferences("service", MODE_PRIVATE).edit().putBoolean("vpn_requested", true).apply()
        // "process_recovery" counts as false when absent or when the intent is null, as it is on a
        // sticky restart.
        recovery.start(intent, startId, intent?.getBooleanExtra("process_recovery", false) == true)
        // Sticky: the system recreates the service after killing it and calls this with a null
        // intent.
        return START_STICKY
    }

    override fun onDestroy() {
        // Tear-down runs in a fixed order: stop taking stop requests, close recovery, cancel the
        // coroutines, stop the core's tunnel before its descriptor is closed, and only then
        // publish the stop.
        unregisterReceiver(stopRequest)
        recovery.close()
        cancel()
        tun?.let {
            // The core stops using the descriptor before it is closed beneath it.
            Clash.stopTun()
            it.close()
        }
        tun = null
        // vpn is true here, telling listeners that the stopped service was the VPN one.
        publishStopped(this, reason, true)
        super.onDestroy()
    }

    /**
     * Called when the system takes the VPN permission away, for example when another VPN app
     * starts.
     */
    override fun onRevoke() {
        reason = "VPN permission revoked"
        stopSelf()
    }

    private fun establish(): ParcelFileDescriptor? = runCatching {
        Builder()
            .addAddress(TUN_ADDRESS, 30)
            .addRoute("0.0.0.0", 0)
            .addDnsServer(TUN_DNS)
            .setMtu(TUN_MTU)
            .setBlocking(false)
            .setSession(StatusProvider.currentProfile ?: "VPN")
            .apply {
                // The apps chosen on the access-control screen bypass the tunnel; one no longer
                // installed is skipped.
                ServiceStore(this@TunService).accessControlPackages.forEach {
                    // addDisallowedApplication throws for a package that is not installed, so each
                    // is tried on its own and a failure skips only that one.
                    runCatching { addDisallowedApplication(it) }
                }
            }
            .establish()
    }.getOrNull()

    private fun foreground() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // From API 26 a notification needs a channel; creating one that already exists does not
        // fail.
        val notification = if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "VPN", NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, CHANNEL)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }.setSmallIcon(applicationInfo.icon).setContentTitle("VPN").setOngoing(true).build()
        // Called from onCreate, so the service is in the foreground as soon as it starts.
        startForeground(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL = "vpn_service"
        private const val NOTIFICATION_ID = 1
        private const val TUN_ADDRESS = "172.19.0.1"
        private const val TUN_DNS = "172.19.0.2"
        private const val TUN_MTU = 9000

        /** Marks the service stopped and tells the app, with the reason when there is one. */
        fun publishStopped(context: Context, reason: String?, vpn: Boolean) {
            // The status is cleared before the broadcast goes out, so a receiver querying the
            // provider sees the service as stopped.
            StatusProvider.serviceRunning = false
            StatusProvider.currentProfile = null
            context.sendBroadcastSelf(
                Intent(Intents.ACTION_CLASH_STOPPED).putExtra("stop_reason", reason).putExtra("vpn", vpn)
            )
        }
    }
}

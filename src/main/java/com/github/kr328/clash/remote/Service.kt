/*
 * Binds the app to RemoteService and publishes the binder through the Resource in [remote], where
 * other code can fetch it with get. On connection it watches the binder for death, stores it and
 * pushes the recovery switches. On death or disconnection it resets or clears the resource and
 * calls [crashed]. bind and unbind check [bound], so repeated calls do nothing.
 */
package com.github.kr328.clash.remote

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.service.remote.IRemoteService
import com.github.kr328.clash.util.intent
import kotlinx.coroutines.launch

/** The app's binding to RemoteService; [crashed] runs when the bound service dies. */
class Service(private val context: Application, private val crashed: () -> Unit) {
    val remote = Resource<IRemoteService>()
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder that is not an IRemoteService is ignored and leaves remote unset.
            val local = service as? IRemoteService ?: return
            // The death watch is set up before the binder is published, so a death right after set
            // still resets the resource and calls crashed.
            service.linkToDeath({
                remote.reset(local)
                crashed()
            }, 0)
            remote.set(local)
            syncRecoverySwitches()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            remote.set(null)
            bound = false
            crashed()
        }
    }

    fun bind() {
        if (bound) return
        // bindService returns false when the service cannot be bound, which leaves bound false so
        // that a later bind tries again.
        bound = context.bindService(RemoteService::class.intent, connection, Context.BIND_AUTO_CREATE)
    }

    fun unbind() {
        if (!bound) return
        context.unbindService(connection)
        remote.set(null)
        bound = false
    }

    /** Hands the app's recovery switches to the service. */
    fun syncRecoverySwitches() {
        // The switches are read on the calling thread. A coroutine sends them only after
        // remote.get() returns a binder.
        val switches = PreferenceManager.recoverySwitches
        Global.launch {
            val service = remote.get()
            service.profile().setSubFastRefresh(switches.subFastRefresh)
            val flags = com.github.kr328.clash.service.ServiceRecoveryFlags.current
            service.clash().setServiceRecoveryFlags(switches.readyUnify, flags.connBackoff, flags.manualSuggest, flags.altPath, switches.fullScan)
        }
    }
}

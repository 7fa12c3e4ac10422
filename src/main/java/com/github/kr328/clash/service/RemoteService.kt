/*
 * Serves the bound-service interface: one binder gives callers the clash manager and a profile
 * manager wrapped in its delegate, both built with this service as context.
 */
package com.github.kr328.clash.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.IProfileManager
import com.github.kr328.clash.service.remote.IProfileManagerDelegate
import com.github.kr328.clash.service.remote.IRemoteService

/** The bound service the app talks to: hands out the clash and profile managers. */
class RemoteService : BaseService() {
    /**
     * Built on the first bind and returned for every later bind, so all clients share the same two
     * managers.
     */
    private val binder by lazy { RemoteServiceBinder(ClashManager(this), IProfileManagerDelegate(ProfileManager(this))) }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Both accessors return the instances passed in, never new ones.
     */
    private class RemoteServiceBinder(
        private val clash: IClashManager,
        private val profile: IProfileManager,
    ) : Binder(), IRemoteService {
        override fun clash(): IClashManager = clash

        override fun profile(): IProfileManager = profile
    }
}

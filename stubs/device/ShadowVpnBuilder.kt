/*
 * STAND-IN for the VPN device, which Robolectric doesn't have (its VpnService.Builder.establish()
 * gives null). Registered for every run in src/test/resources/robolectric.properties: establish()
 * hands out one end of a pipe as the tunnel's file descriptor (Robolectric's ParcelFileDescriptor
 * has a descriptor number only for file-backed ends, which a socket pair isn't); the other end stays
 * here, as the system's side of the device, with the apps that bypass the tunnel. The builder's
 * string forms parse their numeric addresses here, as the device's own libcore does.
 */
package stubs.device

import android.app.ActivityThread
import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.net.InetAddress

@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder

    /**
     * getByName also resolves host names, whereas Android's builder takes only numeric addresses.
     */
    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder =
        builder.addAddress(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder =
        builder.addRoute(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder =
        builder.addDnsServer(InetAddress.getByName(address))

    private val disallowed = mutableListOf<String>()

    /** The device routes an installed app around the tunnel; an unknown package is refused. */
    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder {
        ActivityThread.currentApplication().packageManager.getApplicationInfo(packageName, 0)
        disallowed += packageName
        return builder
    }

    /**
     * This never gives null, unlike Android, which gives null when the app is not prepared or has
     * been revoked.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor {
        disallowedApplications = disallowed.toList()
        val (app, system) = ParcelFileDescriptor.createPipe()
        systemSide = system
        return app
    }

    companion object {
        /** The device's end of the last tunnel handed out, kept open while the tunnel is. */
        private var systemSide: ParcelFileDescriptor? = null

        /** The apps that bypass the last tunnel handed out, as the device routes them. */
        @JvmStatic
        var disallowedApplications: List<String> = emptyList()
            private set
    }
}

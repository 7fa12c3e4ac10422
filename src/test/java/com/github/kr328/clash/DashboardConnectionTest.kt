package com.github.kr328.clash

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.SaveOrderRequest
import com.github.kr328.clash.remote.Broadcasts
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.service.TunService
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService
import stubs.device.ShadowVpnBuilder
import stubs.server.PanelServer

/**
 * The dashboard's connect button: the account's subscription becomes its active profile, and the
 * VPN service brings the tunnel up from it and announces it; excluded apps reach the running tunnel.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardConnectionTest {
    /** A server per test: the demo account starts without a plan each time. */
    private val server = PanelServer().start()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Logs in as LoginActivity does, with the demo account, which has no plan yet. */
    private fun logIn(): String = runBlocking {
        PreferenceManager.init(app)
        PreferenceManager.baseURL = server.baseUrl
        val login = ApiFallbackManager.executeWithFallback { it.login(PanelServer.DEMO_EMAIL, PanelServer.DEMO_PASSWORD) }!!.body()!!.data!!
        PreferenceManager.setLoginauthData(login.auth_data!!)
        PreferenceManager.setLoginin()
        login.auth_data!!
    }

    /** The plan comes from an order the app places and the test pays. */
    private fun buyPlan(auth: String) = runBlocking {
        val order = ApiFallbackManager.executeWithFallback {
            it.saveOrder(auth, SaveOrderRequest("month_price", 1, null))
        }!!.body()!!.data!!
        server.markPaid(order)
    }

    /** Logs out as the account tab does, which deletes the account's profiles. */
    @After
    fun logOut() {
        runBlocking { resetAccount(app) }
        server.stop()
    }

    /**
     * Opens the dashboard without a plan, buys one while it is open, returns to it, connects, and
     * brings up the VPN service the connect button starts.
     */
    private fun connect(): Pair<MainActivity, ServiceController<TunService>> {
        val auth = logIn()
        // Each test has a new Application in this JVM, where a device would start a new process:
        // the app's broadcast observer is registered afresh, as the start of that process does.
        Broadcasts::class.java.getDeclaredField("registered").apply { isAccessible = true }.setBoolean(Remote.broadcasts, false)
        Remote.broadcasts.register()
        val binder = Robolectric.setupService(RemoteService::class.java).onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
        Remote.service.unbind()
        Remote.service.bind()
        ShadowVpnService.setPrepareResult(null) // the VPN permission was granted before

        val dashboard = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = dashboard.get()
        idleUntil { status(main) == main.getString(R.string.connection_state_no_service) }
        dashboard.pause().stop()
        buyPlan(auth)
        dashboard.restart().resume()
        idleUntil { main.findViewById<TextView>(R.id.account_plan).text != main.getString(R.string.no_plan) }
        assertEquals(main.getString(R.string.stopped), status(main))
        main.findViewById<View>(R.id.connection_button).performClick()
        val tun = startedTunService()
        idleUntil { status(main).startsWith(main.getString(R.string.connection_state_connected)) }
        return main to tun
    }

    private fun status(main: MainActivity) = main.findViewById<TextView>(R.id.connection_status).text.toString()

    /** What the host does with the recorded start of the VPN service: it creates and starts it. */
    private fun startedTunService(): ServiceController<TunService> {
        var started: Intent? = null
        idleUntil {
            started = shadowOf(app).nextStartedService ?: started
            started?.component?.className == TunService::class.java.name
        }
        return Robolectric.buildService(TunService::class.java, started).create().startCommand(0, 1)
    }

    /** The connect button again: the service stops itself, and the host destroys it. */
    private fun disconnect(main: MainActivity, tun: ServiceController<TunService>) {
        main.findViewById<View>(R.id.connection_button).performClick()
        idleUntil { shadowOf(tun.get()).isStoppedBySelf }
        tun.destroy()
        idleUntil { status(main) == main.getString(R.string.stopped) }
    }

    @Test
    fun connectImportsTheSubscriptionAndDisconnectStops() {
        val (main, tun) = connect()
        assertTrue(main.findViewById<TextView>(R.id.connection_node_value).text.isNotBlank())
        disconnect(main, tun)
    }

    @Test
    fun anAppExcludedWhileConnectedBypassesTheReconnectedTunnel() {
        val browser = "org.example.browser"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = browser
            applicationInfo = ApplicationInfo().apply { packageName = browser }
        })
        val (main, tun) = connect()
        assertTrue(ShadowVpnBuilder.disallowedApplications.isEmpty())

        val control = Robolectric.buildActivity(AccessControlActivity::class.java).setup()
        val list = control.get().findViewById<RecyclerView>(R.id.main_list)
        idleUntil { list.adapter!!.itemCount > 0 && list.getChildAt(0) != null }
        list.getChildAt(0).performClick()
        control.pause().stop().destroy() // Back
        idleUntil { shadowOf(tun.get()).isStoppedBySelf }
        tun.destroy()
        val reconnected = startedTunService()
        idleUntil { status(main).startsWith(main.getString(R.string.connection_state_connected)) }
        assertEquals(listOf(browser), ShadowVpnBuilder.disallowedApplications)
        disconnect(main, reconnected)
    }

    @Test
    fun nodesFailingTwiceWhileConnectedRefreshTheSubscription() {
        val (main, tun) = connect()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val servers = Robolectric.buildActivity(ProxyActivity::class.java).setup().get()
        // Two URL tests of the group in which all three nodes failed.
        val sweeps = servers.launch { repeat(2) { servers.maybeRefreshStaleSubscription("Proxy", 3, 0, 0) } }
        idleUntil { sweeps.isCompleted }
        assertTrue(PreferenceManager.lastStaleConfigRefreshAt > 0)
        disconnect(main, tun)
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}

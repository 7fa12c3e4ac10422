package com.github.kr328.clash

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.SaveOrderRequest
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.service.TunService
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import stubs.server.PanelServer

/**
 * The dashboard's connect button: the account's subscription becomes its active profile, and the
 * VPN service brings the tunnel up from it and announces it.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardConnectionTest {
    companion object {
        private lateinit var server: PanelServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = PanelServer().start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Logs in as LoginActivity does; the plan comes from an order the app places and the test pays. */
    private fun logInWithPaidPlan() = runBlocking {
        PreferenceManager.init(app)
        PreferenceManager.baseURL = server.baseUrl
        val login = ApiFallbackManager.executeWithFallback { it.login(PanelServer.DEMO_EMAIL, PanelServer.DEMO_PASSWORD) }!!.body()!!.data!!
        PreferenceManager.setLoginauthData(login.auth_data!!)
        PreferenceManager.setLoginin()
        val order = ApiFallbackManager.executeWithFallback {
            it.saveOrder(login.auth_data!!, SaveOrderRequest("month_price", 1, null))
        }!!.body()!!.data!!
        server.markPaid(order)
    }

    @Test
    fun connectImportsTheSubscriptionAndDisconnectStops() {
        logInWithPaidPlan()
        val binder = Robolectric.setupService(RemoteService::class.java).onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
        Remote.service.unbind()
        Remote.service.bind()
        ShadowVpnService.setPrepareResult(null) // the VPN permission was granted before

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = { main.findViewById<TextView>(R.id.connection_status).text.toString() }
        idleUntil { status() == main.getString(R.string.stopped) }
        main.findViewById<View>(R.id.connection_button).performClick()
        var started: android.content.Intent? = null
        idleUntil {
            started = shadowOf(app).nextStartedService ?: started
            started?.component?.className == TunService::class.java.name
        }
        val tun = Robolectric.buildService(TunService::class.java, started).create().startCommand(0, 1)
        idleUntil { status().startsWith(main.getString(R.string.connection_state_connected)) }
        assertTrue(main.findViewById<TextView>(R.id.connection_node_value).text.isNotBlank())

        main.findViewById<View>(R.id.connection_button).performClick()
        idleUntil { shadowOf(tun.get()).isStoppedBySelf }
        tun.destroy()
        idleUntil { status() == main.getString(R.string.stopped) }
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

/*
 * Runs the app's profile and clash calls end to end against a PanelServer started once for the
 * whole class. It logs in as the demo account, pays an order for plan 1 and builds the subscribe
 * URL from the returned token. It then imports that URL as a profile, activates it and starts
 * TunService until the status shows the profile. Finally it switches a selector, tries an update
 * and deletes the profile. RemoteService is bound through Robolectric's shadow, so withProfile and
 * withClash reach the service inside the test process.
 */
package com.github.kr328.clash.service

import android.content.ComponentName
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.github.kr328.clash.MainApplication
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.util.withClash
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.PanelServer

/** The stub user's subscription as a profile, driven through withProfile / withClash as the screens call them. */
@RunWith(RobolectricTestRunner::class)
class ServiceFlowTest {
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

    /**
     * Logs in with the demo credentials. The response's data object holds auth_data, which
     * authorizes the order, and token, which goes into the subscribe URL.
     */
    private fun subscriptionUrl(): String {
        val body = FormBody.Builder().add("email", PanelServer.DEMO_EMAIL).add("password", PanelServer.DEMO_PASSWORD).build()
        val request = Request.Builder().url(server.baseUrl + "passport/auth/login").post(body).build()
        val data = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getJSONObject("data") }
        // A plan for the account: an order, paid as the payment provider would.
        val order = Request.Builder().url(server.baseUrl + "user/order/save").header("Authorization", data.getString("auth_data"))
            .post(FormBody.Builder().add("plan_id", "1").add("period", "month_price").build()).build()
        // The order call returns a string in data, and markPaid settles that order on the server
        // so the account holds a plan.
        server.markPaid(OkHttpClient().newCall(order).execute().use { JSONObject(it.body!!.string()).getString("data") })
        return server.baseUrl + "client/subscribe?token=${data.getString("token")}"
    }

    /**
     * Registers RemoteService's binder under its component name so bindService resolves to it. It
     * then rebinds Remote.service and idles the main looper, so the connection callbacks run
     * before the first withProfile call.
     */
    private fun bindRemote() {
        val binder = Robolectric.setupService(RemoteService::class.java).onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
        Remote.service.unbind()
        Remote.service.bind()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun importActivateConnectSelectUpdateDelete() = runBlocking {
        bindRemote()
        val uuid = withProfile { create(Profile.Type.Url, "Stub", subscriptionUrl(), null, null, false) }
        // commit turns the pending draft into an imported profile; the check below requires
        // imported to be true and pending false.
        withProfile { commit(uuid, false, null) }
        val imported = withProfile { queryByUUID(uuid) }!!
        assertTrue(imported.imported && !imported.pending)

        withProfile { setActive(imported) }
        assertEquals(uuid, withProfile { queryActive() }?.uuid)

        // startCommand runs TunService. The loop idles the main looper every 100 ms until
        // StatusProvider reports a loaded profile, and fails after 20 seconds.
        val tun = Robolectric.buildService(TunService::class.java).create().startCommand(0, 1)
        withTimeout(20_000) {
            while (StatusProvider.currentProfile == null) {
                shadowOf(Looper.getMainLooper()).idle()
                delay(100)
            }
        }
        assertEquals("Stub", StatusProvider.currentProfile)

        // The group Proxy and the node Tokyo 01 come from the server's subscription config.
        // patchSelector must succeed, and the group's now must then name the chosen node.
        val groups = withClash { queryProxyGroupNames(false) }
        assertTrue(groups.toString(), "Proxy" in groups)
        assertTrue(withClash { patchSelector("Proxy", "Tokyo 01") })
        assertEquals("Tokyo 01", withClash { queryProxyGroup("Proxy", ProxySort.Default).now })

        // A manual update of a plain-http source is declined by the refresh rules; the profile stays.
        withProfile { update(uuid, false) }
        assertEquals("Stub", withProfile { queryByUUID(uuid) }?.name)

        // The service is destroyed before delete. Afterwards the profile is absent from
        // queryByUUID, queryActive and queryAll.
        tun.destroy()
        withProfile { delete(uuid) }
        assertNull(withProfile { queryByUUID(uuid) })
        assertNull(withProfile { queryActive() })
        assertTrue(withProfile { queryAll() }.none { it.uuid == uuid })
    }
}

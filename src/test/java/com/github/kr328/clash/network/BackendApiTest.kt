/*
 * Makes the app's real Retrofit calls against an in-process PanelServer stub: login, registration
 * and password changes, an order through checkout and payment, a ticket through close, host
 * failover, and assorted account calls. The stub starts once for the class, and before each test
 * PreferenceManager is pointed at it with the selected base URL cleared. Most calls go through
 * ApiFallbackManager.executeWithFallback, which runs a lambda over the API service and returns its
 * Response or null. Some steps call ApiService directly through ApiClient to read server state
 * afterwards.
 */
package com.github.kr328.clash.network

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.github.kr328.clash.design.PreferenceManager
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.PanelServer
import java.net.ServerSocket

/** The backend calls the jobs rest on, made as the app makes them, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendApiTest {
    companion object {
        private lateinit var server: PanelServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = PanelServer().start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointAtStub() {
        PreferenceManager.init(RuntimeEnvironment.getApplication())
        PreferenceManager.baseURL = server.baseUrl
        // Clearing it keeps a URL chosen by an earlier test's failover from carrying over.
        PreferenceManager.selectedBaseURL = ""
    }

    private fun login(email: String, password: String) = runBlocking {
        // Blocks the test thread until the login call, made through the fallback runner, returns.
        ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") { it.login(email, password) }
    }

    /**
     * Logs in as the demo user and returns its auth_data token; the !! chain fails the test if any
     * part is missing.
     */
    private fun auth(): String = login(PanelServer.DEMO_EMAIL, PanelServer.DEMO_PASSWORD)!!.body()!!.data!!.auth_data!!

    /**
     * Reads the message field from the JSON error body of a failed response.
     */
    private fun message(response: retrofit2.Response<*>?) = JSONObject(response!!.errorBody()!!.string()).getString("message")

    @Test
    fun loginRightAndWrong() {
        val right = login(PanelServer.DEMO_EMAIL, PanelServer.DEMO_PASSWORD)!!
        assertTrue(right.isSuccessful)
        assertTrue(right.body()!!.data!!.auth_data!!.startsWith("Bearer "))
        val wrong = login(PanelServer.DEMO_EMAIL, "not-the-password")
        // A wrong password and an unknown email get the same 400 message.
        assertEquals(400, wrong!!.code())
        assertEquals("Incorrect email or password", message(wrong))
        assertEquals("Incorrect email or password", message(login("nobody@example.com", "x")))
        // An unknown token comes back as the 401 response, not as null.
        val expired = runBlocking { ApiFallbackManager.executeWithFallback { it.getUserData("Bearer unknown") } }
        assertEquals(401, expired!!.code())
    }

    @Test
    fun registerResetAndChangePassword() = runBlocking {
        // nanoTime makes a fresh address, so each run registers a new account.
        val email = "new-${System.nanoTime()}@example.com"
        val sent = ApiFallbackManager.executeWithFallback(strictChallengeFailover = false) { it.sendEmailVerify(email, 1, null) }
        assertTrue(sent!!.isSuccessful)
        // A code other than the one issued is refused; lastEmailCode then reads the issued code
        // back from the stub.
        val wrongCode = ApiFallbackManager.executeWithFallback { it.registerUser(RegisterRequest(email, "first-pass", "000")) }
        assertEquals("Incorrect email verification code", message(wrongCode))
        val registered = ApiFallbackManager.executeWithFallback {
            it.registerUser(RegisterRequest(email, "first-pass", server.lastEmailCode(email)!!))
        }!!
        val auth = registered.body()!!.data!!.auth_data!!
        // The new account's token works at once in a direct call.
        assertEquals(email, ApiClient.getRetrofit().create(ApiService::class.java).getUserData(auth).body()!!.data!!.email)

        ApiFallbackManager.executeWithFallback { it.sendEmailVerify(email, 2, null) }
        val reset = ApiFallbackManager.executeWithFallback {
            it.resetPassword(ResetPasswordRequest(email, server.lastEmailCode(email)!!, "second-pass"))
        }
        assertTrue(reset!!.isSuccessful)
        assertTrue(login(email, "second-pass")!!.isSuccessful)
        val fresh = login(email, "second-pass")!!.body()!!.data!!.auth_data!!
        val api = ApiClient.getRetrofit().create(ApiService::class.java)
        // The change needs the current password; afterwards the old one no longer logs in.
        assertEquals(400, api.changePassword(fresh, "wrong", "third-pass").code())
        assertTrue(api.changePassword(fresh, "second-pass", "third-pass").isSuccessful)
        assertEquals(400, login(email, "second-pass")!!.code())
    }

    @Test
    fun orderFromSaveToCheckoutStaysUnpaid() = runBlocking {
        val auth = auth()
        val plans = ApiFallbackManager.executeWithFallback { it.getPlans(auth) }!!.body()!!.data!!
        // The first plan with a year price is ordered yearly with coupon SAVE10, and the total is
        // 90% of it truncated: a year price of 9000 would give 8100.
        val plan = plans.first { it.year_price != null }
        val saved = ApiFallbackManager.executeWithFallback {
            it.saveOrder(auth, SaveOrderRequest(period = "year_price", plan_id = plan.id, coupon_code = "SAVE10"))
        }!!
        val tradeNo = saved.body()!!.data!!
        val detail = ApiFallbackManager.executeWithFallback { it.getOrderDetail(authToken = auth, tradeNo = tradeNo) }!!.body()!!.data!!
        assertEquals(0, detail.status)
        assertEquals((plan.year_price!! * 0.9).toInt(), detail.total_amount)
        // A second order while the first is unpaid is refused with 400.
        val second = ApiFallbackManager.executeWithFallback { it.saveOrder(auth, SaveOrderRequest("year_price", plan.id, null)) }
        assertEquals(400, second!!.code())

        val api = ApiClient.getRetrofit().create(ApiService::class.java)
        val method = api.getPaymentList(auth).body()!!.data!!.first().id!!
        // checkoutOrder returns a payment URL; fetching it shows the stub's page, and the order
        // stays at status 0 until markPaid.
        val payUrl = api.checkoutOrder(auth, CheckoutOrderRequest(tradeNo, method)).data!!
        val page = OkHttpClient().newCall(Request.Builder().url(payUrl).build()).execute().use { it.body!!.string() }
        assertTrue(page.contains("unpaid"))
        assertEquals(0, api.getOrderDetail(auth, tradeNo).body()!!.data!!.status)
        assertEquals(tradeNo, api.getOrders(auth).body()!!.data!!.first().trade_no)

        // markPaid settles the order on the stub side, after which status reads 3 and the
        // subscription carries the plan.
        assertTrue(server.markPaid(tradeNo))
        assertEquals(3, api.getOrderDetail(auth, tradeNo).body()!!.data!!.status)
        assertEquals(plan.id, api.getSubscribe(auth).body()!!.data!!.plan_id)

        // Once the first order is paid a new one is accepted, and cancelling it sets status 2.
        val other = api.saveOrder(auth, SaveOrderRequest("year_price", plan.id, null)).body()!!.data!!
        assertTrue(api.cancelOrder(auth, other).isSuccessful)
        assertEquals(2, api.getOrderDetail(auth, other).body()!!.data!!.status)
    }

    @Test
    fun ticketFromSaveToClose() = runBlocking {
        val auth = auth()
        val saved = ApiFallbackManager.executeWithFallback(tag = "CN_API_FALLBACK", forwardSuccessResponse = true) {
            // The message is sent percent-encoded, and the ticket detail returns it decoded, as
            // checked below.
            it.saveTicket(token = auth, data = mutableMapOf("subject" to "NoRoute", "level" to "1", "message" to "Where%3F"))
        }
        assertTrue(saved!!.isSuccessful)
        val ticket = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", true, true) { it.getTickets(auth) }!!
            .body()!!.data!!.first { it.subject == "NoRoute" }
        assertEquals(0, ticket.status)
        val reply = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", false, true, null, true) {
            it.replyTicket(auth, mapOf("id" to ticket.id.toString(), "message" to "Still%20there"))
        }
        assertTrue(reply!!.isSuccessful)
        val detail = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", false, true) { it.getTicketsByTID(auth, ticket.id!!) }!!
            .body()!!.data!!
        assertEquals(listOf("Where?", "Still there"), detail.message!!.map { it.message })
        val closed = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", true, true) {
            it.closeTicket(auth, mutableMapOf("id" to ticket.id!!))
        }
        assertTrue(closed!!.isSuccessful)
        // Read back through a direct call, the closed ticket's status is 1.
        assertEquals(1, ApiClient.getRetrofit().create(ApiService::class.java).getTicketsByTID(auth, ticket.id!!).body()!!.data!!.status)
    }

    @Test
    fun failoverMovesToTheNextCandidate() = runBlocking {
        // Binding port 0 and closing the socket gives a loopback URL nothing listens on.
        val dead = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/api/v1/" }
        // The dead candidate fails, the stub answers, and the working URL is saved as
        // selectedBaseURL.
        val response = ApiFallbackManager.executeWithFallback(candidates = listOf(dead, server.baseUrl)) { it.getGuestConfig() }
        assertEquals(24, response!!.body()!!.data!!.try_out_hour)
        assertEquals(server.baseUrl, PreferenceManager.selectedBaseURL)
        // With no working candidate the runner returns null instead of throwing.
        assertEquals(null, ApiFallbackManager.executeWithFallback(candidates = listOf(dead)) { it.getGuestConfig() })
        // The config fetched from swapPath of the stub URL must carry code 1.
        assertEquals(1, ApiFallbackManager.fetchConfigFrom(ApiFallbackManager.swapPath(server.baseUrl))!!.code)
    }

    @Test
    fun accountSideCalls() = runBlocking {
        val auth = auth()
        val api = ApiClient.getRetrofit().create(ApiService::class.java)
        // The subscription URL serves a profile whose proxies point at loopback.
        val profile = OkHttpClient().newCall(Request.Builder().url(api.getSubscribe(auth).body()!!.data!!.subscribe_url!!).build())
            .execute().use { it.body!!.string() }
        assertTrue(profile.contains("proxy-groups:") && profile.contains("server: 127.0.0.1"))
        assertNotNull(api.getNotices(auth).body()!!.data!!.first().title)
        assertTrue(api.saveInvite(auth).isSuccessful)
        assertTrue(JSONObject(api.getInviteListRaw(auth).body()!!.string()).getJSONObject("data").getJSONArray("codes").length() > 0)
        val servers = api.fetchUserServers(auth, emptyMap())
        // Sending the first fetch's ETag as If-None-Match gets a 304.
        assertEquals(304, api.fetchUserServers(auth, mapOf("If-None-Match" to servers.headers()["ETag"]!!)).code())
        val devices = DeviceTakeoverPolicy.queryDeviceStatus(auth)!!
        // A takeover succeeds when the status said over and reports NotOver otherwise; either way
        // the status afterwards is not over.
        val takeOver = DeviceTakeoverPolicy.requestTakeOver(auth)
        if (devices.over == true) assertTrue(takeOver is DeviceTakeoverPolicy.TakeOverResult.Success)
        else assertEquals(DeviceTakeoverPolicy.TakeOverResult.NotOver, takeOver)
        assertFalse(DeviceTakeoverPolicy.queryDeviceStatus(auth)!!.over!!)
        assertNotNull(ChatwootSupport.validIdentity(api.getChatIdentity(auth).body()))
        // Telemetry goes as a JSON body, and the stub answers 204.
        assertEquals(204, api.postTelemetry("""{"events":[{"name":"start"}]}""".toRequestBody("application/json".toMediaType())).code())
    }
}

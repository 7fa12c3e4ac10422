/*
 * Drives real activities under Robolectric to check behaviour that follows from the lifecycle. A
 * settings screen stays up after setup, an override mode chosen on the override screen is
 * persisted by the time that screen is destroyed, and a reset clears it. Three network-backed
 * screens show their failure message when every backend call gets an HTML 502 page. Each test
 * builds an activity, polls with idleUntil until the screen's design exists, then clicks views
 * found by resource id. The override tests route Remote.service to an in-process RemoteService
 * binder, and the gateway tests run inside behindAGatewayError.
 */
package com.github.kr328.clash

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.network.PaymentData
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.util.withClash
import com.github.kr328.clash.utity.LoadingDialog
import com.sun.net.httpserver.HttpServer
import com.twinsoft.nodenow.external.R
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The lifecycle events BaseActivity hands to a screen's main(), and what a screen shows when a call fails. */
@RunWith(RobolectricTestRunner::class)
class ScreenEventsTest {
    /**
     * A getter, so it is evaluated on every access rather than cached in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun appSettingsOpensAndStaysOpen() {
        // setup() drives the activity from creation to resumed and visible; idling the main looper
        // afterwards lets work posted during startup run before design and isDestroyed are
        // checked.
        val screen = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(screen.design)
        assertFalse(screen.isDestroyed)
    }

    @Test
    fun aModeChosenOnTheOverrideScreenIsKeptAfterBack() {
        // The service's binder is registered for bindService on its component, so Remote.service
        // connects to this in-process RemoteService instead of needing a running one.
        val binder = Robolectric.setupService(RemoteService::class.java).onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
        // Unbinding first makes bind() start from an unbound state and go through the binder
        // registered above.
        Remote.service.unbind()
        Remote.service.bind()
        Robolectric.buildActivity(SettingsActivity::class.java).setup() // the screen Back returns to
        val override = Robolectric.buildActivity(OverrideSettingsActivity::class.java).setup()
        // The design is created asynchronously, so views are looked up only once it is non-null.
        idleUntil { override.get().design != null }
        // The first child of the content container is the mode RadioGroup; the cast fails the test
        // if that layout changes.
        val modes = override.get().findViewById<ViewGroup>(R.id.content).getChildAt(0) as RadioGroup
        modes.getChildAt(2).performClick() // profile, Direct, Global, Rule

        override.pause().stop().destroy() // Back: stop and destroy in one step
        // The mode is read back through the service from the Persist slot; polling allows the save
        // to complete after the screen is destroyed.
        idleUntil { runBlocking { withClash { queryOverride(Clash.OverrideSlot.Persist) } }.mode == TunnelState.Mode.Global }
    }

    @Test
    fun aResetOnTheOverrideScreenStaysClearedAfterItCloses() {
        // Runs the previous test as setup, so the persisted mode starts as Global with no screen
        // open.
        aModeChosenOnTheOverrideScreenIsKeptAfterBack() // Global chosen, Back
        val override = Robolectric.buildActivity(OverrideSettingsActivity::class.java).setup()
        idleUntil { override.get().design != null }
        // The clear click is expected to finish the screen without a Back.
        override.get().findViewById<View>(R.id.clear_view).performClick()
        idleUntil { override.get().isFinishing }
        override.pause().stop().destroy() // the host ends the finished screen
        // Waiting for the activity's coroutine Job to complete means any write started by the
        // reset or by teardown has ended before the slot is read.
        idleUntil { override.get().coroutineContext[Job]!!.isCompleted }
        // A null mode means the Persist slot holds no override.
        assertNull(runBlocking { withClash { queryOverride(Clash.OverrideSlot.Persist) } }.mode)
    }

    @Test
    fun aGatewayErrorPageOnTicketSubmitShowsTheFailureToast() = behindAGatewayError {
        val screen = Robolectric.buildActivity(NewGongdanActivity::class.java).setup().get()
        idleUntil { screen.design != null }
        // Subject and content are filled before the submit click so the request is made with
        // non-empty fields.
        screen.findViewById<TextView>(R.id.gondan_subText).text = "Cannot connect"
        screen.findViewById<TextView>(R.id.gondan_subContent).text = "Since this morning"
        screen.findViewById<View>(R.id.gongdan_button).performClick()
        // The toast appears only after the failed request returns, so the test polls for it before
        // comparing its text.
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.toast_submit_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGatewayErrorPageOnInviteCodeGenerationShowsTheFailureToast() = behindAGatewayError {
        val screen = Robolectric.buildActivity(InvitationActivity::class.java).setup().get()
        idleUntil { screen.design != null }
        // With the gateway answering 502, generating a code ends in the simple generation-failure
        // toast.
        screen.findViewById<View>(R.id.CreatenewInvitecodeButton).performClick()
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.toast_generate_failed_simple), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGatewayErrorPageOnCheckoutShowsTheFailure() = behindAGatewayError {
        // The screen is started with a trade_no extra in its intent.
        val screen = Robolectric.buildActivity(SubmitOrderActivity::class.java, Intent().putExtra("trade_no", "1")).setup().get()
        idleUntil { screen.design != null }
        // The chosen payment method is set on the design directly, so the confirm click has a
        // method to pay with.
        screen.design!!.currentChoose = PaymentData(null, null, null, 1, "Card", "card")
        screen.design!!.binding.confirmPaymentButton.performClick()
        // Searches the whole window's view tree for the unknown-error text, advancing the main
        // looper by 300 ms each round.
        idleUntil {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS) // the clock: the load failure's snackbar animates out first
            screen.window.decorView.shows(app.getString(R.string.error_unknown))
        }
    }

    /**
     * Depth-first search: true if this view is a TextView whose text equals text exactly, or any
     * descendant is.
     */
    private fun View.shows(text: String): Boolean = (this as? TextView)?.text?.toString() == text ||
        (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    /** Points the app at a gateway that answers every call with its HTML error page. */
    private fun behindAGatewayError(block: () -> Unit) {
        // Port 0 lets the OS choose a free loopback port, read back later from
        // gateway.address.port; a backlog of 0 leaves the system default.
        val gateway = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        // The root context matches every path, so every API call gets the same 502 with an HTML
        // body instead of JSON.
        gateway.createContext("/") { exchange ->
            val page = "<html><body><h1>502 Bad Gateway</h1></body></html>".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html")
            // The exact body length is sent so the client reads a complete fixed-length response.
            exchange.sendResponseHeaders(502, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        gateway.start()
        try {
            // PreferenceManager is initialised with the application before its baseURL is set.
            PreferenceManager.init(app)
            // Every path under /api/v1/ lands in the root context above.
            PreferenceManager.baseURL = "http://127.0.0.1:${gateway.address.port}/api/v1/"
            block()
        } finally {
            // Runs even when block throws: dismisses any loading dialog a screen left open and
            // stops the server with no delay.
            LoadingDialog.dismiss()
            gateway.stop(0)
        }
    }

    /**
     * Polls condition, idling the main looper and sleeping 50 ms between tries so background
     * threads can progress; check throws IllegalStateException once 20 seconds have passed.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}

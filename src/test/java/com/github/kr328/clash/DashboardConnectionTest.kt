package com.github.kr328.clash

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.service.util.sendBroadcastSelf
import com.twinsoft.nodenow.external.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/** The dashboard's connect button and how the screen follows the VPN service's state. */
@RunWith(RobolectricTestRunner::class)
class DashboardConnectionTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun connectThenDisconnectChangesTheDashboard() {
        ShadowVpnService.setPrepareResult(null) // the VPN permission was granted before
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = { main.findViewById<TextView>(R.id.connection_status).text.toString() }
        idleUntil { status() == main.getString(R.string.stopped) }

        main.findViewById<View>(R.id.connection_button).performClick()
        idleUntil { status() == main.getString(R.string.connection_state_connecting) }
        // What the VPN service broadcasts once its tunnel is up, then once it has stopped.
        app.sendBroadcastSelf(Intent(Intents.ACTION_CLASH_STARTED))
        idleUntil { status().startsWith(main.getString(R.string.connection_state_connected)) }

        main.findViewById<View>(R.id.connection_button).performClick()
        app.sendBroadcastSelf(Intent(Intents.ACTION_CLASH_STOPPED))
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
